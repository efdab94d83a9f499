/*
 * Holds the entry form for one resident's pre-admission assessment. newInstance packs the
 * resident, a new-entry flag and the current assessment list into the fragment's arguments.
 * onCreate unpacks them into fields before onCreateView inflates the layout. onCreateView also
 * sets the date icon to open a date-time picker. The picker is keyed by ACTION_ASSESSMENT_DATE and
 * seeded with assessmentDateTimeCalendar. The class implements the picker, spinner, SOAP and JSON
 * callback interfaces, so results of those requests arrive at its override methods.
 */
package com.garvotia.hopes.cura.view.PreAdmissionAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPreAdmissionAssessmentForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PreAdmissionAssessmentEntryFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface,CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener{
	
	/**
	 * Argument keys; they must match between newInstance and onCreate, and the resident uses the
	 * literal "THE_RESIDENT" shared with the activity and list fragment.
	 */
	private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
	private static final String LIST_DATA = "LIST_DATA";
	public static String TAG = "PreAdmissionAssessmentEntryFragment";
	PatientProfile theResident;
	public ArrayList<SDMPreAdmissionAssessmentForm.DataContractAssessmentList> assessmentData;
	EditText edtAssessmentDateTime;
	ImageView imgAssessmentDate;
	/**
	 * Null until initData sets it to the current time.
	 */
	private Calendar calSelectedAssessmentDate=null; 
	private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";
	Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
	private boolean mIsNewEntryMode;
	/**
	 * Starting value shown by the date-time picker; it holds the moment this fragment object was
	 * constructed.
	 */
	Calendar assessmentDateTimeCalendar = Calendar.getInstance();

	/**
	 * Only supported way to create the fragment, because onCreate reads every value from the
	 * argument bundle and has no other source.
	 */
	public static PreAdmissionAssessmentEntryFragment newInstance(PatientProfile resident, boolean newEntry, ArrayList<SDMPreAdmissionAssessmentForm.DataContractAssessmentList> assessmentData) {
		Bundle arguments = new Bundle();
		arguments.putSerializable("THE_RESIDENT", resident);
        arguments.putBoolean(EXTRA_NEWENTRY, newEntry);
        arguments.putSerializable(LIST_DATA, assessmentData);
		PreAdmissionAssessmentEntryFragment instance = new PreAdmissionAssessmentEntryFragment();
        instance.setArguments(arguments);
		return instance;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pre_admission_assessment_entry_fragment,container, false);
		// The click listener field is set in its declaration, so it is already non-null when it is
		// attached to the icon here.
		edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
		imgAssessmentDate = (ImageView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
		imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so these fields are ready when the view is built; a
		// fragment made without newInstance has no arguments and fails here.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		// Unchecked cast of the serialized list; it is null when the caller passed null.
		assessmentData = (ArrayList<SDMPreAdmissionAssessmentForm.DataContractAssessmentList>) getArguments().getSerializable(LIST_DATA);
		// getBoolean yields false when the key is absent, which selects non-new mode.
		mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
	}
	
	/**
	 * Sets the selected date to now and shows it formatted with the user's date-time pattern; it
	 * needs edtAssessmentDateTime, so it can only run after onCreateView.
	 */
	void initData() {
		calSelectedAssessmentDate = Calendar.getInstance();
		edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
	}

	View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the picker with this fragment's TAG, the action key that tells the result
			// apart, the localized label and assessmentDateTimeCalendar as its initial value.
			AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATE, getString(R.string.label_assessmentdate), assessmentDateTimeCalendar);
		}
	};

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapResult, SoapPrimitive soapPrimitiveResult, String rawRequestString, int requestCode) {
		
	}

	@Override
	public void onParse(int requestCode, Response response) {
		
	}

	@Override
	public void onError(int requestCode, MobiException exception) {
		
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String rawResponseString, int requestCode) {
		
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
		
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
		
	}

	@Override
	public void onDateTimePicker1SetAction(Calendar calendar, String tag) {
		
	}

	@Override
	public void onDateTimePicker1CancelAction(String tag) {
		
	}

	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		
	}
}
