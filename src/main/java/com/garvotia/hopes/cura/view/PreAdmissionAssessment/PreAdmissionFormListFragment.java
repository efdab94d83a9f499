/*
 * Shows a resident's pre-admission assessment forms and the Add and History actions. onCreateView
 * wires the buttons and list clicks, enables Add by permission and starts a load through
 * WSHPreAdmissionForm, with this fragment as the JSON callback. A successful response with request
 * code 331 is parsed with Gson into data, bound, and saved to the web service cache.
 * refreshFragment repeats the load with the refresh flag set. Add pushes the entry fragment,
 * passing it the current data.
 */
package com.garvotia.hopes.cura.view.PreAdmissionAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPreAdmissionAssessmentForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPreAdmissionForm;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class PreAdmissionFormListFragment extends MobiFragment  implements JSONWebServiceInterface,IGeneralInfaces.iRefreshFragment{
	public static String TAG = "PreAdmissionFormListFragment";
	PatientProfile theResident;
	ListView lvData;
	Button btnAdd, btnHistory;
	public ArrayList<SDMPreAdmissionAssessmentForm.DataContractAssessmentList> data;

	/**
	 * Instance method that builds a separate fragment carrying the resident; the receiving
	 * instance's state is not used.
	 */
	public PreAdmissionFormListFragment newInstance(PatientProfile resident) {
		Bundle arguments = new Bundle();
		arguments.putSerializable("THE_RESIDENT", resident);
		PreAdmissionFormListFragment instance = new PreAdmissionFormListFragment();
        instance.setArguments(arguments);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments always come from newInstance; the resident is needed by loadData and the Add
		// action.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pre_admission_form_list_fragment, container, false);
		
		lvData = (ListView) view.findViewById(R.id.lvData);
		btnAdd = (Button) view.findViewById(R.id.btnAdd);
		btnHistory = (Button) view.findViewById(R.id.btnHistory);
		
		btnAdd.setOnClickListener(listenerAdd);
		btnHistory.setOnClickListener(listenerHistory);
		lvData.setOnItemClickListener(listenerItemClicked);
		
		// Add is enabled or disabled before the first load, so its state reflects permission as
		// soon as the view exists.
		handlePermission();
		
		// Runs each time the view is created, always with refreshFlag false.
		loadData(false);

		return view;
	}

	View.OnClickListener listenerAdd = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Permission is checked again at tap time, so the entry form never opens without add
			// rights for this table key.
			if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PRE_ADMISSION_ASSESSMENT")){
				CommonUIFunctions.showAlertAddPermissionDenied(getContext());
				return;
			}
			// data is null until the first successful 331 response, so an early tap passes null to
			// the entry fragment.
			PreAdmissionAssessmentEntryFragment f = PreAdmissionAssessmentEntryFragment.newInstance(theResident, true, data);
			AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, f, true, PreAdmissionAssessmentEntryFragment.TAG);			
		}
	};	

	View.OnClickListener listenerHistory = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
		}
	};
	
	AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
		public void onItemClick(android.widget.AdapterView<?> arg0, View v, int position, long id) {
		};
	};
	
	void loadData(boolean refreshFlag){
		// The progress indicator shown here is hidden in onJSONResponse or onJSONError.
		showProgressIndicator();
		// Result arrives asynchronously through this fragment's JSON callbacks; refreshFlag is
		// true only when called from refreshFragment.
		WSHPreAdmissionForm.getInstance().loadPreAdmissionDetails(getLifecycleActivity(), this, refreshFlag, theResident);
	}
	
	void handlePermission(){
		CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_PRE_ADMISSION_ASSESSMENT"), true);
	}
	
	@Override
	public void refreshFragment() {
		loadData(true);
	}
	
	@Override
	public void onJSONResponse(ResponseStatus responseStatus,String rawResponseString, int requestCode) {
		// The response can arrive after the fragment has left its activity; returning avoids using
		// a missing context and views.
		if (!isAdded()){
            return;
        }
		hideProgressIndicator();
		// A null or failed status ends processing, so data keeps its previous value.
		if (responseStatus == null || !responseStatus.isSuccess()) return;
		
		// 331: pre-admission assessment list request
		if (requestCode == 331){
			SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet.ParserGetTemplate p = new Gson().fromJson(rawResponseString, SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet.ParserGetTemplate.class);
			// A missing Result or failed inner status also stops here, leaving data and the cache
			// untouched.
			if (rawResponseString == null || p.Result==null || !p.Status.isSuccess()) return; 
			// Replaces the whole list rather than merging with earlier results.
			data = p.Result.AssessmentList;
			bindData();
			
			// Only parsed successful responses reach the cache, keyed by request code and
			// resident.
			WebServiceCacheSaveHelper.save_JSON(responseStatus, rawResponseString, requestCode, theResident, "0", false);
		}
	}

	void bindData(){
		
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
		// Errors only clear the indicator; data and the list keep their last values.
		hideProgressIndicator();
	}

	@Override
	public void onJSONParse(int requestCode, Response parsedResponse) {
	}

}
