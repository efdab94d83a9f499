/*
 * Shows and saves the reviewer step of one complaint: acknowledgement, patient feedback with a
 * mood icon, closure, reopening and an attached document. The constructor or dataSourceGotUpdated
 * hands in the complaint detail. setData picks out its reviewer part and turns on edit mode when
 * that part has a positive ID, and reBindData then copies it into the views built in onCreateView.
 * Save-button visibility combines menu permissions, the static review and escalation flags on
 * ComplaintEntryFragmentPanel, and the complaint's investigator and feedback IDs. Saving validates
 * the form, posts the review and, when a new document was picked, uploads it; pickers, the
 * chooser, spinners and web replies report back through the interfaces this class implements.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.EmotionalIconDataHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.EmotionalIconContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMWorkfFlowRights;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_GenericToDoTaskAssign;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Request codes tie each asynchronous reply to its call: 180 for the review save, 182 for the
 * workflow-permission check and 50 for the document upload. The JSON and SOAP callbacks at the
 * bottom of the class branch on these codes.
 */
public class ComplaintReviewerEntryFragment extends MobiFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        CSpinner.CSpinnerListener, Dialog_DocumentChooser.Dialog_DocumentChooserListener, JSONWebServiceInterface, WebServiceInterface, Dialog_GenericToDoTaskAssign.IDialog_GenericToDoTaskAssign {
    public static final String TAG = ComplaintReviewerEntryFragment.class.getSimpleName();
    /**
     * ACTION CONSTANT
     */
    private final String ACTION_UPLOAD_DOCUMENTCHOOSE = "ACTION_UPLOAD_DOCUMENTCHOOSE";
    /**
     * Reference keys passed to the date-time picker and matched case-insensitively in
     * onDateTimePicker1SetAction. The key decides which of the four calendars and text fields a
     * picked value updates.
     */
    private static final String ACTION_ACKNOWLEDGEMENT_DATETIME = "ACTION_ACKNOWLEDGEMENT_DATETIME";
    private static final String ACTION_FEEDBACK_DATETIME = "ACTION_FEEDBACK_DATETIME";
    private static final String ACTION_CLOSURE_DATETIME = "ACTION_CLOSURE_DATETIME";
    private static final String ACTION_REOPEN_DATETIME = "ACTION_REOPEN_DATETIME";


    /**
     * Set only by setData, when the complaint carries a reviewer record with a positive ID.
     * Nothing here sets it back to false, so once edit mode is on, reBindData keeps filling the
     * form.
     */
    private boolean isEditMode;

    /**
     * Called with a refreshed complaint. Visibility is computed first even on null, so the save
     * button reflects the current flags at once. With data, the reviewer part is picked again, the
     * form rebound and visibility recomputed against the new feedback and investigator IDs.
     */
    public void dataSourceGotUpdated(SDMComplaintContainer.DataContractComplaintDetailData updatedDataSource) {
        handleSectionVisiblity();
        if(updatedDataSource==null) return;
        setData(updatedDataSource);
        reBindData();
        handleSectionVisiblity();
    }

    /**
     * Decides only whether the save button shows. The first block sets the starting state from the
     * menu-add permission: the resident menu when a resident is set, the general menu otherwise.
     * Every later step can only hide the button. Example: a user with add permission and review
     * rights, on a complaint whose investigator ID is 0, still gets no save button.
     */
    void handleSectionVisiblity()
    {
        if(theResident!=null){
            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_COMPLAINTSFEEDBACK")){
                btnSaveReview.setVisibility(View.VISIBLE);
            }else{
                btnSaveReview.setVisibility(View.GONE);
            }
        }else
        {
            if(PermissionHelper.GeneralMenuCanAdd("TABL_G_COMPLAINTSFEEDBACK")){
                btnSaveReview.setVisibility(View.VISIBLE);
            }else{
                btnSaveReview.setVisibility(View.GONE);
            }
        }

        // Neither review nor escalation rights hides the button. Escalation without review rights
        // hides it while no reviewer record with a positive ID exists. The final rights check
        // below hides it whenever review rights are missing.
        if(!ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights && !ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights) {
            btnSaveReview.setVisibility(View.GONE);

        } else if(!ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights && ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights
                && (dataComplaintReviewerDetail==null || dataComplaintReviewerDetail.ComplaintReviewerID<=0)){
            btnSaveReview.setVisibility(View.GONE);
        }


        // A review can only be saved once an investigator with a positive ID is assigned and the
        // complaint feedback itself has a positive ID.
        if(dataComplaintFeedbackDetail==null || dataComplaintFeedbackDetail.ComplaintInvestigator==null || dataComplaintFeedbackDetail.ComplaintInvestigator.ComplaintInvestigatorID <=0)
        {   btnSaveReview.setVisibility(View.GONE); }
        else
        {
            if(dataComplaintFeedbackDetail==null || dataComplaintFeedbackDetail.ComplaintFeedbackID <=0)
            {   btnSaveReview.setVisibility(View.GONE); }
        }

        //check rights
        if(!ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights) btnSaveReview.setVisibility(View.GONE);
    }

    /**
     * Copies the stored reviewer record into the views. It is skipped when not editing, when there
     * is no reviewer record, or when the fragment is not attached, since the views and activity
     * may not exist then. Both onCreateView and dataSourceGotUpdated call it. Optional fields
     * whose stored value is empty keep what the form already shows.
     */
    void reBindData()
    {
        if(isEditMode==false || dataComplaintReviewerDetail==null) return;

        if(this.isAdded()==false) return;

        // The acknowledgement date is always overwritten. The feedback, closure and reopen dates
        // below are set only when their server string is non-empty.
        calAcknowledgeDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintReviewerDetail.AcknowledgeDate);
        edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(calAcknowledgeDateTime, CommonFunctions.getUserDateTimeFormat()));

        if(!CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.PatientFeedbackDateTime)){
            calFeedbackDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintReviewerDetail.PatientFeedbackDateTime);
            edtFeedbackDateTime.setText(CommonUtils.getFormattedDate(calFeedbackDateTime, CommonFunctions.getUserDateTimeFormat()));
        }

        edtAcknowledgementBy.setText(CommonFunctions.convertToString(dataComplaintReviewerDetail.AcknowledgeBy));
        edtComment.setText(CommonFunctions.convertToString(dataComplaintReviewerDetail.ReviewerComments));
        edtFeedbackAndResolution.setText(CommonFunctions.convertToString(dataComplaintReviewerDetail.PatientFeedback));

        //emotional icon
        if(dataComplaintReviewerDetail.Mood>0){
            // Mood is stored as a lookup ID under EVENTMOOD. It is mapped to its lookup code and
            // then to the client-side icon value, the reverse of what saveData does. A mood of 0
            // or less, or an ID not found locally, leaves the icon container as onCreateView
            // created it.
            MasterLookupSQLiteHelper dbMasterLookup = new MasterLookupSQLiteHelper(getLifecycleActivity());
            MasterLookup theEmotionMasterData = dbMasterLookup.getMasterLookUpByID("EVENTMOOD", CommonFunctions.convertToString(dataComplaintReviewerDetail.Mood));
            if(theEmotionMasterData!=null) {
                String emotionMasterCode = CommonFunctions.convertToString(theEmotionMasterData.getMasterLookupCode());
                int emotionClientValue = EmotionalIconDataHelper.getEmotionClientValueForCode(emotionMasterCode);
                loadEmotionalIconContainer(emotionClientValue);
            }
        }

        //closure
        if(!CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.Closure)){
            // A stored closure locks the checkbox on, so closure cannot be unticked here. The
            // spinner is marked activated before bindClosure so the adapter is built in its
            // activated state. Only then is the stored value selected.
            chkClosure.setChecked(true);
            chkClosure.setEnabled(false);
            spinClosure.isActivated = true;
            bindClosure();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinClosure, CommonFunctions.convertToString(dataComplaintReviewerDetail.Closure));
            if(!CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.ClosureDateTime))
            {
                calClosureDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintReviewerDetail.ClosureDateTime);
                edtClosureDateTime.setText(CommonUtils.getFormattedDate(calClosureDateTime, CommonFunctions.getUserDateTimeFormat()));
            }
            // A closure reason of 0 or less means none was stored, so the reason spinner stays
            // inactive.
            if(dataComplaintReviewerDetail.ClosureReason>0)
            {
                spinClosureReason.isActivated = true;
                bindClosureReason();
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinClosureReason, CommonFunctions.convertToString(dataComplaintReviewerDetail.ClosureReason));
            }
        }

        //reopen
        if(CommonFunctions.isTrue(dataComplaintReviewerDetail.IsComplaintReopen)){
            // A reopened complaint locks its checkbox on. The reopen reason follows the same
            // activate, rebind, then select order as closure, and is skipped when the stored
            // reason is 0 or less.
            chkReopen.setChecked(true);
            chkReopen.setEnabled(false);

            if(!CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.ReopenDateTime))
            {
                calReopenDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintReviewerDetail.ReopenDateTime);
                edtReopenDateTime.setText(CommonUtils.getFormattedDate(calReopenDateTime, CommonFunctions.getUserDateTimeFormat()));
            }
            if(dataComplaintReviewerDetail.ReasonForReopen>0)
            {
                spinReopenReason.isActivated = true;
                bindReopenReason();
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinReopenReason, CommonFunctions.convertToString(dataComplaintReviewerDetail.ReasonForReopen));
            }
        }else{
            // Unchecked explicitly so a rebind with a record that is not reopened clears an
            // earlier checked state.
            chkReopen.setChecked(false);
        }


        // An attachment is shown only when both the original file name and its URL are present.
        // The URL goes into the image's tag, which listenerReviewDocument reads to open a preview
        // instead of the chooser.
        if(!CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.IRfileName) && !CommonFunctions.isNullOrEmpty(dataComplaintReviewerDetail.DocUrl)){
            existingDocumentData = new SharedDataModal.DocumentPickedData();
            existingDocumentData.documentFileName = CommonFunctions.convertToString(dataComplaintReviewerDetail.IRfileName);
            existingDocumentData.documentUniqueFileName = CommonFunctions.convertToString(dataComplaintReviewerDetail.UploadedDocumentName);

            lblFileName.setText(CommonFunctions.convertToString(dataComplaintReviewerDetail.IRfileName));
            ivSelectDocument.setTag(CommonFunctions.convertToString(dataComplaintReviewerDetail.DocUrl));
        }

        displayLastUpdateDetailContainer(dataComplaintReviewerDetail.UpdatedBy, dataComplaintReviewerDetail.UpdatedDate);

        // The toggles run last so section visibility matches the checkbox and spinner states just
        // restored.
        toggleClosure();
        toggleClousureType();
        toggleReopen();
    }

    /**********************
     * Variables
     */
    ImageView imgAcknowledgmentDateTime, imgFeedbackDateTime, imgClosureDateTime, imgReopenDateTime;
    /**
     * isActivated on each spinner marks whether a value is in play. The toggles, validation and
     * saving treat an inactive spinner as unselected.
     */
    CSpinner spinClosure, spinClosureReason, spinReopenReason;
    EditText edtAcknowledgeDateTime, edtFeedbackDateTime, edtAcknowledgementBy, edtComment, edtFeedbackAndResolution, edtClosureDateTime, edtReopenDateTime;
    LinearLayout lltClosureReason;
    TextView lblFeedbackAndResolution, lblFileName;
    CheckBox chkReopen, chkClosure;

    ImageView ivSelectDocument;
    LinearLayout lltClosure, lltReOpen;
    TextView titleLastUpdated;
    Button btnCancel, btnSaveReview;
    TextView lnkAddFollowUpTask;


    /**
     * Hold the chosen date-times that saveData converts for the server. Each starts as the current
     * time in onCreateView and is replaced by the picker or by reBindData.
     */
    Calendar calAcknowledgeDateTime, calFeedbackDateTime, calClosureDateTime, calReopenDateTime;

    /**********************
     * Class
     */
    private SharedDataModal.DocumentPickedData newDocumentData;
    /**
     * Holds the attachment already on the server, rebuilt from the reviewer record in reBindData.
     * It is used only to resend its names when no new file is chosen. newDocumentData, picked in
     * this session and not yet uploaded, takes precedence over it in saveData.
     */
    private SharedDataModal.DocumentPickedData existingDocumentData;

    /*************************
     * Data Modal
     */
    private PatientProfile theResident;

    /**
     * Reviewer section of the complaint. It stays null until setData finds a reviewer record with
     * a positive ID.
     */
    private SDMComplaintContainer.DataContractComplaintReviewerDetails dataComplaintReviewerDetail;
    /**
     * Whole complaint detail. setData replaces null with an empty instance, so saveData and the
     * visibility check can read its IDs.
     */
    private SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail;
    /**
     * After a successful save it is told the complaint's feedback ID so the surrounding panel can
     * reload.
     */
    private ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel listenerComplaintDataChange;

    /***************************
     * Emotional Icon
     */
    EmotionalIconContainer theFragmentEmotionalIcon;

    SharedDataModal.DocumentPickedData reviewerDocument;

    /**
     * Holds the reviewer record ID returned by the last successful save, request 180.
     */
    private long selectedRecordID = 0;

    /** Used when the system recreates the page with its panel; the panel then hands it the record. */
    public ComplaintReviewerEntryFragment() {
        // Delegates with nulls, which leaves an empty complaint instance, no resident and no
        // change listener.
        this(null, null, null);
    }

    /**
     * Stores the complaint through setData before any view exists. theResident later decides which
     * menu permission controls the save button.
     */
    public ComplaintReviewerEntryFragment(SDMComplaintContainer.DataContractComplaintDetailData dataComplaint, PatientProfile theResident, ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel listenerComplaintDataChange) {
        setData(dataComplaint);
        this.theResident = theResident;
        this.listenerComplaintDataChange = listenerComplaintDataChange;
    }

    /**
     * Replaces the complaint. When it carries a reviewer record with a positive ID, that record is
     * adopted and edit mode turned on. A null complaint becomes an empty instance only after that
     * check, so edit mode and the reviewer record are left as they were.
     */
    private void setData(SDMComplaintContainer.DataContractComplaintDetailData dataComplaint) {
        dataComplaintFeedbackDetail = dataComplaint;
        if(dataComplaintFeedbackDetail!=null && dataComplaintFeedbackDetail.ComplaintReviewer!=null && dataComplaintFeedbackDetail.ComplaintReviewer.ComplaintReviewerID>0 ) {
            this.dataComplaintReviewerDetail = dataComplaintFeedbackDetail.ComplaintReviewer;
            this.isEditMode = true;
        }
        if (dataComplaintFeedbackDetail == null) {
            dataComplaintFeedbackDetail = new SDMComplaintContainer.DataContractComplaintDetailData();
        }

    }

    /*********************************************
     * (BASE OVERRIDE)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //init fragment
        View contentView = inflater.inflate(R.layout.fragment_complaintreviewerentry, container, false);
        //init layout
        edtAcknowledgementBy = (EditText) contentView.findViewById(R.id.edtAcknowledgementBy);
        edtAcknowledgeDateTime = (EditText) contentView.findViewById(R.id.edtAcknowledgeDateTime);
        imgAcknowledgmentDateTime = (ImageView) contentView.findViewById(R.id.imgAcknowledgmentDateTime);
        edtComment = (EditText) contentView.findViewById(com.garvotia.hopes.cura.staging.R.id.edtComment);
        spinClosure = (CSpinner) contentView.findViewById(R.id.spinClosure);
        lltClosureReason = (LinearLayout) contentView.findViewById(R.id.lltClosureReason);
        spinClosureReason = (CSpinner) contentView.findViewById(R.id.spinClosureReason);
        edtFeedbackAndResolution = (EditText) contentView.findViewById(R.id.edtFeedbackAndResolution);
        edtFeedbackDateTime = (EditText) contentView.findViewById(R.id.edtFeedbackDateTime);
        imgFeedbackDateTime = (ImageView) contentView.findViewById(R.id.imgFeedbackDateTime);


        ivSelectDocument = (ImageView) contentView.findViewById(R.id.ivSelectDocument);
        lblFileName = (TextView) contentView.findViewById(R.id.lblFileName);


        chkReopen = (CheckBox) contentView.findViewById(R.id.chkReopen);
        chkClosure = (CheckBox) contentView.findViewById(R.id.chkClosure);

        lblFeedbackAndResolution = (TextView) contentView.findViewById(R.id.lblFeedbackAndResolution);

        edtClosureDateTime = (EditText) contentView.findViewById(R.id.edtClosureDateTime);
        imgClosureDateTime = (ImageView) contentView.findViewById(R.id.imgClosureDateTime);
        edtReopenDateTime = (EditText) contentView.findViewById(R.id.edtReopenDateTime);
        imgReopenDateTime = (ImageView) contentView.findViewById(R.id.imgReopenDateTime);

        spinReopenReason = (CSpinner) contentView.findViewById(R.id.spinReopenReason);

        lltClosure = (LinearLayout) contentView.findViewById(R.id.lltClosure);
        lltReOpen = (LinearLayout) contentView.findViewById(R.id.lltReOpen);
        titleLastUpdated = (TextView) contentView.findViewById(R.id.titleLastUpdated);
        lnkAddFollowUpTask = (TextView) contentView.findViewById(R.id.lnkAddFollowUpTask);
        btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnSaveReview = (Button) contentView.findViewById(R.id.btnSaveReview);

        //init calendar
        calAcknowledgeDateTime = Calendar.getInstance();
        // Each calendar is pushed through the picker callback so its text field shows the current
        // time from the start. runOnUiThread runs the update at once, because onCreateView already
        // runs on the main thread.
        onDateTimePicker1SetAction(calAcknowledgeDateTime, ACTION_ACKNOWLEDGEMENT_DATETIME);
        calFeedbackDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calFeedbackDateTime, ACTION_FEEDBACK_DATETIME);
        calClosureDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calClosureDateTime, ACTION_CLOSURE_DATETIME);
        calReopenDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calReopenDateTime, ACTION_REOPEN_DATETIME);


        //init listeners
        spinClosure.listener = this;
        spinClosureReason.listener = this;
        spinReopenReason.listener = this;

        imgAcknowledgmentDateTime.setOnClickListener(listenerAcknowledgementDateTime);
        imgFeedbackDateTime.setOnClickListener(listenerFeedbackDateTime);
        imgClosureDateTime.setOnClickListener(listenerClosureDateTime);
        imgReopenDateTime.setOnClickListener(listenerReopenDateTime);


        spinClosure.setOnItemSelectedListener(listenerClosureTypeChange);
        chkClosure.setOnClickListener(listenerClosureCheckbox);
        chkReopen.setOnClickListener(listenerReopenCheckbox);
        ivSelectDocument.setOnClickListener(listenerReviewDocument);
        lnkAddFollowUpTask.setOnClickListener(listenerFollowUpTaskAdd);


        // Bound before the toggles so toggleClousureType reads a spinner that already has an
        // adapter.
        bindMasterLookup();
        toggleClousureType();
        toggleClosure();
        toggleReopen();

        setLabels();

        // An empty mood icon and a blank last-update line are shown first. reBindData replaces
        // them when an existing reviewer record is loaded.
        loadEmotionalIconContainer(0);
        displayLastUpdateDetailContainer("", "");
        btnSaveReview.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);

        // The permission request is asynchronous. handleSectionVisiblity runs now with the current
        // static flags, and again when reply 182 arrives.
        loadSectionPermissionData();
        handleSectionVisiblity();

        reBindData();
        return contentView;
    }

    /**
     * Creates a new icon fragment for the given value and puts it into the placeholder through
     * AppUtils. theFragmentEmotionalIcon always points at the latest one, which saveData reads the
     * selected mood from.
     */
    void loadEmotionalIconContainer(int emotionValue) {
        theFragmentEmotionalIcon = new EmotionalIconContainer(emotionValue);
        AppUtils.addFragmentPanel(getChildFragmentManager(), R.id.content_feedbackemotioniconplaceholder, theFragmentEmotionalIcon, false, "EmotionalIconContainer");
    }


    /************************
     * FRAGMENT FUNCTIONALITY
     */

    void setLabels() {
        // The feedback label is built through ResourceStringHelper from the resident label string.
        // The follow-up option is underlined over its full length so it reads as a link.
        lblFeedbackAndResolution.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_residentfeedbackandresolution));

        SpannableString content = new SpannableString(getString(R.string.option_addfollowuptasks));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        lnkAddFollowUpTask.setText(content);

    }

    void displayLastUpdateDetailContainer(String updatedBy, String updatedDateTime) {
        CommonUIFunctions.setLastUpdateContent(titleLastUpdated, updatedBy, updatedDateTime);
    }

    void bindMasterLookup() {
        bindClosure();
        bindClosureReason();
        bindReopenReason();
    }
    /**
     * Closure types come from DataModal rather than the lookup table. The adapter takes the
     * spinner's current activated flag, so it is rebuilt whenever that flag changes.
     */
    void bindClosure() {
        ArrayList<SpinnerTextValueData> listData = DataModal.getSpinnerComplaintClosureType(getLifecycleActivity());
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listData, spinClosure.isActivated);
        spinClosure.setAdapter(adapter);
    }

    /**
     * Builds the reason list from the local COM_FB_REVIEW_REASON lookup entries, using the lookup
     * ID as the value. That ID string is what saveData sends and what reBindData selects by.
     */
    void bindClosureReason() {
        MasterLookupSQLiteHelper dbMasterLookup = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> masterValues = dbMasterLookup.getMasterLookupByCode("COM_FB_REVIEW_REASON");
        ArrayList<SpinnerTextValueData> listData = new ArrayList<>();
        for (MasterLookup item : masterValues) {
            SpinnerTextValueData itemData = new SpinnerTextValueData();
            itemData.text = item.getMasterLookupName();
            itemData.value = CommonFunctions.convertToString(item.getMasterLookupID());
            listData.add(itemData);
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listData, spinClosureReason.isActivated);
        spinClosureReason.setAdapter(adapter);
    }

    /**
     * Same pattern as bindClosureReason, over the COM_FB_REOPEN_REASON lookup entries.
     */
    void bindReopenReason() {
        MasterLookupSQLiteHelper dbMasterLookup = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> masterValues = dbMasterLookup.getMasterLookupByCode("COM_FB_REOPEN_REASON");
        ArrayList<SpinnerTextValueData> listData = new ArrayList<>();
        for (MasterLookup item : masterValues) {
            SpinnerTextValueData itemData = new SpinnerTextValueData();
            itemData.text = item.getMasterLookupName();
            itemData.value = CommonFunctions.convertToString(item.getMasterLookupID());
            listData.add(itemData);
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listData, spinReopenReason.isActivated);
        spinReopenReason.setAdapter(adapter);
    }

    /*************************
     * (COMMON FRAGMENT COMPONENT METHODS)
     */
    void toggleClousureType() {
        // Both optional rows start hidden, so an inactive spinner, or any other selected value,
        // shows neither.
        lltClosureReason.setVisibility(View.GONE);
        lnkAddFollowUpTask.setVisibility(View.GONE);

        if (!spinClosure.isActivated) {
            return;
        }
        // The selected value is compared with two fixed closure-type strings. These must match the
        // values DataModal supplies for either row to appear.
        String String = SpinnerTextValueData.getSelectedValue(spinClosure);
        // closure without follow-up asks for a reason, closure with follow-up offers adding tasks
        if (CommonFunctions.ifStringsSame(String, "Closure without Followup")) {
            lltClosureReason.setVisibility(View.VISIBLE);
        } else if (CommonFunctions.ifStringsSame(String, "Closure with Followup")) {
            lnkAddFollowUpTask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the closure section only while the checkbox is checked. It runs on each checkbox click
     * and after every rebind.
     */
    void toggleClosure(){
        int visibility = View.GONE;
        if (chkClosure.isChecked()) {
            visibility = View.VISIBLE;
        }
        lltClosure.setVisibility(visibility);
    }

    void toggleReopen(){
        int visibility = View.GONE;
        if (chkReopen.isChecked()) {
            visibility = View.VISIBLE;

        }
        lltReOpen.setVisibility(visibility);
    }

    /**
     * The chooser reports through a static listener, so this fragment registers itself just before
     * showing it. The action string lets onDocumentChoosePositiveDone ignore picks meant for other
     * callers.
     */
    private void handleDocumentChoose(){
        Dialog_DocumentChooser dialog = Dialog_DocumentChooser.newInstance(ACTION_UPLOAD_DOCUMENTCHOOSE);
        Dialog_DocumentChooser.listener = this;
        dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");
    }

    /**
     * Shows the picked file's name. The copy that is saved and uploaded is made separately in
     * onDocumentChoosePositiveDone.
     */
    void handleDocumentFileChoosed(SharedDataModal.DocumentPickedData fileChoosedData){
        this.reviewerDocument = fileChoosedData;

        lblFileName.setText(CommonFunctions.convertToString(fileChoosedData.documentFileName));
    }

    /**
     * Asks the server whether this user holds the reviewer workflow right. Reply 182 sets
     * ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights and reruns the visibility check.
     */
    void loadSectionPermissionData() {
        SDMWorkfFlowRights.SDMWorkFlowPermissionGet requestModal = new SDMWorkfFlowRights.SDMWorkFlowPermissionGet(getLifecycleActivity());
        requestModal.workFlowCode = "CFT_COMPLAINTS_REVIEWER";
        JSONWebService.doGetUserWorkFlowPermissionStatus(182, this, requestModal);
    }

    /*************************
     * API DATA POST
     */
    boolean validateData() {
        // Only the closure and reopen choices are checked; each failure shows its own toast and
        // stops at the first problem. Example: closure is checked with Closure without Followup
        // but no reason is activated, so it returns false with the closure-reason message and
        // reopen is not checked. An exception inside also yields false, with no message.
        boolean isValidate = false;

        try {
            if(chkClosure.isChecked()){

                if(spinClosure.isActivated==false)
                {
                    String Message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_closure);
                    AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), Message);
                    return false;
                }
                else {
                    if(CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedValue(spinClosure),"Closure without Followup"))
                    {
                        if (!spinClosureReason.isActivated) {
                            String Message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_closurereason);
                            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), Message);
                            return false;
                        }
                    }
                }
            }

            if(chkReopen.isChecked()){

                if (!spinReopenReason.isActivated) {
                    String Message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_reopenreason);
                    AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), Message);
                    return false;
                }
            }

            isValidate = true;
        }catch (Exception ex)
        {

        }

        return isValidate;
    }

    void saveData()
    {
        // Builds the review request from the form and posts it. Unchecked sections send fixed
        // defaults: an empty closure with reason 0, and reopen N with reason 0. The progress
        // indicator is hidden again by the JSON reply or error callback.
        if(!validateData()) return;

        SDMComplaintContainer.SDMComplaintSaveReviewDetail objSave = new SDMComplaintContainer.SDMComplaintSaveReviewDetail(getLifecycleActivity());
        objSave.acknowledgeDate = CommonUtils.converClienttoServer(calAcknowledgeDateTime);
        // Feedback and branch IDs come from the complaint. When no complaint was given, they are
        // whatever the empty instance from setData holds.
        objSave.complaintFeedbackID = CommonFunctions.getLongValue(dataComplaintFeedbackDetail.ComplaintFeedbackID);
        objSave.branchID = CommonFunctions.convertToString(dataComplaintFeedbackDetail.BranchID);
        objSave.patientFeedback = CommonFunctions.getEditTextValue(edtFeedbackAndResolution);

        // The icon's client value is turned into its lookup code, then into the EVENTMOOD lookup
        // ID. 0 is sent when there is no icon or no matching lookup.
        objSave.patientFeedbackEmotional = 0L;
        if(theFragmentEmotionalIcon!=null) {
            int emotionClientValue = theFragmentEmotionalIcon.getSelectedEmotionID();
            String emotionMasterCode = EmotionalIconDataHelper.getEmotionCodeForClientValue(emotionClientValue);

            MasterLookupSQLiteHelper dbMasterLookup = new MasterLookupSQLiteHelper(getLifecycleActivity());
            MasterLookup theEmotionMasterData = dbMasterLookup.getMasterLookUpByMasterItemCode("EVENTMOOD", emotionMasterCode);
            if(theEmotionMasterData!=null) {
                objSave.patientFeedbackEmotional = theEmotionMasterData.getMasterLookupID();
            }
        }

        objSave.patientFeedbackDateTime = CommonUtils.converClienttoServer(calFeedbackDateTime);
        objSave.reviewerComments = CommonFunctions.getEditTextValue(edtComment);
        objSave.closure = "";
        objSave.closureReason = "0";
        objSave.closureDateTime = "";

        // Checking closure resets the type and reason to empty strings rather than 0. For example,
        // a closure with follow-up and no reason sends an empty reason, and the closure date is
        // sent either way.
        if(chkClosure.isChecked()) {
            objSave.closure = "";
            objSave.closureReason = "";
            objSave.closureDateTime = CommonUtils.converClienttoServer(calClosureDateTime);
            if(spinClosure.isActivated) objSave.closure = SpinnerTextValueData.getSelectedValue(spinClosure);
            if(spinClosureReason.isActivated) objSave.closureReason = SpinnerTextValueData.getSelectedValue(spinClosureReason);
        }


        // reopenDateTime is set only when reopening. Otherwise it keeps whatever the new request
        // object held.
        objSave.isComplaintReopen = "N";
        objSave.reasonForReopen = "0";
        if(chkReopen.isChecked())
        {
            objSave.isComplaintReopen = "Y";
            if(spinReopenReason.isActivated) objSave.reasonForReopen = SpinnerTextValueData.getSelectedValue(spinReopenReason);
            objSave.reopenDateTime = CommonUtils.converClienttoServer(calReopenDateTime);
        }

        // A new pick wins over the stored attachment, and either one sets obtainConsent to Y. With
        // no document, empty names and N are sent.
        objSave.iRfileName = "";
        objSave.uploadedDocumentName = "";
        objSave.obtainConsent = "N";

        if(newDocumentData!=null)
        {
            objSave.iRfileName = newDocumentData.documentFileName;
            objSave.uploadedDocumentName = newDocumentData.documentUniqueFileName;
            objSave.obtainConsent = "Y";
        }else if(existingDocumentData!=null)
        {
            objSave.iRfileName = existingDocumentData.documentFileName;
            objSave.uploadedDocumentName = existingDocumentData.documentUniqueFileName;
            objSave.obtainConsent = "Y";
        }

        // The save and the upload start one after the other without waiting for each other. So the
        // review can be stored even if the upload later fails, and onError then asks the user to
        // save again.
        showProgressIndicator();
        JSONWebService.doSaveComplaintReview(180, this, objSave);
        uploadDocument();
    }

    /**
     * Sends the new file's bytes as request 50 under the module name COMPLAINTFEEDBACKREVIEWER.
     * The unique file name is the same one the save request carries. Nothing is sent when no new
     * file is pending.
     */
    void uploadDocument()
    {
        if(newDocumentData!=null) {
            WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(getLifecycleActivity(), "", "COMPLAINTFEEDBACKREVIEWER", "0", newDocumentData.documentUniqueFileName, newDocumentData.documentInByte));
        }
        // Kept until the upload response arrives, so a failed upload is sent again on the next
        // save.
    }

    /**************************
     * DIALOG COMPONENT LISTENERS
     */

    @Override
    public void onDateTimePicker1SetAction(final Calendar calendar, String reference) {
        // Returns when detached, since the views may be gone. Each update is posted to the UI
        // thread before touching the views. A reference matching none of the four keys is ignored.
        if(this.isAdded()==false) return;
        if (reference.equalsIgnoreCase(ACTION_ACKNOWLEDGEMENT_DATETIME)) {
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The picker's calendar object itself is kept, and saveData later converts it.
                    calAcknowledgeDateTime = calendar;
                    edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(calAcknowledgeDateTime, CommonFunctions.getUserDateTimeFormat()));
                }
            });
        } else if (reference.equalsIgnoreCase(ACTION_FEEDBACK_DATETIME)) {
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calFeedbackDateTime = calendar;
                    edtFeedbackDateTime.setText(CommonUtils.getFormattedDate(calFeedbackDateTime, CommonFunctions.getUserDateTimeFormat()));
                }
            });
        }else if (reference.equalsIgnoreCase(ACTION_CLOSURE_DATETIME)) {
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calClosureDateTime = calendar;
                    edtClosureDateTime.setText(CommonUtils.getFormattedDate(calClosureDateTime, CommonFunctions.getUserDateTimeFormat()));
                }
            });
        }else if (reference.equalsIgnoreCase(ACTION_REOPEN_DATETIME)) {
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calReopenDateTime = calendar;
                    edtReopenDateTime.setText(CommonUtils.getFormattedDate(calReopenDateTime, CommonFunctions.getUserDateTimeFormat()));
                }
            });
        }
    }

    /**
     * Cancelling leaves the previous date-time and its text in place.
     */
    @Override
    public void onDateTimePicker1CancelAction(String s) {

    }

    @Override
    public void onDocumentChoosePositiveDone(String action, SharedDataModal.DocumentPickedData pickedDocumentData) {
        // A null pick, or one from another action, leaves the current document unchanged. The
        // fields are copied into a new object that uploadDocument later sends; it is cleared once
        // the upload succeeds.
        if (CommonFunctions.ifStringsSame(action, ACTION_UPLOAD_DOCUMENTCHOOSE)) {
            if (pickedDocumentData == null) return;
            handleDocumentFileChoosed(pickedDocumentData);

            newDocumentData = new SharedDataModal.DocumentPickedData();
            newDocumentData.documentFileName = pickedDocumentData.documentFileName;
            newDocumentData.documentUniqueFileName = pickedDocumentData.documentUniqueFileName;
            newDocumentData.documentFilePath = pickedDocumentData.documentFilePath;
            newDocumentData.documentInByte = pickedDocumentData.documentInByte;
        }
    }

    /**
     * Dismissing the chooser leaves both document fields as they were.
     */
    @Override
    public void onDocumentChooseNegativeDone() {

    }

    /**
     * CSpinner calls this when a spinner becomes activated, and rebinding rebuilds its adapter in
     * the activated state. Spinners other than these three are ignored.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spin) {
        if (spin == spinClosure) {
            bindClosure();
        } else if (spin == spinClosureReason) {
            bindClosureReason();
        } else if (spin == spinReopenReason) {
            bindReopenReason();
        }
    }


    /****************************************
     * BUTTON CLICK LISTENERS
     */
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When validation fails, saveData returns without sending anything and the form keeps
            // its values.
            saveData();
        }
    };
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves through the activity's back handling without saving.
            backToListScreen();
        }
    };

    AdapterView.OnItemSelectedListener listenerClosureTypeChange = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Ignored while inactive, since toggleClousureType would only hide both rows again.
            if (!spinClosure.isActivated) {
                return;
            }
            toggleClousureType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View.OnClickListener listenerReopenCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleReopen();
        }
    };
    View.OnClickListener listenerClosureCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleClosure();
        }
    };

    View.OnClickListener listenerAcknowledgementDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker's listener is static, so it is pointed at this fragment before each show.
            // The action key decides which field the result updates, and the current calendar
            // seeds the dialog.
            DateTimePicker1DialogFragment._listener = ComplaintReviewerEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTION_ACKNOWLEDGEMENT_DATETIME,  "Date Time", calAcknowledgeDateTime);
        }
    };

    View.OnClickListener listenerFeedbackDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same as the acknowledgement picker, keyed for the feedback date-time.
            DateTimePicker1DialogFragment._listener = ComplaintReviewerEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTION_FEEDBACK_DATETIME,  "Date Time", calFeedbackDateTime);
        }
    };
    View.OnClickListener listenerClosureDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern, keyed for the closure date-time.
            DateTimePicker1DialogFragment._listener = ComplaintReviewerEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTION_CLOSURE_DATETIME,  "Date Time", calClosureDateTime);
        }
    };
    View.OnClickListener listenerReopenDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern, keyed for the reopen date-time.
            DateTimePicker1DialogFragment._listener = ComplaintReviewerEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTION_REOPEN_DATETIME,  "Date Time", calReopenDateTime);
        }
    };

    private View.OnClickListener listenerFollowUpTaskAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Follow-up tasks attach to the reviewer record ID, so they are offered only when a
            // reviewer record with a positive ID is loaded. Otherwise a toast asks the user to
            // save first.
            if(dataComplaintReviewerDetail!=null && dataComplaintReviewerDetail.ComplaintReviewerID>0) {

                Dialog_GenericToDoTaskAssign dialog = Dialog_GenericToDoTaskAssign.newInstance(ComplaintReviewerEntryFragment.this, "COMPLAINT_REVIEWER", dataComplaintReviewerDetail.ComplaintReviewerID, "", "");
                dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_GenericToDoTaskAssign");
            }else
            {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),"Please save the data first, and perform this action");
            }
        }
    };

    View.OnClickListener listenerReviewDocument = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A URL in the tag, set by reBindData for an uploaded file, opens a preview. Otherwise
            // the chooser opens to pick a new file. Once a stored attachment exists, tapping the
            // image previews it rather than replacing it.
            String existingFileURL = CommonFunctions.convertToString(ivSelectDocument.getTag());

            if (CommonFunctions.isStringIsURL(existingFileURL)) {
                new MediaUtilFunctions().showDocPreview(Uri.parse(existingFileURL), getLifecycleActivity(),false, "");
            }else {
                handleDocumentChoose();
            }


        }
    };


    void backToListScreen() {
        getLifecycleActivity().onBackPressed();
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String responseString, int requestCode) {
        // Replies after the fragment is detached are dropped. Only successful replies with a body
        // are handled; others just hide the progress indicator.
        if(this.isAdded()==false) return;

        hideProgressIndicator();
        if ((responseString != null && status != null && status.isSuccess())) {
            if(requestCode==180){
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong responseData = gson.fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
                // A positive Result is the saved reviewer record ID.
                // ComplaintListFragment.isRefresh is set so the list reloads, and the panel is
                // told which complaint changed.
                if(responseData!=null && responseData.Result>0) {
                    selectedRecordID = responseData.Result;

                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),"Saved Successfully.");
                    ComplaintListFragment.isRefresh = true;
                    if (listenerComplaintDataChange != null && dataComplaintFeedbackDetail!=null) {
                        listenerComplaintDataChange.ComplaintEntryDataUpdated(dataComplaintFeedbackDetail.ComplaintFeedbackID);
                    }
                }
            }else if(requestCode==182)
            {
                Gson gson = new Gson();
                ResponseModel.FetchRecordReturnsString responseData = gson.fromJson(responseString, ResponseModel.FetchRecordReturnsString.class);

                // An empty Result leaves the review-rights flag and the button as they were.
                // Otherwise the flag follows whether Result reads as true, and the button is
                // rechecked.
                if(responseData!=null && !CommonFunctions.isNullOrEmpty(responseData.Result)) {
                    if(CommonFunctions.isTrue(responseData.Result)){
                        ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights = true;
                    }
                    else
                    {
                        ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights = false;
                    }
                    handleSectionVisiblity();
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        // Only the indicator is cleared; no message is shown for a failed save or permission
        // check.
        hideProgressIndicator();
    }

    @Override
    public void onError(int requestCode, MobiException exception) {
        // Only upload failures are reported. newDocumentData stays set, so the next save sends the
        // file again.
        if(requestCode==50 && this.isAdded()) {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Document upload failed. Please save again to retry.");
        }
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject resultSoapObject, SoapPrimitive resultSoapPrimitive, String requestUrl, int requestCode) {
        // The picked document is cleared once uploaded, so the same file is not sent again.
        if(requestCode==50 && status!=null && status.isSuccess()) newDocumentData = null;
        if(this.isAdded()==false) return;
    }

    @Override
    public void onJSONParse(int responseType, Response response) {

    }

    @Override
    public void onParse(int responseType, Response response) {
        // The indicator is hidden only while the fragment is attached.
        if(this.isAdded()==false) return;

        hideProgressIndicator();
    }
}
