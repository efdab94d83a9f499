/*
 * Android fragment for editing the wound-dressing care plan of one resident and one wound origin.
 * The plan covers primary dressings, cleaning solutions, secondary dressing, planned status,
 * assignee, remarks and a schedule window with a repeat mode. onCreate reads the arguments and
 * picks the existing plan out of the data holder. onCreateView wires the views, starts
 * asynchronous loads of branch users and primary-dressing masters, and then restores the saved
 * plan. The web-service callbacks bind those results as they arrive. The start and end calendars
 * and calScheduleDateTime are shared state: every date or count change rebuilds the schedule list,
 * and saveData serializes it.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;
import com.garvotia.hopes.cura.view.common.SimpleListViewAdapter;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class WoundManagement_BodyMap_CarePlanFragment extends MobiFragment implements
			JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener,
			DateTimePicker1DialogFragment.DateTimePicker1DialogListener, NumberPickerDialogFragment1.NumberPickerDialog1Listener {
	
	/**
	 * Passed as the fragment-manager tag for the date-time and number picker dialogs shown from
	 * this fragment.
	 */
	public static String TAG = "WoundManagement_BodyMap_CarePlanFragment";

	/**
	 * Argument keys written by newInstance and read back in onCreate; both sides must use the same
	 * constants.
	 */
	private static final String EXTRA_DATAHOLDER = "EXTRA_DATAHOLDER";
	private static final String EXTRA_DRESSINGCHARTID ="EXTRA_DRESSINGCHARTID" ;
	private static final String EXTRA_DRESSINGCHARTDETAILID = "EXTRA_DRESSINGCHARTDETAILID";
	private static final String EXTRA_WOUNDORIGINID = "EXTRA_WOUNDORIGINID";

	PatientProfile theResident;
	
	/**
	 * Cached wound-dressing data from which the existing care plan is taken. It may be null, and
	 * it is created or refilled when an action-198 response arrives.
	 */
	WoundDressingDataHolder paramDataHolder;
	int paramDressingChartID, paramDressingChartDetailID;
	int paramWoundOriginID;

	/**
	 * Existing care plan for paramDressingChartID. It stays null when there is no data holder or
	 * no matching record, and rebindData then leaves the form at its defaults.
	 */
	SDMWoundManagement.WoundDressingCarePlanDC carePlanData;

	ArrayList<SDMWoundManagement.DataContractPrimaryDressingMaster> primaryDressingMasterList;
	ArrayList<User> userList;

	LinearLayout lltPrimaryDressing, lltPrimaryDressingNewEntry;
	ImageView ivAddPrimaryDressing, ivSavePrimaryDressing, ivSaveNewPrimaryDressingClose;
	TextView lblWoundOriginName;
	EditText edtNewPrimaryDressingName;
	LinearLayout lltCleaningSolution;
	EditText edtSecondaryDressing;
	RadioGroup rdgPlannedStatus;
	RadioButton rdoPlannedStatusPlanned, rdoPlannedStatusUnPlanned;
	CSpinner spinAssignTo;
	EditText edtRemarks;
	EditText edtScheduleStartDateTime, edtScheduleEndDateTime;
	ImageView imgScheduleStartDateTime, imgScheduleEndDateTime;
	Calendar calStartDateTime, calEndDateTime;
	RadioButton rdoRepeatFrequency, rdoRepeatHourly;
	EditText edtFrequency, edtHourly;
	ListView lvScheduleData;
	Button btnCancel, btnSave;

	/**
	 * Ordered schedule times shown in lvScheduleData and sent on save. They are filled either from
	 * the stored ScheduleTimes in rebindData or by bindScheduleData after an automatic
	 * calculation.
	 */
	private ArrayList<Calendar> calScheduleDateTime = new ArrayList<Calendar>();
	
	/**
	 * Packs everything the fragment needs into its arguments bundle so the values survive
	 * recreation. The resident goes under the literal key "THE_RESIDENT", which onCreate must read
	 * back unchanged.
	 */
	public static WoundManagement_BodyMap_CarePlanFragment newInstance(PatientProfile theResident, int dressingChartID, int dressingChartDetailID, int woundOriginID, WoundDressingDataHolder dataHolder) {
		WoundManagement_BodyMap_CarePlanFragment fragment = new WoundManagement_BodyMap_CarePlanFragment();
		
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		args.putSerializable(EXTRA_DATAHOLDER, dataHolder);
		args.putInt(EXTRA_DRESSINGCHARTID, dressingChartID);
		args.putInt(EXTRA_DRESSINGCHARTDETAILID, dressingChartDetailID);
		args.putInt(EXTRA_WOUNDORIGINID, woundOriginID);
		fragment.setArguments(args);
		
		return fragment;
	}

	public WoundManagement_BodyMap_CarePlanFragment() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments is used without a null check, so the fragment must be built through
		// newInstance.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		paramDataHolder = (WoundDressingDataHolder) getArguments().getSerializable(EXTRA_DATAHOLDER);
		paramDressingChartID = getArguments().getInt(EXTRA_DRESSINGCHARTID);
		paramDressingChartDetailID = getArguments().getInt(EXTRA_DRESSINGCHARTDETAILID);
		paramWoundOriginID = getArguments().getInt(EXTRA_WOUNDORIGINID);
		
		// Runs here, before any view exists, so that rebindData in onCreateView already has the
		// plan to show.
		setCarePlanData();
	}
	
	private void setCarePlanData() {
		if(paramDataHolder != null){
			// Looks the plan up by dressing chart ID. This method is called again after an
			// action-198 reload to pick up refreshed data.
			carePlanData = paramDataHolder.getCarePlanRecord(paramDressingChartID);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_woundmanagement_bodymap_careplan, container, false);
		
		// Forces landscape for the activity while this form is shown.
		getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
		String title = getString(R.string.text_careplan);
		getAppActionBar().setTitle(title);

		lltPrimaryDressing = (LinearLayout)rootView.findViewById(R.id.lltPrimaryDressing);
		lltPrimaryDressingNewEntry = (LinearLayout)rootView.findViewById(R.id.lltPrimaryDressingNewEntry);
		ivAddPrimaryDressing = (ImageView)rootView.findViewById(R.id.ivAddPrimaryDressing);
		lblWoundOriginName = (TextView)rootView.findViewById(R.id.lblWoundOriginName);
		ivSavePrimaryDressing = (ImageView)rootView.findViewById(R.id.ivSavePrimaryDressing);
		ivSaveNewPrimaryDressingClose = (ImageView)rootView.findViewById(R.id.ivSaveNewPrimaryDressingClose);
		edtNewPrimaryDressingName = (EditText)rootView.findViewById(R.id.edtNewPrimaryDressingName);
		lltCleaningSolution = (LinearLayout)rootView.findViewById(R.id.lltCleaningSolution);
		edtSecondaryDressing = (EditText)rootView.findViewById(R.id.edtSecondaryDressing);
		rdgPlannedStatus = (RadioGroup)rootView.findViewById(R.id.rdgPlannedStatus);
		rdoPlannedStatusPlanned = (RadioButton)rootView.findViewById(R.id.rdoPlannedStatusPlanned);
		rdoPlannedStatusUnPlanned = (RadioButton)rootView.findViewById(R.id.rdoPlannedStatusUnPlanned);
		spinAssignTo = (CSpinner)rootView.findViewById(R.id.spinAssignTo);
		edtRemarks = (EditText)rootView.findViewById(R.id.edtRemarks);
		edtScheduleStartDateTime = (EditText)rootView.findViewById(R.id.edtScheduleStartDateTime);
		edtScheduleEndDateTime = (EditText)rootView.findViewById(R.id.edtScheduleEndDateTime);
		imgScheduleStartDateTime = (ImageView)rootView.findViewById(R.id.imgScheduleStartDateTime);
		imgScheduleEndDateTime = (ImageView)rootView.findViewById(R.id.imgScheduleEndDateTime);
		rdoRepeatFrequency = (RadioButton)rootView.findViewById(R.id.rdoRepeatFrequency);
		rdoRepeatHourly = (RadioButton)rootView.findViewById(R.id.rdoRepeatHourly);
		edtFrequency = (EditText)rootView.findViewById(R.id.edtFrequency);
		edtHourly = (EditText)rootView.findViewById(R.id.edtHourly);
		btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
		btnSave = (Button)rootView.findViewById(R.id.btnSave);
		lvScheduleData = (ListView)rootView.findViewById(R.id.lvScheduleData);

		// Registers this fragment so that activating the assign-to spinner calls
		// onCSpinnerActivated, which fills the spinner's adapter.
		spinAssignTo.listener = this;
		
		// Seeds today's start and end of day before the saved plan is applied, so the date fields
		// and schedule are never empty.
		initScheduleTime();
		
		// Cleaning-solution checkboxes are built synchronously here, before rebindData, so
		// rebindData can tick the saved ones. Primary dressings arrive later and are re-ticked
		// inside bindPrimaryDressing.
		bindMasterLookupData();
		loadUserData();
		loadPrimaryDressingMaster(false);
		
		attachListener();
		
		// Resets both repeat counts to 0 and disables both fields; rebindData below then
		// overwrites them with stored values for an existing plan.
		disableScheduleFrequencyEditing();
		
		togglePrimaryDressing(false);
		
		bindWoundOriginName();
		// Runs after initScheduleTime so that stored dates replace the defaults.
		rebindData();
		
		// Runs last so the save button's visibility reflects the current permission, whatever the
		// earlier steps did.
		handlePermission();	
		
		return rootView;
	}

	void handlePermission(){
		btnSave.setVisibility(View.VISIBLE);
		// Hides save unless the resident menu permission for the body map allows adding; cancel
		// stays available.
		if(PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP") == false){
			btnSave.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Passes true so the primary-dressing master list is fetched again rather than served from any
	 * cache the helper keeps.
	 */
	void refreshMenuClicked() {
		loadPrimaryDressingMaster(true);
	}
	
	/**
	 * Shows exactly one of the two panels: the dressing checkbox list (false) or the new-dressing
	 * entry row (true).
	 */
	void togglePrimaryDressing(boolean addNew){
		lltPrimaryDressing.setVisibility(View.GONE);
		lltPrimaryDressingNewEntry.setVisibility(View.GONE);
		if(addNew){
			lltPrimaryDressingNewEntry.setVisibility(View.VISIBLE);
		}
		else{
			lltPrimaryDressing.setVisibility(View.VISIBLE);
		}
	}

	OnClickListener listenerAddNewPrimaryDressingMaster = new OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePrimaryDressing(true);
		}
	};

	OnClickListener listenerSaveNewPrimaryDressingMaster = new OnClickListener() {
		@Override
		public void onClick(View v) {
			saveNewPrimaryDressingMaster();
		}
	};
	OnClickListener listenerSaveNewPrimaryDressingMasterClose = new OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePrimaryDressing(false);
		}
	};
	
	OnClickListener listenerSave = new OnClickListener() {
		@Override
		public void onClick(View v) {
			saveData();
		}
	};
	OnClickListener listenerCancel = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.requestToPopBackFragmentStack(getLifecycleActivity().getSupportFragmentManager());
		}
	};

	/**
	 * Handles a click on either repeat radio. Only the radio that ends up checked acts: both
	 * counts are reset to 0 and disabled, the chosen field is re-enabled, and the other radio is
	 * unchecked so one mode is active. The schedule is then recalculated, and with a count of 0 it
	 * becomes empty until a number is picked.
	 */
	OnClickListener listenerFrequencySelectionChanged = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == rdoRepeatFrequency.getId() && rdoRepeatFrequency.isChecked()){
				disableScheduleFrequencyEditing();
				
				edtFrequency.setEnabled(true);
				
				rdoRepeatHourly.setChecked(false);
				
				handleFieldEntryChange();
			}
			else if(v.getId() == rdoRepeatHourly.getId() && rdoRepeatHourly.isChecked()){
				disableScheduleFrequencyEditing();
				
				edtHourly.setEnabled(true);
				
				rdoRepeatFrequency.setChecked(false);
				
				handleFieldEntryChange();
			}
		}
	};
	
	void attachListener(){
		imgScheduleStartDateTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's result comes back through onDateTimePicker1SetAction with tag
				// DATETIMEPICKER_START; calStartDateTime is passed as the dialog's initial value.
				AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, DATETIMEPICKER_START, getString(R.string.start_date), calStartDateTime);
			}
		});
		
		imgScheduleEndDateTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, DATETIMEPICKER_END, getString(R.string.enddate_label), calEndDateTime);
			}
		});
		
		ivAddPrimaryDressing.setOnClickListener(listenerAddNewPrimaryDressingMaster);
		ivSavePrimaryDressing.setOnClickListener(listenerSaveNewPrimaryDressingMaster);
		ivSaveNewPrimaryDressingClose.setOnClickListener(listenerSaveNewPrimaryDressingMasterClose);

		
		rdoRepeatFrequency.setOnClickListener(listenerFrequencySelectionChanged);
		rdoRepeatHourly.setOnClickListener(listenerFrequencySelectionChanged);
		
		// The count fields are filled through number-picker dialogs opened on click. The chosen
		// value comes back in onNumberPicker1SetAction.
		edtFrequency.setOnClickListener(listnerFrequencySelect);
		edtHourly.setOnClickListener(listnerFrequencyHourlySelect);
		
		rdoRepeatFrequency.setOnClickListener(listenerFrequencySelectionChanged);
		rdoRepeatHourly.setOnClickListener(listenerFrequencySelectionChanged);
		
		btnSave.setOnClickListener(listenerSave);
		btnCancel.setOnClickListener(listenerCancel);
	}
	
	/**
	 * Adds a new primary-dressing master for this wound origin. An empty name only shows a
	 * validation toast and sends nothing. Otherwise the request goes out with action 201: on
	 * success onJSONResponse reloads the master list, and on failure onJSONError shows a toast.
	 */
	private void saveNewPrimaryDressingMaster() {

		String primaryDressingMasterName = CommonFunctions.getEditTextValue(edtNewPrimaryDressingName);

		if(CommonFunctions.isNullOrEmpty(primaryDressingMasterName)){
			String pleaseEnterRequestField = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_primarydressing);
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), pleaseEnterRequestField);
			return;
		}
		
		showProgressIndicator();
		
		SDMWoundManagement.SDMPrimaryDressingMasterSave requestData = new SDMWoundManagement.SDMPrimaryDressingMasterSave(getLifecycleActivity());
		// Sent as 0 together with the current wound origin ID; the new name is the only user input
		// in this request.
		requestData.woundDressingID = 0;
		requestData.woundOriginID = paramWoundOriginID;
		requestData.woundDressingName = primaryDressingMasterName;
		
		JSONWebService.doSaveWoundPrimaryDressingMaster(201, this, requestData);
	}
	
	/**
	 * Copies the stored plan into the form. Matching checkboxes are found by identifier, and the
	 * planned code "P" or "U" and the repeat mode "F" or "H" pick the radio to check. The schedule
	 * list comes straight from the stored ScheduleTimes rather than being recalculated.
	 */
	private void rebindData() {
		if(carePlanData == null){
			return;
		}
		
		rebindPrimaryDressing();
		
		edtSecondaryDressing.setText(CommonFunctions.convertToString(carePlanData.SecondaryDressing));
		
		if(CommonFunctions.isNullOrEmpty(carePlanData.CleaningSolutionCodes) == false){
			String[] selectedCleaningSolutions = carePlanData.CleaningSolutionCodes.split(",");

			String chkCode = "";
			for (String code : selectedCleaningSolutions) {
				code = CommonFunctions.convertToString(code);
				
				// Builds the same "CleaningSolutions_" plus code identifier that
				// bindCleaningMaster gave each checkbox. Codes with no matching checkbox are
				// skipped.
				chkCode = getRecordIdentifier("CleaningSolutions", code);
				
				CheckBox chk = CommonUIDynamicForms.findCheckBox(lltCleaningSolution, chkCode);
				if(chk != null){
					chk.setChecked(true);
				}
			}
		}
		
		// Clears both radios first, so a code other than "P" or "U" leaves neither selected.
		rdgPlannedStatus.clearCheck();
		if(CommonFunctions.ifStringsSame(carePlanData.PlannedOrUnPlannedCode, "P")){
			rdoPlannedStatusPlanned.setChecked(true);
		}
		else if(CommonFunctions.ifStringsSame(carePlanData.PlannedOrUnPlannedCode, "U")){
			rdoPlannedStatusUnPlanned.setChecked(true);
		}

		rebindAssignTo();
		
		edtRemarks.setText(CommonFunctions.convertToString(carePlanData.Remarks));

		//Start Date Time
		if(CommonFunctions.isNullOrEmpty(carePlanData.ScheduleStartDateTime) == false){
			calStartDateTime = CommonUtils.convertServerDateTimeStringToCalendar(carePlanData.ScheduleStartDateTime);
			// Goes through the picker callback so the text field is updated and the schedule
			// recalculated, just as a user pick would.
			onDateTimePicker1SetAction(calStartDateTime, DATETIMEPICKER_START);
		}
		//end DateTime
		if(CommonFunctions.isNullOrEmpty(carePlanData.ScheduleEndDateTime) == false){
			calEndDateTime = CommonUtils.convertServerDateTimeStringToCalendar(carePlanData.ScheduleEndDateTime);
			onDateTimePicker1SetAction(calEndDateTime, DATETIMEPICKER_END);
		}
		
		if(CommonFunctions.ifStringsSame(carePlanData.RepeatModeType, "F")){
			rdoRepeatFrequency.setChecked(true);
			edtFrequency.setEnabled(true);
		}
		else if(CommonFunctions.ifStringsSame(carePlanData.RepeatModeType, "H")){
			rdoRepeatHourly.setChecked(true);
			edtHourly.setEnabled(true);
		}

		// The counts are written without triggering a recalculation, so the stored schedule filled
		// in below is what stays on screen.
		edtFrequency.setText(CommonFunctions.convertToString(Integer.valueOf(carePlanData.RepeatFrequencyCount)));
		edtHourly.setText(CommonFunctions.convertToString(Integer.valueOf(carePlanData.RepeatHourCount)));

		// The date callbacks above may already have filled this list from a calculation; clearing
		// it lets the stored times replace them. If ScheduleTimes is empty, the list stays
		// cleared.
		calScheduleDateTime.clear();

        ArrayList<SimpleListViewData> listData = new ArrayList<SimpleListViewData>();
		if(CommonFunctions.isNullOrEmpty(carePlanData.ScheduleTimes) == false){
			String[] scheduleTimes = carePlanData.ScheduleTimes.split(",");
			int idx = 1;
			Calendar calendar;
			String idxText, dateTimeText;

			for (String dateTime : scheduleTimes) {
				calendar = CommonUtils.convertServerDateTimeStringToCalendar(dateTime);
				calScheduleDateTime.add(calendar);

				// The row labels are 1-based: for three stored times the rows read "1", "2" and
				// "3", each with its time in the user's date-time format.
				idxText = CommonFunctions.convertToString(Integer.valueOf(idx));
				dateTimeText = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat());
				
				listData.add(new SimpleListViewData(idxText, dateTimeText));
				
				idx++;
			}
			
	        SimpleListViewAdapter.SimpleListViewOptions options = new SimpleListViewAdapter.SimpleListViewOptions();
	        options.isShrinkLabel = true;
	        options.shrinkWidthInDP = 35;
	        
	        SimpleListViewAdapter adapter = new SimpleListViewAdapter(getLifecycleActivity(), listData, options);
	        lvScheduleData.setAdapter(adapter);
	        // A ListView nested in the form does not size itself, so its height is set from its
	        // items.
	        ListViewHelper.setListViewHeightBasedOnItems(lvScheduleData);
		}
		
	}
	
	/**
	 * An AssignToID of 0 means nobody was assigned and the spinner stays inactive. Otherwise the
	 * spinner is activated, so saveData reads it, its adapter is filled, and the stored ID is
	 * selected. This runs both during rebindData and again once the user list arrives, because the
	 * users may not be loaded the first time.
	 */
	private void rebindAssignTo() {
		if((carePlanData == null) || (carePlanData.AssignToID == 0)){
			return;
		}
		spinAssignTo.isActivated = true;
		bindAssignedTo();
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinAssignTo, CommonFunctions.convertToString(Integer.valueOf(carePlanData.AssignToID)));
	}

	/**
	 * Ticks each primary-dressing checkbox whose identifier, the dressing ID as text, appears in
	 * the comma-separated PrimaryDressingIDs. For example, "3,7" ticks the boxes identified "3"
	 * and "7" if they exist.
	 */
	private void rebindPrimaryDressing() {
		if(carePlanData == null){
			return;
		}
		
		if(CommonFunctions.isNullOrEmpty(carePlanData.PrimaryDressingIDs) == false){
			String[] primaryDressingIDs = carePlanData.PrimaryDressingIDs.split(",");

			String chkIdentifier = "";
			for (String dressingIdText : primaryDressingIDs) {
				dressingIdText = CommonFunctions.convertToString(dressingIdText);
				
				chkIdentifier = dressingIdText;
				
				CheckBox chk = CommonUIDynamicForms.findCheckBox(lltPrimaryDressing, chkIdentifier);
				if(chk != null){
					chk.setChecked(true);
				}
			}
		}
	}

	/**
	 * Collects every field into a care-plan save request and posts it with action 202. On success
	 * onJSONResponse reloads the resident's dressing data.
	 */
	private void saveData() {
		if(validateData() == false){
			return;
		}
		
		showProgressIndicator();

		// Stays 0 unless the spinner was activated, either by the user or by rebindAssignTo.
		int assignToID = 0;
		if(spinAssignTo.isActivated){
			assignToID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinAssignTo));
		}

		// Defaults to "F" when neither repeat radio is checked.
		String repeatModeType = "F";
		if(rdoRepeatFrequency.isChecked()){
			repeatModeType = "F";
		}
		else if(rdoRepeatHourly.isChecked()){
			repeatModeType = "H";
		}

		StringBuilder sbTimes = new StringBuilder();
		// Each time is followed by a comma in server format, so two entries give "t1,t2," and an
		// empty schedule gives "".
		for (Calendar cal : calScheduleDateTime) {
			sbTimes.append(CommonUtils.converClienttoServer(cal) + ",");
		}
		String scheduleTimes = sbTimes.toString();

		// Left empty when neither planned-status radio is checked.
		String plannedOrUnPlannedCode = "";
		if(rdoPlannedStatusPlanned.isChecked()){
			plannedOrUnPlannedCode = "P";
		}else if(rdoPlannedStatusUnPlanned.isChecked()){
			plannedOrUnPlannedCode = "U";
		}
		
		SDMWoundManagement.SDMWoundDressingCarePlanSave requestData_savecareplan = new SDMWoundManagement.SDMWoundDressingCarePlanSave(getLifecycleActivity());
		requestData_savecareplan.dressingChartID = paramDressingChartID;
		requestData_savecareplan.dressingChartDetailID = paramDressingChartDetailID;
		requestData_savecareplan.residentRefNo = theResident.getPatientReferenceNo();
		
		// Uses the master-lookup IDs given to the checkboxes, which for primary dressings are the
		// WoundDressingID values set in bindPrimaryDressing.
		requestData_savecareplan.primaryDressingIDs = CommonUIDynamicForms.getSelectedCheckBoxMasterLookupIds(lltPrimaryDressing);
		requestData_savecareplan.secondaryDressing = CommonFunctions.getEditTextValue(edtSecondaryDressing);
		requestData_savecareplan.cleaningSolutionCodes = CommonUIDynamicForms.getSelectedCheckBoxMasterLookupCodes(lltCleaningSolution);
		requestData_savecareplan.assignToID = assignToID;
		requestData_savecareplan.repeatModeType = repeatModeType;
		requestData_savecareplan.repeatFrequencyCount = CommonFunctions.getEditTextIntValue(edtFrequency);
		requestData_savecareplan.repeatHourCount = CommonFunctions.getEditTextIntValue(edtHourly);
		requestData_savecareplan.plannedOrUnPlannedCode = plannedOrUnPlannedCode;
		requestData_savecareplan.scheduleStartDateTime = CommonUtils.converClienttoServer(calStartDateTime);
		requestData_savecareplan.scheduleEndDateTime = CommonUtils.converClienttoServer(calEndDateTime);
		requestData_savecareplan.remarks = CommonFunctions.getEditTextValue(edtRemarks);
		requestData_savecareplan.scheduleTimes = scheduleTimes;
		
		JSONWebService.doSaveWoundManagementBodyMapCarePlan(202, this, requestData_savecareplan);
	}
	
	private void bindMasterLookupData() {
		bindCleaningMaster();
	}

	/**
	 * Builds one checkbox per "CleaningSolutions" lookup row, labelled with the row's name. Each
	 * box carries the row's ID and code, which saveData reads back as the selected codes. When the
	 * lookup returns null, no boxes are added.
	 */
	private void bindCleaningMaster(){
		MasterLookupSQLiteHelper helper = new MasterLookupSQLiteHelper(getLifecycleActivity());
		ArrayList<MasterLookup> masterWoundOrigin = helper.getMasterLookupByCode("CleaningSolutions");
		if(masterWoundOrigin == null){
			return;
		}
		
		String masterLookupName, chkIdentifier;
		CheckBox chk;
        
		for (MasterLookup masterLookup : masterWoundOrigin) {
			masterLookupName = CommonFunctions.convertToString(masterLookup.getMasterLookupName());
			chkIdentifier = CommonFunctions.convertToString(masterLookup.getMasterLookupCode());
			chkIdentifier = getRecordIdentifier("CleaningSolutions", chkIdentifier);
			chk = CommonUIDynamicForms.getCheckBox(getLifecycleActivity(), masterLookupName, chkIdentifier, "CleaningSolutions", masterLookup.getMasterLookupID(), masterLookup.getMasterLookupCode());
			
			lltCleaningSolution.addView(chk);
		}

	}

	/**
	 * Joins group and code with an underscore. For example, "CleaningSolutions" and "A1" give
	 * "CleaningSolutions_A1". bindCleaningMaster and rebindData both rely on this format to find
	 * the same checkbox.
	 */
	private String getRecordIdentifier(String groupCode, String masterLookupCode){
		return groupCode + "_" + masterLookupCode;
	}

	private void bindWoundOriginName() {
		// 999999 stands for the "Others" wound origin
		if(paramWoundOriginID == 999999){
			String textOthers = getString(R.string.itemoption_others);
			lblWoundOriginName.setText(textOthers);
		}else{
			MasterLookupSQLiteHelper helper = new MasterLookupSQLiteHelper(getLifecycleActivity());
			// Any other origin ID is resolved to its name from the local "WoundType" lookup table.
			ArrayList<MasterLookup> masterWoundOrigin = helper.getMasterLookupByCode("WoundType");
			String woundName = MasterLookupDataHelper.getMasterLookupName(masterWoundOrigin, paramWoundOriginID);
			lblWoundOriginName.setText(woundName);
		}
	}
	
	/**
	 * Rebuilds the primary-dressing checkboxes from the loaded master list, keeping only entries
	 * for this wound origin. Existing boxes are removed first so a reload after adding a dressing
	 * does not duplicate them. The saved plan's ticks are then re-applied, and the panel switches
	 * back from the new-entry row to the list.
	 */
	private void bindPrimaryDressing() {
		if(primaryDressingMasterList == null){
			return;
		}
		
		lltPrimaryDressing.removeAllViews();

		String chkIdentifier;
		CheckBox chk;

		for (SDMWoundManagement.DataContractPrimaryDressingMaster primaryDressingMaster : primaryDressingMasterList) {
			if(primaryDressingMaster.WoundOriginID != paramWoundOriginID){
				continue;
			}
			
			chkIdentifier = CommonFunctions.convertToString(primaryDressingMaster.WoundDressingID);

			// The checkbox identifier is the dressing ID as text, which rebindPrimaryDressing
			// matches against the stored ID list.
			chk = CommonUIDynamicForms.getCheckBox(getLifecycleActivity(), primaryDressingMaster.WoundDressingName, chkIdentifier, "", primaryDressingMaster.WoundDressingID, "");
			
			lltPrimaryDressing.addView(chk);
		}

		rebindPrimaryDressing();

		togglePrimaryDressing(false);
	}

	/**
	 * Does nothing until the user list has loaded. The adapter receives the spinner's activated
	 * flag, so it is rebuilt whenever that flag changes.
	 */
	void bindAssignedTo() {
		if(userList == null){
			return;
		}
		
		SpinnerHelper spinnerHelper = new SpinnerHelper();
		ArrayList<SpinnerTextValueData> spinnerData = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), spinnerData, spinAssignTo.isActivated);
		spinAssignTo.setAdapter(adapter);
	}

	private void loadUserData(){
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
	} 
	
	private void loadPrimaryDressingMaster(boolean refreshData){
		WSHWoundManagement.getInstance().loadPrimaryDressingMaster(getLifecycleActivity(), this, refreshData);
	} 
	
	/**
	 * Reloads the resident's wound-dressing data; the result is handled as action 198 in
	 * onJSONResponse. It is skipped when there was no data holder to begin with.
	 */
	private void loadAssessmentList(boolean refreshData){
		if(paramDataHolder == null){
			return;
		}
		
		showProgressIndicator();
		WSHWoundManagement.getInstance().loadWoundDressingData(getLifecycleActivity(), this, refreshData, theResident);
	} 
	
	@Override
	public void onJSONParse(final int actionCode, final Response response) {
		
	}

	@Override
	public void onParse(final int actionCode, final Response response) {
		// Responses can arrive after the fragment is detached, so every callback returns early
		// then.
		if(isAdded() == false){
			return;
		}

		if(106 == actionCode && response != null){

			ResponseGetUserListRecord responseData = (ResponseGetUserListRecord)response;
			if (responseData != null) {
				userList = responseData.getListUsers();
				
				// Binds the users and then re-selects the stored assignee, which may not have been
				// possible when rebindData ran before the list arrived.
				bindAssignedTo();
				rebindAssignTo();
			}				
		}
	}

	@Override
	public void onJSONError(ResponseStatus status,
			final int actionCode, final MobiException e) {
		// Only the two save actions report failure to the user; any other failure just hides the
		// progress indicator.
		if (!isAdded()) {
			return;
		}

		hideProgressIndicator();

		if(actionCode == 201 || actionCode == 202){
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Unable to save. Please try again.");
		}
	}

	@Override
	public void onError(final int actionCode, final MobiException e) {
		
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String result, int actionCode) {
		if (!isAdded() ) {
			return;
		}

		hideProgressIndicator();
		
		// The progress indicator is hidden before the checks, so it is dismissed even when a
		// response is rejected here.
		if(result == null || status == null || status.isSuccess() == false){
			return;
		}
		Gson gson;
		
		// Primary-dressing master list: it is kept only when both the outer status and the inner
		// parsed status report success, and then the checkboxes are rebuilt.
		if(actionCode == 200){
			SDMWoundManagement.SDMPrimaryDressingMasterGet.ParserGetTemplate parser = new Gson().fromJson(result, SDMWoundManagement.SDMPrimaryDressingMasterGet.ParserGetTemplate.class);
			if(parser.Result == null || parser.Status == null || parser.Status.isSuccess() == false){
				return;
			}
			
			primaryDressingMasterList = parser.Result;

			bindPrimaryDressing();
		}
		else if(actionCode == 201){
			gson = new Gson();

			SaveRecordReturnsInt parser = gson.fromJson(result, SaveRecordReturnsInt.class);
			// A positive returned ID counts as saved. Any other value ends silently with nothing
			// shown.
			if(parser.Result > 0){
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");

				loadPrimaryDressingMaster(true);
			}
		}
		else if(actionCode == 202){
			gson = new Gson();

			SaveRecordReturnsInt parser = gson.fromJson(result, SaveRecordReturnsInt.class);
			if(parser.Result > 0){
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");

				loadAssessmentList(true);
			}
		}
		else if(actionCode == 198){
			gson = new Gson();

			SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate parser = gson.fromJson(result, SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate.class);
			if(parser == null || parser.Result == null){
				return;
			}

			if(paramDataHolder == null){
				paramDataHolder = new WoundDressingDataHolder();
			}
			paramDataHolder.initContainer(parser.Result);
			
			setCarePlanData();
		}
	}

	
	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject result, SoapPrimitive webresponse, String params, int actionCode) {
		if(isAdded() == false){
			return;
		}

		// The SOAP user-list result is handed to ParserGetUserListRecord with this fragment as its
		// callback. onParse handles the parsed list for action 106.
		if(106 == actionCode && status != null && result != null){
			new ParserGetUserListRecord(result, actionCode, this).execute();
		}
	}	

	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		// Rebuilds the adapter so it reflects the spinner's new activated state.
		if(spinner == spinAssignTo){
			bindAssignedTo();
		}
	}

	
	/**
	 * Declared below their first use, but as instance fields they are initialized before
	 * onCreateView runs.
	 */
	private final String DATETIMEPICKER_START = "DATETIMEPICKER_START", DATETIMEPICKER_END = "DATETIMEPICKER_END";
	
	@Override
	public void onDateTimePicker1CancelAction(String tag) {}

	/**
	 * Handles a date pick, and also the direct calls from initScheduleTime and rebindData. The
	 * tag, compared case-insensitively, chooses which calendar and text field to update. Either
	 * change recalculates the schedule from the current repeat mode.
	 */
	@Override
	public void onDateTimePicker1SetAction(Calendar selectedCal, String tag) {
		if(tag.equalsIgnoreCase(DATETIMEPICKER_START)){
			calStartDateTime = selectedCal;
			String selectedText = CommonUtils.getFormattedDate(selectedCal, CommonFunctions.getUserDateTimeFormat());
			edtScheduleStartDateTime.setText(selectedText);

			handleFieldEntryChange();
		}
		else if(tag.equalsIgnoreCase(DATETIMEPICKER_END)){
			calEndDateTime = selectedCal;
			String selectedText = CommonUtils.getFormattedDate(selectedCal, CommonFunctions.getUserDateTimeFormat());
			edtScheduleEndDateTime.setText(selectedText);

			handleFieldEntryChange();
		}
	}

	/**
	 * Used only as dialog tags. onNumberPicker1SetAction ignores the tag and relies on
	 * currentSelectedEditText instead.
	 */
	private final int NUMBERSELECTION_FREQUENCY = 1, NUMBERSELECTION_FREQUENCYHOURLY = 2;
	/**
	 * The field whose number picker is open. It is set by the click listeners before the dialog is
	 * shown and written back in onNumberPicker1SetAction.
	 */
	EditText currentSelectedEditText;
	
	OnClickListener listnerFrequencySelect = new OnClickListener() {
		@Override
		public void onClick(View v) {
			currentSelectedEditText = (EditText)v;
			String value = CommonFunctions.getEditTextValue(currentSelectedEditText);
			if(value.length() == 0){
				value = "0";
			}
			// Offers counts from 0 to 24. An empty field starts the picker at 0.
			AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, Integer.toString(NUMBERSELECTION_FREQUENCY), "Frequency", value, 0,24, false);
		}
	};

	OnClickListener listnerFrequencyHourlySelect = new OnClickListener() {
		@Override
		public void onClick(View v) {
			currentSelectedEditText = (EditText)v;
			String value = CommonFunctions.getEditTextValue(currentSelectedEditText);
			if(value.length() == 0){
				value = "0";
			}

			// Hourly steps on offer are 0 through 12 and then 24;
			// getAutoCalcTimeBasedOnHourlyRepeat treats 24 as a single dose at the start time.
			ArrayList<Integer> listValues = new ArrayList<Integer>();
			listValues.add(0);
			listValues.add(1);
			listValues.add(2);
			listValues.add(3);
			listValues.add(4);
			listValues.add(5);
			listValues.add(6);
			listValues.add(7);
			listValues.add(8);
			listValues.add(9);
			listValues.add(10);
			listValues.add(11);
			listValues.add(12);
			listValues.add(24);
			
			AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, Integer.toString(NUMBERSELECTION_FREQUENCYHOURLY), "Hourly Repeat", value, listValues);
		}
	};
    
	/**
	 * Writes the picked value into the field that opened the picker and recalculates the schedule
	 * when that field is one of the two count fields.
	 */
	@Override
    public void onNumberPicker1SetAction(String value, String tag) {
		currentSelectedEditText.setText(value);
		
        if(currentSelectedEditText == edtFrequency){
        	handleFieldEntryChange();
        }
        else if(currentSelectedEditText == edtHourly){
        	handleFieldEntryChange();
        }
	}

	@Override
	public void onNumberPicker1CancelAction(String tag) { }

	
	/**
	 * Defaults the window to today's start and end of day. Both values go through the picker
	 * callback so the text fields and schedule are updated together.
	 */
	void initScheduleTime(){
		calStartDateTime = CommonFunctions.getStartTimeOfDay(Calendar.getInstance());
		calEndDateTime = CommonFunctions.getEndTimeOfDay(Calendar.getInstance());

		onDateTimePicker1SetAction(calStartDateTime, DATETIMEPICKER_START);
		onDateTimePicker1SetAction(calEndDateTime, DATETIMEPICKER_END);
	}
	
	void disableScheduleFrequencyEditing(){
		edtFrequency.setText("0");
		edtHourly.setText("0");

		edtFrequency.setEnabled(false);
		edtHourly.setEnabled(false);
	}

	/**
	 * Recalculates the schedule from the checked repeat mode. If neither mode is checked, the list
	 * is empty and the schedule is cleared. The end calendar is cloned so the calculation works on
	 * its own copy.
	 */
	void handleFieldEntryChange(){
		int repeatFrequencyCnt = CommonFunctions.getEditTextIntValue(edtFrequency);
		int repeatHourlyCnt = CommonFunctions.getEditTextIntValue(edtHourly);
		
		ArrayList<Long> scheduleAutoCalcTimes = new ArrayList<Long>();
		
		if(rdoRepeatFrequency.isChecked()){
			Calendar calEnd = (Calendar)calEndDateTime.clone();
			scheduleAutoCalcTimes = getAutoCalcTimeBasedOnFrequency(repeatFrequencyCnt, calStartDateTime, calEnd);
		}
		else if(rdoRepeatHourly.isChecked()){
			Calendar calEnd = (Calendar)calEndDateTime.clone();
			scheduleAutoCalcTimes = getAutoCalcTimeBasedOnHourlyRepeat(repeatHourlyCnt, calStartDateTime, calEnd);
		}
		
		bindScheduleData(scheduleAutoCalcTimes);
	}

	/**
	 * Sorts the times in ascending order and replaces calScheduleDateTime and the list view with
	 * them, numbered from 1. A null list only clears the adapter and leaves calScheduleDateTime
	 * unchanged.
	 */
	void bindScheduleData(ArrayList<Long> scheduleAutoCalcTimes){
		if(scheduleAutoCalcTimes == null){
	        lvScheduleData.setAdapter(null);
			return;
		}
		
		calScheduleDateTime.clear();
		
		Collections.sort(scheduleAutoCalcTimes);
		
		ArrayList<SimpleListViewData> listData = new ArrayList<SimpleListViewData>();
        SimpleListViewAdapter.SimpleListViewOptions options = new SimpleListViewAdapter.SimpleListViewOptions();
        options.isShrinkLabel = true;
        options.shrinkWidthInDP = 35;
		for (int idx=0; idx < scheduleAutoCalcTimes.size(); idx++) {
			Long scheduletime = scheduleAutoCalcTimes.get(idx);
			String idxText = CommonFunctions.convertToString(idx+1);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(scheduletime);
			if(calendar == null){
				continue;
			}
			
			calScheduleDateTime.add(calendar);
			String dateTimeText = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat());
			listData.add(new SimpleListViewData(idxText, dateTimeText));
		}
		
        SimpleListViewAdapter adapter = new SimpleListViewAdapter(getLifecycleActivity(), listData, options);
        lvScheduleData.setAdapter(adapter);
        ListViewHelper.setListViewHeightBasedOnItems(lvScheduleData);
	}

	/**
	 * Spreads repeatFrequencyCnt times evenly over the window. A count of 0, or a zero time
	 * difference, gives no times, and a count of 1 gives only the start. A count of 2 gives the
	 * start, plus the end when the two are more than five minutes apart. Any exception returns
	 * whatever was collected so far.
	 */
	ArrayList<Long> getAutoCalcTimeBasedOnFrequency(int repeatFrequencyCnt, Calendar calStart, Calendar calEnd){
		ArrayList<Long> listTime = new ArrayList<Long>();

		try{
			long timeDiffInSeconds = CommonFunctions.getTimeDifferenceInSecond(calStart, calEnd);
			if(timeDiffInSeconds == 0){
				return listTime;
			} 

			if(repeatFrequencyCnt == 0){
				return listTime;
			} 
			else if(repeatFrequencyCnt == 1){
				listTime.add(calStart.getTimeInMillis());
				return listTime;
			} 
			else if(repeatFrequencyCnt == 2){
				listTime.add(calStart.getTimeInMillis());
				if(Math.abs(calStart.getTimeInMillis() - calEnd.getTimeInMillis()) > 5 * 60 * 1000){
					listTime.add(calEnd.getTimeInMillis());
				}
				return listTime;
			} 

			// spread the occurrences evenly between start and end
			int diffBetweenTimeDuration = (int)(timeDiffInSeconds / (repeatFrequencyCnt-1));
			Calendar calTemp = (Calendar)calStart.clone();
			
			long lastListTime = 0;
			while(calTemp.getTimeInMillis() <= calEnd.getTimeInMillis()){
				lastListTime = calTemp.getTimeInMillis();
				listTime.add(lastListTime);
				
				calTemp.add(Calendar.SECOND, diffBetweenTimeDuration);
			}
			
			long origStarTime = calStart.getTimeInMillis();
			long origEndTime = calEnd.getTimeInMillis();
			// Adds the end time when the last generated time falls more than five minutes (300000
			// ms) before it. Otherwise a truncated step could leave the end uncovered.
			if(Math.abs(origEndTime - origStarTime) > 5 * 60 * 1000){
				if(origEndTime - lastListTime > 5 * 60 * 1000){
					Calendar l = Calendar.getInstance();
					l.setTimeInMillis(lastListTime);
					
					listTime.add(calEnd.getTimeInMillis());
				}
			}
		}catch(Exception ex){
			
		}
		return listTime;
	}

	/**
	 * Steps from the start by valueSelected hours while the result is no later than the end. A
	 * value of 0 or less gives no times, and 24 gives only the start. For example, 08:00 to 20:00
	 * every 5 hours gives 08:00, 13:00 and 18:00, and then 20:00 is appended because it is more
	 * than five minutes past 18:00.
	 */
	ArrayList<Long> getAutoCalcTimeBasedOnHourlyRepeat(int valueSelected, Calendar calStart, Calendar calEnd){
		ArrayList<Long> listTime = new ArrayList<Long>();

		if(valueSelected <= 0){
			return listTime;
		}
		else if(valueSelected == 24){
			listTime.add(calStart.getTimeInMillis());
			return listTime;
		}

		try{
	    	Calendar calTemp = (Calendar)calStart.clone();

			long lastListTime = 0;
			
			while(calTemp.getTimeInMillis() <= calEnd.getTimeInMillis()){
				lastListTime = calTemp.getTimeInMillis();
				listTime.add(lastListTime);
				
				calTemp.add(Calendar.HOUR_OF_DAY, valueSelected);
			}

			long origStarTime = calStart.getTimeInMillis();
			long origEndTime = calEnd.getTimeInMillis();
			// Unlike the frequency case, this test is signed, so the end is only appended when it
			// lies more than five minutes after the start.
			if(origEndTime - origStarTime > 5 * 60 * 1000){
				if(origEndTime - lastListTime > 5 * 60 * 1000){
					Calendar l = Calendar.getInstance();
					l.setTimeInMillis(lastListTime);
					
					listTime.add(calEnd.getTimeInMillis());
				}
			}
		}catch(Exception ex){
		}
		return listTime;
	}

	
	private boolean validateData(){

		
		return true;
	}
	
}
