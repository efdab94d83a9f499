/*
 * Shows and saves the investigator section of a complaint: acknowledgement date and time, who
 * acknowledged it, the result of the investigation, the proposed resolution and an optional
 * attached document. setData decides from the incoming complaint detail whether an investigator
 * record already exists, which switches on edit mode. onCreateView wires the views, asks the
 * server for workflow permission (request 182) and fills the fields. Saving sends the investigator
 * details as JSON (request 179) and then uploads any newly picked document through the SOAP
 * service (request 50). The save button's visibility depends on static rights flags kept on
 * ComplaintEntryFragmentPanel, which the permission response also updates.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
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
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The fragment is its own listener for the document chooser, the date-time picker and both web
 * service callbacks, so the integer request codes 179, 182 and 50 are what tell the responses
 * apart.
 */
public class ComplaintInvestigatorEntryFragment extends MobiFragment implements Dialog_DocumentChooser.Dialog_DocumentChooserListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, WebServiceInterface {
    public static final String TAG = "ComplaintInvestigatorEntryFragment";

    /**
     * Called when the parent panel has new complaint data. Visibility is refreshed before the null
     * check, so the button state follows the new data even when none arrives. A null argument
     * skips rebinding because setData has put an empty container in its place.
     */
    public void dataSourceGotUpdated(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail)
    {
        this.setData(dataComplaintFeedbackDetail);
        this.handleSectionVisiblity();
        if(dataComplaintFeedbackDetail == null)
            return;

        this.reBindData();
        this.handleSectionVisiblity();
    }

    EditText edtAcknowledgementBy;
    EditText edtAcknowledgeDateTime;
    ImageView imgAcknowledgmentDateTime;
    ImageView ivSelectDocument;
    TextView lblFileName;
    EditText edtResultOfInvestigation;
    EditText edtResolutionProposed;

    Button btnCancel;
    Button btnSaveInvestigator;
    TextView titleLastUpdated;
    /**
     * Told the complaint ID after a successful save. It stays null with the no-argument
     * constructor, and then no notification is sent.
     */
    private ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel listenerComplaintDataChange;

    /**
     * Never null once setData has run, because setData puts an empty container in place of null.
     */
    private SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail;
    /**
     * Only assigned when the incoming investigator has a positive ComplaintInvestigatorID.
     */
    private SDMComplaintContainer.DataContractComplaintInvestigatorDetails dataComplaintInvestigatorDetail;
    private PatientProfile theResident;
    /**
     * Set by setData when an existing investigator record is found. reBindData only fills the
     * fields while this is true.
     */
    private boolean isEditMode = false;

    private long selectedRecordID = 0;

    /**
     * Holds the document handed to the upload, so onError can put it back into newDocumentData for
     * another attempt.
     */
    private SharedDataModal.DocumentPickedData uploadingDocumentData;

    /**
     * The resident and the listener stay null here, so visibility uses the general-menu permission
     * and a save notifies no one.
     */
    public ComplaintInvestigatorEntryFragment() {
        super();
        setData(null);
    }

    public ComplaintInvestigatorEntryFragment(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintDetail, PatientProfile theResident, ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel listenerComplaintDataChange) {
        super();
        setData(dataComplaintDetail);
        this.theResident = theResident;
        this.listenerComplaintDataChange = listenerComplaintDataChange;
    }

    /**
     * Edit mode and the investigator detail are taken from the complaint's ComplaintInvestigator
     * only when its ID is greater than zero. A complaint with investigator ID 0 is treated as a
     * new entry.
     */
    private void setData(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail) {
        this.dataComplaintFeedbackDetail = dataComplaintFeedbackDetail;
        if (this.dataComplaintFeedbackDetail != null && this.dataComplaintFeedbackDetail.ComplaintInvestigator != null && this.dataComplaintFeedbackDetail.ComplaintInvestigator.ComplaintInvestigatorID > 0) {
            this.dataComplaintInvestigatorDetail = this.dataComplaintFeedbackDetail.ComplaintInvestigator;
            isEditMode = true;
        }
        // Putting an empty container in place of null lets saveData and handleSectionVisiblity
        // read ComplaintFeedbackID and BranchID without null checks of their own.
        if (this.dataComplaintFeedbackDetail == null)
            this.dataComplaintFeedbackDetail = new SDMComplaintContainer.DataContractComplaintDetailData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaintinvestigatorentry, container, false);

        edtAcknowledgementBy = (EditText) view.findViewById(R.id.edtAcknowledgementBy);
        edtAcknowledgeDateTime = (EditText) view.findViewById(R.id.edtAcknowledgeDateTime);
        imgAcknowledgmentDateTime = (ImageView) view.findViewById(R.id.imgAcknowledgmentDateTime);
        edtResultOfInvestigation = (EditText) view.findViewById(R.id.edtResultOfInvestigation);
        ivSelectDocument = (ImageView) view.findViewById(R.id.ivSelectDocument);
        lblFileName = (TextView) view.findViewById(R.id.lblFileName);
        edtResolutionProposed = (EditText) view.findViewById(R.id.edtResolutionProposed);
        titleLastUpdated = (TextView) view.findViewById(R.id.titleLastUpdated);

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnSaveInvestigator = (Button) view.findViewById(R.id.btnSaveInvestigator);

        ivSelectDocument.setOnClickListener(listenerInvestigationDocument);
        imgAcknowledgmentDateTime.setOnClickListener(listenerAcknowledgementDateTime);

        // The acknowledgement time defaults to now and goes through the picker's own callback, so
        // the text field is formatted the same way as a picked value. In edit mode reBindData
        // later overwrites it with the stored date.
        calAcknowledgeDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calAcknowledgeDateTime, ACTION_ACKNOWLEDGEMENT_DATETIME);
        imgAcknowledgmentDateTime.setOnClickListener(listenerAcknowledgementDateTime);


        btnSaveInvestigator.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);

        // Clears the last-updated label until reBindData supplies the stored values.
        displayLastUpdateDetailContainer("", "");

        // The permission request is asynchronous. Visibility is computed now from the current
        // static flag and again when the 182 response arrives.
        loadSectionPermissionData();
        handleSectionVisiblity();

        reBindData();

        return view;
    }

    /**
     * Each later check can only hide the save button. The net result is that it shows only when
     * the user has add permission, bUserHasComplaintInvestigationRights is true and
     * ComplaintFeedbackID is greater than zero. For example, with add permission and rights but
     * ComplaintFeedbackID 0, the check on ComplaintFeedbackID hides it.
     */
    void handleSectionVisiblity() {
        // A resident present means the resident menu permission key applies; otherwise the general
        // menu key is checked.
        if (theResident != null) {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_COMPLAINTSFEEDBACK"))
                btnSaveInvestigator.setVisibility(View.VISIBLE);
            else
                btnSaveInvestigator.setVisibility(View.GONE);
        } else {
            if (PermissionHelper.GeneralMenuCanAdd("TABL_G_COMPLAINTSFEEDBACK"))
                btnSaveInvestigator.setVisibility(View.VISIBLE);
            else
                btnSaveInvestigator.setVisibility(View.GONE);
        }

        if(!ComplaintEntryFragmentPanel.bUserHasComplaintInvestigationRights && !ComplaintEntryFragmentPanel.bUserHasComplaintReviewRights && !ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights ){
            btnSaveInvestigator.setVisibility(View.GONE);
        }
        if(!ComplaintEntryFragmentPanel.bUserHasComplaintInvestigationRights ){
            if (this.dataComplaintFeedbackDetail == null || this.dataComplaintFeedbackDetail.ComplaintFeedbackID <= 0){
                btnSaveInvestigator.setVisibility(View.GONE);
            }
        }
        if (this.dataComplaintFeedbackDetail == null || this.dataComplaintFeedbackDetail.ComplaintFeedbackID <= 0){
            btnSaveInvestigator.setVisibility(View.GONE);
        }
        if (!ComplaintEntryFragmentPanel.bUserHasComplaintInvestigationRights) {
            btnSaveInvestigator.setVisibility(View.GONE);
        }
    }

    void displayLastUpdateDetailContainer(String UpdatedBy, String UpdatedDate) {
        CommonUIFunctions.setLastUpdateContent(titleLastUpdated, UpdatedBy,  UpdatedDate);
    }

    /**
     * Does nothing outside edit mode or after the fragment is detached. The views are set inside
     * runOnUiThread, so a call from a non-UI thread still updates them safely.
     */
    void reBindData() {
        if (isEditMode) {
            if (dataComplaintInvestigatorDetail != null) {
                if (!isAdded()) return;

                getLifecycleActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The stored server date string becomes the working Calendar, so a save
                        // without using the picker sends the same acknowledgement time back.
                        calAcknowledgeDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintInvestigatorDetail.AcknowledgeDate);
                        edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(calAcknowledgeDateTime, CommonFunctions.getUserDateTimeFormat()));

                        edtAcknowledgementBy.setText(CommonFunctions.convertToString(dataComplaintInvestigatorDetail.AcknowledgeBy));
                        edtResultOfInvestigation.setText(CommonFunctions.convertToString(dataComplaintInvestigatorDetail.ResultOfInvestigation));
                        edtResolutionProposed.setText(CommonFunctions.convertToString(dataComplaintInvestigatorDetail.ResolutionProposed));
                        // A document counts as existing only when both the file name and the URL
                        // are present. The URL is stored as the icon's tag, and that tag makes a
                        // tap open a preview instead of the chooser.
                        if(!CommonFunctions.isNullOrEmpty(dataComplaintInvestigatorDetail.IRfileName) && !CommonFunctions.isNullOrEmpty(dataComplaintInvestigatorDetail.DocUrl)){
                            existingDocumentData = new SharedDataModal.DocumentPickedData();
                            existingDocumentData.documentFileName = CommonFunctions.convertToString(dataComplaintInvestigatorDetail.IRfileName);
                            existingDocumentData.documentUniqueFileName = CommonFunctions.convertToString(dataComplaintInvestigatorDetail.UploadedDocumentName);
                            lblFileName.setText(CommonFunctions.convertToString(dataComplaintInvestigatorDetail.IRfileName));
                            ivSelectDocument.setTag(CommonFunctions.convertToString(dataComplaintInvestigatorDetail.DocUrl));
                        } else {
                            // With the tag cleared, tapping the icon opens the document chooser
                            // again.
                            existingDocumentData = null;
                            lblFileName.setText("");
                            ivSelectDocument.setTag(null);
                        }
                        displayLastUpdateDetailContainer(dataComplaintInvestigatorDetail.UpdatedBy, dataComplaintInvestigatorDetail.UpdatedDate);
                    }
                });
            }
        }

    }

    void loadSectionPermissionData() {
        SDMWorkfFlowRights.SDMWorkFlowPermissionGet sdmWorkFlowRights = new SDMWorkfFlowRights.SDMWorkFlowPermissionGet(getLifecycleActivity());

        sdmWorkFlowRights.workFlowCode = "CFT_COMPLAINTS_INVESTIGATOR";

        // Request code 182 is matched by the permission case in onJSONResponse.
        JSONWebService.doGetUserWorkFlowPermissionStatus(182, this, sdmWorkFlowRights);
    }

    View.OnClickListener listenerAcknowledgementDateTime = new View.OnClickListener() {
        public void onClick(View v) {
            // The picker reports back through a static listener field, so whichever fragment
            // opened it last receives the result. The action tag then routes it to the
            // acknowledgement field.
            DateTimePicker1DialogFragment._listener = ComplaintInvestigatorEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(
                    ComplaintInvestigatorEntryFragment.this.getLifecycleActivity().getSupportFragmentManager(),
                    "", ACTION_ACKNOWLEDGEMENT_DATETIME, "Date Time", calAcknowledgeDateTime);
        }
    };


    View.OnClickListener listenerInvestigationDocument = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While the tag holds a URL, a tap previews that document. Any other tag value,
            // including none, opens the chooser.
            String imageTag = CommonFunctions.convertToString(ivSelectDocument.getTag());
            if( CommonFunctions.isStringIsURL(imageTag)) {
                MediaUtilFunctions mediaObj = new MediaUtilFunctions();
                Uri uri = Uri.parse(imageTag);
                mediaObj.showDocPreview(uri, getLifecycleActivity(), false,"");
            }else{
                handleDocumentChoose();
            }
        }
    };

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveData();
        }
    };

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            backToListScreen();
        }
    };

    /**
     * The save request and the upload are both sent without waiting for each other. The progress
     * indicator is hidden by whichever response comes back first.
     */
    void saveData() {
        if (validateData() == false)
            return;

        SDMComplaintContainer.SDMComplaintSaveInvestigationDetail saveComplaintInvestigator = new SDMComplaintContainer.SDMComplaintSaveInvestigationDetail(getLifecycleActivity());

        // The picked client-side Calendar is converted to the server's date-time format.
        saveComplaintInvestigator.acknowledgeDate = CommonUtils.converClienttoServer(calAcknowledgeDateTime);
        saveComplaintInvestigator.complaintFeedbackID =  CommonFunctions.getLongValue(dataComplaintFeedbackDetail.ComplaintFeedbackID);
        saveComplaintInvestigator.branchID =  CommonFunctions.convertToString(dataComplaintFeedbackDetail.BranchID);
        saveComplaintInvestigator.resultOfInvestigation = CommonFunctions.getEditTextValue(edtResultOfInvestigation);
        saveComplaintInvestigator.resolutionProposed = CommonFunctions.getEditTextValue(edtResolutionProposed);

        // These defaults apply when no document is attached. obtainConsent is "Y" exactly when a
        // file name is being sent.
        saveComplaintInvestigator.iRfileName ="";
        saveComplaintInvestigator.uploadedDocumentName ="";
        saveComplaintInvestigator.obtainConsent ="N";
        // A newly picked document takes priority over the one already stored on the server.
        if(newDocumentData != null){
            saveComplaintInvestigator.iRfileName = newDocumentData.documentFileName;
            saveComplaintInvestigator.uploadedDocumentName = newDocumentData.documentUniqueFileName;
            saveComplaintInvestigator.obtainConsent ="Y";
        }else if(existingDocumentData != null){
            saveComplaintInvestigator.iRfileName = existingDocumentData.documentFileName;
            saveComplaintInvestigator.uploadedDocumentName = existingDocumentData.documentUniqueFileName;
            saveComplaintInvestigator.obtainConsent ="Y";
        }

        showProgressIndicator();
        JSONWebService.doSaveComplaintInvestigation(179, this, saveComplaintInvestigator);

        // Runs after the save request is sent. Both requests refer to the file by the same unique
        // file name.
        uploadDocument();
    }

    /**
     * Sends the picked bytes under the module key COMPLAINTFEEDBACKINVESTIGATOR, with request code
     * 50 routing errors to onError.
     */
    void uploadDocument() {
        if(newDocumentData != null){
            RequestUploadFileByModule requestUploadFileByModuleParam = new RequestUploadFileByModule(getLifecycleActivity(), "",
                    "COMPLAINTFEEDBACKINVESTIGATOR", "0", newDocumentData.documentUniqueFileName, newDocumentData.documentInByte);
            uploadingDocumentData = newDocumentData;
            WebService.doUploadFileByModule(50, this, requestUploadFileByModuleParam);
        }
        // Cleared whether or not an upload was sent. A later save then falls back to
        // existingDocumentData and does not upload the same bytes again, unless the upload failed.
        newDocumentData = null;
    }

    boolean validateData() {
        return true;
    }

    /**
     * Leaves the screen through the activity's back handling, so unsaved input is discarded.
     */
    void backToListScreen(){
        getLifecycleActivity().onBackPressed();
    }



    /**
     * The same tag is passed to the picker and checked in onDateTimePicker1SetAction.
     */
    private static final String ACTION_ACKNOWLEDGEMENT_DATETIME = "ACTION_ACKNOWLEDGEMENT_DATETIME";
    private final String ACTION_INVESTIGATION_DOCUMENTCHOOSE = "ACTION_INVESTIGATION_DOCUMENTCHOOSE";
    SharedDataModal.DocumentPickedData investigationDocument;
    /**
     * Set when the user picks a file and cleared once the upload is sent. It is put back only if
     * the upload fails.
     */
    private SharedDataModal.DocumentPickedData newDocumentData;
    /**
     * Describes the document already stored for the investigator, rebuilt from the server fields
     * in reBindData.
     */
    private SharedDataModal.DocumentPickedData existingDocumentData;
    Calendar calAcknowledgeDateTime;
    Calendar calClosureDateTime;
    Calendar calFeedbackDateTime;
    Calendar calReopenDateTime;

    /**
     * The chooser, like the picker, reports back through a static listener field.
     */
    private void handleDocumentChoose() {
        Dialog_DocumentChooser dialog = Dialog_DocumentChooser.newInstance(ACTION_INVESTIGATION_DOCUMENTCHOOSE);
        Dialog_DocumentChooser.listener = ComplaintInvestigatorEntryFragment.this;
        dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");
    }

    /**
     * Only the label is updated here; saveData reads newDocumentData, which
     * onDocumentChoosePositiveDone fills next.
     */
    void handleDocumentFileChoosed(SharedDataModal.DocumentPickedData documentPicked) {
        this.investigationDocument = documentPicked;
        lblFileName.setText(CommonFunctions.convertToString(documentPicked.documentFileName));
    }

    @Override
    public void onDocumentChooseNegativeDone() {
    }

    @Override
    public void onDocumentChoosePositiveDone(String action, SharedDataModal.DocumentPickedData documentPicked) {
        // Results for other actions are ignored. A null pick is also ignored and keeps any earlier
        // choice.
        if (CommonFunctions.ifStringsSame(action, ACTION_INVESTIGATION_DOCUMENTCHOOSE)) {
            if(documentPicked == null){
                return;
            }
            handleDocumentFileChoosed(documentPicked);
            // The four fields are copied into a new object that belongs to this fragment.
            newDocumentData = new SharedDataModal.DocumentPickedData();
            newDocumentData.documentFileName = documentPicked.documentFileName;
            newDocumentData.documentUniqueFileName = documentPicked.documentUniqueFileName;
            newDocumentData.documentFilePath = documentPicked.documentFilePath;
            newDocumentData.documentInByte = documentPicked.documentInByte;

        }
    }


    @Override
    public void onDateTimePicker1CancelAction(String tagAction) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String tagAction) {
        // A result arriving after the fragment is detached is dropped. The tag comparison ignores
        // case.
        if (!isAdded()) return;

        if (tagAction.equalsIgnoreCase(ACTION_ACKNOWLEDGEMENT_DATETIME)) {
            getLifecycleActivity().runOnUiThread(new Runnable() {
                public void run() {
                    calAcknowledgeDateTime = dateTime;
                    edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateTimeFormat()));
                }
            });
        }
    }

    /**
     * The failed document is restored before the isAdded check, so it is kept even when the
     * fragment is detached. It is only restored when no newer pick has taken its place. A later
     * save then uploads it again and also resends the investigator details.
     */
    public void onError(int requestCode, MobiException e) {
        if (requestCode == 50 && newDocumentData == null)
            newDocumentData = uploadingDocumentData;
        if (!isAdded()) return;
        hideProgressIndicator();
        if (requestCode == 50)
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Document upload failed. Please save again.");
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonData, int requestCode) {
        // Once attached, any response hides the progress indicator, whether it succeeds or fails.
        if (!isAdded()) return;

        hideProgressIndicator();
        if (jsonData != null && responseStatus != null && responseStatus.isSuccess()) {
            switch (requestCode) {
                case 179: {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong isSuccessResult = gson.fromJson(jsonData, ResponseModel.SaveRecordReturnsLong.class);
                    // A Result greater than zero means the record was saved. The list is flagged
                    // for refresh and the panel is told the complaint ID.
                    if (isSuccessResult != null && isSuccessResult.Result > 0) {
                        selectedRecordID = isSuccessResult.Result;
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                        ComplaintListFragment.isRefresh = true;

                        if(listenerComplaintDataChange != null && dataComplaintFeedbackDetail != null) {
                            listenerComplaintDataChange.ComplaintEntryDataUpdated(dataComplaintFeedbackDetail.ComplaintFeedbackID);
                        }

                    }
                }
                    break;
                case 182: {
                    Gson gson = new Gson();
                    ResponseModel.FetchRecordReturnsString userPermissionStatus = gson.fromJson(jsonData, ResponseModel.FetchRecordReturnsString.class);
                    // An empty result leaves the shared rights flag as it was. Otherwise the flag
                    // is set from the result, and visibility is recomputed because it depends on
                    // this flag.
                    if (userPermissionStatus != null && !CommonFunctions.isNullOrEmpty(userPermissionStatus.Result)) {
                        if (CommonFunctions.isTrue(userPermissionStatus.Result) == true) {
                            ComplaintEntryFragmentPanel.bUserHasComplaintInvestigationRights = true;
                        }else{
                            ComplaintEntryFragmentPanel.bUserHasComplaintInvestigationRights = false;
                        }
                        handleSectionVisiblity();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException e) {
        // Hides the progress indicator without showing a message, even when the fragment is
        // detached.
        hideProgressIndicator();
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject responseObject, SoapPrimitive soapPrimitiveResponse, String jsonData, int requestCode) {
        // Takes no action on the SOAP response. On the SOAP side, only onParse hides the progress
        // indicator.
        isAdded();
    }

    @Override
    public void onParse(int requestCode, Response response) {
        if (!isAdded()) return;

        hideProgressIndicator();
    }
}
