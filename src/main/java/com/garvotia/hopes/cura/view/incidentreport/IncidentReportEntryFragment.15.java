package com.garvotia.hopes.cura.view.incidentreport;
import android.util.Log;
import android.view.View;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Entry screen for an incident report. Informed relatives, authority notifications and review
 * comments are each kept in a visible list and a pending list of rows still to be saved.
 */
public class IncidentReportEntryFragment extends MobiFragment
        implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener, Dialog_SelectStaffs.Dialog_SelectStaffsListener, IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener, IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener, IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener, WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {


    /**
     * 0 is treated as a report without a server ID. In that case new rows are added to the visible
     * lists straight away.
     */
    private long selectedIncidentReportID;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    /**
     * Holds rows added on the client that are passed on to be saved.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment;
    String comments;

    int runningNoNewInformedRelatives;
    /**
     * Counts new review comments.
     */
    int runningNoNewReviewComments = 0;
    int ReviewCommentsDetailID;



    CryptLib cryptLib  ;

    /********** Functions for Review Comments **********/
    void removeReviewCommendRecord(final int commentDetailId){

        // Only the first row with a matching detail ID is sent for deletion. If nothing matches,
        // no request is made and no progress indicator appears.
        for(SDMIncidentReport.DataContractIncidentReportReviewComment objReview : arrReviewComment){
            if(commentDetailId==objReview.ReviewCommentsDetailID){
                SDMIncidentReport.SDMIncidentReportDeleteReviewComments pRequest = new SDMIncidentReport.SDMIncidentReportDeleteReviewComments(getLifecycleActivity());
                pRequest.incidentReportID = selectedIncidentReportID;
                pRequest.ReviewCommentsDetailID = objReview.ReviewCommentsDetailID;
                // Integer.valueOf throws NumberFormatException for a non-numeric ID. That happens
                // before the progress indicator is shown, so no request is sent.
                pRequest.ReviewCommentByID = Integer.valueOf(objReview.ReviewCommentByID);
                showProgressIndicator();

                JSONWebService.doDeleteIncidentReportReviewComment(612, this, pRequest);
                break;
            }
        }
    }


    /********** Informed Relatives **********/
    /**
     * <p>addIncidentReportInformedResident.</p>
     *
     * @param informedREfNo a {@link String} object.
     * @param residentName  a {@link String} object.
     * @param resRELID      a {@link String} object.
     * @param residentRELName       a {@link String} object.
     * @param informedDateTime      a {@link String} object.
     */
    @Override
    public void addIncidentReportInformedResident(String informedREfNo, String residentName, String resRELID, String residentRELName, String informedDateTime) {

        // Runs before the null and input checks, so it happens even when nothing is added
        // afterwards.
        deleteIncidentReportInformedResident("-1",0);

        if (arrInformedRelatives == null)
            return;

        boolean dataOK = true;

        if (CommonFunctions.isNullOrEmpty(informedREfNo) ||
                CommonFunctions.isNullOrEmpty(residentName) ||
                CommonFunctions.isNullOrEmpty(resRELID) ||
                CommonFunctions.isNullOrEmpty(residentRELName) ||
                CommonFunctions.isNullOrEmpty(informedDateTime)
                )
            dataOK = false;

        if (dataOK) {
            // ClientID is "CLN" plus the running number. For example, the third row added gives
            // "CLN3".
            runningNoNewInformedRelatives += 1;

            SDMIncidentReport.DataContractIncidentReportInformedRelatives obj = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
            obj.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewInformedRelatives);

            // Only the two names are encrypted. The reference number, relative ID and date time
            // are stored as given.
            obj.InformedResidentName  = cryptLib.encrypt(residentName);
            obj.InformedResidentRelativeName  = cryptLib.encrypt(residentRELName);

            obj.InformedResidentRefNo = informedREfNo;
            obj.InformedResidentRelativeID = resRELID;
            obj.InformedDateTime = informedDateTime;

            obj.IsEmptyRow = false;
            obj.IsAddedInClientSide = true;

            // The row is shown in the visible list only while selectedIncidentReportID is 0. For
            // any other ID, the row goes only to the pending list and is then saved.
            if (selectedIncidentReportID == 0) {
                arrInformedRelatives.add(obj);
                bindInformedRelatives();
            }

            // Every valid row goes to the pending list, whatever the report ID.
            arrPendingInformedRelatives.add(obj);

            saveInformedRelativesData();
        }
    }

    /********** Notification To Authority **********/
    /**
     * <p>addIncidentReportAuthorityNotification.</p>
     *
     * @param notificationAuthorityID a {@link String} object.
     * @param notificationAuthority   a {@link String} object.
     * @param refNo                   a {@link String} object.
     * @param notificationDateTime    a {@link String} object.
     */
    @Override
    public void addIncidentReportAuthorityNotification(String notificationAuthorityID, String notificationAuthority, String refNo, String notificationDateTime) {

        deleteIncidentReportAuthorityNotification("-1",0);

        if (arrNotificationToAuthority == null)
            return;

        boolean dataOK = true;

        // refNo is not checked, so a notification can be added with an empty reference number.
        if (CommonFunctions.isNullOrEmpty(notificationAuthorityID) ||
                CommonFunctions.isNullOrEmpty(notificationAuthority) ||
                CommonFunctions.isNullOrEmpty(notificationDateTime)
                )
            dataOK = false;

        if (dataOK) {
            // Authority notifications take their number from the same counter as informed
            // relatives, so ClientIDs stay unique across both lists.
            runningNoNewInformedRelatives += 1;

            SDMIncidentReport.DataContractIncidentReportAuthorityNotification obj = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
            obj.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewInformedRelatives);
            obj.NotificationToAuthorityID = notificationAuthorityID;
            obj.NotificationToAuthorityName = notificationAuthority;
            obj.AuthorityReferenceNo = refNo;
            obj.NotificationToAuthorityDateTime = notificationDateTime;

            obj.IsEmptyRow = false;
            obj.IsAddedInClientSide = true;

            if (selectedIncidentReportID == 0) {
                arrNotificationToAuthority.add(obj);
                bindNotificationToAuthority();
            }

            arrPendingNotificationToAuthority.add(obj);

            saveAuthorityNotificationData();
        }
    }

    /********** Review Comment **********/

    /**
     * <p>addIncidentReportReviewComments.</p>
     *
     * @param commentByID        a {@link String} object.
     * @param commentByName      a {@link String} object.
     * @param comment        a {@link String} object.
     * @param commentDateTime a {@link String} object.
     */
    @Override
    public void addIncidentReportReviewComments(String commentByID, String commentByName, String comment, String commentDateTime, String docURL, String docDisplayName, String docUniqueName, byte[] docInBytes) {

        // Runs before the null and input checks, the same as for the other two lists.
        deleteIncidentReportReviewComments(-1);

        if (arrReviewComment == null)
            return;

        boolean dataOK = true;

        if (CommonFunctions.isNullOrEmpty(commentByID) ||
                CommonFunctions.isNullOrEmpty(commentByName) ||
                CommonFunctions.isNullOrEmpty(comment) ||
                CommonFunctions.isNullOrEmpty(commentDateTime)
                )
            dataOK = false;

        if (dataOK) {
            // The review comment counter is advanced here.
            runningNoNewReviewComments += 1;

            SDMIncidentReport.DataContractIncidentReportReviewComment obj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
            obj.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewInformedRelatives);
            obj.ReviewCommentByID = commentByID;
            obj.ReviewCommentByName = commentByName;
            obj.ReviewCommentDateTime = commentDateTime;
            obj.ReviewComment = comment;

            obj.IsEmptyRow = false;
            obj.IsAddedInClientSide = true;

            obj.ReviewCommentDocDisplayName = CommonFunctions.convertToString(docDisplayName);
            obj.ClientDocumentUniqueFileName= CommonFunctions.convertToString(docUniqueName);
            obj.ReviewCommentDocUrl = CommonFunctions.convertToString(docURL);
            obj.ClientDocumentInByte = docInBytes;


            // As with the other lists, the row is shown immediately only for a report with ID 0.
            if (selectedIncidentReportID == 0) {
                arrReviewComment.add(obj);
                bindReviewComment();
            }

            arrPendingReviewComment.add(obj);

            saveReviewCommentData();
        }
    }



    /**
     * <p>incidentReportPickRelativeInformedDateTime.</p>
     */
    @Override
    public void incidentReportPickRelativeInformedDateTime() {
        Calendar cal = Calendar.getInstance();

        // The picker opens at the current time. The action tag tells the picker callback which
        // entry the chosen time is for.
        AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "IncidentEntry", "ENTRY_INFORMEDTORELATIVE_DATETIME", "Informed Date Time", cal);
    }

    /**
     * <p>incidentReportPickReviewCommentsDateTime.</p>
     */
    @Override
    public void incidentReportPickReviewCommentsDateTime() {
        Calendar cal = Calendar.getInstance();

        // Same picker as for informed relatives; only the action tag and title differ.
        AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "IncidentEntry", "ENTRY_REVIEWCOMMENT_DATETIME", "Review Date Time", cal);
    }

    /**
     * The review comment that a chosen document is attached to.
     */
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj;

    /**
     * <p>showReviewCommentsView.</p>
     *
     * @param commentByID a int.
     */
    @Override
    public void showReviewCommentsView(int commentByID) {
        // Reset first so that a failed lookup leaves the ID at 0 instead of the previously viewed
        // comment.
        ReviewCommentsDetailID = 0;
        for (SDMIncidentReport.DataContractIncidentReportReviewComment obj : arrReviewComment) {
            if (commentByID == obj.ReviewCommentsDetailID) {
                ReviewCommentsDetailID = commentByID;
                reviewCommentsEditVisibility(obj);
                break;
            }
        }
    }


    /********** Notification To Authority : Date Time **********/
    /**
     * <p>incidentReportPickAuthorityNotificationDateTime.</p>
     */
    @Override
    public void incidentReportPickAuthorityNotificationDateTime() {
        Calendar cal = Calendar.getInstance();

        // Same picker as for informed relatives; only the action tag and title differ.
        AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "IncidentEntry", "ENTRY_NOTIFYAUTHORITY_DATETIME", "Authority Notification Date Time", cal);

    }

    /********** Injury Type **********/
    SpinnerSimpleTextAdapter injuryTypeAdapter;
    CSpinner spinInjuryType;
    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue;
    ArrayList<SDMIncidentReport.DataContractInjuryType> InjuryTypeList;

    /**
     * Binds InjuryType details to UI
     */
    void bindInjuryType() {
        // An empty or null list leaves the adapter unset and the previous text values untouched.
        // selectInjuryType then selects nothing.
        if ((InjuryTypeList == null) || (InjuryTypeList.size() == 0)) {

        } else {
            SpinnerTextValueData obj;

            String text;
            String value;

            arrInjuryTypeTextValue = new ArrayList<SpinnerTextValueData>();

            for (SDMIncidentReport.DataContractInjuryType objDC : InjuryTypeList) {
                obj = new SpinnerTextValueData();

                text = CommonFunctions.convertToString(objDC.InjuryName);
                value = CommonFunctions.convertToString(objDC.InjuryID);

                obj.text = text;
                obj.value = CommonFunctions.convertToString(value);

                arrInjuryTypeTextValue.add(obj);
            }

            // Set before the adapter is created, because the adapter takes the flag when it is
            // constructed.
            spinInjuryType.isActivated = true;

            injuryTypeAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrInjuryTypeTextValue, spinInjuryType.isActivated);
            spinInjuryType.setAdapter(injuryTypeAdapter);

        }
    }

    void selectInjuryType(int InjuryTypeID) {
        // Builds the adapter on first use so that a selection can be made before the spinner was
        // bound.
        if (injuryTypeAdapter == null) {
            bindInjuryType();
        }

        if ((InjuryTypeList != null) && (injuryTypeAdapter != null)) {
            try {
                // A list index works as a spinner index because the adapter is built from
                // InjuryTypeList in the same order.
                for (int index = 0; index < InjuryTypeList.size(); index++) {
                    if (InjuryTypeID == InjuryTypeList.get(index).InjuryID) {

                        spinInjuryType.selectByIndex(index);
                        injuryTypeAdapter.notifyDataSetChanged();

                        break;
                    }
                }
            } catch (Exception ex) {
                // On any failure the error is logged and the spinner keeps its current selection.
                Log.d("IncidentEntry", ex.getMessage(), ex);
            }
        }
    }

    /**
     * <p>onDocumentChoosePositiveDone.</p>
     *
     * @param actionTag a {@link String} object.
     * @param dpfd      the picked document data.
     */
    @Override
    public void onDocumentChoosePositiveDone(String actionTag, SharedDataModal.DocumentPickedData dpfd) {
        if (CommonFunctions.ifStringsSame(actionTag, "ACTION_DOCUMENTCHOOSE")) {
            if (dpfd == null)
                return;
            // detailObj must already refer to the comment being edited; a null here throws. The
            // chosen document replaces any document the comment had.
            detailObj.ReviewCommentDocDisplayName = dpfd.documentFileName;
            detailObj.ClientDocumentUniqueFileName = dpfd.documentUniqueFileName;
            detailObj.ReviewCommentDocUrl = dpfd.documentFilePath;
            detailObj.ClientDocumentInByte = dpfd.documentInByte;
        }
    }

    /**
     * <p>onDocumentChooseNegativeDone.</p>
     */
    @Override
    public void onDocumentChooseNegativeDone() {

    }

    /**
     * Builds the "changed by" text: user name and formatted date, or empty when either is missing.
     */
    public String getChangedByString(int userId, String serverDateTimeString){
        Calendar cr= CommonUtils.convertServerDateTimeStringToCalendar(serverDateTimeString);
        String userName= MobiApplication.getUserDisplayName(userId);
        String value="";
        // Returns an empty string when the user ID is not positive or the date cannot be parsed.
        // Otherwise it returns the user name, a newline, then the date in the user's date time
        // format.
        if(userId>0 && cr!=null){
            value=userName + "\n" + CommonUtils.getFormattedDate(cr, CommonFunctions.getUserDateTimeFormat());
        }
        return value;
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionTag) {

    }

    @Override
    public void onError(int methodID, MobiException exception) {

    }

    @Override
    public void onJSONParse(int methodID, Response response) {

    }

    @Override
    public void onParse(int methodID, Response response) {

    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String response, int methodID) {

    }

    void refreshClicked() {

    }

    void showSignImage(View view) {

    }


}
