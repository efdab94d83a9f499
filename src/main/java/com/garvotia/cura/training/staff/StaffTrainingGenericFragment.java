/*
 * Runs one staff-training screen for one of three training types. The screen has a staff spinner
 * filled from the branch's users, an expandable checklist of training topics and subtopics, and a
 * save panel with dates, reviewer, observer and the staff member's own credentials. Branch users
 * arrive as a SOAP reply with request ID 106, are parsed into onParse, and feed the staff spinner
 * as well as the reviewer and observer spinners. Picking a staff member stores its ID in
 * MobiApplication.selectedStaffIdGlobal, which other pages share, then requests the training
 * templates (137) and the staff detail (148). Save (143), remove (145) and reset (144) each send
 * the checked subtopics as JSON. A positive result reloads the list.
 */
package com.garvotia.cura.training.staff;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail;
import com.garvotia.hopes.cura.model.request.SDMStaff.SDMStaffGet;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.DataContractStaffTrainingDetail;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.DataContractStaffTrainingHeader;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.SDMStaffTrainingDetailGet;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.SDMStaffTrainingRemove;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.SDMStaffTrainingReset;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.SDMStaffTrainingSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the listener for its own web calls, spinner activation, list checkboxes, confirmation
 * dialogs and the date picker, so each of these callbacks lands in this instance and reads its
 * fields directly.
 */
public class StaffTrainingGenericFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, StaffTrainingListAdapter.IStaffTrainingListListener,
        UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener,
		DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		WebServiceInterface
	{

		
	    /**
	     * Used as the fragment tag when showing the remove and reset confirmation dialogs.
	     */
	    public static final String TAG = "StaffTrainingGenericFragment";

	    /**
	     * Passed to the confirmation dialog as its feature key and compared in
	     * onUtilityConfirmPositiveAction to decide whether a confirmed OK removes or resets the
	     * checked subtopics.
	     */
	    private static final String FEATURE_REMOVE = "Remove";
	    private static final String FEATURE_RESET = "Reset";
	    /**
	     * Bundle key under which newInstance stores the training type; onCreateView reads it back
	     * when the field is null.
	     */
	    private static final String ARG_TRAINING_TYPE = "TrainingType";
	    
		
		/**
		 * Decides the template code sent to the server, which layout and list adapter are used,
		 * and which permission key handlePermission checks.
		 */
		private eStaffTrainingType _TrainingType;

		/**
		 * The save panel and the checklist content take turns: code that shows one hides the
		 * other, so the screen is either in list mode or in save mode.
		 */
		LinearLayout lltSavePanel;
		LinearLayout llContent;
	    public enum eStaffTrainingType {
	        StaffTrainingTypeOrientation,
	        StaffTrainingTypeInduction,
	        StaffTrainingTypeTraining
	    }
	    
		/**
		 * The training type is kept in this field and in the arguments, which restore it after
		 * recreation. It must be set before onCreateView, which calls equals on it.
		 */
		public static StaffTrainingGenericFragment newInstance(eStaffTrainingType trainingType) {
	    	StaffTrainingGenericFragment fragment = new StaffTrainingGenericFragment();
	        fragment._TrainingType = trainingType;
	        Bundle args = new Bundle();
	        args.putSerializable(ARG_TRAINING_TYPE, trainingType);
	        fragment.setArguments(args);
	        return fragment;
		}
		
		
	    /**
	     * Detaching and reattaching forces onCreateView to run again each time this page becomes
	     * visible. That reloads the staff list, training data and users, and reapplies
	     * permissions, so the screen reflects whatever staff was picked elsewhere. A page not yet
	     * in a fragment manager is skipped: its first onCreateView does the same.
	     */
	    @Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	        super.setUserVisibleHint(isVisibleToUser);
	        if (isVisibleToUser && getFragmentManager() != null) {
	            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
	        }
	    }		
	    
		/**
		 * Each of these spinners gets this fragment as its listener in onCreateView, so
		 * onCSpinnerActivated binds its entries when it is activated.
		 */
		CSpinner spinStaff;		
		CSpinner spinReviewBy;
		CSpinner spinObservedBy;
		
		/**
		 * Staff credentials typed on the save panel; the user name is prefilled from the staff
		 * detail reply (148), and the password is encrypted in saveData before sending.
		 */
		EditText edtUsername;
		EditText edtPassword;		
		
		/**
		 * Each date field has a picker icon; the text only displays the date, while the matching
		 * Calendar field holds the value that is actually sent.
		 */
		EditText edtKnowledgeDate;
		ImageView imgKnowledgeDate;
		
		EditText edtReviewDate;
		ImageView imgReviewDate;

		EditText edtObservationDate;
		ImageView imgObservationDate;
		
		EditText edtCompletedDate;
		ImageView imgCompletedDate;
		
		ExpandableListView expLvData;

        Button btnSave;
        Button btnRemove;
        Button btnReset;
        /**
         * Staff spinner adapter; setSelectedStaff treats null here as the staff list not yet being
         * bound.
         */
        SpinnerSimpleTextAdapter adapter;

        /**
         * Closes the save panel and returns to the checklist.
         */
        ImageView imgSaveHide;
		
		/**
		 * Headers shown in the list, kept only if they have at least one subtopic. The checkbox
		 * callbacks change ClientIsSelected on these same objects, and getSelectedTemplateDetail
		 * later reads those flags. _arrDataNew holds the raw header list of the last 137 reply.
		 */
		private ArrayList<DataContractStaffTrainingHeader> _arrData = new ArrayList<>();
		private ArrayList<DataContractStaffTrainingHeader> _arrDataNew = new ArrayList<>();
		
	    /**
	     * Spinner entries for staff, in the same order as the spinner's rows, and the full staff
	     * list built from branch users from which those entries are filtered.
	     */
	    private ArrayList<SpinnerTextValueData> _arrStaffTextValue= new ArrayList<SpinnerTextValueData>();
	    private ArrayList<DataContractStaffDetail> _arrStaffList = new ArrayList<DataContractStaffDetail>();
	    
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			// Inflated first with the generic layout; the Training type replaces it below with its
			// own layout, and every lookup that follows runs against whichever layout is kept.
			View view = inflater.inflate(R.layout.layout_staff_traininglist, container, false);
			// After the system recreates the fragment only the Bundle survives, so the type is
			// read back from the arguments.
			if(_TrainingType == null && getArguments() != null)
				_TrainingType = (eStaffTrainingType) getArguments().getSerializable(ARG_TRAINING_TYPE);

			if(_TrainingType.equals(eStaffTrainingType.StaffTrainingTypeTraining))
			{
				view = inflater.inflate(R.layout.layout_staff_training_list_new, container, false);
			}
			expLvData = (ExpandableListView) view.findViewById(R.id.expLvData);
			
			spinStaff = (CSpinner) view.findViewById(R.id.spinStaff);
			spinStaff.listener = this;
			
			spinReviewBy = (CSpinner) view.findViewById(R.id.spinReviewBy);
			spinReviewBy.listener = this;		

			spinObservedBy = (CSpinner) view.findViewById(R.id.spinObservedBy);
			spinObservedBy.listener = this;			
	
            btnReset = (Button) view.findViewById(R.id.btnReset);
            btnRemove = (Button) view.findViewById(R.id.btnRemove);
            btnSave = (Button) view.findViewById(R.id.btnSave);
            imgSaveHide = (ImageView) view.findViewById(R.id.imgSaveHide);
            
            edtKnowledgeDate = (EditText) view.findViewById(R.id.edtKnowledgeDate);
            imgKnowledgeDate = (ImageView) view.findViewById(R.id.imgKnowledgeDate);
            
            edtReviewDate = (EditText) view.findViewById(R.id.edtReviewDate);
            imgReviewDate = (ImageView) view.findViewById(R.id.imgReviewDate);

            edtObservationDate = (EditText) view.findViewById(R.id.edtObservationDate);
            imgObservationDate = (ImageView) view.findViewById(R.id.imgObservationDate);
            
            edtCompletedDate = (EditText) view.findViewById(R.id.edtCompletedDate);
            imgCompletedDate = (ImageView) view.findViewById(R.id.imgCompletedDate);
            
            lltSavePanel = (LinearLayout) view.findViewById(R.id.lltSavePanel);
            llContent = (LinearLayout) view.findViewById(R.id.llContent);
            
            edtUsername = (EditText) view.findViewById(R.id.edtUsername);
            edtPassword = (EditText) view.findViewById(R.id.edtPassword);

            btnSave.setOnClickListener(listenerSave);
            btnRemove.setOnClickListener(listenerRemove);
            btnReset.setOnClickListener(listenerReset);
            imgSaveHide.setOnClickListener(listenerHideSave);
            
            // Every freshly built view starts in list mode.
            lltSavePanel.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            
            // The two user loads issue the same branch-user call. loadData sends nothing until the
            // staff spinner is activated and holds a non-zero staff ID, so on a new view the list
            // may stay empty until a staff member is selected.
            loadStaffList();
            loadData();
            loadUsers();
        	
            handleDateListners();
            handlePermission();
            

	        int StaffID = MobiApplication.selectedStaffIdGlobal;
			return view;
		}
		
		
		/**
		 * All three buttons are made visible first and then hidden per type, so each call reflects
		 * only the current permissions. INVISIBLE keeps their space in the layout. Remove and
		 * Reset share the delete permission: a user who cannot delete sees neither.
		 */
		void handlePermission() {
			btnSave.setVisibility(View.VISIBLE);
			btnRemove.setVisibility(View.VISIBLE);
            btnReset.setVisibility(View.VISIBLE);

			if (_TrainingType == eStaffTrainingType.StaffTrainingTypeInduction) {
				if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_STAFFTRAINING_INDUCTION")) {
					btnSave.setVisibility(View.INVISIBLE);
				}
				if (!PermissionHelper.GeneralMenuCanDelete("TABL_G_STAFFTRAINING_INDUCTION")) {
					btnRemove.setVisibility(View.INVISIBLE);
					btnReset.setVisibility(View.INVISIBLE);
				}
			}
			else if (_TrainingType == eStaffTrainingType.StaffTrainingTypeOrientation) {
				if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_STAFFTRAINING_ORIENTATION")) {
					btnSave.setVisibility(View.INVISIBLE);
				}
				if (!PermissionHelper.GeneralMenuCanDelete("TABL_G_STAFFTRAINING_ORIENTATION")) {
					btnRemove.setVisibility(View.INVISIBLE);
					btnReset.setVisibility(View.INVISIBLE);
				}
			}
			else if (_TrainingType == eStaffTrainingType.StaffTrainingTypeTraining) {
				if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_STAFFTRAINING_TRAINING")) {
					btnSave.setVisibility(View.INVISIBLE);
				}
				if (!PermissionHelper.GeneralMenuCanDelete("TABL_G_STAFFTRAINING_TRAINING")) {
					btnRemove.setVisibility(View.INVISIBLE);
					btnReset.setVisibility(View.INVISIBLE);
				}
			}
			
		}

		
	/**
	 * Reloads only the training checklist for the selected staff; the spinners and user lists are
	 * left as they are.
	 */
	public void refreshMenuClicked() {
        loadData();
	}

	/**
	 * Branch users from the last 106 parse; the reviewer and observer entries are built from this
	 * list.
	 */
	ArrayList<User> _arrUser = new ArrayList<User>();
	
    /**
     * Passes this fragment as the web service listener, so the reply reaches onResponse and then
     * onParse.
     */
    private void loadUsers() {
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
   	}
	
	

	
    /**
     * Fetches the selected staff member's detail so its user name can be prefilled on the save
     * panel.
     */
    private void loadSelectedStaffDetail() {
        showProgressIndicator();
        

        // The selection is also written to the shared global so other pages and a rebuilt view can
        // restore it.
        int selectedStaffID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
		MobiApplication.selectedStaffIdGlobal = selectedStaffID;

		SDMStaffGet request = new SDMStaffGet(getLifecycleActivity());
        request.staffID = selectedStaffID ;
        request.staffTypeID = SDMStaffGet.STAFF_INTERNALSTAFF;
        
	    // Branch ID is set only when logged-in user details are stored; otherwise the request
	    // keeps its default.
	    ResponseLoginUser userInfo = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
	    if (userInfo != null) {
			request.branchID = CommonFunctions.getIntValue(userInfo.getUserBranchID());
	    }
	    
        // The reply arrives in onJSONResponse as request 148.
        JSONWebService.doGetStaffDetail(148, this, request, NetworkHelper.HasAppInOnlineMode);
    }

	
	   
     /**
      * Same call as loadUsers but with a progress indicator, which onParse hides; the staff
      * spinner is filled in onParse from the returned users.
      */
     void loadStaffList() {
         showProgressIndicator();
         WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
	}
     
     
	/**
	 * The adapter and data are cleared before any guard. Even when no request is sent, the list
	 * then shows nothing rather than a previous staff member's topics.
	 */
	void loadData()
    {
	    expLvData.setAdapter((ExpandableListAdapter)null);
	    _arrData.clear();
    	// Maps the type to the template code sent to the server; the empty fallback applies only
    	// if the type matches none of the three.
    	String TemplateCode = (_TrainingType == eStaffTrainingType.StaffTrainingTypeOrientation) ? "Orientation" 
							 : (_TrainingType == eStaffTrainingType.StaffTrainingTypeInduction) ? "Induction" 
							 : (_TrainingType == eStaffTrainingType.StaffTrainingTypeTraining) ? "Training" : "" ;

	    // An inactive staff spinner, or a selected ID of 0, leaves the list empty and sends no
	    // request.
	    if(!spinStaff.isActivated)
	    	return;
        int selectedStaffID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
    	if(selectedStaffID == 0)
    		return;

    	SDMStaffTrainingDetailGet request = new SDMStaffTrainingDetailGet(getLifecycleActivity());
		request.templateCode = TemplateCode;
		request.staffID = selectedStaffID;

		// Progress is shown only once a request is going out; onJSONResponse or onJSONError hides
		// it.
		showProgressIndicator();
		JSONWebService.doGetStaffTrainingData(137,this, request, NetworkHelper.HasAppInOnlineMode);
    	
    }
	
	
	/**
	 * Runs only after the user confirms the remove dialog. It sends the checked subtopics for the
	 * selected staff, serialised by Gson as a JSON array. With no staff or nothing checked it does
	 * nothing. A 145 reply with a positive Result reloads the list.
	 */
	void removeTrainingConfirmed()
	{
        if(!spinStaff.isActivated)
            return;
        int selectedStaffID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
        if(selectedStaffID == 0)
            return;

        ArrayList<DataContractStaffTrainingDetail> arrTemplateDetails = getSelectedTemplateDetail();
        if(arrTemplateDetails.size() == 0 )
            return;

		Gson gson = new Gson();
        String jsonTemplates = gson.toJson(arrTemplateDetails);
		
		SDMStaffTrainingRemove request = new SDMStaffTrainingRemove(getLifecycleActivity());
        request.staffID = selectedStaffID;
        request.trainingTemplates= CommonFunctions.convertToString(jsonTemplates);

		JSONWebService.doRemoveTraining(145,this, request);
	}
	
	
	/**
	 * Same guards and payload as removeTrainingConfirmed, sent as reset request 144, which shares
	 * the same response branch.
	 */
	void resetTrainingConfirmed()
	{
        if(!spinStaff.isActivated)
            return;
        int selectedStaffID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
        if(selectedStaffID == 0)
            return;

        ArrayList<DataContractStaffTrainingDetail> arrTemplateDetails = getSelectedTemplateDetail();
        if(arrTemplateDetails.size() == 0 )
            return;

		Gson gson = new Gson();
        String jsonTemplates = gson.toJson(arrTemplateDetails);
		
		SDMStaffTrainingReset request = new SDMStaffTrainingReset(getLifecycleActivity());
        request.staffID = selectedStaffID;
        request.trainingTemplates= CommonFunctions.convertToString(jsonTemplates);

		JSONWebService.doResetTraining(144,this, request);
	}		
	
	
	
	
     /**
      * Leaves the entered dates, spinner picks and credentials in place. Reopening the panel shows
      * them again unless a checked subtopic rebinds them.
      */
     View.OnClickListener listenerHideSave = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             lltSavePanel.setVisibility(View.GONE);
             llContent.setVisibility(View.VISIBLE);
         }
     };

     /**
      * Save is a two-step button. The first tap swaps to the save panel and prefills it from the
      * first checked subtopic, in header then subtopic order. A tap while the panel is visible
      * validates and sends. If nothing is checked, the panel opens with whatever the fields held
      * before, and saveData later refuses with a message.
      */
     View.OnClickListener listenerSave = new View.OnClickListener() {
         @Override
         public void onClick(View view) {

             if(lltSavePanel.getVisibility()==View.VISIBLE)
             {
            	 saveData();
             }
             else
             {
                 llContent.setVisibility(View.GONE);
                 lltSavePanel.setVisibility(View.VISIBLE);

                 ArrayList<DataContractStaffTrainingDetail> arrCheckedTemplates = getSelectedTemplateDetail();
                 if(arrCheckedTemplates.size() > 0 ) {
                     rebindSaveData(arrCheckedTemplates.get(0));
                 }
             }
         }
     };
     
     
     /**
      * Remove and Reset only open a confirmation dialog; the work happens in
      * onUtilityConfirmPositiveAction.
      */
     View.OnClickListener listenerRemove = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
        	 removeTraining();
         }
     };
     

     View.OnClickListener listenerReset = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
        	 resetTraining();
         }
     };

     
     
     /**
      * Checks run in a fixed order and stop at the first failure, so the user sees one message at
      * a time. Among the dates only the knowledge date is required. Reviewer and observer each
      * need an activated spinner whose entry list has been built, and both credentials must be
      * non-empty.
      */
     boolean validateSave()
     {
     	if(CommonFunctions.isEditorNullOrEmpty(edtKnowledgeDate))
     	{
     		String sentence = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_knowledgedate);
     		AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), sentence);
     		return false;
     	}


		if(!spinReviewBy.isActivated || _arrSpinnerReviewBy == null)
     	{
     		String sentence = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_reviewby);
     		AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), sentence);
     		return false;
     	}
     	
		if(!spinObservedBy.isActivated || _arrSpinnerObservedBy == null)
     	{
     		String sentence = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_observationby);
     		AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), sentence);
     		return false;
     	}
       	
		
		if(CommonFunctions.isEditorNullOrEmpty(edtUsername))
     	{
     		String sentence = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_staffusername);
     		AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), sentence);
     		return false;
     	}
     	
     	if(CommonFunctions.isEditorNullOrEmpty(edtPassword))
     	{
     		String sentence = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_staffpassword);
     		AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), sentence);
     		return false;
     	}
     	
     	return true;
     }
     
     
     /**
      * These calendars, not the text fields, hold the dates that are sent; the text fields only
      * decide whether a date is sent at all. The date picker and rebindSaveData set them.
      */
     Calendar calObsevation;
     Calendar calKnowledge;
     Calendar calReview;
     Calendar calCompleted;

     
     /**
      * A calendar is cleared when the server value is empty, so no value from an earlier pick or
      * an earlier template is shown or saved.
      */
     void rebindSaveData(DataContractStaffTrainingDetail oData)
     {
         // A null subtopic leaves the panel unchanged.
         if(oData == null)
             return;

         try {
	         String CompletedDate = CommonFunctions.convertToString(oData.CompletedDate);
	         String ReviewDate = CommonFunctions.convertToString(oData.ReviewDate);
	         String ObservationDate = CommonFunctions.convertToString(oData.ObservationDate);
	         String KnowledgeDate = CommonFunctions.convertToString(oData.KnowledgeDate);
	
	         String ReviewBy = CommonFunctions.convertToString(oData.ReviewBy);
	         String ObservationBy = CommonFunctions.convertToString(oData.ObservationBy);
	         
	         if(!CommonFunctions.isNullOrEmpty(CompletedDate))
	        	 calCompleted = CommonUtils.convertServerDateTimeStringToCalendar(CompletedDate);
	         else
	        	 calCompleted = null;
	         
	         if(!CommonFunctions.isNullOrEmpty(ReviewDate))
	        	 calReview = CommonUtils.convertServerDateTimeStringToCalendar(ReviewDate);
	         else
	        	 calReview = null;
	
	         if(!CommonFunctions.isNullOrEmpty(ObservationDate))
	        	 calObsevation = CommonUtils.convertServerDateTimeStringToCalendar(ObservationDate);
	         else
	        	 calObsevation = null;
	
	         if(!CommonFunctions.isNullOrEmpty(KnowledgeDate))
	        	 calKnowledge = CommonUtils.convertServerDateTimeStringToCalendar(KnowledgeDate);
	         else
	        	 calKnowledge = null;
	
	         // Formatting errors are caught here on their own, so the reviewer and observer
	         // spinners below are still selected even if a date cannot be shown.
	         try {
				edtCompletedDate.setText(calCompleted == null ? "" : CommonUtils.getFormattedDate(calCompleted, CommonFunctions.getUserDateFormat()));
				edtReviewDate.setText(calReview == null ? "" : CommonUtils.getFormattedDate(calReview, CommonFunctions.getUserDateFormat()));
				edtObservationDate.setText(calObsevation == null ? "" : CommonUtils.getFormattedDate(calObsevation, CommonFunctions.getUserDateFormat()));
				edtKnowledgeDate.setText(calKnowledge == null ? "" : CommonUtils.getFormattedDate(calKnowledge, CommonFunctions.getUserDateFormat()));
	         }
	         catch(Exception ex)
	         {
	         }
	         
	         
	         // Selects the spinner entries matching the reviewer and observer values stored on the
	         // subtopic.
	         CommonFunctions.selectSpinnerSimpleTextImageDefaultValue(spinReviewBy, ReviewBy);
	         CommonFunctions.selectSpinnerSimpleTextImageDefaultValue(spinObservedBy, ObservationBy);

         }
         catch(Exception ex)
         {

     	}
      
       }
     
     
     
     
     /**
      * Validation runs before the selection check. With nothing checked, the user must therefore
      * fill the panel before being told to select training data.
      */
     void saveData()
     { 
    	if (!validateSave())
    		return;
    	
    	 
    	ArrayList<DataContractStaffTrainingDetail> arrTemplateDetails = getSelectedTemplateDetail();
    	if(arrTemplateDetails.size() == 0 )
    	{
     		String sentence = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(),"Training Data");
     		AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), sentence);
    		return;
    	}
    	
        int selectedStaffID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
        
        String ReviewBy = SpinnerTextValueImageData.getSelectedValue(spinReviewBy, _arrSpinnerReviewBy);
        String ObservationBy = SpinnerTextValueImageData.getSelectedValue(spinObservedBy, _arrSpinnerObservedBy);
        
        String strUsername = CommonFunctions.getEditTextValue(edtUsername);
        String strPassword = CommonFunctions.getEditTextValue(edtPassword);

		// The password is encrypted with the shared CryptHelper object before it goes into the
		// request; the user name is sent as typed.
		String encryptedPassword = CryptHelper.getCryptLibObj().encrypt(strPassword);

        // Each date is sent only when its field has text, converted from its calendar; an empty
        // field is sent as an empty string. For example, a blank review date yields reviewDate ""
        // while a picked knowledge date is converted from calKnowledge.
        String KnowledgeDate = "";
		if(!CommonFunctions.isEditorNullOrEmpty(edtKnowledgeDate))
        	KnowledgeDate = CommonUtils.converClienttoServer(calKnowledge);
        
        String ReviewDate = "";
		if(!CommonFunctions.isEditorNullOrEmpty(edtReviewDate))
        	ReviewDate = CommonUtils.converClienttoServer(calReview);

        String ObservationDate = "";
		if(!CommonFunctions.isEditorNullOrEmpty(edtObservationDate))
        	ObservationDate = CommonUtils.converClienttoServer(calObsevation);

        String CompletedDate = "";
		if(!CommonFunctions.isEditorNullOrEmpty(edtCompletedDate))
        	CompletedDate = CommonUtils.converClienttoServer(calCompleted);

		
		Gson gson = new Gson();
        String jsonTemplates = gson.toJson(arrTemplateDetails);

		
		
		SDMStaffTrainingSave request = new SDMStaffTrainingSave(getLifecycleActivity());
	    request.staffID = selectedStaffID;
	    request.trainingTemplates = jsonTemplates;
	    request.reviewBy = ReviewBy;
	    request.observationBy = ObservationBy;
        request.staffUserName = strUsername;
        request.staffUserPassword = encryptedPassword;
        request.observationDate = ObservationDate;
        request.completedDate = CompletedDate;
        request.reviewDate = ReviewDate;
        request.knowledgeDate = KnowledgeDate;
        request.trainingTemplates= CommonFunctions.convertToString(jsonTemplates);

        // The reply is request 143. A positive Result reloads the list, and an error with code
        // E001LF in onJSONError reports a failed staff login.
        showProgressIndicator();
        JSONWebService.doSaveTraining(143, this, request);
		
    }
     
     
    /**
     * Collects checked subtopics in header order, then subtopic order. Only each subtopic's
     * ClientIsSelected is read, not the header flag, and headers without subtopics are skipped.
     * The result is never null and is empty when nothing is checked. Example: header A with a1
     * checked and a2 unchecked, then header B with b1 checked, gives [a1, b1].
     */
    private ArrayList<DataContractStaffTrainingDetail> getSelectedTemplateDetail() {
		ArrayList<DataContractStaffTrainingDetail> arrSelectedTemplate = new ArrayList<>();
		
        for(DataContractStaffTrainingHeader oHeaderDetail : _arrData)
        {
    	    if (oHeaderDetail.SubTopicDetails == null)
    	    	continue;
        	for(DataContractStaffTrainingDetail oDetail : oHeaderDetail.SubTopicDetails)
    		{
        		if (oDetail.ClientIsSelected)
        		{
        			arrSelectedTemplate.add(oDetail);
        		}
    		}
    	}
		
		return arrSelectedTemplate;
	}


	/**
	 * Null until the first bind; validateSave treats null as no selection possible.
	 */
	ArrayList<SpinnerTextValueImageData> _arrSpinnerReviewBy;
    ArrayList<SpinnerTextValueImageData> _arrSpinnerObservedBy;	

    
    /**
     * Rebuilds the reviewer entries from _arrUser on each call and sets a new adapter, told
     * whether the spinner is activated. With no user list the spinner gets no adapter.
     */
    void bindReviewBy() {
        if (_arrUser != null) {
			_arrSpinnerReviewBy = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(_arrUser, "UserDisplayName", "UserName");		
	        SpinnerTextImageAdapter adapter = new SpinnerTextImageAdapter(getLifecycleActivity(), _arrSpinnerReviewBy, spinReviewBy.isActivated, "Review By");
			spinReviewBy.setAdapter(adapter);
        } else {
        	spinReviewBy.setAdapter(null);
        }
	}

    /**
     * Mirrors bindReviewBy for the observer spinner, with its own entry list.
     */
    void bindObservationBy() {
		if(_arrUser != null)
		{
			_arrSpinnerObservedBy = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(_arrUser, "UserDisplayName", "UserName");		
			SpinnerTextImageAdapter adapter = new SpinnerTextImageAdapter(getLifecycleActivity(), _arrSpinnerObservedBy, spinObservedBy.isActivated, "Observed By");
			spinObservedBy.setAdapter(adapter);
		}
		else
		{
			spinObservedBy.setAdapter(null);
	    }
	}

    
    /**
     * Runs from onParse, from spinner activation and from setSelectedStaff. It does nothing on an
     * empty or null staff list, so the spinner keeps its old adapter. The global staff ID is
     * reapplied after the entries are built, and the item listener is set after that.
     */
    void bindStaffList() {    	
    	if(_arrStaffList != null && _arrStaffList.size()!=0)
    	{
	        _arrStaffTextValue= new ArrayList<SpinnerTextValueData>();
			CryptHelper.getCryptLibObj();
			boolean accessResidentByLocation = SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation();
			String currentUser = SharedPreferenceUtils.getUserDetails(getContext()).getUserName();

			for(DataContractStaffDetail oStaffDetail:_arrStaffList)
	        {
	    		SpinnerTextValueData oText = new SpinnerTextValueData();
	    		oText.text = CommonFunctions.convertToString(oStaffDetail.StaffName);
	    		oText.value = CommonFunctions.convertToString(oStaffDetail.StaffID);
				// With location-based access, only rows whose staff user name equals the logged-in
				// user name, ignoring case, are listed. For example, a login of ABC keeps a row
				// with user name abc and drops all others; without that access every row is
				// listed.
				if(accessResidentByLocation)
				{
					if(currentUser.equalsIgnoreCase(oStaffDetail.StaffUserName))
						_arrStaffTextValue.add(oText);
				}
				else
				{
					_arrStaffTextValue	.add(oText);
				}
	    	}
	        
	        adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), _arrStaffTextValue, spinStaff.isActivated);
	        spinStaff.setAdapter(adapter);

			// A stored global staff ID other than -111 is reselected, so switching pages keeps the
			// same staff member.
			if(MobiApplication.selectedStaffIdGlobal != -111) {
				setSelectedStaff(MobiApplication.selectedStaffIdGlobal);
			}
	        // Selecting a staff member writes the global ID and starts both the training list load
	        // (137) and the staff detail load (148).
	        spinStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

			        // Selections on an inactive spinner are ignored.
			        if(!spinStaff.isActivated)
			        	return;
			        int selectedStaffID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinStaff, _arrStaffTextValue));
					MobiApplication.selectedStaffIdGlobal = selectedStaffID;
					loadData();
					loadSelectedStaffDetail();

	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> adapterView) {
	            }
	        });
	      
    	}

	}
	
			/**
			 * The Training type uses its own adapter class, while the other two share
			 * StaffTrainingListAdapter, and both get this fragment for checkbox callbacks. A new
			 * adapter is built on every call, which is how a header selection redraws its
			 * children.
			 */
			void bindData()
    {

	    if(_arrData != null)
	    {
	    	if(_TrainingType.equals(eStaffTrainingType.StaffTrainingTypeTraining))
			{
				StaffTrainingListAdapterOnly adapter = new StaffTrainingListAdapterOnly(getLifecycleActivity(), this, _arrData);
				expLvData.setAdapter(adapter);
				expLvData.setGroupIndicator(null);
			}
	    else {
			StaffTrainingListAdapter adapter = new StaffTrainingListAdapter(getLifecycleActivity(), this, _arrData);
			expLvData.setAdapter(adapter);
			expLvData.setGroupIndicator(null);
		}
	    }
	    else
	    {
	    	expLvData.setAdapter((ExpandableListAdapter)null);
    	}

		
		
    }
	
    
    // **************************************
    // Date Picker Listener
    // **************************************
    private static final String ACTIION_KNOWLEDGE_DATE = "ACTIION_KNOWLEDGE_DATE";
    private static final String ACTIION_REVIEW_DATE = "ACTIION_REVIEW_DATE";
    private static final String ACTIION_OBSERVATION_DATE = "ACTIION_OBSERVATION_DATE";
	private static final String ACTIION_COMPLETED_DATE = "ACTIION_COMPLETED_DATE";

    /**
     * Each icon opens the shared date picker seeded with that field's current calendar, which may
     * be null. The picker reports through a static listener field, so each click points it at this
     * instance first; otherwise the result would go to whichever fragment set it last.
     */
    void handleDateListners() {
        View.OnClickListener listenerKnowledgeDate = new View.OnClickListener() {
            @Override
            public void onClick(View view) 
            {
            	DateTimePicker1DialogFragment._listener = StaffTrainingGenericFragment.this;
            	AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTIION_KNOWLEDGE_DATE, "Knowledge Date", calKnowledge);
            }
        };

        View.OnClickListener listenerReviewDate = new View.OnClickListener() {
            @Override
            public void onClick(View view) 
            {
            	DateTimePicker1DialogFragment._listener = StaffTrainingGenericFragment.this;
            	AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTIION_REVIEW_DATE, "Review Date", calReview);
            }
        };        

        View.OnClickListener listenerObservationDate = new View.OnClickListener() {
            @Override
            public void onClick(View view) 
            {
            	DateTimePicker1DialogFragment._listener = StaffTrainingGenericFragment.this;
            	AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTIION_OBSERVATION_DATE, "Observation Date", calObsevation);
            }
        };        
        
		View.OnClickListener listenerCompletedDate =  new View.OnClickListener() {
            @Override
            public void onClick(View view) 
            {
            	DateTimePicker1DialogFragment._listener = StaffTrainingGenericFragment.this;
            	AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTIION_COMPLETED_DATE, "Completed Date", calCompleted);
            }
        };
            

		imgKnowledgeDate.setOnClickListener(listenerKnowledgeDate);        
        imgReviewDate.setOnClickListener(listenerReviewDate);
        imgObservationDate.setOnClickListener(listenerObservationDate);
        imgCompletedDate.setOnClickListener(listenerCompletedDate);
        
     }
 
	  /**
	   * Only asks for confirmation; a positive answer arrives in onUtilityConfirmPositiveAction
	   * with FEATURE_REMOVE.
	   */
	  void removeTraining() {
	  	        UtilityConfirmationDialogFragment alertDialog = UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirmmessagetoremove), FEATURE_REMOVE, "OK", "Cancel", StaffTrainingGenericFragment.this);
	  	        alertDialog.show(getLifecycleActivity().getSupportFragmentManager(), TAG);
	  	}
	  
         /**
          * Same as removeTraining, with the reset message and FEATURE_RESET.
          */
         void resetTraining() {
   	        UtilityConfirmationDialogFragment alertDialog = UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirmmessagetoreset), FEATURE_RESET, "OK", "Cancel", StaffTrainingGenericFragment.this);
  	        alertDialog.show(getLifecycleActivity().getSupportFragmentManager(), TAG);
  	}
	
      /**
       * Builds a login JSON with the stored token, client type 1, and the given user name and
       * password, and sends it as request 108. It does nothing once the fragment is detached, and
       * a JSON build error drops the request.
       */
      void callWSEndorsementLogin(final String strUsername, final String strPassword) {
      	if (!isAdded())
      		return;
          JSONObject loginJson = new JSONObject();

  		try {
              loginJson.accumulate("TokenID", SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
              loginJson.accumulate("ClientTypeID", "1");
              loginJson.accumulate("UserName", strUsername);
              loginJson.accumulate("Password", strPassword);
              
              String strJSONInput = loginJson.toString();
              JSONWebService.doLoginForEndorsement(108, getLifecycleActivity(), this, strJSONInput);
      	} catch (JSONException e) { }	   
  		
      }

	  
		/**
		 * Replies for a detached fragment are dropped. The progress indicator is hidden for every
		 * reply before the ID is checked, and an unsuccessful status does nothing here.
		 */
		@Override
		public void onJSONResponse(ResponseStatus rs, String String, int RequestID) {
	    	if (!isAdded())
	    		return;
			hideProgressIndicator();
			
			if(rs != null && rs.isSuccess())
			{
				if (RequestID == 137) {
					Gson gson = new Gson();
					SDMStaffTrainingContainer.SDMStaffTrainingDetailGet.ParserGetTemplate response = gson.fromJson(String, SDMStaffTrainingContainer.SDMStaffTrainingDetailGet.ParserGetTemplate.class);
					_arrData.clear();
					// Headers without subtopics are dropped before binding. If the reply has no
					// headers, _arrData stays cleared and the list, already emptied by loadData,
					// is not rebound.
					if (response != null &&response.Result != null) {
						if (response.Result.size() > 0) {
							_arrDataNew = response.Result;
							for (int i = 0; i < _arrDataNew.size(); i++) {
								if (_arrDataNew.get(i).SubTopicDetails != null && _arrDataNew.get(i).SubTopicDetails.size() > 0) {
									_arrData.add(_arrDataNew.get(i));
							
								}
							}
							bindData();
							// A successful load returns to list mode, which also closes the save
							// panel after a save.
							lltSavePanel.setVisibility(View.GONE);
							llContent.setVisibility(View.VISIBLE);
						}
					}
			     }
				
				else if(RequestID == 148)
				{
				    	// Only the first staff record is used, to prefill the user name field.
				    	Gson gson = new Gson();
		            	SDMStaffGet.ParserGetTemplate response = gson.fromJson(String, SDMStaffGet.ParserGetTemplate.class);
		            	if(response != null && response.Result != null)
						{
		        			ArrayList<DataContractStaffDetail> arrData = response.Result;
		        			if(arrData.size() > 0)
		        			{
		        				DataContractStaffDetail oDetail = arrData.get(0);
		        				edtUsername.setText(CommonFunctions.convertToString(oDetail.StaffUserName));
		        			}
						}
				}	
				else if(RequestID == 145 || RequestID == 144)
				{
					// Remove and reset share this branch; a positive Result reloads the list for
					// the selected staff.
					Gson gson = new Gson();
					ResponseModel.SaveRecordReturnsLong response = gson.fromJson(String, ResponseModel.SaveRecordReturnsLong.class);
					long training = response.Result;
					
					if(training > 0)
					{
						//removed
						loadData();
					}
				}
				else if(RequestID == 143)
				{
					Gson gson = new Gson();
					ResponseModel.SaveRecordReturnsLong response = gson.fromJson(String, ResponseModel.SaveRecordReturnsLong.class);
					long training = response.Result;
					
					if(training > 0)
					{
						//saved
						loadData();
					}
				}
		     }
		 }
    
		/**
		 * Only a failed save (143) with code E001LF shows a message, naming the currently selected
		 * staff; other errors only hide the progress indicator.
		 */
		@Override
		public void onJSONError(ResponseStatus rs, int RequestID, MobiException ex) {
	    	if (!isAdded())
	    		return;
			hideProgressIndicator();
			
			
			if(RequestID == 143)
			{
			    if(rs != null && !rs.isSuccess())
				{
					String errorCode = rs.getMessage();
					if (CommonFunctions.ifStringsSame(errorCode, "E001LF")) {
						String strStaff = SpinnerTextValueData.getSelectedText(spinStaff);
			    		AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_loginfailedforstaff, strStaff));
					}
				}
			}
		}

		
		/**
		 * Binds each spinner's entries when that spinner is activated, matching the spinner by
		 * identity.
		 */
		@Override
		public void onCSpinnerActivated(CSpinner spinner) {
			if (spinner == spinStaff) {
				bindStaffList();
			} else if(spinner == spinReviewBy) {
				bindReviewBy();
			} else if(spinner == spinObservedBy) {
				bindObservationBy();
			}
		}

        /**
         * Sets the header and all of its subtopics to the new state, then rebuilds the adapter so
         * the child checkboxes redraw. Only the first header with that TopicID is changed, and a
         * matching header with no subtopics returns before rebinding.
         */
        @Override
        public void StaffTrainingHeaderSelectChanged(int TopicID, boolean isSelected)
        {
        	if(_arrData==null)
        		return;
        	
        	for(DataContractStaffTrainingHeader oHeaderDetail : _arrData)
        	{
        		if(oHeaderDetail.TopicID != TopicID)
        			continue;

    			oHeaderDetail.ClientIsSelected = isSelected;
    		    if (oHeaderDetail.SubTopicDetails == null)
    		    	return;
        		
    			for(DataContractStaffTrainingDetail oDetail : oHeaderDetail.SubTopicDetails)
    			{
    				oDetail.ClientIsSelected = isSelected;
    			}
				break;
        	}
            bindData();
        }

        /**
         * Sets every subtopic with this ID, in any header, without rebuilding the list; the
         * header's own flag is left as it was. Headers in _arrData come through the 137 filter and
         * so have subtopics.
         */
        @Override
        public void StaffTrainingDetailSelectChanged(int SubTopicID, boolean isSelected)
        {
        	if(_arrData==null)
        		return;
			for(DataContractStaffTrainingHeader oHeaderDetail : _arrData)
        	{
    		    if (oHeaderDetail.SubTopicDetails == null)
    		    	return;
    			for(DataContractStaffTrainingDetail oDetail : oHeaderDetail.SubTopicDetails)
    			{
        			if(oDetail.SubTopicID != SubTopicID)
        				continue;
    				
    				oDetail.ClientIsSelected = isSelected;
    			}
        	}
        }
        
        
        
        
	    /**
	     * Stores the picked calendar and shows it in the user date format. An unknown control ID
	     * changes nothing.
	     */
	    @Override
	    public void onDateTimePicker1SetAction(Calendar cal, String ControlID) {
	    	if(ControlID.equalsIgnoreCase(ACTIION_KNOWLEDGE_DATE))
	    	{
	    		this.calKnowledge = cal;
	    		edtKnowledgeDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
	    	}
	    	else if(ControlID.equalsIgnoreCase(ACTIION_REVIEW_DATE))
	    	{
	    		this.calReview = cal;
	    		edtReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));		    		
	    	}
	    	else if(ControlID.equalsIgnoreCase(ACTIION_OBSERVATION_DATE))
	    	{
	    		this.calObsevation = cal;
	    		edtObservationDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));	
	    	}
	    	else if(ControlID.equalsIgnoreCase(ACTIION_COMPLETED_DATE))
	    	{
	    		this.calCompleted = cal;
	    		edtCompletedDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
	    	}
	    	
	     }

	 	/**
	 	 * Cancelling leaves the field and its calendar unchanged.
	 	 */
	 	@Override
		public void onDateTimePicker1CancelAction(String ControlID) {
	 	}      
        
	 	   /**
	 	    * Any feature key other than remove or reset is ignored.
	 	    */
	 	   @Override
		    public void onUtilityConfirmPositiveAction(String feature) {
			    if (CommonFunctions.ifStringsSame(feature, FEATURE_REMOVE)) {
					removeTrainingConfirmed();
			    } else if (CommonFunctions.ifStringsSame(feature, FEATURE_RESET)) {
					resetTrainingConfirmed();
			    } 
		    }
		    
		    /**
		     * Cancelling the dialog sends no request.
		     */
		    @Override
		    public void onUtilityConfirmNegativeAction(String feature) {
		
		    }
	 	
	 	
	 	
      	/**
      	 * The index is looked up in _arrStaffTextValue, which holds exactly the spinner's
      	 * entries in the same order, also when bindStaffList filters the staff rows.
      	 */
      	void setSelectedStaff(int staffID)
    	{
    		// Binds the list first if no adapter exists yet, since an index can only be chosen
    		// from bound entries.
    		if(adapter == null)
    		{
            	bindStaffList();
    		}

		    
    		// Still having no adapter here means there were no staff rows to bind.
    		if(_arrStaffList == null || adapter==null)
    		{
    			return;
    		}

        	try 
            {
	        	// Stops at the first entry with the ID; an ID not in the list leaves the current
	        	// selection.
	        	for(int i=0;i<_arrStaffTextValue.size();i++)
	        	{
			    	if( staffID == CommonFunctions.getIntValue(_arrStaffTextValue.get(i).value) )
					{
			    		spinStaff.selectByIndex(i);
			    		adapter.notifyDataSetChanged();
				        break;
				    }
		    	} 
	    		

             }
             catch(Exception e)
             {
                 // A failure while selecting is only logged.
                 Log.d("TAG", e.getMessage(), e);
             }
	         
        }


		@Override
		public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus rs, SoapObject response, SoapPrimitive responseText, String rawResponseString, int requestID) {
			if (!isAdded())
				return;

			// Only request 106 is handled: the SOAP object goes to a parser task, which reports
			// back through onParse.
			if (requestID == 106) {
				if (rs != null && response != null) {
					ParserGetUserListRecord task = new ParserGetUserListRecord(response, requestID, this);
					task.execute();
				}
			}
		}

		@Override
		public void onParse(int requestID, Response response) {
			if (!isAdded())
				return;
			// The progress indicator is hidden before the request ID is checked.
			hideProgressIndicator();

			if (106 == requestID) {
				if (response != null) {
					ResponseGetUserListRecord responseDetail = (ResponseGetUserListRecord) response;
					if (responseDetail != null) {
						// Each user is copied into a staff record with display name, user ID, user
						// name and image URL; the ID number and date of birth are left empty. The
						// new list replaces _arrStaffList, and all three spinners are rebound from
						// it.
						_arrUser = responseDetail.getListUsers();
						ArrayList<SDMStaff.DataContractStaffDetail> arrData = new ArrayList<DataContractStaffDetail>();

						for (User oUser : _arrUser) {
							SDMStaff.DataContractStaffDetail oStaff = new SDMStaff.DataContractStaffDetail();

							HashMap<String, String> map = oUser.getMapUser();
							String UserDisplayName = CommonFunctions.convertToString(map.get("UserDisplayName"));
							int UserID = CommonFunctions.getIntValue(map.get("UserID"));
							String ImageAccessURL = CommonFunctions.convertToString(map.get("ImageAccessURL"));

							CommonFunctions.convertToString(map.get("IsInNextShift"));
							CommonFunctions.convertToString(map.get("IsInGroup"));
							String UserName = map.get("UserName");

							oStaff.StaffName = UserDisplayName;
							oStaff.StaffID = UserID;
							oStaff.StaffIDNumber = "";
							oStaff.DateOfBirth = "";
							oStaff.StaffUserName = UserName;
							oStaff.PhotoServiceURL = ImageAccessURL;
							arrData.add(oStaff);
						}

						_arrStaffList = arrData;
						// Rebinding the staff list also reapplies the global staff selection.
						bindStaffList();
						bindReviewBy();
						bindObservationBy();

					}
				}
			}

	}

		/**
		 * Errors only hide the progress indicator; lists and spinners keep their previous
		 * contents.
		 */
		@Override
		public void onError(int requestID, MobiException ex) {
			if (!isAdded())
				return;
			hideProgressIndicator();
		}

		@Override
		public void onJSONParse(int requestID, Response response) {
		}


}
