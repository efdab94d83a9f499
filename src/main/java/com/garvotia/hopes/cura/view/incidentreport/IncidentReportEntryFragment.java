/*
 * Runs the incident report form. It fills lookup spinners from the local master-lookup database
 * and loads branches, then branch users followed by all residents. Once both the branch load and
 * the resident load have finished, it fetches the stored report and copies it into the controls.
 * Saving checks the form and sends the main record. Only after the server returns the report ID
 * does it send the queued images, informed relatives, authority notifications, review comments and
 * witness signatures. Closing a case first checks close rights, then repeats the save with the
 * closed status.
 */
package com.garvotia.hopes.cura.view.incidentreport;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.view.medication.BodyMapDrawerFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import java.io.File;
import java.util.HashMap;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import com.garvotia.cura.common.CryptHelper;
import androidx.annotation.IdRes;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import com.garvotia.cura.common.CommonUIFunctions;
import android.text.TextUtils;
import android.util.Log;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import android.os.Handler;
import com.garvotia.hopes.cura.utils.CommonUtils;
import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import android.text.style.UnderlineSpan;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.cura.services.OfflineModeFileCreatorService;
import java.util.Collections;
import android.app.Activity;
import android.content.Intent;
import android.widget.ArrayAdapter;
import com.garvotia.hopes.cura.model.request.SDMStaffByBranch;
import android.widget.Toast;
import com.google.gson.Gson;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;

/**
 * Fragment for entering and editing one incident report. It is itself the callback target for
 * every dialog, list adapter and web service call it starts, so each listener method below runs on
 * this instance.
 *
 * Entry form for one incident report. The fragment is the listener for its spinners, the date-time
 * picker, the resident and staff selection dialogs, the row adapters, the document chooser and
 * both web service styles, so their results all come back here.
 *
 * Fragment for entering and editing an incident report.
 *
 * Incident report entry/edit screen. One fragment is the listener for its spinners, date picker,
 * resident/staff pickers, the three row adapters, both web service styles and the document
 * chooser. An incident report ID above 0 opens it in edit mode.
 *
 * Entry screen for one incident report. It implements the dialog, adapter and web-service listener
 * interfaces so that pickers, list rows and service calls report back into this fragment.
 *
 * Screen for entering or editing one incident report. It implements the callbacks for its
 * spinners, date picker, resident and staff pickers, document chooser, list adapters and both web
 * service interfaces, so all responses come back to this class.
 *
 * Entry screen for an incident report. It keeps the related-resident list, the review-comment
 * editor, the section visibility toggles and the workflow-mapping alert in step with the form
 * controls.
 *
 * Fragment for entering or editing an incident report. It receives results from the staff,
 * resident, date-time and document pickers, and from the informed-relative, authority-notification
 * and review-comment row adapters.
 *
 * Entry screen for an incident report. Informed relatives, authority notifications and review
 * comments are each kept in a visible list and a pending list of rows still to be saved.
 */
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface
        , CSpinner.CSpinnerListener
        , DateTimePicker1DialogFragment.DateTimePicker1DialogListener
        , Dialog_SelectResidents.Dialog_SelectResidentsListener
        , Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener
        , Dialog_SelectStaffs.Dialog_SelectStaffsListener
        , IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener
        , IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener
        , IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener
        , WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener
{
    /**
     * Used as the fragment-manager tag when the incident date-time picker is shown. The child-row
     * pickers pass the literal "IncidentEntry", which is the same text.
     */
    public static final String TAG= "IncidentEntry";
    /**
     * Action tags for the shared date-time picker. The pickers are opened with the same text
     * written as literals. onDateTimePicker1SetAction compares the returned tag, ignoring case, to
     * send the picked time either to the incident field or to one of the three row adapters.
     */
    private static final String ENTRY_INFORMEDTORELATIVE_DATETIME= "ENTRY_INFORMEDTORELATIVE_DATETIME";
    private static final String ENTRY_NOTIFYAUTHORITY_DATETIME= "ENTRY_NOTIFYAUTHORITY_DATETIME";
    private static final String ENTRY_REVIEWCOMMENT_DATETIME= "ENTRY_REVIEWCOMMENT_DATETIME";
    private static final String ACTIION_INCIDENT_DATETIME= "ACTIION_INCIDENT_DATETIME";

    /**
     * Action types handed to the resident and staff pickers. onResidentsSelected and
     * onStaffsSelected compare the returned text against these values to decide whether the choice
     * fills the involved fields or the witness fields.
     */
    public static final String RESIDENTCHOOSEFORWITNESSED = "RESIDENTCHOOSEFORWITNESSED";
    public static final String RESIDENTCHOOSEFORINVOLVED = "RESIDENTCHOOSEFORINVOLVED";
    public static final String STAFFCHOOSEFORWITNESSED = "STAFFCHOOSEFORWITNESSED";
    public static final String STAFFCHOOSEFORINVOLVED = "STAFFCHOOSEFORINVOLVED";
    /**
     * Status codes sent for a normal save and for closing the case.
     *
     * These final fields have no initializer, so every constructor must assign each one exactly
     * once or the class will not compile.
     *
     * Status code sent for an ordinary save. STATUS_CLOSE_CASE is used when the case is closed.
     */
    private final String STATUS_SAVE = "Y";
    /**
     * saveData writes "C" as ActiveStatus when isCloseClase is set and "Y" otherwise, using
     * literals with the same values as these constants.
     */
    private final String STATUS_CLOSE_CASE = "C";
    /**
     * Review states stored as plain text. They must match the server's spelling exactly.
     *
     * Review status texts. They are compared as full strings, so the exact wording matters.
     */
    private final String REVIEW_STATUS_PENDING_REVIEW = "Pending Review";
    /**
     * saveData and bindReviewComment write these texts as literals, together with "Pending Assign
     * Reviewer" and "Closed Case". bindReviewComment compares the server's PendingStatus with
     * "Closed Case" to hide Save and Close Case.
     */
    private final String REVIEW_STATUS_PENDING_CLOSURE = "Pending Closure";
    /**
     * Code for a not-applicable answer. reBindIncidentReportDetail compares the care-plan,
     * medical-treatment and family-informed answers with "A". saveData sends "A" when the matching
     * not-applicable radio is checked.
     */
    public static final String NOT_APPLICABLE="A";

    /**
     * Both flags start false and are kept separate, one for the user load and one for the branch
     * load.
     *
	 * Both flags must be true before loadIncidentReportDetail sends its request.
     */
    private boolean dependend_isUserLoaded=false, dependend_isBranchLoaded=false;
    /**
     * Created in onCreateView. Shows signature images from server URLs: the other-witness
     * signature, and the stored signatures of resident and staff witness rows.
     */
    private EncyrptedImageLoadHelper _encLoadHelper;

	/**
	 * Zero means no stored report is selected. Detail loading and review comment saving are
	 * skipped for it.
	 *
     * A value above zero means the report already exists. The delete handlers then issue server
     * deletes instead of only editing the local lists.
	 *
     * 0 is treated as a report without a server ID. In that case new rows are added to the visible
     * lists straight away.
	 */
    private long selectedIncidentReportID;
    /**
     * True when a constructor received a report ID above 0, and set true after the first
     * successful save. In edit mode the screen's resident is not pre-filled as involved, the
     * workflow-mapping alert is suppressed, and the incident type spinner is locked after each
     * rebind.
     */
    private boolean isEditMode;
    /**
     * Resident the screen was opened for, possibly null. When present, it is pre-filled as
     * involved on a new report, its branch name locks the branch spinner, and its reference number
     * is sent as patientRefNo. When null, patientRefNo is sent empty.
     */
    private PatientProfile theResident;

    /**
     * Each adapter is created again every time its list is bound. Picked date-times go to
     * whichever adapter exists at that moment, and are dropped if none exists yet.
     */
    private IncidentReportInformedRelativeAdapter informToFamilyAdapter;
    private IncidentReportAuthorityNotificationAdapter authorityNotificationAdapter;
    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;

    /**
     * Null until a detail response (request 168) returns exactly one record. While it is null the
     * report counts as not loaded: saveData sends the generated reference number, and
     * toggleIncidentType keeps the generated text instead of restoring the stored one.
     */
    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;
    /**
     * Text/value pairs for the injury spinner, built in the same order as InjuryTypeList, so that
     * selectInjuryType can select by list position.
     */
    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue = new ArrayList<SpinnerTextValueData>();
    /**
     * Images picked when Save was pressed. They are held until the save response supplies the
     * report ID; uploadIncidentReportImage then sends them and sets this field back to null.
     */
    private ArrayList<SharedDataModal.ImagePickedData> arrPendingImageUpload;
    /**
     * Branches from request 376. bindBranch does nothing while this list is empty.
     */
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();


    EditText  edtComments;


    /**
     * Injury answer copied into the save request. toggleIncidentResulted stores "Yes"/"No" and
     * resets the type to 0. saveData overwrites both with "Y"/"N" and the selected type when one
     * of the radios is checked.
     */
    int InjuryType;
    String IsInjury;

    /**
     * 0 while a new review comment is being entered. showReviewCommentsView sets it to the detail
     * ID of the row opened for editing. saveReviewCommentData sends this single value with every
     * pending comment it posts.
     */
    int ReviewCommentsDetailID;
    /**
     * Status derived in bindReviewComment from the loaded comments. saveData works out the status
     * it sends separately and does not read this field.
     */
    String StatusReviewComment;
    /**
     * Server-format date-time picked for the review comment being entered. reviewSaveListener
     * refuses to add the comment while it is empty.
     */
    String ReviewCommentDateTime;
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
    /**
     * True while a detail request is outstanding, so loadIncidentReportDetail does not send a
     * second one. It is cleared by the 168 response, by the 168 failure branch and by onJSONError
     * for 168.
     */
    private boolean isIncidentReportServiceLoading;
    //region Member Variables
    private final String ACTION_DOCUMENTCHOOSE = "ACTION_DOCUMENTCHOOSE";
    /**
     * Static, so it is shared by every instance of this fragment. The last assignment wins and
     * stays reachable after the fragment that set it is gone.
     *
	 * This field is static, so one value is shared by every instance of this fragment rather than
	 * held per screen.
     */
    public static Dialog_DocumentChooser.Dialog_DocumentChooserListener listener;

    TextView createdBy, lastUpdatedBy, lblNewEntryReviewBy, lblNewEntryReviewDateTime;
    EditText edtHospitalName, edtImmediateResponse, edtInitialDiagnosis, edtIncidentTypeOthers, edtIncidentLocationOthers, edtIncidentDetail,
            edtInvolvedOthers, edtWitnessedOthers, edtIncidentDateTime, edtIncidentRefNo;

    TextView lnkIncidentCarePlan, lnkBodyMap;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    Spinner reviewerSpinner;

    /**
     * Counters for client IDs of rows added on the device. Each accepted row increments one
     * counter and gets "CLN" plus the new count, so the first informed relative becomes CLN1 and
     * the second CLN2. Authority notifications increment runningNoNewInformedRelatives as well, so
     * both lists draw from that one sequence.
     */
    int runningNoNewInformedRelatives;
    int runningNoNewNotifiedToAuthorities;
    int runningNoNewReviewComments;

    RadioGroup rdgIncidentResulted, rdgFamilyInformed, rdgConfidential;
    RadioButton rdoIncidentResultedYes, rdoFamilyInformedYes, rdoFamilyInformedNo, rdoIncidentResultedNo, rdoNotApplicableFamilyInformed, rdoConfidentialYes, rdoConfidentialNo;
    RadioGroup rdgBodyMap, rdgCarePlanReviewed, rdgPersonAdmittedToHospital, rdgPersonRequiredMedicalTreatment;
	//-----------------UI GUI Settings ----------------------------
    RadioButton rdoBodyMapYes, rdoBodyMapNo, rdoCarePlanReviewedYes, rdoCarePlanReviewedNo, rdoNotApplicable, rdoNotApplicableTreatment,
            rdoPersonAdmittedToHospitalYes, rdoPersonAdmittedToHospitalNo, rdoPersonRequiredMedicalTreatmentYes, rdoPersonRequiredMedicalTreatmentNo;

    CSpinner spinBranch;
    /**
     * "0" until a resident's branch is known.
     */
    //endregion
    String residentBranchID = "0";
    CheckBox  chkIsInvolvedResident, chkIsInvolvedStaff, chkIsInvolvedOthers,
            chkIsWitnessedOthers, chkIsWitnessResident, chkIsWitnessedStaff;


    CheckBox noWitness;
    CheckBox chkMobilityRisks, chkSpendsTimeWithWalking, chkHistoryOfFalls, chkLivingWithParkinsons, chkLivingwithDementia, chksensoryDeficit, chkMedications, chkCurrentUTI;

    TextView hdInvolvedResidentIDS, hdInvolvedStaffIDS, hdWitnessStaffIDS, hdWitnessResidentIDS;
    TextView lblInvolvedResidentDetail, lblInvolvedStaffDetail, lblWitnessResidentDetail, lblWitnessedStaffDetail, lblNewDocumentFileName;

    /**
     * Incident time. onCreateView sets it to the current time; the picker or the loaded report
     * then replaces it. saveData converts it with CommonUtils.converClienttoServer.
     */
    Calendar calIncidentDateTime;
    CSpinner spinIncidentType , spinIncidentLocation, spinInjuryType, spinToHospitalTransport;
    TextView lnkAddInvolvedResident, lnkAddInvolvedStaff, lnkAddWitnessedResident, lnkAddWitnessedStaff;
    ImageView  imgIncidentDateTime, imgReviewedDateTime;
    Button btnSave, btnCancel, btnCloseCase;
    /**
     * Photo chooser child fragment added by loadPhotoChooserContainer. Its picked images give the
     * file names in the save request and the bytes for the upload after the save.
     */
    PhotoChooserContainer theFragmentPhotoChooser;
    ImageView   ivAddInformedRelatives, ivAddNotificationToAuthority, ivAddReviewComments, ivNewDocument, ivSave;
    ImageView otherSign, otherSignImage;
	//----- Review Comments Section ---------
    LinearLayout lltAdmittedDetail, lltNew;
    LinearLayout llInjuryType, lltAdmittedToHospital, lltFamilyInformedList, lltHasCarePlanReviewed, lltHasFamilyInformed;
    LinearLayout updatedByLayout, witnessLayout, witnessResidentLayout, witnessStaffLayout;
    ListView lvFamilyInformed, lvNotificationToAuthority, lvReviewComments;
	//----------------AlertDialog---------------------
    AlertDialog alertDialog;
    //endregion

    //region Other Variables

    /********** Injury Type **********/
    SpinnerSimpleTextAdapter injuryTypeAdapter;


    String comments;
    /**
     * generatedIncidentRefNo holds the number built from a workflow mapping, or the offline
     * fallback. isGenerated turns true on the first toggleIncidentType run that gets past the
     * activation check. From then on validateData blocks saving while no number has been
     * generated.
     */
    String generatedIncidentRefNo;
    boolean isGenerated;

    /**
     * Set true only after the close-case rights check passes. saveData then sends ActiveStatus "C"
     * and status "Closed Case". The shown code never sets it back to false, so any later save from
     * this instance also closes.
     */
    boolean isCloseClase;
    /**
     * Care-plan navigation settings given to the two longer constructors. IsGeneralCarePlan
     * chooses the link text and whether goToCarePlan or goToAssessmentCarePlan runs. MenuCode,
     * CarePlanName and CarePlanID decide whether the assessment route opens at all.
     */
    boolean IsGeneralCarePlan = true;
    String MenuCode = "";
    int CarePlanID;
    String CarePlanName = "";
    private final int DIALOG_LOGINFORENDORSEMENT = 1;
    /**
     * Receives a resident witness signature from ConfirmByUserDialog. The tag is the row index
     * that was set on the touched name, and rows are inserted at their own index, so the tag is
     * also the child position in witnessResidentLayout. The endorsement is also kept by the
     * signer's ResidentReferenceNo so that a rebuilt row can show it again.
     */
    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int tag, ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod,
                                      ResponseLoginUser loginUserDetail, String absoluteFilePath) {
            // A null login result means no user was confirmed; nothing is stored or shown.
            if (loginUserDetail == null) {
                return;
            }

            try {
                SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                endorsement.endorsedByUserName = loginUserDetail.getUserName();
                endorsement.endorsedByUserDisplayName = loginUserDetail.UserDisplayName;
                endorsement.calEndorsedDateTime = Calendar.getInstance();
                endorsement.endorsementMethod = endorsementMethod;
                if (endorsement.endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    // A drawn signature needs its image file. If the file does not exist, the
                    // endorsement is dropped before it reaches any list.
                    File imgFile = new File(absoluteFilePath);
                    if (!imgFile.exists()) {
                        return;
                    }
                    endorsement.filePath = imgFile.getAbsolutePath();
                    // Upload file name: the prefix "RW_" followed by the signer's reference
                    // number, so reference R12 gives RW_R12.
                    endorsement.uniqueFileName = "RW" + "_" + loginUserDetail.ResidentReferenceNo;
                } else {
                    // Endorsements made without drawing keep an empty file path.
                    endorsement.filePath = "";
                }

                // The same file path, compared without case, is queued for upload only once. Every
                // endorsement made without drawing has the empty path, so after the first such
                // endorsement, later ones count as already signed and are not added again.
                boolean hasAlreadySigned = false;
                for (SharedDataModal.ModalEndorsement modalEndorsement : signAttachments) {
                    if (endorsement.filePath != null && endorsement.filePath.equalsIgnoreCase(modalEndorsement.filePath)) {
                        hasAlreadySigned = true;
                        break;
                    }
                }
                if (!hasAlreadySigned) {
                    signAttachments.add(endorsement);
                }


                // Finds the signature row by the dialog tag. The file is decoded into that row's
                // image, and tapping the image opens the full-screen preview.
                View view = witnessResidentLayout.getChildAt(tag);
                TextView txtSignedUser = view.findViewById(R.id.signedUser);
                ImageView imgSignatureDisplay = view.findViewById(R.id.imgSign);
                displayImageFromFile(imgSignatureDisplay, endorsement.filePath);
                imgSignatureDisplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPreview((ImageView) v);
                    }
                });

                // Keyed by the signer's reference number. bindWitnessResidentLayout looks rows up
                // by the witness ID at the same index, which is how a signature captured in this
                // session reappears after the rows are rebuilt.
                mapSignatureResident.put(loginUserDetail.ResidentReferenceNo, endorsement);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };

    /**
     * Views and signatures are held in separate maps for residents and staff. These maps are null
     * until assigned, so nothing may put into them before that.
     */
	    // Stuff for residents signature
    Map<Integer, View> mapResidentSignViews = new HashMap<>();
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident = new HashMap<>();
    /**
     * Staff counterpart of the resident listener. It prefixes file names with "SW_", works on rows
     * of witnessStaffLayout, and keeps the endorsement in mapSignatureStaff, which
     * bindWitnessStaffLayout reads by staff ID.
     */
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int tag, ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod,
                                      ResponseLoginUser loginUserDetail, String absoluteFilePath) {
            if (loginUserDetail == null) {
                return;
            }

            try {
                SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                endorsement.endorsedByUserName = loginUserDetail.getUserName();
                endorsement.endorsedByUserDisplayName = loginUserDetail.UserDisplayName;
                endorsement.calEndorsedDateTime = Calendar.getInstance();
                endorsement.endorsementMethod = endorsementMethod;
                if (endorsement.endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File imgFile = new File(absoluteFilePath);
                    if (!imgFile.exists()) {
                        return;
                    }
                    endorsement.filePath = imgFile.getAbsolutePath();
                    endorsement.uniqueFileName = "SW" + "_" + loginUserDetail.ResidentReferenceNo;
                } else {
                    endorsement.filePath = "";
                }

                // Same rule as for residents: a file path already in signAttachments is not queued
                // a second time.
                boolean hasAlreadySigned = false;
                for (SharedDataModal.ModalEndorsement modalEndorsement : signAttachments) {
                    if (endorsement.filePath != null && endorsement.filePath.equalsIgnoreCase(modalEndorsement.filePath)) {
                        hasAlreadySigned = true;
                        break;
                    }
                }
                if (!hasAlreadySigned) {
                    signAttachments.add(endorsement);
                }


                View view = witnessStaffLayout.getChildAt(tag);
                TextView txtSignedUser = view.findViewById(R.id.signedUser);
                // The path is always set at this point, either to the file's absolute path or to
                // the empty string.
                if (endorsement.filePath != null) {
                    ImageView imgSignatureDisplay = view.findViewById(R.id.imgSign);
                    displayImageFromFile(imgSignatureDisplay, endorsement.filePath);
                    imgSignatureDisplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhotoPreview((ImageView) v);
                        }
                    });
                }
                // Stored under the signer's reference number so that a rebuilt staff row with the
                // same ID shows this signature.
                mapSignatureStaff.put(loginUserDetail.ResidentReferenceNo, endorsement);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };
    Map<Integer, View> mapStaffSignViews;

    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff = new HashMap<>();
    /**
     * Receives the signature for the free-text other witness. The tag is not used. The endorsement
     * goes only into signAttachments, and the image is decoded at full size straight into
     * otherSignImage.
     */
    ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int tag, ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod,
                                      ResponseLoginUser loginUserDetail, String absoluteFilePath) {
            if (loginUserDetail == null) {
                return;
            }

            try {
                SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                endorsement.endorsedByUserName = loginUserDetail.getUserName();
                endorsement.endorsedByUserDisplayName = loginUserDetail.UserDisplayName;
                endorsement.calEndorsedDateTime = Calendar.getInstance();
                endorsement.endorsementMethod = endorsementMethod;
                if (endorsement.endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File imgFile = new File(absoluteFilePath);
                    if (!imgFile.exists()) {
                        return;
                    }
                    endorsement.filePath = imgFile.getAbsolutePath();
                    endorsement.uniqueFileName = "OW" + "_" + loginUserDetail.ResidentReferenceNo;
                    // Spaces are removed from the generated name, so "OW_ab cd" becomes "OW_abcd".
                    if (!CommonFunctions.isNullOrEmpty(endorsement.uniqueFileName)) {
                        endorsement.uniqueFileName = endorsement.uniqueFileName.replaceAll(" ", "");
                    }
                } else {
                    endorsement.filePath = "";
                }

                boolean hasAlreadySigned = false;
                for (SharedDataModal.ModalEndorsement modalEndorsement : signAttachments) {
                    if (endorsement.filePath != null && endorsement.filePath.equalsIgnoreCase(modalEndorsement.filePath)) {
                        hasAlreadySigned = true;
                        break;
                    }
                }
                if (!hasAlreadySigned) {
                    signAttachments.add(endorsement);
                }
                // For an endorsement made without drawing, the path is empty, decodeFile returns
                // null and otherSignImage is cleared.
                Bitmap myBitmap = BitmapFactory.decodeFile(endorsement.filePath);
                otherSignImage.setImageBitmap(myBitmap);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };
    /**
     * Null until assigned, like the other list fields here that have no initializer.
     *
     * Every signature collected on this screen, from all three witness listeners.
     */
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments = new ArrayList<>();
    /**
     * Workflow mappings passed to the two longer constructors. When null, toggleIncidentType skips
     * mapping altogether and, when the app is offline, sets the fixed reference "A001".
     */
    ArrayList<SDMIncidentReport.WorkFlowMapping> WorkFlowmappingList;

    /**
     * Confidential flag from the nine-argument constructor. bindData copies it into the
     * confidential radios in edit mode, and the loaded record later sets them again.
     */
    public String isConfidentail;
    /**
     * Injury types passed to the two longer constructors. When null or empty, bindInjuryType
     * leaves the injury spinner unbound and not activated.
     */
    ArrayList<SDMIncidentReport.DataContractInjuryType> InjuryTypeList;

    /**
     * Witnesses from the most recent picker result. Remove buttons delete from these lists by row
     * index, then rebuild the label and ID text from the entries left.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> addedWitnessResidents;
    ArrayList<SDMStaff.DataContractStaffDetail> addedWitnessStaffs;

    /**
     * Reviewer ID, reviewer name and date of the comment being entered. They are set by
     * reviewCommentsEditVisibility and the reviewer spinner, and passed on by reviewSaveListener.
     * A non-blank reviewByID also replaces the reviewer of every pending comment in
     * saveReviewCommentData.
     */
    String reviewByID, reviewByName, reviewDateTime;
    /**
     * Review comment currently open in the editor. Add Review Comment appends a fresh one to
     * arrReviewComment, showReviewCommentsView points it at an existing row, a chosen document is
     * attached to it, and hideReviewSection sets it to null.
     */
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();

    /**
     * Read again in listenerAddReviewComments before it is used.
     *
     * Read when the fragment is constructed. The add-review-comment click reads it again before
     * use.
     *
     * Read again on every Add Review Comment click.
     */
    ResponseLoginUser loginUserDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());

    /**
     * Defaults to false until assigned.
     *
     * Defaults to no edit rights until set elsewhere.
     */
    boolean hasAccessRightToEdit;
    /**
     * Cache key part built in callWSLoadAllPatients from the resident filter and branch, joined by
     * an underscore. The resident list reply is cached under it only when the reply did not itself
     * come from the local cache.
     */
    String cacheOtherFilter = "";
    /**
     * Body-map image details. They are filled from tags on the clicked link or by the drawer
     * callback, and passed to the next BodyMapDrawerFragment.
     */
    String localFilePath, serverImageName, serverImageURL, relatedModuleCode, uniqueIdentifier;
    /**
     * Registered on the static BodyMapDrawerFragment.handler before the drawer opens. A saved
     * drawing updates the fields, so reopening the drawer passes the new local file path.
     */
    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler = new BodyMapDrawerFragment.IBodyMapDrawerHandler() {

        @Override
        public void onSavedBodyMapDrawing(String _uniqueIdentifier, String _localFilePath, String _relatedModuleCode, Context context, int residentID) {
            uniqueIdentifier = _uniqueIdentifier;
            relatedModuleCode = _relatedModuleCode;
            localFilePath = _localFilePath;
        }

    };
    boolean saveTwice;
    boolean isLoaded;
    /**
     * Obtained once per instance. It decrypts stored names for display and encrypts names placed
     * on rows added on the device.
     */
    CryptLib cryptLib;

    /**
     * Opens the date-time picker on the current incident time. The result returns through
     * onDateTimePicker1SetAction with the incident action tag.
     */
    View.OnClickListener listenerIncidentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                    "ACTIION_INCIDENT_DATETIME", "Incident Date Time", calIncidentDateTime);
        }
    };
    //#region *Add-Data-Click*
    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        // Opens the resident picker for the selected branch, with the current involved IDs
        // preselected. The static _listener makes the result reach onResidentsSelected on this
        // instance; it is shared, so the screen that opened the picker last receives the result.
        @Override
        public void onClick(View v) {
            String allSelectedIDS = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            Dialog_SelectResidents dialog = Dialog_SelectResidents.newInstance("BRANCH",
                    CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)),
                    "RESIDENTCHOOSEFORINVOLVED", allSelectedIDS);
            Dialog_SelectResidents._listener = IncidentReportEntryFragment.this;
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectResidents");
        }
    };
    View.OnClickListener listenerGoToBodyMap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RunTimePermissionHelper runtimePermission = new RunTimePermissionHelper();
            // Without write-storage permission the click does nothing.
            if (!runtimePermission.hasPermission(null, getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return;
            }
            BodyMapDrawerFragment.handler = bodyMapDrawerHandler;
            // Previously stored body map image details travel on the clicked view's tags
            if (v.getTag() != null) {
                // Each tag overrides the stored detail only when present, so the values from the
                // last drawing stay otherwise.
                if (v.getTag(R.string.tag_localFilePath) != null) {
                    localFilePath = (String) v.getTag(R.string.tag_localFilePath);
                }
                if (v.getTag(R.string.tag_serverImageName) != null) {
                    serverImageName = (String) v.getTag(R.string.tag_serverImageName);
                }
                if (v.getTag(R.string.tag_serverImageURL) != null) {
                    serverImageURL = (String) v.getTag(R.string.tag_serverImageURL);
                }
            }
            // The report ID is narrowed to int for the drawer; a long above Integer.MAX_VALUE
            // would wrap.
            BodyMapDrawerFragment drawerFragment = BodyMapDrawerFragment.newInstance(theResident, localFilePath, 0, serverImageName, serverImageURL, "", 0, "",
                    (int) selectedIncidentReportID);

            drawerFragment.show(getFragmentManager(), BodyMapDrawerFragment.TAG);
        }
    };

    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // A result arriving after detachment is ignored.
                if (!isAdded()) {
                    return;
                }
                // Care-plan navigation needs a saved report. A report ID of 0 only shows the
                // save-first message.
                if (selectedIncidentReportID == 0) {
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", getString(R.string.message_saveincidentreportbeforecareplannavigation), "", "OK",
                            false);
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                builder.setTitle("Select resident");
                // Lists personInvolveNames. The chosen index is then read from
                // personInvolveRefNos, so the two lists must stay parallel: a name and its
                // reference number are always added together.
                builder.setSingleChoiceItems(personInvolveNames.toArray(new String[personInvolveNames.size()]), -1, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressIndicator();
                                // Looks up the chosen resident's record with request identifier 4.
                                // The parser reports back to this same anonymous listener, whose
                                // onParse opens the care plan for the first record returned.
                                WebService.doFindPatientRecord(4, new WebServiceInterface() {
                                    public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String
                                            methodName, int requestIdentifier) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        hideProgressIndicator();
                                        if (4 == requestIdentifier) {
                                            if (status != null && soapObject != null) {
                                                new ParserGetPatientRecord(soapObject,
                                                        requestIdentifier, this, getLifecycleActivity()).execute();
                                            }
                                        }
                                    }

                                    public void onParse(int requestIdentifier, Response responseData) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        if (4 == requestIdentifier) {
                                            if (responseData != null) {
                                                ArrayList<PatientProfile> patientsList = ((ResponseGetPatientRecord)
                                                        responseData).getListPatients();
                                                if (patientsList.size() > 0) {
                                                    PatientProfile patient = patientsList.get(0);
                                                    // IsGeneralCarePlan chooses the plain care plan or
                                                    // the assessment-based one.
                                                    if (IsGeneralCarePlan) {
                                                        goToCarePlan(patient);
                                                    } else {
                                                        goToAssessmentCarePlan(patient);
                                                    }
                                                }

                                            }
                                        }
                                    }

                                    public void onError(int requestIdentifier, MobiException mobiException) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        hideProgressIndicator();
                                        Toast.makeText(getContext(), "Unable to find the resident record.", Toast.LENGTH_SHORT).show();
                                    }
                                }, new RequestFindPatientRecord(getLifecycleActivity(), personInvolveRefNos.get(which), null, null, null, null), true);

                                // The chooser closes as soon as the lookup starts. The care plan
                                // opens later from onParse, or never if the lookup fails.
                                dialog.dismiss();
                            }
                        }
                );
                // The chooser closes as soon as a resident is picked.
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception ex) {

            }
        }
    };
    /**
     * Listener fields without initializers. Each constructor assigns them before onCreateView
     * attaches them to the views.
     */
    View.OnClickListener listenerWitnessedOtherCheckbox;
    RadioGroup.OnCheckedChangeListener listenerCheckedChangedTreatmentRequired, listenerCheckedChangedAdmittedToHospital,
            listenerCheckedChangedCarePlanReviewed, listenerRadioBodyMap, listenerCheckedChangedFamilyInformed,
            listenerCheckedChangedIncidentResulted;
    AdapterView.OnItemSelectedListener listenerSelectedIncidentLocation;
    /**
     * Default constructor: no resident, report ID 0 and no workflow or injury lists, so the screen
     * opens as a new report and offline reference generation falls back to "A001".
     */
    public IncidentReportEntryFragment() {
        listenerWitnessedOtherCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOtherWitness();
            }
        };
        listenerCheckedChangedTreatmentRequired = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleTreatmentRequired();
            }
        };
        listenerCheckedChangedAdmittedToHospital = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleAdmittedToHospital();
            }
        };
        listenerCheckedChangedCarePlanReviewed = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleCarePlanReviewed();
            }
        };
        listenerRadioBodyMap = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleBodyMap();
            }
        };
        listenerCheckedChangedFamilyInformed = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleFamilyInformed();
            }
        };
        listenerCheckedChangedIncidentResulted = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleIncidentResulted();
            }
        };
        listenerSelectedIncidentType = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Selection events are ignored until the spinner is activated, so changes before
                // activation do not regenerate the reference number.
                if (!spinIncidentType.isActivated) {
                    return;
                }
                toggleIncidentType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        listenerSelectedIncidentLocation = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (!spinIncidentLocation.isActivated) {
                    return;
                }
                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // The same state is reset in all four constructors. A new field without an initializer has
        // to be set in each of them.
        saveTwice = false;
        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;
        cryptLib = CryptHelper.getCryptLibObj();
        // Deleted-row lists start empty because the delete handlers add to them directly.
        arrDeletedInformedRelatives = new ArrayList<>();
        arrDeletedNotificationToAuthority = new ArrayList<>();
        arrDeletedReviewComment = new ArrayList<>();
    }
    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue = new ArrayList<SpinnerTextValueData>();
    /**
     * Null until loaded or until the first Add click creates them. Each Add listener below creates
     * its list on demand.
     *
     * Each child section (informed relatives, authority notifications, review comments) keeps
     * three separate lists. Changing one section means keeping the same three-list shape.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    /**
     * Loaded lists shown by the adapters. A detail rebind replaces them with the server's lists.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;

    /**
     * Residents offered when choosing an informed relative. bindDataSourceRelatedResidents
     * rebuilds it from the involved and witness IDs.
     */
    private ArrayList<PatientProfile> arrRelatedResidents = new ArrayList<PatientProfile>();
    /**
     * Names and reference numbers of involved residents for the care-plan chooser. A pair is added
     * only when the reference number is not already present.
     */
    ArrayList<String> personInvolveNames = new ArrayList<>();
    ArrayList<String> personInvolveRefNos = new ArrayList<>();
    //region #Button-Click
	/**
	 * These listeners are handed to the views in onCreateView, and a view keeps the reference it
	 * was given at that moment. A listener assigned to one of these fields later does not reach
	 * the button, and a null one leaves the click with no handler.
	 *
     * The click and selection listeners are kept as fields so the same instance can be attached to
     * views and detached from them again.
	 */
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveTwice = true;
            saveData();
        }
    };

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves through the activity's back handling, without saving.
            getLifecycleActivity().onBackPressed();
        }
    };
    View.OnClickListener listenerCloseCase = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks the server for close-case rights first (request 529). The save with closed
            // status runs only from that response.
            showProgressIndicator();
            SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase getFormAccessRightsForCloseCase = new SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase(getContext());
            JSONWebService.doGetFormAccessRightsForCloseCase(529, IncidentReportEntryFragment.this, getFormAccessRightsForCloseCase,true);
        }
    };
    /**
     * Rows added in this session, kept apart from the loaded lists above.
     *
     * Holds rows added on the client that are passed on to be saved.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives = new
            ArrayList<>();
    /**
     * Pending rows are sent only once the report has an ID, then the list is cleared. Rows added
     * while the ID is 0 stay here until the first save response calls saveDetailData.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority
            = new ArrayList<>();

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment = new
            ArrayList<>();
    View.OnClickListener listenerWitnessedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Witness residents are chosen with Dialog_AssignSelectedResidents. Its result also
            // comes back through onResidentsSelected, marked with the witness action type.
            String allSelectedIDS = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            Dialog_AssignSelectedResidents dialog = Dialog_AssignSelectedResidents.newInstance("BRANCH",
                    CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)),
                    "RESIDENTCHOOSEFORWITNESSED", allSelectedIDS, false);
            Dialog_AssignSelectedResidents._listener = IncidentReportEntryFragment.this;
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_AssignSelectedResidents");
        }
    };
    View.OnClickListener listenerInvolvedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Staff pickers for involved and witness staff, filtered by the selected branch. Their
            // results return through onStaffsSelected, which separates them by action text.
            String allSelectedIDS = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            Dialog_SelectStaffs dialog = Dialog_SelectStaffs.newInstance(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)),
                    "STAFFCHOOSEFORINVOLVED", allSelectedIDS, "");
            Dialog_SelectStaffs._listener = IncidentReportEntryFragment.this;
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }
    };
    View.OnClickListener listenerWitnessedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String allSelectedIDS = CommonFunctions.getTextViewValue(hdWitnessStaffIDS);
            Dialog_SelectStaffs dialog = Dialog_SelectStaffs.newInstance(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)),
                    "STAFFCHOOSEFORWITNESSED", allSelectedIDS, "", false);
            Dialog_SelectStaffs._listener = IncidentReportEntryFragment.this;
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }
    };
    //#endregion *End-Click*
    //region #Switches Logic
    View.OnClickListener listenerAddInformedRelatives = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list is created first because deleteIncidentReportInformedResident returns at
            // once on a null list. Deleting "-1" removes every blank row, so at most one blank
            // entry row exists, and it is always appended as the last row.
            SDMIncidentReport.DataContractIncidentReportInformedRelatives obj = null;

            if (arrInformedRelatives == null) {
                arrInformedRelatives = new ArrayList<>();
            }

            deleteIncidentReportInformedResident("-1", 0);
            obj = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrInformedRelatives.add(obj);
            bindInformedRelatives();
        }
    };
    View.OnClickListener listenerAddNotificationToAuthority = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same steps as the informed-relative add: create the list, drop any blank row, then
            // append a new blank row with ClientID "-1".
            SDMIncidentReport.DataContractIncidentReportAuthorityNotification obj = null;
            if (arrNotificationToAuthority == null) {
                arrNotificationToAuthority = new ArrayList<>();
            }

            deleteIncidentReportAuthorityNotification("-1", 0);
            obj = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrNotificationToAuthority.add(obj);
            bindNotificationToAuthority();
        }
    };
    View.OnClickListener listenerAddReviewComments = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new comment starts with the logged-in user as reviewer. Without a stored user
            // nothing is added, although the list may already have been created.
            if (arrReviewComment == null) {
                arrReviewComment = new ArrayList<>();
            }

            loginUserDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            if (loginUserDetail == null) {
                return;
            }

            // A new comment has detail ID 0, and ReviewCommentsDetailID is reset to match, so the
            // next save creates a record.
            detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
            detailObj.IsEmptyRow = true;
            detailObj.ClientID = "-1";
            ReviewCommentsDetailID = 0;
            detailObj.ReviewCommentsDetailID = ReviewCommentsDetailID;
            detailObj.ReviewCommentByID = CommonFunctions.convertToString(loginUserDetail.getUserId());
            // The name is stored encrypted so that this row matches loaded rows, whose names
            // reviewCommentsEditVisibility decrypts for the label.
            detailObj.ReviewCommentByName = cryptLib.encrypt(loginUserDetail.getUserName());
            arrReviewComment.add(detailObj);
            // Opens the editor for this row. With reviewer-editing rights it also loads branch
            // users into the reviewer spinner.
            reviewCommentsEditVisibility(detailObj);
            if (reviewCommentsAdapter != null) {
                reviewCommentsAdapter.notifyDataSetChanged();
            }
        }
    };
    View.OnClickListener reviewSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A date, a reviewer name and comment text are all required. If any is empty, the
            // fill-all message is shown and nothing is added.
            reviewDateTime = ReviewCommentDateTime;
            comments = CommonFunctions.getEditTextValue(edtComments);
            if (CommonFunctions.isNullOrEmpty(reviewDateTime) || CommonFunctions.isNullOrEmpty(reviewByName) || CommonFunctions
                    .isNullOrEmpty(comments)) {
                AppUtils.showToastAccessabilityMessage(getLifecycleActivity(), getLifecycleActivity().getString(R.string
                        .validation_fillalldata));
                return;
            }
            // The document fields come from detailObj. They are filled only if a document was
            // chosen through onDocumentChoosePositiveDone.
            addIncidentReportReviewComments(reviewByID, reviewByName, comments, reviewDateTime,
                    detailObj.ReviewCommentDocUrl, detailObj.ReviewCommentDocDisplayName,
                    detailObj.ClientDocumentUniqueFileName, detailObj.ClientDocumentInByte);
        }
    };
    View.OnClickListener reviewDocumentSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleDocumentChoose();
        }
    };

    View.OnClickListener listenerInvolvedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Whether a resident is involved also decides whether the informed-relative section
            // shows, so both toggles run.
            toggleResidentInvolved();
            toggleHasInformedRelative();
        }
    };
    View.OnClickListener listenerInvolvedStaffCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleStaffInvolved();
        }
    };
    View.OnClickListener listenerInvolvedOtherCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleOthersInvolved();
        }
    };
    View.OnClickListener listenerWitnessedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleResidentWitness();
            toggleHasInformedRelative();
        }
    };
    View.OnClickListener listenerWitnessedStaffCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleStaffWitness();
        }
    };

    //endregion
    //#region IncidentType
    AdapterView.OnItemSelectedListener listenerBranch = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
            // Only attached when the screen has no fixed resident. A branch change runs reference
            // generation again, because mappings match on branch and incident type, but only once
            // an incident type text is chosen.
            if (!spinBranch.isActivated) {
                return;
            }
            String incidentType = SpinnerTextValueData.getSelectedText(spinIncidentType, arrIncidentTypeTextValue);
            if (Strings.isEmptyOrWhitespace(incidentType)) {
                return;
            }
            toggleIncidentType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Opens for a resident and report ID without workflow or injury lists.
     */
    public IncidentReportEntryFragment(PatientProfile thePatient, long SelectedIncidentReportID) {

        // Listeners and state whose fields are declared together with the logic they drive
        listenerWitnessedOtherCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOtherWitness();
            }
        };
        listenerCheckedChangedTreatmentRequired = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleTreatmentRequired();
            }
        };
        listenerCheckedChangedAdmittedToHospital = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleAdmittedToHospital();
            }
        };
        listenerCheckedChangedCarePlanReviewed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                toggleCarePlanReviewed();
            }
        };
        listenerRadioBodyMap = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                toggleBodyMap();
            }
        };
        listenerCheckedChangedFamilyInformed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                toggleFamilyInformed();
            }
        };
        listenerCheckedChangedIncidentResulted = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                toggleIncidentResulted();
            }
        };
        listenerSelectedIncidentType = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!spinIncidentType.isActivated){
                    return;
                }
                toggleIncidentType();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        };
        listenerSelectedIncidentLocation = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!spinIncidentLocation.isActivated){
                    return;
                }
                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        };
        saveTwice = false;
        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;
        cryptLib = CryptHelper.getCryptLibObj();

        this.selectedIncidentReportID = SelectedIncidentReportID;
        this.theResident = thePatient;
        arrDeletedInformedRelatives = new ArrayList<>();
        arrDeletedNotificationToAuthority = new ArrayList<>();
        arrDeletedReviewComment = new ArrayList<>();

        // A report ID above 0 means a stored report and edit mode. Zero or less means a new
        // report.
        if (this.selectedIncidentReportID>0) {
            this.isEditMode = true;
        }else{
            this.isEditMode = false;
        }
    }

    /**
     * Full constructor. It also takes the confidential flag, workflow mappings, injury types and
     * the care-plan navigation settings.
     */
    public IncidentReportEntryFragment(PatientProfile theResident, long selectedIncidentReportID, String isConfidentail
            , ArrayList<SDMIncidentReport.WorkFlowMapping> workFlowmappingList
            , ArrayList<SDMIncidentReport.DataContractInjuryType> injuryTypeList
            , boolean IsGeneralCarePlan, String MenuCode, String CarePlanName, int CarePlanID) {
        listenerWitnessedOtherCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOtherWitness();

            }
        };

        listenerCheckedChangedTreatmentRequired = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                toggleTreatmentRequired();
            }
        };
        listenerCheckedChangedAdmittedToHospital = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                toggleAdmittedToHospital();
            }
        };

        listenerCheckedChangedCarePlanReviewed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                toggleCarePlanReviewed();
            }
        };

        listenerRadioBodyMap = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                toggleBodyMap();
            }
        };

        listenerCheckedChangedFamilyInformed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                toggleFamilyInformed();
            }
        };

        listenerCheckedChangedIncidentResulted = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                toggleIncidentResulted();
            }
        };
        listenerSelectedIncidentType = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(!spinIncidentType.isActivated) return;

                toggleIncidentType();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        listenerSelectedIncidentLocation = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(!spinIncidentLocation.isActivated) return;

                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        saveTwice = false;
        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;
        cryptLib = CryptHelper.getCryptLibObj();
        {

            this.selectedIncidentReportID = selectedIncidentReportID;
            this.theResident = theResident;
            arrDeletedInformedRelatives = new ArrayList<>();
            arrDeletedNotificationToAuthority = new ArrayList<>();
            arrDeletedReviewComment = new ArrayList<>();
            this.WorkFlowmappingList = workFlowmappingList;
            if (this.selectedIncidentReportID > 0) {
                isEditMode = true;
            } else {
                isEditMode = false;
            }
            this.isConfidentail = isConfidentail;
            this.InjuryTypeList = injuryTypeList;
            this.IsGeneralCarePlan = IsGeneralCarePlan;
            this.MenuCode = MenuCode;
            this.CarePlanName = CarePlanName;
            this.CarePlanID = CarePlanID;
        }


    }

    /**
     * Same as the full constructor but without the confidential flag, so isConfidentail stays
     * null.
     */
    public IncidentReportEntryFragment(PatientProfile person, long incidentReportID, ArrayList<SDMIncidentReport.WorkFlowMapping> WorkFlowmappingList, ArrayList<SDMIncidentReport.DataContractInjuryType> injuryTypeList, boolean IGeneralCarePlan, String strMenucode, String strCarePlanName, int carePlanID) {

        listenerWitnessedOtherCheckbox = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOtherWitness();
            }
        };

        listenerCheckedChangedTreatmentRequired = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleTreatmentRequired();
            }
        };

        listenerCheckedChangedAdmittedToHospital = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleAdmittedToHospital();
            }
        };

        listenerCheckedChangedCarePlanReviewed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleCarePlanReviewed();
            }
        };

        listenerRadioBodyMap = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleBodyMap();
            }
        };

        listenerCheckedChangedFamilyInformed = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleFamilyInformed();
            }
        };

        listenerCheckedChangedIncidentResulted = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleIncidentResulted();
            }
        };

        listenerSelectedIncidentType = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!spinIncidentType.isActivated)
                    return;

                toggleIncidentType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        listenerSelectedIncidentLocation = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!spinIncidentLocation.isActivated)
                    return;
                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        saveTwice = false;
        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;

        cryptLib = CryptHelper.getCryptLibObj();

        selectedIncidentReportID = incidentReportID;
        theResident = person;

        arrDeletedInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();
        arrDeletedNotificationToAuthority = new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();
        arrDeletedReviewComment = new ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment>();

        this.WorkFlowmappingList = WorkFlowmappingList;

        if (selectedIncidentReportID > 0) {
            isEditMode = true;
        } else {
            isEditMode = false;
        }
        InjuryTypeList = injuryTypeList;

        IsGeneralCarePlan = IGeneralCarePlan;
        MenuCode = strMenucode;
        CarePlanName = strCarePlanName;
        CarePlanID = carePlanID;

    }

	/**
	 * Inflates the form, finds every view, hides dependent sections and wires the listeners, then
	 * starts the loads. The branch load and the users-then-residents chain both end in
	 * loadIncidentReportDetail, which sends its request only when both have finished. The stored
	 * report is therefore fetched after whichever of the two completes last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_incidentreportentry, container, false);

		_encLoadHelper = new EncyrptedImageLoadHelper();

		// The login user is read again now that the fragment is attached.
		loginUserDetail = com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
				.getUserDetails(getLifecycleActivity());
		otherSignImage = (ImageView) v.findViewById(R.id.otherSignImage);
		otherSign = (ImageView) v.findViewById(R.id.otherSign);
		edtIncidentRefNo = (EditText) v.findViewById(R.id.edtIncidentRefNo);
		edtIncidentDetail = (EditText) v.findViewById(R.id.edtIncidentDetail);
		edtInitialDiagnosis = (EditText) v.findViewById(R.id.edtInitialDiagnosis);
		spinBranch = (CSpinner) v.findViewById(R.id.spinBranch);
		spinIncidentType = (CSpinner) v.findViewById(R.id.spinIncidentType);
		spinIncidentLocation = (CSpinner) v.findViewById(R.id.spinIncidentLocation);
		edtIncidentDateTime = (EditText) v.findViewById(R.id.edtIncidentDateTime);
		imgIncidentDateTime = (ImageView) v.findViewById(R.id.imgIncidentDateTime);
		edtIncidentTypeOthers = (EditText) v.findViewById(R.id.edtIncidentTypeOthers);
		edtIncidentLocationOthers = (EditText) v.findViewById(R.id.edtIncidentLocationOthers);
		chkIsInvolvedResident = (CheckBox) v.findViewById(R.id.chkIsInvolvedResident);
		chkIsInvolvedStaff = (CheckBox) v.findViewById(R.id.chkIsInvolvedStaff);
		chkIsInvolvedOthers = (CheckBox) v.findViewById(R.id.chkIsInvolvedOthers);
		lblInvolvedResidentDetail = (TextView) v.findViewById(R.id.lblInvolvedResidentDetail);
		lnkAddInvolvedResident = (TextView) v.findViewById(R.id.lnkAddInvolvedResident);
		lblInvolvedStaffDetail = (TextView) v.findViewById(R.id.lblInvolvedStaffDetail);
		lnkAddInvolvedStaff = (TextView) v.findViewById(R.id.lnkAddInvolvedStaff);
		edtInvolvedOthers = (EditText) v.findViewById(R.id.edtInvolvedOthers);
		chkIsWitnessResident = (CheckBox) v.findViewById(R.id.chkIsWitnessResident);
		chkIsWitnessedStaff = (CheckBox) v.findViewById(R.id.chkIsWitnessedStaff);
		chkIsWitnessedOthers = (CheckBox) v.findViewById(R.id.chkIsWitnessedOthers);
		lnkAddWitnessedResident = (TextView) v.findViewById(R.id.lnkAddWitnessedResident);
		lnkAddWitnessedStaff = (TextView) v.findViewById(R.id.lnkAddWitnessedStaff);
		lblWitnessResidentDetail = (TextView) v.findViewById(R.id.lblWitnessResidentDetail);
		lblWitnessedStaffDetail = (TextView) v.findViewById(R.id.lblWitnessedStaffDetail);
		edtWitnessedOthers = (EditText) v.findViewById(R.id.edtWitnessedOthers);
		hdInvolvedResidentIDS = (TextView) v.findViewById(R.id.hdInvolvedResidentIDS);
		hdInvolvedStaffIDS = (TextView) v.findViewById(R.id.hdInvolvedStaffIDS);
		hdWitnessResidentIDS = (TextView) v.findViewById(R.id.hdWitnessResidentIDS);
		hdWitnessStaffIDS = (TextView) v.findViewById(R.id.hdWitnessStaffIDS);
		edtImmediateResponse = (EditText) v.findViewById(R.id.edtImmediateResponse);
		rdoPersonRequiredMedicalTreatmentYes = (RadioButton) v.findViewById(R.id.rdoPersonRequiredMedicalTreatmentYes);
		rdoPersonRequiredMedicalTreatmentNo = (RadioButton) v.findViewById(R.id.rdoPersonRequiredMedicalTreatmentNo);
		rdoNotApplicableTreatment = (RadioButton) v.findViewById(R.id.rdoNotApplicableTreatment);
		rdoPersonAdmittedToHospitalYes = (RadioButton) v.findViewById(R.id.rdoPersonAdmittedToHospitalYes);
		rdoPersonAdmittedToHospitalNo = (RadioButton) v.findViewById(R.id.rdoPersonAdmittedToHospitalNo);
		rdoCarePlanReviewedYes = (RadioButton) v.findViewById(R.id.rdoCarePlanReviewedYes);
		rdoCarePlanReviewedNo = (RadioButton) v.findViewById(R.id.rdoCarePlanReviewedNo);
		rdoFamilyInformedYes = (RadioButton) v.findViewById(R.id.rdoFamilyInformedYes);
		rdoFamilyInformedNo = (RadioButton) v.findViewById(R.id.rdoFamilyInformedNo);
		rdoNotApplicable = (RadioButton) v.findViewById(R.id.rdoNotApplicable);
		rdoNotApplicableFamilyInformed = (RadioButton) v.findViewById(R.id.rdoNotApplicableFamilyInformed);
		rdgPersonRequiredMedicalTreatment = (RadioGroup) v.findViewById(R.id.rdgPersonRequiredMedicalTreatment);
		rdgPersonAdmittedToHospital = (RadioGroup) v.findViewById(R.id.rdgPersonAdmittedToHospital);
		rdgCarePlanReviewed = (RadioGroup) v.findViewById(R.id.rdgCarePlanReviewed);
		rdgFamilyInformed = (RadioGroup) v.findViewById(R.id.rdgFamilyInformed);
		rdgIncidentResulted = (RadioGroup) v.findViewById(R.id.rdgIncidentResulted);
		rdoIncidentResultedYes = (RadioButton) v.findViewById(R.id.rdoIncidentResultedYes);
		rdoIncidentResultedNo = (RadioButton) v.findViewById(R.id.rdoIncidentResultedNo);
		llInjuryType = (LinearLayout) v.findViewById(R.id.llInjuryType);
		spinInjuryType = (CSpinner) v.findViewById(R.id.spinInjuryType);

		chkHistoryOfFalls = (CheckBox) v.findViewById(R.id.chkHistoryOfFalls);
		chkCurrentUTI = (CheckBox) v.findViewById(R.id.chkCurrentUTI);
		chkLivingwithDementia = (CheckBox) v.findViewById(R.id.chkLivingwithDementia);
		chkMedications = (CheckBox) v.findViewById(R.id.chkMedications);
		chkLivingWithParkinsons = (CheckBox) v.findViewById(R.id.chkLivingWithParkinsons);
		chksensoryDeficit = (CheckBox) v.findViewById(R.id.chksensoryDeficit);
		chkSpendsTimeWithWalking = (CheckBox) v.findViewById(R.id.chkSpendsTimeWithWalking);
		chkMobilityRisks = (CheckBox) v.findViewById(R.id.chkMobilityRisks);

		lltAdmittedToHospital = (LinearLayout) v.findViewById(R.id.lltAdmittedToHospital);
		spinToHospitalTransport = (CSpinner) v.findViewById(R.id.spinToHospitalTransport);
		lltAdmittedDetail = (LinearLayout) v.findViewById(R.id.lltAdmittedDetail);
		edtHospitalName = (EditText) v.findViewById(R.id.edtHospitalName);
		lltHasFamilyInformed = (LinearLayout) v.findViewById(R.id.lltHasFamilyInformed);
		lltFamilyInformedList = (LinearLayout) v.findViewById(R.id.lltFamilyInformedList);
		ivAddInformedRelatives = (ImageView) v.findViewById(R.id.ivAddInformedRelatives);
		lvFamilyInformed = (ListView) v.findViewById(R.id.lvFamilyInformed);
		ivAddReviewComments = (ImageView) v.findViewById(R.id.ivAddReviewComments);
		lvReviewComments = (ListView) v.findViewById(R.id.lvReviewComments);
		lltNew = (LinearLayout) v.findViewById(R.id.lltNew);
		lblNewEntryReviewBy = (TextView) v.findViewById(R.id.lblNewEntryReviewBy);
		reviewerSpinner = (Spinner) v.findViewById(R.id.reviewerSpinner);
		lblNewEntryReviewDateTime = (TextView) v.findViewById(R.id.lblNewEntryReviewDateTime);
		edtComments = (EditText) v.findViewById(R.id.edtComments);
		imgReviewedDateTime = (ImageView) v.findViewById(R.id.imgReviewedDateTime);
		ivNewDocument = (ImageView) v.findViewById(R.id.ivNewDocument);
		lblNewDocumentFileName = (TextView) v.findViewById(R.id.lblNewDocumentFileName);
		ivSave = (ImageView) v.findViewById(R.id.ivSave);
		// Save and document buttons of the review-comment editor.
		ivSave.setOnClickListener(reviewSaveListener);
		ivNewDocument.setOnClickListener(reviewDocumentSave);
		ivAddNotificationToAuthority = (ImageView) v.findViewById(R.id.ivAddNotificationToAuthority);
		lvNotificationToAuthority = (ListView) v.findViewById(R.id.lvNotificationToAuthority);

		lnkIncidentCarePlan = (TextView) v.findViewById(R.id.lnkIncidentCarePlan);
		lltHasCarePlanReviewed = (LinearLayout) v.findViewById(R.id.lltHasCarePlanReviewed);

		btnSave = (Button) v.findViewById(R.id.btnSave);
		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnCloseCase = (Button) v.findViewById(R.id.btnCloseCase);

		rdgConfidential = (RadioGroup) v.findViewById(com.garvotia.hopes.cura.staging.R.id.rdgConfidential);
		rdoConfidentialYes = (RadioButton) v.findViewById(R.id.rdoConfidentialYes);
		rdoConfidentialNo = (RadioButton) v.findViewById(R.id.rdoConfidentialNo);

		rdgBodyMap = (RadioGroup) v.findViewById(R.id.rdgBodyMap);
		rdoBodyMapYes = (RadioButton) v.findViewById(R.id.rdoBodyMapYes);
		rdoBodyMapNo = (RadioButton) v.findViewById(R.id.rdoBodyMapNo);
		lnkBodyMap = (TextView) v.findViewById(R.id.lnkBodyMap);
		// Body-map radios show the body-map link only when Yes is chosen.
		rdgBodyMap.setOnCheckedChangeListener(listenerRadioBodyMap);
		SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(
				getResources().getString(R.string.goToBodyMap));
		lnkBodyMap.setText(spanString);
		lnkBodyMap.setOnClickListener(listenerGoToBodyMap);

		witnessResidentLayout = (LinearLayout) v.findViewById(R.id.witnessResidentLayout);
		witnessStaffLayout = (LinearLayout) v.findViewById(R.id.witnessStaffLayout);
		updatedByLayout = (LinearLayout) v.findViewById(R.id.updatedByLayout);
		createdBy = (TextView)v.findViewById(R.id.createdBy);
		lastUpdatedBy = (TextView)v.findViewById(R.id.lastUpdatedBy);
		noWitness = (CheckBox)v.findViewById(R.id.noWitness);
		witnessLayout = (LinearLayout) v.findViewById(R.id.witnessLayout);
		TextView lblBranchNo = (TextView) v.findViewById(R.id.lblBranchNo);

		// The user's branch or location name comes from the stored login details, when present.
		if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
			lblBranchNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).BranchORLocation);
		}

		// Sections that depend on checkboxes and radios start hidden. The toggle methods reveal
		// them as answers are given or loaded.
		handleViewForPageLoad();

		// Activation of a CSpinner is reported to onCSpinnerActivated, which fills that spinner's
		// list on demand.
		spinIncidentType.listener = this;
		spinIncidentLocation.listener = this;
		spinBranch.listener = this;
		spinToHospitalTransport.listener = this;
		spinInjuryType.listener = this;

		lnkIncidentCarePlan.setOnClickListener(listenerCarePlan);
		imgIncidentDateTime.setOnClickListener(listenerIncidentDateTime);
		chkIsInvolvedResident.setOnClickListener(listenerInvolvedResidentCheckbox);
		chkIsInvolvedStaff.setOnClickListener(listenerInvolvedStaffCheckbox);
		chkIsInvolvedOthers.setOnClickListener(listenerInvolvedOtherCheckbox);
		chkIsWitnessResident.setOnClickListener(listenerWitnessedResidentCheckbox);
		chkIsWitnessedStaff.setOnClickListener(listenerWitnessedStaffCheckbox);
		chkIsWitnessedOthers.setOnClickListener(listenerWitnessedOtherCheckbox);
		lnkAddInvolvedResident.setOnClickListener(listenerInvolvedResidentAdd);
		lnkAddWitnessedResident.setOnClickListener(listenerWitnessedResidentAdd);
		lnkAddInvolvedStaff.setOnClickListener(listenerInvolvedStaffAdd);
		lnkAddWitnessedStaff.setOnClickListener(listenerWitnessedStaffAdd);
		rdgPersonRequiredMedicalTreatment.setOnCheckedChangeListener(listenerCheckedChangedTreatmentRequired);
		rdgPersonAdmittedToHospital.setOnCheckedChangeListener(listenerCheckedChangedAdmittedToHospital);
		rdgFamilyInformed.setOnCheckedChangeListener(listenerCheckedChangedFamilyInformed);
		rdgIncidentResulted.setOnCheckedChangeListener(listenerCheckedChangedIncidentResulted);
		rdgCarePlanReviewed.setOnCheckedChangeListener(listenerCheckedChangedCarePlanReviewed);
		spinIncidentLocation.setOnItemSelectedListener(listenerSelectedIncidentLocation);
		ivAddInformedRelatives.setOnClickListener(listenerAddInformedRelatives);
		ivAddNotificationToAuthority.setOnClickListener(listenerAddNotificationToAuthority);
		ivAddReviewComments.setOnClickListener(listenerAddReviewComments);
		btnSave.setOnClickListener(listenerSave);
		btnCancel.setOnClickListener(listenerCancel);
		btnCloseCase.setOnClickListener(listenerCloseCase);
		// A new report defaults to the current time. Calling the picker handler with the incident
		// action also fills the text field.
		this.calIncidentDateTime = Calendar.getInstance();
		onDateTimePicker1SetAction(calIncidentDateTime, "ACTIION_INCIDENT_DATETIME");


		otherSignImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoPreview((ImageView)v);
			}
		});

		otherSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The free text from edtWitnessedOthers is passed to the confirm dialog for the
				// other witness. The static mListener sends the result to otherUserDialogListener.
				String witnessedResidentOth = edtWitnessedOthers.getText().toString();
				ConfirmByUserDialog.ReviewerRestriction hideByuSerSignatureRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
				ConfirmByUserDialog.newInstance(0, getString(R.string.signUser), hideByuSerSignatureRestriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign,true,witnessedResidentOth,true,witnessedResidentOth,false).show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
				ConfirmByUserDialog.mListener = otherUserDialogListener;
			}
		});

		// No-witness hides the whole witness section. validateData accepts it in place of any
		// witness type.
		noWitness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){

					witnessLayout.setVisibility(View.GONE);

				}else{
					witnessLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		// Order of the remaining setup: branch request (asynchronous), local lookups, photo
		// chooser, users then residents (asynchronous), resident prefill, care-plan link text,
		// permissions, injury types and confidential radios. Only the two asynchronous results can
		// trigger the detail load.
		loadBranch();
		bindMasterLookup();
		loadPhotoChooserContainer();
		loadUser(false);
		involvedResidentDefaultSet();
		initCarePlanReview();
		handlePermission();
		bindInjuryType();
		bindData();
		return v;
	}

    /**
     * Loads all users of the branch (identifier 106), maps them to UserModel rows, then starts the
     * resident list load. The resident load, and so the detail load, begins only after a
     * successful user parse. onError is empty, so a failed user load leaves the stored report
     * unloaded.
     */
    private void loadUser(boolean bForceLoad) {
        WSHLoadBranchUsers.getInstance()
                .loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {

                            @Override
                            public void onResponse(ResponseStatus p_responseStatus, SoapObject p_SoapResultObject, SoapPrimitive p_SoapResultPrimitive, String p_strInputJSON, int p_intCompanyCode) {

                                // Callbacks arriving after detachment are ignored.
                                if(!isAdded()){
                                    return;
                                }

                                if (p_intCompanyCode == 106) {
                                    if (p_responseStatus != null && p_SoapResultObject != null) {
                                        new ParserGetUserListRecord(p_SoapResultObject, 106, this).execute();
                                    }
                                }
                            }

                            @Override
                            public void onParse(int p_intCompanyCode, Response p_Response) {

                                if(!isAdded()){
                                    return;
                                }

                                hideProgressIndicator();

                                if (106 == p_intCompanyCode && p_Response != null) {
                                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) p_Response;
                                    if (response != null) {
                                        userList = response.getListUsers();
                                        if (userList == null)
                                            return;

                                        // Each user map is copied field by field. Missing IDs go
                                        // through CommonFunctions.getIntValue and missing texts
                                        // through convertToString.
                                        userModelList = new ArrayList<>();
                                        for (User u : userList) {
                                            UserModel um = new UserModel();
                                            HashMap<String, String> mapUser = u.getMapUser();
                                            String useDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                                            int userID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                                            String UserPhotoUrl = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                                            String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                                            String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                                            String userName = mapUser.get("UserName");

                                            um.UserID = userID;
                                            um.UserDisplayName = useDisplayName;
                                            um.UserPhotoURL = UserPhotoUrl;
                                            um.IsInNextShift = IsInNextShift;
                                            um.IsInGroup = IsInGroup;
                                            um.Username = userName;
                                            userModelList.add(um);
                                        }

                                        // The resident list is requested only from here, after the
                                        // users are known.
                                        callWSLoadAllPatients();
                                    }
                                }

                            }

                            @Override
                            public void onError(int p_intCompanyCode, MobiException mobiException) {

                            }

                        }, false);

    }

    /**
     * In edit mode, copies the constructor's confidential flag into the radios. The loaded record
     * sets them again during the rebind.
     */
    void bindData() {
        ReviewCommentsDetailID = 0;


        if (isEditMode) {
            String confidentialVal = isConfidentail;
            rdoConfidentialYes.setChecked(CommonFunctions.isTrue(confidentialVal));
            rdoConfidentialNo.setChecked(!CommonFunctions.isTrue(confidentialVal));
        }
    }


    private void handlePermission() {
        // Without add rights on the incident report menu, the three add icons are disabled.
        // PermissionButtonHelper decides whether Save is shown.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT")) {
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
            ivAddInformedRelatives.setEnabled(true);
            ivAddNotificationToAuthority.setEnabled(true);
            ivAddReviewComments.setEnabled(true);
        } else {
            ivAddInformedRelatives.setEnabled(false);
            ivAddNotificationToAuthority.setEnabled(false);
            ivAddReviewComments.setEnabled(false);
        }

        PermissionButtonHelper.displaySaveButton(btnSave);
    }

    /**
     * Link text differs for the general and the assessment care plan. The care-plan answer section
     * itself is always shown.
     */
    void initCarePlanReview() {
        SpannableString ssAScpls = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_careplanandriskassessment));
        SpannableString ssAScpl = CommonUIFunctions.getUnderlineSpannableString("Assessment & Care Plan & Risk Assessment");

        if (IsGeneralCarePlan)
            lnkIncidentCarePlan.setText(ssAScpls);
        else
            lnkIncidentCarePlan.setText(ssAScpl);

        lltHasCarePlanReviewed.setVisibility(View.VISIBLE);
    }

    void involvedResidentDefaultSet() {
        // New reports only. Pre-fills the screen's resident as involved, with comma-ended text
        // such as "R5,", ticks the box and updates the dependent sections and the related-resident
        // list.
        if (!isEditMode && theResident != null) {

            String residentRefID = CommonFunctions.convertToString(theResident.getPatientReferenceNo()) + ",";
            String residentNames = CommonFunctions.convertToString(theResident.getPatientName()) + ",";

            personInvolveRefNos.add(theResident.getPatientReferenceNo());
            // The care-plan chooser gets the decrypted name; the label below shows the name as
            // stored.
            personInvolveNames.add(cryptLib.decrypt(theResident.getPatientName()));

            chkIsInvolvedResident.setChecked(true);
            hdInvolvedResidentIDS.setText(residentRefID);
            lblInvolvedResidentDetail.setText(residentNames);

            toggleResidentInvolved();
            toggleHasInformedRelative();
            toggleFamilyInformed();

            bindDataSourceRelatedResidents();
        }
    }

    void bindMasterLookup() {
        bindIncidentLocation();
        bindIncidentType();
        bindModeOfTransport();
    }

    /**
     * Builds the branch list and selects a branch. With a resident, the branch whose name matches
     * the resident's branch name is selected and the spinner is locked, with no listener.
     * Otherwise the user's branch is selected and later changes run reference generation again. In
     * both cases the branch dependency is marked done and a detail load is attempted.
     */
    void bindBranch() {
        if (arrBranchList == null || arrBranchList.size() == 0)
            return;

        arrBranchTextValue = new ArrayList<>();
        // Reset so that a resident whose branch name is not in the list selects the value "0".
        residentBranchID = "0";

        for (SDMUserBranches.DataContractBranch branch : arrBranchList) {
            SpinnerTextValueData stv = new SpinnerTextValueData();
            String branchName = CommonFunctions.convertToString(branch.BranchName);
            String branchID = CommonFunctions.convertToString(branch.BranchId);

            stv.text = branchName;
            stv.value = CommonFunctions.convertToString(branchID);
            arrBranchTextValue.add(stv);

            if (theResident != null && CommonFunctions.ifStringsSame(branchName, theResident.getBranchName())) {
                residentBranchID = branchID;
            }
        }

        spinBranch.isActivated = true;

        ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if (theResident != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, residentBranchID);
            spinBranch.setEnabled(false);
            SpinnerSimpleTextAdapter adpBranch = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrBranchTextValue, spinBranch.isActivated);
            spinBranch.setAdapter(adpBranch);
            spinBranch.setOnItemSelectedListener(null);
        } else if (user != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, user.getUserBranchID());
            spinBranch.setEnabled(true);
            SpinnerSimpleTextAdapter adpBranch = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrBranchTextValue, spinBranch.isActivated);
            spinBranch.setAdapter(adpBranch);
            spinBranch.setOnItemSelectedListener(listenerBranch);
        }

        dependend_isBranchLoaded = true;

        // When this runs inside a detail rebind, the detail request is still marked as loading, so
        // this call returns without sending a second request.
        loadIncidentReportDetail(false);
    }

    /**
     * Decides whether the login user may see the loaded report. A blank or non-numeric user ID
     * becomes -1. A confidential report is allowed only for staff listed for its branch. Any
     * report is also allowed for a staff member who appears as a comment reviewer, or who created
     * it. For example, user 42 on a confidential report in branch 3, not listed for branch 3 but
     * reviewer of one comment, is allowed.
     */
    boolean isLoginUserIsAuthroized() {
        ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getContext());
        String strUserID = user.getUserId();

        int loginStaffID = -1;
        boolean isAuthorizedUser = false;
        boolean isDataCreator = false;

        try {
            if (!TextUtils.isEmpty(strUserID)) {
                loginStaffID = Integer.valueOf(strUserID);
            }
        } catch (NumberFormatException e) {

        }

        //If incident report is mark as confidential
        if (CommonFunctions.isTrue(incidentReportDetailData.IsConfidential)) {
            // For a confidential report, access starts as denied and is granted only by a matching
            // branch and staff row.
            isAuthorizedUser = false;

            if (incidentReportDetailData != null) {
                if (incidentReportDetailData.FormAccessRightsForConfidentialList != null) {
                    for (SDMIncidentReport.FormAccessRightsForConfidential row : incidentReportDetailData.FormAccessRightsForConfidentialList) {
                        //If User is permitted to access confidential form
                        if (incidentReportDetailData.BranchID == row.BranchID && row.StaffID == loginStaffID) {
                            isAuthorizedUser = true;
                            break;
                        }
                    }
                }
            }
        } else {
            //if incident is not confidential anyone can access...
            isAuthorizedUser = true;
        }


        if (incidentReportDetailData != null) {
            if (incidentReportDetailData.IncidentReportReview != null) {
                for (SDMIncidentReport.DataContractIncidentReportReviewComment row : incidentReportDetailData.IncidentReportReview) {
                    // A review row whose reviewer ID is not a number is logged and skipped.
                    try {
                        if (Integer.valueOf(row.ReviewCommentByID) == loginStaffID) {
                            isAuthorizedUser = true;
                            break;
                        }
                    } catch (Exception ex) {
                        Log.d("IncidentEntry", ex.getMessage(), ex);
                    }
                }
            }

            //if data created by current user then they can see too...
            if (incidentReportDetailData.CreatedBy == loginStaffID) {
                // The creator is allowed whatever the confidential setting.
                isDataCreator = true;
            }
        }

        return isAuthorizedUser || isDataCreator;
    }
	/**
	 * Informed-relative rows removed since the last rebind. Reset to empty on each rebind.
	 *
     * The arrDeleted lists collect rows removed by the delete handlers. The handlers add to them
     * without a null check.
	 */
	private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDeletedInformedRelatives;
	private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDeletedNotificationToAuthority;
	/**
	 * Review-comment rows removed since the last rebind. Reset to empty on each rebind.
	 *
	 * The ClientIDs of these comments are left out of the next review comment save.
	 */
	private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDeletedReviewComment;


	/**
	 * Copies the loaded report into the form. Access is checked first; on refusal a blocking
	 * dialog appears whose OK leaves the screen. Spinners are activated and their lists bound
	 * again before the stored ID is selected. The child lists are replaced by the server lists and
	 * the deleted-row lists reset. Every toggle runs at the end so section visibility matches the
	 * loaded answers.
	 */
	void reBindIncidentReportDetail() {
		if (incidentReportDetailData == null) return;
		if (!isLoginUserIsAuthroized())
		{
			new AlertDialog.Builder(getContext())
					.setTitle("Confidential")
					.setMessage("User is not authorized to view this incident report.")
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							IncidentReportEntryFragment.this.getLifecycleActivity().onBackPressed();
						}
					}).show();
			return;
		}

		// The confidential radios follow the loaded record, replacing what bindData set from the
		// constructor.
		boolean isConfidential = CommonFunctions.isTrue(incidentReportDetailData.IsConfidential);
		if(isConfidential){
			rdoConfidentialYes.setChecked(true);
			rdoConfidentialNo.setChecked(false);

		}else {
			rdoConfidentialYes.setChecked(false);
			rdoConfidentialNo.setChecked(true);
		}
		edtIncidentRefNo.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentRefNo));
		// The server date-time becomes the calendar that a later save sends back.
		calIncidentDateTime = CommonUtils.convertServerDateTimeStringToCalendar(incidentReportDetailData.IncidentDateTime);
		edtIncidentDateTime.setText(CommonUtils.getFormattedDate(calIncidentDateTime, CommonFunctions.getUserDateTimeFormat()));
		updatedByLayout.setVisibility(View.VISIBLE);
		createdBy.setText(getChangedByString(incidentReportDetailData.CreatedBy, incidentReportDetailData.CreatedDate));
		lastUpdatedBy.setText(getChangedByString(incidentReportDetailData.UpdatedBy, incidentReportDetailData.UpdatedDate));

		// Only "Y" means no witness; any other value shows the witness section.
		boolean isNoWitness =  "Y".equals(incidentReportDetailData.IsNoWitness);
		if(isNoWitness){
			noWitness.setChecked(true);
			witnessLayout.setVisibility(View.GONE);
		}
		else {
			noWitness.setChecked(false);
			witnessLayout.setVisibility(View.VISIBLE);
		}

		// A stored ID of 0 or less leaves that spinner as it was. This applies to all four
		// spinners below.
		if(incidentReportDetailData.BranchID>0){
			spinBranch.isActivated = true;
			bindBranch();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch,CommonFunctions.convertToString(incidentReportDetailData.BranchID));

		}

		if(incidentReportDetailData.IncidentTypeID>0){
			spinIncidentType.isActivated = true;
			bindIncidentType();

			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinIncidentType,CommonFunctions.convertToString(incidentReportDetailData.IncidentTypeID));
		}

		if(incidentReportDetailData.IncidentLocationID>0){
			spinIncidentLocation.isActivated = true;
			bindIncidentLocation();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinIncidentLocation,CommonFunctions.convertToString(incidentReportDetailData.IncidentLocationID));
		}

		if(incidentReportDetailData.HospitalModeOfTransportID>0){
			spinToHospitalTransport.isActivated = true;
			bindModeOfTransport();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinToHospitalTransport,CommonFunctions.convertToString(incidentReportDetailData.HospitalModeOfTransportID));
		}




		edtIncidentTypeOthers.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentTypeOtherDetail));
		edtIncidentLocationOthers.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentLocationOtherDetail));
		edtIncidentDetail.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentDetail));
		edtInitialDiagnosis.setText(CommonFunctions.convertToString(incidentReportDetailData.InitialDiagnosis));

		// Boxes are cleared first, so ticks that the record no longer has do not survive a rebind
		// after a save.
		chkIsInvolvedResident.setChecked(false);
		chkIsInvolvedStaff.setChecked(false);
		chkIsInvolvedOthers.setChecked(false);

		String personInvolvedIsResidentStr = CommonFunctions.convertToString(incidentReportDetailData.PersonInvolvedIsResident);
		String personInvolvedIsStaffStr = CommonFunctions.convertToString(incidentReportDetailData.PersonInvolvedIsStaff);
		String personInvolvedIsOthersStr = CommonFunctions.convertToString(incidentReportDetailData.PersonInvolvedIsOther);
		if(CommonFunctions.isTrue(personInvolvedIsResidentStr)){
			chkIsInvolvedResident.setChecked(true);
		}
		if(CommonFunctions.isTrue(personInvolvedIsStaffStr)){
			chkIsInvolvedStaff.setChecked(true);
		}
		if(CommonFunctions.isTrue(personInvolvedIsOthersStr)){
			chkIsInvolvedOthers.setChecked(true);
		}
		edtInvolvedOthers.setText(incidentReportDetailData.PersonInvolvedOthersDetail);
		chkIsWitnessResident.setChecked(false);
		chkIsWitnessedStaff.setChecked(false);
		chkIsWitnessedOthers.setChecked(false);

		String witnessedByIsResidentStr = CommonFunctions.convertToString(incidentReportDetailData.WitnessedByIsResident);
		String witnessedByIsStaffStr = CommonFunctions.convertToString(incidentReportDetailData.WitnessedByIsStaff);
		String witnessedByIsOthersStr = CommonFunctions.convertToString(incidentReportDetailData.WitnessedByIsOther);
		if(CommonFunctions.isTrue(witnessedByIsResidentStr)){
			chkIsWitnessResident.setChecked(true);
		}
		if(CommonFunctions.isTrue(witnessedByIsStaffStr)){
			chkIsWitnessedStaff.setChecked(true);
		}
		if(CommonFunctions.isTrue(witnessedByIsOthersStr)){
			chkIsWitnessedOthers.setChecked(true);
		}
		// The others field is shown for any text the server sends. toggleOtherWitness at the end
		// then sets its final visibility from the checkbox.
		if(incidentReportDetailData.WitnessedByOthersDetail!=null){
			edtWitnessedOthers.setVisibility(View.VISIBLE);
			edtWitnessedOthers.setText(incidentReportDetailData.WitnessedByOthersDetail);
		}
		ArrayList<SDMIncidentReport.DataContractIncidentReportResident> personInvolvedResidentList = incidentReportDetailData.PersonInvolvedResidentsList;
		ArrayList<SDMIncidentReport.DataContractIncidentReportStaff> personInvolvedStaffList = incidentReportDetailData.PersonInvolvedStaffsList;
		ArrayList<SDMIncidentReport.DataContractIncidentReportResident> witnessedByResidentList = incidentReportDetailData.WitnessedByResidentsList;
		ArrayList<SDMIncidentReport.DataContractIncidentReportStaff> witnessedByStaffList = incidentReportDetailData.WitnessedByStaffsList;
		// Builds the ID text as "ref," and the names as "name, ", so R1 and R2 give "R1,R2,".
		// Involved residents not yet in the care-plan chooser are added to it with decrypted
		// names.
		if (personInvolvedResidentList != null){
			StringBuilder residentIDStringbuilder = new StringBuilder();
			StringBuilder residentNameStringbuilder = new StringBuilder();
			for (SDMIncidentReport.DataContractIncidentReportResident resident: personInvolvedResidentList) {
				residentIDStringbuilder.append(CommonFunctions.convertToString(resident.ResidentReferenceNo)+",");
				residentNameStringbuilder.append(this.cryptLib.decrypt(resident.ResidentName)+", ");
				if(!this.personInvolveRefNos.contains(resident.ResidentReferenceNo) ){
					this.personInvolveRefNos.add(resident.ResidentReferenceNo);
					this.personInvolveNames.add(this.cryptLib.decrypt(resident.ResidentName));
				}
			}

			lblInvolvedResidentDetail.setText(residentNameStringbuilder.toString());
			hdInvolvedResidentIDS.setText(residentIDStringbuilder.toString());
		}
		// Witness names use a plain comma because bindWitnessResidentLayout splits the label on
		// commas to name its rows. The rows are built 300 ms later.
		if (witnessedByResidentList != null){

			StringBuilder residentIDStringbuilder = new StringBuilder();
			StringBuilder residentNameStringbuilder = new StringBuilder();
			for (SDMIncidentReport.DataContractIncidentReportResident resident: witnessedByResidentList) {
				residentIDStringbuilder.append(CommonFunctions.convertToString(resident.ResidentReferenceNo)+",");
				residentNameStringbuilder.append(this.cryptLib.decrypt(resident.ResidentName)+",");
			}

			lblWitnessResidentDetail.setText(residentNameStringbuilder.toString());
			hdWitnessResidentIDS.setText(residentIDStringbuilder.toString());
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bindWitnessResidentLayout();
				}
			}, 300);

		}

		// Recomputed after the involved and witness ID text has been set, because it reads those
		// fields.
		bindDataSourceRelatedResidents();

		if (personInvolvedStaffList != null){
			StringBuilder staffIDStringbuilder = new StringBuilder();
			StringBuilder staffNameStringbuilder = new StringBuilder();
			for (SDMIncidentReport.DataContractIncidentReportStaff staff: personInvolvedStaffList) {
				staffIDStringbuilder.append(CommonFunctions.convertToString(staff.StaffId)+",");
				staffNameStringbuilder.append(this.cryptLib.decrypt(staff.StaffName)+", ");
			}

			lblInvolvedStaffDetail.setText(staffNameStringbuilder.toString());
			hdInvolvedStaffIDS.setText(staffIDStringbuilder.toString());
		}

		if (witnessedByStaffList != null){
			StringBuilder staffIDStringbuilder = new StringBuilder();
			StringBuilder staffNameStringbuilder = new StringBuilder();
			for (SDMIncidentReport.DataContractIncidentReportStaff staff: witnessedByStaffList) {
				staffIDStringbuilder.append(CommonFunctions.convertToString(staff.StaffId)+",");
				staffNameStringbuilder.append(this.cryptLib.decrypt(staff.StaffName)+",");
			}

			lblWitnessedStaffDetail.setText(staffNameStringbuilder.toString());
			hdWitnessStaffIDS.setText(staffIDStringbuilder.toString());
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bindWitnessStaffLayout();
				}
			}, 300);
		}

		if (incidentReportDetailData.WitnessedByOthersSignatureURL != null)
		{
			// Set Image on image control
			_encLoadHelper.displayImage(incidentReportDetailData.WitnessedByOthersSignatureURL, otherSignImage, true);
		}
		// The stored photo URL is attached to the chooser when the chooser exists.
		if(theFragmentPhotoChooser!=null){
			theFragmentPhotoChooser.attachPhoto(incidentReportDetailData.IncidentReportPhotoUrl);
		}
		edtImmediateResponse.setText(incidentReportDetailData.ImmediateResponse);

		String hasCarePlanReviewedStr = CommonFunctions.convertToString(incidentReportDetailData.HasCarePlanReviewed);
		String hasRequiredMedicalTreatmentStr = CommonFunctions.convertToString(incidentReportDetailData.HasRequiredMedicalTreatment);
		String hasAdmittedToHospitalStr = CommonFunctions.convertToString(incidentReportDetailData.HasAdmittedToHospital);
		String hasFamilyInformedStr = CommonFunctions.convertToString(incidentReportDetailData.HasFamilyInformed);

		// Each answer maps values accepted by CommonFunctions.isTrue to Yes, "A" to not applicable
		// and anything else to No. Admitted to hospital has no not-applicable option.
		rdgCarePlanReviewed.clearCheck();
		rdgPersonRequiredMedicalTreatment.clearCheck();
		rdgPersonAdmittedToHospital.clearCheck();
		rdgFamilyInformed.clearCheck();

		if(CommonFunctions.isTrue(hasCarePlanReviewedStr)){
			rdgCarePlanReviewed.check(R.id.rdoCarePlanReviewedYes);
		}
		else if ("A".equalsIgnoreCase(hasCarePlanReviewedStr)){
			rdgCarePlanReviewed.check(R.id.rdoNotApplicable);
		}
		else {
			rdgCarePlanReviewed.check(R.id.rdoCarePlanReviewedNo);
		}

		if(CommonFunctions.isTrue(hasRequiredMedicalTreatmentStr)){
			rdgPersonRequiredMedicalTreatment.check(R.id.rdoPersonRequiredMedicalTreatmentYes);
		}
		else if ("A".equalsIgnoreCase(hasRequiredMedicalTreatmentStr)){
			rdgPersonRequiredMedicalTreatment.check(R.id.rdoNotApplicableTreatment);
		}
		else {
			rdgPersonRequiredMedicalTreatment.check(R.id.rdoPersonRequiredMedicalTreatmentNo);
		}

		if(CommonFunctions.isTrue(hasAdmittedToHospitalStr)){
			rdgPersonAdmittedToHospital.check(R.id.rdoPersonAdmittedToHospitalYes);
		}
		else {
			rdgPersonAdmittedToHospital.check(R.id.rdoPersonAdmittedToHospitalNo);
		}

		if(CommonFunctions.isTrue(hasFamilyInformedStr)){
			rdgFamilyInformed.check(R.id.rdoFamilyInformedYes);
		}
		else if ("A".equalsIgnoreCase(hasFamilyInformedStr)){
			rdgFamilyInformed.check(R.id.rdoNotApplicableFamilyInformed);
		}
		else {
			rdgFamilyInformed.check(R.id.rdoFamilyInformedNo);
		}

		edtHospitalName.setText(incidentReportDetailData.HospitalName);

		// The server lists replace the local lists. The pending lists are left as they are.
		if (incidentReportDetailData.InformToFamily != null)
		{
			arrInformedRelatives = incidentReportDetailData.InformToFamily;
			bindInformedRelatives();
		}

		if (incidentReportDetailData.NotificationToAuthority != null)
		{
			arrNotificationToAuthority = incidentReportDetailData.NotificationToAuthority;
			bindNotificationToAuthority();
		}

		if (incidentReportDetailData.IncidentReportReview != null)
		{
			arrReviewComment = incidentReportDetailData.IncidentReportReview;
			bindReviewComment();
		}
		// The injury answer and the risk-factor boxes are ticked only for the text "Yes", ignoring
		// case. Other values leave a box as it is.
		if(incidentReportDetailData.IsInjury.equalsIgnoreCase("Yes")){
			rdgIncidentResulted.check(R.id.rdoIncidentResultedYes);
			selectInjuryType(incidentReportDetailData.InjuryType);

		}
		else{
			rdgIncidentResulted.check(R.id.rdoIncidentResultedNo);
		}
		if(incidentReportDetailData.IsHistoryOfFall.equalsIgnoreCase("Yes")){
			chkHistoryOfFalls.setChecked(true);
		}
		if(incidentReportDetailData.IsCurrentUTI.equalsIgnoreCase("Yes")){
			chkCurrentUTI.setChecked(true);
		}
		if(incidentReportDetailData.IsLivingWithDementia.equalsIgnoreCase("Yes")){
			chkLivingwithDementia.setChecked(true);
		}
		if(incidentReportDetailData.IsMedications.equalsIgnoreCase("Yes")){
			chkMedications.setChecked(true);
		}
		if(incidentReportDetailData.IsLivingWithParkinsons.equalsIgnoreCase("Yes")){
			chkLivingWithParkinsons.setChecked(true);
		}
		if(incidentReportDetailData.IsSensory.equalsIgnoreCase("Yes")){
			chksensoryDeficit.setChecked(true);
		}
		if(incidentReportDetailData.IsWalking.equalsIgnoreCase("Yes")){
			chkSpendsTimeWithWalking.setChecked(true);
		}
		if(incidentReportDetailData.IsMobitlyRisk.equalsIgnoreCase("Yes")){
			chkMobilityRisks.setChecked(true);
		}


		// The deleted-row lists restart empty because the server lists now reflect every deletion
		// made so far.
		arrDeletedInformedRelatives = new ArrayList<>();
		arrDeletedNotificationToAuthority = new ArrayList<>();
		arrDeletedReviewComment = new ArrayList<>();

		// Runs every toggle so visibility follows the restored checks and radios.
		toggleHasInformedRelative();
		toggleResidentInvolved();
		toggleStaffInvolved();
		toggleOthersInvolved();
		toggleResidentWitness();
		toggleStaffWitness();
		toggleOtherWitness();
		toggleTreatmentRequired();
		toggleAdmittedToHospital();
		toggleFamilyInformed();
		toggleIncidentType();
		toggleIncidentLocation();
		toggleCarePlanReviewed();
		toggleIncidentResulted();


		// The incident type is locked for an existing report.
		if(isEditMode){
			spinIncidentType.setEnabled(false);
		}

		witnessResidentLayout.invalidate();
		witnessStaffLayout.invalidate();
	}
	 /**
	  * Builds one signature row per witness resident from the comma lists in
	  * lblWitnessResidentDetail and hdWitnessResidentIDS. Rows at positions covered by the
	  * server's witness list show the stored signature and cannot be removed. Later rows can be
	  * removed and show a signature captured in this session. For example, names "A,B," and IDs
	  * "R1,R2," split into two entries each, because String.split drops trailing empty strings.
	  */
	 void bindWitnessResidentLayout(){
		 
	        String names = lblWitnessResidentDetail.getText().toString();
	        String ids = hdWitnessResidentIDS.getText().toString();

	        if (!TextUtils.isEmpty(names)){
	            String[] name = names.split(",");
	            String[] id = ids.split(",");
	            int index=0;
	            for (String item : id){
	                String residentName = item;
	                // A row with no name at its position uses the ID as its name.
	                if (name != null && name.length > index){
	                    residentName = name[index];
	                }
	                if (TextUtils.isEmpty(residentName)){
	                    residentName = id[index];
	                }
	                if(!TextUtils.isEmpty(residentName)) {
	                    // the signature is taken from the local file unless the server already holds one
	                    boolean showLocalSignature = true;
	                    final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
	                    final ImageView signImage = (ImageView) itemView.findViewById(R.id.imgSign);
	                    final TextView signedUser = (TextView) itemView.findViewById(R.id.signedUser);
	                    final ImageView removeResident = (ImageView) itemView.findViewById(R.id.remove);
	                    // The position in the server list decides whether a row shows a saved
	                    // signature, so rows must be in the same order as the server list.
	                    if (incidentReportDetailData != null && incidentReportDetailData.WitnessedByResidentsList != null
	                            && index < incidentReportDetailData.WitnessedByResidentsList.size()) {
			                       showLocalSignature = false;
			                       _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByResidentsList.get(index).SignatureURL, signImage, true);
			                       removeResident.setVisibility(View.GONE);
	                        } else {
	                    	 removeResident.setVisibility(View.VISIBLE);
	                    }
	                    
	                    // The name is kept as a tag on the image, with "N/A" for a blank name.
	                    signImage.setTag(R.string.tag_name, Strings.isEmptyOrWhitespace(residentName) ? "N/A" : residentName);
	                    signImage.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            showPhotoPreview((ImageView) v);
	                        }
	                    });
	                    signedUser.setText(residentName);
	                    signedUser.setOnTouchListener(new View.OnTouchListener() {
	                        @Override
	                        public boolean onTouch(View v, MotionEvent event) {
	                            // check if tap point is over the compound drawable
	                            final int DRAWABLE_RIGHT = 2;
	                            // Only a press on the right compound drawable of the name opens
	                            // signing; other touches are not consumed.
	                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                                if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
	                                    // user tapped on drawable
	                                    int index = (int) v.getTag(R.string.tag_index);
	                                    String residentId = (String)v.getTag(R.string.tag_residentId);
	                                    String residentName = signedUser.getText().toString();
	                                    ConfirmByUserDialog.ReviewerRestriction filter = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "",
	                                            getString(R.string.message_userdonthavepermissionforreviewcareplan));
	                                    // The row index goes in as the dialog tag.
	                                    // signResidentDialogListener uses it as the child position
	                                    // in witnessResidentLayout.
	                                    ConfirmByUserDialog.newInstance(index,
	                                            ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.signWitnessByResident),
	                                            filter,
	                                            ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, residentName,true,residentId,true)
	                                            .show(getFragmentManager(), "CONFIRMBYUSERDIALOG");

	                                    // ConfirmByUserDialog holds one static listener, so the
	                                    // signing flow opened last receives the result.
	                                    ConfirmByUserDialog.mListener = signResidentDialogListener;
	                                    return true;
	                                }
	                            }
	                            return false;
	                        }
	                    });
	                    
	                    // Rows not yet saved show a signature captured in this session, looked up
	                    // by the witness ID at this position.
	                    if (showLocalSignature){
	                        SharedDataModal.ModalEndorsement endorsement = mapSignatureResident.get(id[index]);
	                        if (endorsement != null){
	                            displayImageFromFile(signImage, endorsement.filePath);
	                        }
	                    }

	                    final int boundIndex = index;
	                    removeResident.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            int index = (int) v.getTag(R.string.tag_index);
	                            // Removal works by index on addedWitnessResidents, which holds
	                            // only witnesses from the last picker result. After removal the ID
	                            // and name text are rebuilt and the rows drawn again.
	                            if (addedWitnessResidents != null && addedWitnessResidents.size() > index){
	                                addedWitnessResidents.remove(index);
	                                try {
	                                    if (mapSignatureResident.containsKey(id[boundIndex])){
	                                        mapSignatureResident.remove(id[boundIndex]);
	                                    }
	                                } catch (Exception ex) {}
	                                StringBuilder allResidentID =new StringBuilder();
	                                StringBuilder allResidentNames =new StringBuilder();
	                                for (SDMResidentDetailsContainer.DataContractResidentProfile addedResident : addedWitnessResidents) {
	                                    String temp = addedResident.ResidentName;
	                                    if (Strings.isEmptyOrWhitespace(temp)){
	                                        temp = addedResident.ResidentReferenceNo;
	                                    }
	                                    allResidentID.append(CommonFunctions.convertToString(addedResident.ResidentReferenceNo)+",");
	                                    allResidentNames.append(CommonFunctions.convertToString(temp)+",");                                    
	                                }
	                                lblWitnessResidentDetail.setText(allResidentNames.toString());
	                                hdWitnessResidentIDS.setText(allResidentID.toString());
	                                
	                                bindDataSourceRelatedResidents();
	                                bindWitnessResidentLayout();
	                                witnessResidentLayout.invalidate();
	                            }
	                        }
	                    });
	                    signImage.setTag(R.string.tag_index, index);
	                    signedUser.setTag(R.string.tag_index, index);
	                    if (index < id.length) {
	                        signedUser.setTag(R.string.tag_residentId, id[index]);
	                    }
	                    removeResident.setTag(R.string.tag_index, index);

	                    mapResidentSignViews.put(index, itemView);

	                    final int finalIndex = index;
	                    // Rows are inserted 300 ms later at their own index, and the container
	                    // height is set to 70 dp per row so far. The third row (index 2) sets 210
	                    // dp. After detachment nothing is done, and failures are ignored.
	                    new Handler().postDelayed(new Runnable() {
	                        @Override
	                        public void run() {
	                        	try {
		                            if (isAdded()) {
		                                int height = (finalIndex + 1) * 70;
		                                witnessResidentLayout.addView(itemView, finalIndex);
		                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessResidentLayout.getLayoutParams();
		                                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
		                                witnessResidentLayout.setLayoutParams(params);
		                                witnessResidentLayout.invalidate();
		                            }
	                        	} catch (Exception e) {
	                            }

	                        }
	                    }, 300);
	                    
	                    index++;
	                }
	            }
	        } else {
	            // With no witness names, all rows are removed.
	            witnessResidentLayout.removeAllViews();
	        }
	        witnessResidentLayout.invalidate();

	}
	 
	 /**
	  * Builds the same resident witness rows after a save, with the remove icon always hidden, and
	  * inserts them after 100 ms. Here any ACTION_DOWN on the name is consumed, but only a press
	  * on the right drawable opens signing.
	  */
	 void hideRemoveWitnessResidentLayout(){
		 String names = lblWitnessResidentDetail.getText().toString();
	        String ids = hdWitnessResidentIDS.getText().toString();

	        if (!TextUtils.isEmpty(names)){
	            String[] name = names.split(",");
	            String[] id = ids.split(",");
	            int index=0;
	            for (String item : id){
	                String residentName = item;
	                if (name != null && name.length > index){
	                    residentName = name[index];
	                }
	                if (TextUtils.isEmpty(residentName)){
	                    residentName = id[index];
	                }
	                if(!TextUtils.isEmpty(residentName)) {
	                	// the signature is taken from the local file unless the server already holds one
	                	boolean showLocalSignature = true;
	                    final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
	                    final TextView signedUser = (TextView) itemView.findViewById(R.id.signedUser);
	                    final ImageView removeResident = (ImageView) itemView.findViewById(R.id.remove);
	                    final ImageView signImage = (ImageView) itemView.findViewById(R.id.imgSign);
	                    
	                    if (incidentReportDetailData != null && incidentReportDetailData.WitnessedByResidentsList != null
	                            && index < incidentReportDetailData.WitnessedByResidentsList.size()) {
	                           showLocalSignature = false;
	                           _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByResidentsList.get(index).SignatureURL, signImage, true);
	                           removeResident.setVisibility(View.GONE);
                        } else {
                    	 removeResident.setVisibility(View.VISIBLE);
	                    }

	                    
	                    // Overrides the choice above: after a save no row can be removed.
	                    removeResident.setVisibility(View.GONE);
	                    signImage.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            showPhotoPreview((ImageView) v);
	                        }
	                    });
	                    signedUser.setText(residentName);
	                    signedUser.setOnTouchListener(new View.OnTouchListener() {
	                        @Override
	                        public boolean onTouch(View v, MotionEvent event) {
	                            // check if tap point is over the compound drawable
	                            final int DRAWABLE_RIGHT = 2;
	                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                                if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
	                                    // user tapped on drawable
	                                    int index = (int) v.getTag(R.string.tag_index);
	                                    String residentId = (String)v.getTag(R.string.tag_residentId);
	                                    String residentName = signedUser.getText().toString();
	                                    ConfirmByUserDialog.ReviewerRestriction filter = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
	                                    ConfirmByUserDialog.newInstance(index,
	                                    		getString(R.string.signWitnessByResident),
	                                            filter,
	                                            ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, residentName,true,residentId,true)
	                                            .show(getFragmentManager(), "CONFIRMBYUSERDIALOG");

	                                    ConfirmByUserDialog.mListener = signResidentDialogListener;
	                                }
	                                return true;
	                            }
	                            return false;
	                        }
	                    });
	                    
	                    
	                    if (showLocalSignature){
	                        SharedDataModal.ModalEndorsement endorsement = mapSignatureResident.get(id[index]);
	                        if (endorsement != null){
	                            displayImageFromFile(signImage, endorsement.filePath);
	                        }
	                    }

	                	
	                	
	                    final int boundIndex = index;
	                    removeResident.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            int index = (int) v.getTag(R.string.tag_index);
	                           
	                            if (addedWitnessResidents != null && addedWitnessResidents.size() > index) {
	                                addedWitnessResidents.remove(index);

	                                try {
	                                    if (mapSignatureResident.containsKey(id[boundIndex])) {
	                                        mapSignatureResident.remove(id[boundIndex]);
	                                    }
	                                } catch (Exception ex) {
	                                }

	                                StringBuilder allResidentID = new StringBuilder();
	                                StringBuilder allResidentNames = new StringBuilder();
	                                for (SDMResidentDetailsContainer.DataContractResidentProfile addedResident : addedWitnessResidents) {
	                                    String temp = addedResident.ResidentName;
	                                    if (Strings.isEmptyOrWhitespace(temp)) {
	                                        temp = addedResident.ResidentReferenceNo;
	                                    }
	                                    allResidentID.append(CommonFunctions.convertToString(addedResident.ResidentReferenceNo) + ",");
	                                    allResidentNames.append(CommonFunctions.convertToString(temp) + ",");
	                                }
	                                lblWitnessResidentDetail.setText(allResidentNames.toString());
	                                hdWitnessResidentIDS.setText(allResidentID.toString());

	                                bindDataSourceRelatedResidents();
	                                bindWitnessResidentLayout();
	                                witnessResidentLayout.invalidate();
	                            }
	                        }
	                    });
	                    
	                    signedUser.setTag(R.string.tag_index, index);
	                    if (index < id.length) {
	                        signedUser.setTag(R.string.tag_residentId, id[index]);
	                    }
	                    removeResident.setTag(R.string.tag_index, index);
	                    
	                    mapResidentSignViews.put(index, itemView);

	                    final int finalIndex = index;
	                    new Handler().postDelayed(new Runnable() {
	                        @Override
	                        public void run() {
	                        	try {
		                            if (isAdded()){
		                                int height = (finalIndex + 1) * 70;
		                                witnessResidentLayout.addView(itemView, finalIndex);
		                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessResidentLayout.getLayoutParams();
		                                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
		                                witnessResidentLayout.setLayoutParams(params);
		                                witnessResidentLayout.invalidate();
		                            }
	                        	} catch (Exception e) {
	                            }

	                        }
	                    }, 100);
	                    index++;
	                }
	            }
	        }
	        witnessResidentLayout.invalidate();
	 }
	 
	 
	 /**
	  * Decodes in two passes. The first reads only the image size; the second decodes with the
	  * sample size LoadEncryptedImage.calculateInSampleSize gives for a 200 by 200 target, which
	  * keeps large signature files small in memory. A path that cannot be decoded yields a null
	  * bitmap, which clears the view. Exceptions are swallowed.
	  */
	 void displayImageFromFile(final ImageView imgView, final String filePath) {
		 try {
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(filePath, options);
	            options.inSampleSize = LoadEncryptedImage.calculateInSampleSize(options, 200,200);
	            options.inJustDecodeBounds = false;
	            imgView.setImageBitmap(BitmapFactory.decodeFile(filePath, options));
	        } catch (Exception e) {
	        }
	    }
	 
	 /**
	  * Shows the view's current drawable full screen on a transparent dialog with no title. A null
	  * view does nothing.
	  */
	 public void showPhotoPreview(ImageView imgSign) {
	        if (imgSign == null) return;
	        final Dialog imageDialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	        Window window = imageDialog.getWindow();
	        window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
	        window.setGravity(Gravity.CENTER);
	        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        imageDialog.setContentView(R.layout.dialog_body_map_image_view);
	        ImageView imgView = (ImageView) imageDialog.findViewById(R.id.showImage);
	        imgView.setImageDrawable(imgSign.getDrawable());
	        imageDialog.show();
	    }
	 
	    /**
	     * Checks in order and reports only the first failure. Branch, incident type and location
	     * must be activated. Once generation has run, a generated reference is required. At least
	     * one involved-person box must be ticked, and either no-witness or one witness type. An
	     * exception returns false without a message.
	     */
	    boolean validateData(){
	        boolean retVal = false;
	        try {
			      if (!spinBranch.isActivated) {
		                String validationmsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_branch);
		                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationmsg);
		                return false;
	           	  } else if (!spinIncidentType.isActivated) {
			                String validationmsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_incidenttype);
		                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationmsg);
		                return false;
	           	  } else if (!spinIncidentLocation.isActivated) {
	           		 String validationmsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_incidentlocation);
	                	AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationmsg);
			                return false;
			            }          
	            if(isGenerated && TextUtils.isEmpty(generatedIncidentRefNo)
	            		){
	            	 AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Incident Ref No cannot be empty.");
	            	 return false;
	            }	            
	            if (!(chkIsInvolvedResident.isChecked() || 
	            		
	            		chkIsInvolvedStaff.isChecked() || 
	            		chkIsInvolvedOthers.isChecked())
	            		 
	            		 ) {
	            	AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please select Person Involve");
	            	return false;
	            } else if (!(noWitness.isChecked() ||  
           		  chkIsWitnessResident.isChecked() || 
 	            		chkIsWitnessedStaff.isChecked() || 
 	            		chkIsWitnessedOthers.isChecked()
           		 
           		 )) {
	            	AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please select Witness By");
	            	return false;
	            }       
	            	
		        retVal = true;
	            return true;
	        } catch (Exception e) {
	        }
	        return retVal;
	    }

    /**
     * Checks the form, copies it into one save request and sends it as request 169. Child rows,
     * images and signatures are not in it. They go out from saveDetailData once the response
     * returns the report ID.
     */
    void saveData()
    {
        if(!validateData())
        {
            return;
        }

        SDMIncidentReport.SDMIncidentReportSave d = new SDMIncidentReport.SDMIncidentReportSave(getLifecycleActivity());
        d.incidentReportID = selectedIncidentReportID;
        d.incidentBranchID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        d.incidentTypeID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinIncidentType));
        d.incidentLocationID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinIncidentLocation));
        d.hospitalModeOfTransportID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinToHospitalTransport));
        d.incidentRefNo = CommonFunctions.getEditTextValue(edtIncidentRefNo);
        // For a report not loaded from the server, a generated reference number replaces whatever
        // was typed in edtIncidentRefNo.
        if(isGenerated && incidentReportDetailData == null)
            d.incidentRefNo = generatedIncidentRefNo;
        // Without a resident the patient reference is sent empty.
        if(theResident != null)
            d.patientRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        else
            d.patientRefNo = "";
        d.incidentDateTime = CommonUtils.converClienttoServer(calIncidentDateTime);
        d.incidentTypeOtherDetail = CommonFunctions.getEditTextValue(edtIncidentTypeOthers);
        d.incidentLocationOtherDetail = CommonFunctions.getEditTextValue(edtIncidentLocationOthers);
        d.incidentDetail = CommonFunctions.getEditTextValue(edtIncidentDetail);
        d.initialDiagnosis = CommonFunctions.getEditTextValue(edtInitialDiagnosis);
        d.personInvolvedResidentsList = "";
        d.personInvolvedStaffsList = "";
        d.personInvolvedOthersDetail = "";
        d.isInvolvedResident = "N";
        d.isInvolvedStaff = "N";
        d.isInvolvedOthers = "N";
        if(chkIsInvolvedResident.isChecked())
        {
            d.personInvolvedResidentsList = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            // drop a trailing separator from the resident ID list
            if(!Strings.isEmptyOrWhitespace(d.personInvolvedResidentsList))
            {
                // Only the involved-resident list loses its trailing comma, so "R1,R2," becomes
                // "R1,R2". The staff and witness lists below keep theirs.
                if (",".equalsIgnoreCase(d.personInvolvedResidentsList.substring(d.personInvolvedResidentsList.length() - 1, d.personInvolvedResidentsList.length()))) {
                    d.personInvolvedResidentsList = d.personInvolvedResidentsList.substring(0, d.personInvolvedResidentsList.length() - 1);
                }
            }
            d.isInvolvedResident = "Y";
        }
        if(chkIsInvolvedStaff.isChecked())
        {
            d.personInvolvedStaffsList = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            d.isInvolvedStaff = "Y";
        }
        if(chkIsInvolvedOthers.isChecked())
        {
            d.personInvolvedOthersDetail = CommonFunctions.getEditTextValue(edtInvolvedOthers);
            d.isInvolvedOthers = "Y";
        }
        d.witnessedByResidentsList = "";
        d.witnessedByStaffsList = "";
        d.witnessedByOthersDetail = "";
        d.isWitnessedResident = "N";
        d.isWitnessedStaff = "N";
        d.isWitnessedOthers = "N";

        if(chkIsWitnessResident.isChecked())
        {
            d.witnessedByResidentsList = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            d.isWitnessedResident = "Y";
        }
        if(chkIsWitnessedStaff.isChecked())
        {
            d.witnessedByStaffsList = CommonFunctions.getTextViewValue(hdWitnessStaffIDS);
            d.isWitnessedStaff = "Y";
        }
        if(chkIsWitnessedOthers.isChecked())
        {
            d.witnessedByOthersDetail = CommonFunctions.getEditTextValue(edtWitnessedOthers);
            d.isWitnessedOthers = "Y";
        }

        d.immediateResponse = CommonFunctions.getEditTextValue(edtImmediateResponse);
        // Three radios map to one code, and later checks override earlier ones. Yes gives "Y", No
        // "N", not applicable "A", and nothing checked gives "".
        d.hasCarePlanReviewed = rdoCarePlanReviewedYes.isChecked()?"Y":"";
        d.hasCarePlanReviewed = rdoCarePlanReviewedNo.isChecked()?"N":d.hasCarePlanReviewed;
        d.hasCarePlanReviewed = rdoNotApplicable.isChecked()?"A":d.hasCarePlanReviewed;
        d.hasRequiredMedicalTreatment = rdoPersonRequiredMedicalTreatmentYes.isChecked()?"Y":"";
        d.hasRequiredMedicalTreatment = rdoPersonRequiredMedicalTreatmentNo.isChecked()?"N":d.hasRequiredMedicalTreatment;
        d.hasRequiredMedicalTreatment = rdoNotApplicableTreatment.isChecked()?"A":d.hasRequiredMedicalTreatment;
        // Admitted to hospital has two states: anything but Yes sends "N".
        d.hasAdmittedToHospital = rdoPersonAdmittedToHospitalYes.isChecked()?"Y":"N";
        d.hospitalName = CommonFunctions.getEditTextValue(edtHospitalName);
        d.hasFamilyInformed = rdoFamilyInformedYes.isChecked()?"Y":"";
        d.hasFamilyInformed = rdoFamilyInformedNo.isChecked()?"N":d.hasFamilyInformed;
        d.hasFamilyInformed = rdoNotApplicableFamilyInformed.isChecked()?"A":d.hasFamilyInformed;

        d.incidentReportImages = new ArrayList<>();
        arrPendingImageUpload = null;
        if(theFragmentPhotoChooser != null) {
            // Only file names go into the request. The image bytes stay in arrPendingImageUpload
            // until the save response uploads them.
            arrPendingImageUpload = theFragmentPhotoChooser.getPickedImages(true,true );
            for(int i=0;i<arrPendingImageUpload.size();i++)
            {
                SharedDataModal.ImagePickedData img = arrPendingImageUpload.get(i);
                SDMIncidentReport.DataContractIncidentReportFiles fle = new SDMIncidentReport.DataContractIncidentReportFiles();
                fle.FileName = img.uniqueFileName;
                fle.DisplayFileName = img.displayFileName;
                d.incidentReportImages.add(fle);
            }
        }

        d.IsConfidential= rdoConfidentialYes.isChecked()?"Y":"N";
        d.ActiveStatus = isCloseClase?"C":"Y";


        // The status is taken from all review comments, or from the pending ones when no list is
        // loaded. It is "Pending Closure" only when there is at least one comment and every one has
        // text. With 3 comments and 2 filled, it is "Pending Review". An empty list gives iCount 0,
        // so it is also "Pending Review".
        ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrStatusComments = arrReviewComment != null ? arrReviewComment : arrPendingReviewComment;
        int iSize = arrStatusComments.size();
        int iCount = 0;
        for(SDMIncidentReport.DataContractIncidentReportReviewComment theComment: arrStatusComments)
        {
            if(!TextUtils.isEmpty(theComment.ReviewComment))
                iCount++;
        }
        if(iCount > 0 && iCount == iSize)
            d.StatusReviewComment ="Pending Closure";
        else
            d.StatusReviewComment ="Pending Review";
        // Overrides follow. A loaded list holding one blank comment, or no loaded list at all,
        // gives "Pending Assign Reviewer". Closing the case gives "Closed Case" whatever came
        // before. Two comments with one blank stay "Pending Review".
        if(arrReviewComment != null)
        {
            if(arrReviewComment.size() == 1)
            {
                if(CommonFunctions.isNullOrEmptyOrWhiteSpace(arrReviewComment.get(0).ReviewComment))
                {
                    d.StatusReviewComment ="Pending Assign Reviewer";
                }
            }
        }
        else
        {
            d.StatusReviewComment ="Pending Assign Reviewer";
        }
        if(d.ActiveStatus.equalsIgnoreCase("C"))
            d.StatusReviewComment = "Closed Case";

        // If neither injury radio is checked, the values from the last toggleIncidentResulted run
        // are sent unchanged.
        if(rdoIncidentResultedYes.isChecked()){
            IsInjury = "Y";
            InjuryType = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinInjuryType));
        }else if(rdoIncidentResultedNo.isChecked()){
            IsInjury = "N";
            InjuryType = 0;
        }
        d.IsInjury = IsInjury;
        d.InjuryType = InjuryType;

        d.IsHistoryOfFall = (chkHistoryOfFalls.isChecked())?"Y":"N";
        d.IsCurrentUTI = (chkCurrentUTI.isChecked())?"Y":"N";
        d.IsLivingWithDementia = (chkLivingwithDementia.isChecked())?"Y":"N";
        d.IsMedications = (chkMedications.isChecked())?"Y":"N";
        d.IsLivingWithParkinsons = (chkLivingWithParkinsons.isChecked())?"Y":"N";
        d.IsSensory = (chksensoryDeficit.isChecked())?"Y":"N";
        d.IsWalking = (chkSpendsTimeWithWalking.isChecked())?"Y":"N";
        d.IsMobitlyRisk = (chkMobilityRisks.isChecked())?"Y":"N";

        d.IsNoWitness =  (noWitness.isChecked())?"Y":"N";

        showProgressIndicator();
        JSONWebService.doSaveIncidentReport(169, this, d);
    }
    /**
     * Uploads each picked image under module INCIDENTREPORT with the now-known report ID. The list
     * is then cleared, so a repeated call uploads nothing. Replies go to this fragment's
     * SOAP-style callbacks, which ignore them.
     */
    void uploadIncidentReportImage()
    {
        if(arrPendingImageUpload == null)
            return;

        String patientRefNo = "";
        if(theResident != null)
        {
            patientRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        }

        for(int i=0;i<arrPendingImageUpload.size();i++) {
            SharedDataModal.ImagePickedData imgObj = arrPendingImageUpload.get(i);
            String theReportID = CommonFunctions.convertToString(selectedIncidentReportID);
            WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(getLifecycleActivity(), patientRefNo, "INCIDENTREPORT", theReportID, imgObj.uniqueFileName, imgObj.imageInByte));
        }
        arrPendingImageUpload = null;
    }

    synchronized void saveInformedRelativesData()
    {
        // Sends each pending informed relative as its own request (170), skipping rows whose
        // ClientID is in the deleted list, then clears the pending list. While the report ID is 0
        // it returns at once, keeping the rows for the call after the first save.
        if(selectedIncidentReportID == 0)return;
        if(arrPendingInformedRelatives == null)return;

        // client IDs of deleted entries, each followed by a comma; these are skipped below
        String removedID="";
        if(arrDeletedInformedRelatives != null)
        {
            StringBuilder strBuilder = new StringBuilder();
            for(SDMIncidentReport.DataContractIncidentReportInformedRelatives d: arrDeletedInformedRelatives)
            {
                strBuilder.append(CommonFunctions.convertToString(d.ClientID)+",");
            }
            removedID=strBuilder.toString();
        }

        for(SDMIncidentReport.DataContractIncidentReportInformedRelatives d:arrPendingInformedRelatives)
        {
            // The key gets the same trailing comma as each entry of removedID, so whole IDs are
            // compared. "CLN2," is found in "CLN1,CLN2,".
            if(!CommonFunctions.ifStringContains(removedID, CommonFunctions.convertToString(d.ClientID)+","))
            {
                SDMIncidentReport.SDMIncidentReportSaveInformedRelatives saveRequest = new SDMIncidentReport.SDMIncidentReportSaveInformedRelatives(getLifecycleActivity());
                saveRequest.patientRefNo = CommonFunctions.convertToString(d.InformedResidentRefNo);
                saveRequest.incidentReportID = CommonFunctions.getLongValue(selectedIncidentReportID);
                saveRequest.informedDateTime = CommonFunctions.convertToString(d.InformedDateTime);
                saveRequest.informedToFamilyID = CommonFunctions.convertToString(d.InformedRelativeDetailID);
                saveRequest.patientFamilyDetailID = CommonFunctions.convertToString(d.InformedResidentRelativeID);
                showProgressIndicator();
                JSONWebService.doSaveIncidentReportInformedRelatives(170, this, saveRequest);
            }
        }
        arrPendingInformedRelatives.clear();
    }

    synchronized void saveAuthorityNotificationData()
    {
        // Same flow for authority notifications (request 171): unsaved report returns at once,
        // deleted ClientIDs are skipped, and the pending list is cleared afterwards.
        if(selectedIncidentReportID == 0)return;
        if(arrPendingNotificationToAuthority == null)return;

        // client IDs of deleted entries, each followed by a comma; these are skipped below
        String removedID="";
        if(arrDeletedNotificationToAuthority != null)
        {
            StringBuilder strBuilder = new StringBuilder();
            for(SDMIncidentReport.DataContractIncidentReportAuthorityNotification d: arrDeletedNotificationToAuthority)
            {
                strBuilder.append(CommonFunctions.convertToString(d.ClientID)+",");
            }
            removedID=strBuilder.toString();
        }

        for(SDMIncidentReport.DataContractIncidentReportAuthorityNotification d:arrPendingNotificationToAuthority)
        {
            if(!CommonFunctions.ifStringContains(removedID, CommonFunctions.convertToString(d.ClientID)+","))
            {
                SDMIncidentReport.SDMIncidentReportSaveNofityAuthority saveRequest = new SDMIncidentReport.SDMIncidentReportSaveNofityAuthority(getLifecycleActivity());
                saveRequest.incidentReportID = CommonFunctions.getLongValue(selectedIncidentReportID);
                // A pending row is a new notification: it has no record ID yet, and its
                // NotificationToAuthorityID holds the authority's lookup ID, sent as relevantAuthorityID.
                saveRequest.notificationToAuthorityID = "";
                saveRequest.notificationToAuthorityDateTime = CommonFunctions.convertToString(d.NotificationToAuthorityDateTime);
                saveRequest.relevantAuthorityID = CommonFunctions.convertToString(d.NotificationToAuthorityID);
                saveRequest.notificationToAuthorityReferenceNo = CommonFunctions.convertToString(d.AuthorityReferenceNo);

                showProgressIndicator();
                JSONWebService.doSaveIncidentReportNotifyAuthority(171, this, saveRequest);
            }
        }
        arrPendingNotificationToAuthority.clear();
    }

	AdapterView.OnItemSelectedListener listenerSelectedIncidentType;

	/**
	 * Sends each pending review comment (172), then uploads its document when the comment has a
	 * unique file name and bytes. Every request carries the single ReviewCommentsDetailID field
	 * and the selected branch. When reviewByID is set, that reviewer replaces the row's own
	 * reviewer.
	 */
	synchronized void saveReviewCommentData()
	{
		if (selectedIncidentReportID == 0) return;
		if (arrPendingReviewComment == null) return;

		// Comments that were deleted before saving are skipped below
		String deleteListIDs = "";
		// The skip list is built only when a loaded comment list exists; otherwise no pending
		// comment is skipped.
		if (arrReviewComment != null)
		{
			StringBuilder sb = new StringBuilder();
			for (SDMIncidentReport.DataContractIncidentReportReviewComment item : arrDeletedReviewComment)
			{
				sb.append(CommonFunctions.convertToString(item.ClientID) + ",");
			}
			deleteListIDs = sb.toString();
		}

		for (SDMIncidentReport.DataContractIncidentReportReviewComment item : arrPendingReviewComment)
		{
			if (CommonFunctions.ifStringContains(deleteListIDs, CommonFunctions.convertToString(item.ClientID) + ","))
			{
				continue;
			}

			SDMIncidentReport.SDMIncidentReportSaveReviewComments parameterObj = new SDMIncidentReport.SDMIncidentReportSaveReviewComments(this.getLifecycleActivity());
			parameterObj.incidentReportID = CommonFunctions.getLongValue(this.selectedIncidentReportID);
			parameterObj.reviewCommentDateTime = CommonFunctions.convertToString(item.ReviewCommentDateTime);
			parameterObj.reviewComment = CommonFunctions.convertToString(item.ReviewComment);
			if(!Strings.isEmptyOrWhitespace(reviewByID)){
				parameterObj.reviewCommentByID = Integer.valueOf(reviewByID).intValue();
			}else{
				parameterObj.reviewCommentByID = CommonFunctions.getLongValue(item.ReviewCommentByID);
			}

			parameterObj.irFileName = CommonFunctions.convertToString(item.ReviewCommentDocDisplayName);
			parameterObj.documentName = CommonFunctions.convertToString(item.ClientDocumentUniqueFileName);
			parameterObj.branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
			parameterObj.ReviewCommentsDetailID = ReviewCommentsDetailID;

			showProgressIndicator();
			JSONWebService.doSaveIncidentReportReviewComments(172, this, parameterObj);

			// The document is uploaded right after its comment request, with an empty patient
			// reference.
			if (!CommonFunctions.isNullOrEmpty(item.ClientDocumentUniqueFileName))
			{
				if (item.ClientDocumentInByte != null)
				{
					String tempRefID = CommonFunctions.convertToString(this.selectedIncidentReportID);

					WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(this.getLifecycleActivity(), "", "INCIDENTREPORT", tempRefID, item.ClientDocumentUniqueFileName, item.ClientDocumentInByte));
				}
			}
		}

		arrPendingReviewComment.clear();
	}

	void deleteDataInformedRelative(long informedToFamilyID)
	{
		// Server delete for a stored informed relative (173). IDs of 0 or less are ignored, which
		// covers the calls made with 0 for blank or unsaved rows.
		if (informedToFamilyID <= 0) return;

		SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives parameterObj = new SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives(this.getLifecycleActivity());
		parameterObj.informedToFamilyID = informedToFamilyID;

		showProgressIndicator();
		JSONWebService.doDeleteIncidentReportInformedRelatives(173, this, parameterObj);
	}

	void deleteDataNotificationToAuthority(long notificationToAuthorityID)
	{
		// Server delete for a stored authority notification (174). IDs of 0 or less are ignored in
		// the same way.
		if (notificationToAuthorityID <= 0) return;

		SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority parameterObj = new SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority(this.getLifecycleActivity());
		parameterObj.notificationToAuthorityID = notificationToAuthorityID;

		showProgressIndicator();
		JSONWebService.doDeleteIncidentReportRelevantAuthority(174, this, parameterObj);
	}

	/**
	 * Runs after the main save returns an ID: images first, then the three child lists, then
	 * signatures. Each step sends its own requests without waiting for the others.
	 */
	void saveDetailData()
	{
		uploadIncidentReportImage();
		saveInformedRelativesData();
		saveAuthorityNotificationData();
		saveReviewCommentData();
		uploadSignature();
	}

	/**
	 * Sends every collected signature on each call; signAttachments is not cleared here. Online,
	 * each goes through IncidentReportSignUploader. Offline, each is handed to
	 * OfflineModeFileCreatorService, and failures are ignored. The report ID is passed both as
	 * record and as reference.
	 */
	private void uploadSignature() {
		String tokenID = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(this.getLifecycleActivity()));

        if (NetworkHelper.HasAppInOnlineMode)
        {
            for (SharedDataModal.ModalEndorsement item : signAttachments)
            {
                IncidentReportSignUploader uploader = new IncidentReportSignUploader();
                String filename = item.uniqueFileName;
                uploader.handleUploadFile(tokenID, String.valueOf(selectedIncidentReportID), item.filePath, filename, "IncidentReportSignature", "", String.valueOf(selectedIncidentReportID));
            }
        }else{
            // Offline: the signature files are queued for a later upload
            for (SharedDataModal.ModalEndorsement item : signAttachments)
            {
                IncidentReportSignUploader uploader = new IncidentReportSignUploader();
                String filename = item.uniqueFileName;

				try
				{
                    OfflineModeFileCreatorService.startOfflineFilesSave(this.getContext(), tokenID, String.valueOf(selectedIncidentReportID), item.filePath, filename, "IncidentReportSignature", "", String.valueOf(selectedIncidentReportID));
                }
                catch (Exception ex) { }

            }

        }
	}

	void loadBranch(){
		// Branch list request (376). Its reply calls bindBranch and is cached. It is also the one
		// reply that does not hide the progress indicator in onJSONResponse.
		SDMUserBranches.SDMBranchesGet parameterObj = new SDMUserBranches.SDMBranchesGet(this.getLifecycleActivity());
		JSONWebService.doGetUserBranchs(376, this, parameterObj, false);
	}

	void loadPhotoChooserContainer()
	{
		// Adds the chooser into the activity's fragment manager at content_photoplaceholder.
		theFragmentPhotoChooser = PhotoChooserContainer.newInstance(new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false));
		AppUtils.addFragmentPanel(this.getLifecycleActivity().getSupportFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");
	}

	void loadIncidentReportDetail(final boolean bForceLoad)
	{
		// Requests the stored report (168) on the UI thread. It sends only when branches and
		// residents are both loaded and no detail request is outstanding. A report ID of 0 just
		// hides Add Review Comment, because comments need a saved report.
		if (this.getLifecycleActivity() == null) return;

		this.getLifecycleActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dependend_isBranchLoaded && dependend_isUserLoaded)
				{
					if (isIncidentReportServiceLoading) return;

					if (selectedIncidentReportID == 0)
					{
						ivAddReviewComments.setVisibility(View.GONE);
					}else
					{
						ivAddReviewComments.setVisibility(View.VISIBLE);
						isIncidentReportServiceLoading = true;

						showProgressIndicator();
						SDMIncidentReport.SDMIncidentReportDetailGet parameterObj = new SDMIncidentReport.SDMIncidentReportDetailGet(IncidentReportEntryFragment.this.getLifecycleActivity());
						parameterObj.incidentReportID = CommonFunctions.convertToString(selectedIncidentReportID);
						JSONWebService.doGetIncidentReportDetail(168, IncidentReportEntryFragment.this, parameterObj, bForceLoad);
					}

				}
			}
		});
	}

	/**
	 * Fills incident types from the local master lookup under code "IT", sorted with
	 * SortHelper.SimpleTextSortValueAscending. The adapter gets the spinner's activation state.
	 * This is the only lookup bind that reattaches its selection listener.
	 */
	void bindIncidentType()
	{
        this.arrIncidentTypeTextValue.clear();

		MasterLookupSQLiteHelper masterLookupObj = new MasterLookupSQLiteHelper(this.getLifecycleActivity());
		ArrayList<MasterLookup> arrLookupObj = masterLookupObj.getMasterLookupByCode("IT");

		for (MasterLookup item : arrLookupObj)
		{
			SpinnerTextValueData newObj = new SpinnerTextValueData();
			newObj.text = item.getMasterLookupName();
			newObj.value = CommonFunctions.convertToString(item.getMasterLookupID());

			arrIncidentTypeTextValue.add(newObj);
		}

		Collections.sort(arrIncidentTypeTextValue, new SortHelper.SimpleTextSortValueAscending());

		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(this.getLifecycleActivity(), arrIncidentTypeTextValue, spinIncidentType.isActivated);

		spinIncidentType.setSelected(false);
		spinIncidentType.setSelection(0, true);
		spinIncidentType.setAdapter(adapter);
		spinIncidentType.setOnItemSelectedListener(listenerSelectedIncidentType);
	}

	/**
	 * Incident locations come from lookup code "INCIDENT_LOC", sorted the same way; the selection
	 * listener set in onCreateView stays attached.
	 */
	void bindIncidentLocation()
	{
		this.arrIncidentLocationTextValue.clear();

		MasterLookupSQLiteHelper masterLookupObj = new MasterLookupSQLiteHelper(this.getLifecycleActivity());
		ArrayList<MasterLookup> arrLookupObj = masterLookupObj.getMasterLookupByCode("INCIDENT_LOC");

		for (MasterLookup item : arrLookupObj)
		{
			SpinnerTextValueData newObj = new SpinnerTextValueData();
			newObj.text = item.getMasterLookupName();
			newObj.value = CommonFunctions.convertToString(item.getMasterLookupID());

			arrIncidentLocationTextValue.add(newObj);
		}

		Collections.sort(arrIncidentLocationTextValue, new SortHelper.SimpleTextSortValueAscending());

		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(this.getLifecycleActivity(), arrIncidentLocationTextValue, spinIncidentLocation.isActivated);
		spinIncidentLocation.setAdapter(adapter);
	}

	/**
	 * Modes of transport come from lookup code "TM", sorted the same way.
	 */
	void bindModeOfTransport()
	{
		this.arrModeOfTranpsortTextValue.clear();

		MasterLookupSQLiteHelper masterLookupObj = new MasterLookupSQLiteHelper(this.getLifecycleActivity());
		ArrayList<MasterLookup> arrLookupObj = masterLookupObj.getMasterLookupByCode("TM");

		for (MasterLookup item : arrLookupObj)
		{
			SpinnerTextValueData newObj = new SpinnerTextValueData();
			newObj.text = item.getMasterLookupName();
			newObj.value = CommonFunctions.convertToString(item.getMasterLookupID());

			arrModeOfTranpsortTextValue.add(newObj);
		}

		Collections.sort(arrModeOfTranpsortTextValue, new SortHelper.SimpleTextSortValueAscending());

		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(this.getLifecycleActivity(), arrModeOfTranpsortTextValue, spinToHospitalTransport.isActivated);
		spinToHospitalTransport.setAdapter(adapter);
	}

	/**
	 * Hides every dependent field and section after setLabels has set the texts.
	 */
	void handleViewForPageLoad()
	{
		setLabels();

		edtIncidentLocationOthers.setVisibility(View.GONE);
		edtIncidentTypeOthers.setVisibility(View.GONE);

		lblInvolvedResidentDetail.setVisibility(View.GONE);
		lnkAddInvolvedResident.setVisibility(View.GONE);

		lblInvolvedStaffDetail.setVisibility(View.GONE);
		lnkAddInvolvedStaff.setVisibility(View.GONE);
		edtInvolvedOthers.setVisibility(View.GONE);

		lblWitnessResidentDetail.setVisibility(View.GONE);
		lnkAddWitnessedResident.setVisibility(View.GONE);
		lblWitnessedStaffDetail.setVisibility(View.GONE);
		lnkAddWitnessedStaff.setVisibility(View.GONE);
		edtWitnessedOthers.setVisibility(View.GONE);

		lltAdmittedToHospital.setVisibility(View.GONE);
		lltAdmittedDetail.setVisibility(View.GONE);

		lltHasFamilyInformed.setVisibility(View.GONE);
		lltFamilyInformedList.setVisibility(View.GONE);
	}

	/**
	 * Resident checkbox labels use the configured resident wording. The four Add links share one
	 * underlined span.
	 */
	private void setLabels()
	{
		chkIsInvolvedResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(this.getLifecycleActivity(), R.string.label_resident));
		chkIsWitnessResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(this.getLifecycleActivity(), R.string.label_resident));

        SpannableString stringAdd = new SpannableString("Add");
        stringAdd.setSpan(new UnderlineSpan(), 0, stringAdd.length(), 0);

		lnkAddInvolvedResident.setText(stringAdd);
        lnkAddInvolvedStaff.setText(stringAdd);
        lnkAddWitnessedResident.setText(stringAdd);
        lnkAddWitnessedStaff.setText(stringAdd);
	}

	/**
	 * Binds informed relatives with the related residents, then sizes the list view to fit its
	 * items. Without a list the adapter is removed and the height set to 5.
	 */
	private void bindInformedRelatives()
	{
		if (arrInformedRelatives != null)
		{
			informToFamilyAdapter = new IncidentReportInformedRelativeAdapter(this.getLifecycleActivity(), arrInformedRelatives, arrRelatedResidents, this);
			lvFamilyInformed.setAdapter(informToFamilyAdapter);

			ListViewHelper.setListViewHeightBasedOnItems(lvFamilyInformed);
		}else
		{
			lvFamilyInformed.setAdapter(null);
			ViewGroup.LayoutParams params = lvFamilyInformed.getLayoutParams();
			params.height = 5;
		}
	}

	/**
	 * Authority names come from lookup code NOTIFY_REL_AUTH, read each time the list is bound.
	 */
	private void bindNotificationToAuthority()
	{
		if (arrNotificationToAuthority != null)
		{
			MasterLookupSQLiteHelper masterLookupObj = new MasterLookupSQLiteHelper(this.getLifecycleActivity());
			ArrayList<MasterLookup> arrMasterLookup = masterLookupObj.getMasterLookupByCode("NOTIFY_REL_AUTH");
			authorityNotificationAdapter = new IncidentReportAuthorityNotificationAdapter(this.getLifecycleActivity(), arrNotificationToAuthority, arrMasterLookup, this);
			lvNotificationToAuthority.setAdapter(authorityNotificationAdapter);

			ListViewHelper.setListViewHeightBasedOnItems(lvNotificationToAuthority);
		}else
		{
			lvNotificationToAuthority.setAdapter(null);
			ViewGroup.LayoutParams params = lvNotificationToAuthority.getLayoutParams();
			params.height = 5;
		}
	}

	/**
	 * Grants reviewer-editing rights when the selected branch and login user appear in
	 * FormAccessRightsForChangingReviewer; once granted, the flag stays true for this instance. It
	 * then binds the comments and shows Close Case when every comment has text. A closed report
	 * hides Close Case and Save. Two answered comments out of two give Pending Closure.
	 */
	private void bindReviewComment()
	{
		int branchSpinSelected = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));

		if(incidentReportDetailData != null && incidentReportDetailData.FormAccessRightsForChangingReviewer != null)
		{
			for (SDMIncidentReport.FormAccessRightsForConfidential item :incidentReportDetailData.FormAccessRightsForChangingReviewer)
			{
				if(branchSpinSelected == item.BranchID && item.StaffID == Integer.valueOf(loginUserDetail.getUserId()).intValue())
				{
					hasAccessRightToEdit = true;
					break;
				}
			}
		}

		if (arrReviewComment != null)
		{
			reviewCommentsAdapter = new IncidentReportReviewCommentsAdapter(this.getLifecycleActivity(), arrReviewComment, this, hasAccessRightToEdit);
			lvReviewComments.setAdapter(reviewCommentsAdapter);
			reviewCommentsAdapter.notifyDataSetChanged();

			ListViewHelper.setListViewHeightBasedOnItems(lvReviewComments);
			int arrReviewCommentSize = arrReviewComment.size();
			int replyCount = 0;
			for (SDMIncidentReport.DataContractIncidentReportReviewComment reviewComment: arrReviewComment) {
				if(!TextUtils.isEmpty(reviewComment.ReviewComment)){
					replyCount++;
				}
			}

            // The case can be closed once every reviewer has commented
            if(arrReviewCommentSize > 0 && arrReviewCommentSize == replyCount){
                btnCloseCase.setVisibility(View.VISIBLE);
            }

			if(incidentReportDetailData != null &&  incidentReportDetailData.PendingStatus.equalsIgnoreCase("Closed Case")) {
                btnCloseCase.setVisibility(View.GONE);
				btnSave.setVisibility(View.GONE);
			}

			if(arrReviewComment.size() == 0){
				StatusReviewComment = "Pending Assign Reviewer";
			}else{
				if(arrReviewCommentSize > 0 && arrReviewCommentSize == replyCount){
					StatusReviewComment = "Pending Closure";
				}else {
					StatusReviewComment = "Pending Review";
				}
			}

		}else
		{
			lvReviewComments.setAdapter(null);
			ViewGroup.LayoutParams params = lvReviewComments.getLayoutParams();
			params.height = 5;
		}
	}
	/**
	 * All residents from request 175, converted to PatientProfile. Related-resident lookups search
	 * this list.
	 */
	private ArrayList<PatientProfile> arrAllResidents;

	/**
	 * Merges involved and witness IDs without duplicates, in first-seen order, and keeps only
	 * residents found in arrAllResidents. "R1,R2," plus "R2,R3," gives R1, R2, R3. Nothing happens
	 * until the resident list has loaded.
	 */
	private void bindDataSourceRelatedResidents()
	{
		if(arrAllResidents == null || arrAllResidents.size() == 0)
			return;
		arrRelatedResidents = new ArrayList<>();
		String[] involvedRefNos = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS).split(",");
		String[] witnessRefNos = CommonFunctions.getTextViewValue(hdWitnessResidentIDS).split(",");
		// Involved and witness residents merged without duplicates
		ArrayList<String> relatedRefNos = new ArrayList<>();
		for(String refNo : involvedRefNos)
		{
			if(!CommonFunctions.isNullOrEmpty(refNo) && !relatedRefNos.contains(refNo))
				relatedRefNos.add(refNo);
		}
		for(String refNo : witnessRefNos)
		{
			if(!CommonFunctions.isNullOrEmpty(refNo) && !relatedRefNos.contains(refNo))
				relatedRefNos.add(refNo);
		}
		for(String refNo : relatedRefNos)
		{
			if(!CommonFunctions.isNullOrEmpty(refNo))
			{
				PatientProfile profile = findPatientByRefNo(refNo);
				if(profile != null)
					arrRelatedResidents.add(profile);
			}
		}
	}

	private PatientProfile findPatientByRefNo(String refNo)
	{
		// Linear search by reference number. Returns null when the number is not found or no
		// residents are loaded.
		if(arrAllResidents == null)
			return null;
		for(PatientProfile profile : arrAllResidents)
		{
			if(CommonFunctions.ifStringsSame(refNo, profile.getPatientReferenceNo()))
				return profile;
		}
		return null;
	}

	private void callWSLoadAllPatients()
	{
		// Requests every resident with filter BRANCH and branch 0 (request 175). It also records
		// the cache key used when the reply is saved.
		SDMResidentDetailsContainer.SDMResidentProfileListGet residentPost = new SDMResidentDetailsContainer.SDMResidentProfileListGet(getLifecycleActivity());
		residentPost.baseTypeFilter = "BRANCH";
		residentPost.branchID = 0L;
		showProgressIndicator();
		cacheOtherFilter = CommonFunctions.convertToString(residentPost.baseTypeFilter) + "_"
				+ CommonFunctions.convertToString(residentPost.branchID);
		JSONWebService.doGetResidentList(175, this, residentPost, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// For request code 1 with an OK result, this fragment's body-map handler is set on the
		// static field again.
		if(Activity.RESULT_OK == resultCode)
			switch (requestCode)
			{
				case 1:
					BodyMapDrawerFragment.handler = bodyMapDrawerHandler;
					break;
			}
	}


	/**
	 * Opens the review-comment editor for a row. With reviewer-editing rights it shows a spinner
	 * filled from branch users. The row's current reviewer is preselected if found, otherwise the
	 * login user, otherwise the first user. Without those rights a read-only label is shown
	 * instead. The user list arrives later, so the lines after the load set the reviewer first and
	 * the callback may replace it.
	 */
	public void reviewCommentsEditVisibility(SDMIncidentReport.DataContractIncidentReportReviewComment dataObject)
	{
		lltNew.setVisibility(View.VISIBLE);
		if(hasAccessRightToEdit)
		{
			reviewerSpinner.setVisibility(View.VISIBLE);
			lblNewEntryReviewBy.setVisibility(View.GONE);
			reviewByID = "-1";
			reviewByName = "";

			SDMStaffByBranch.SDMStaffGet staffPost = new SDMStaffByBranch.SDMStaffGet(getLifecycleActivity());

			staffPost.staffID = -1;
			staffPost.staffTypeID = SDMStaffByBranch.SDMStaffGet.STAFF_INTERNALSTAFF;
			staffPost.branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
			showProgressIndicator();

			if(Dialog_SelectStaffs.arrStaff == null || Dialog_SelectStaffs.arrStaff.size() > 0){}
			{

				WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
					@Override
						public void onResponse(ResponseStatus responseStatus, SoapObject soapObjectBody, SoapPrimitive soapPrimitive, String strTaskTag, int actionCode) {
							if (!isAdded())
							return;
							hideProgressIndicator();
							if (actionCode == 106) {
							if (responseStatus != null && soapObjectBody != null) {
								new ParserGetUserListRecord(soapObjectBody, actionCode, this).execute();
							}
						}
					}

					@Override
						public void onParse(int actionCode, Response response) {
						if (!isAdded())
							return;
						if (106 == actionCode) {
							if (response != null) {

								final ResponseGetUserListRecord result = (ResponseGetUserListRecord) response;

								if (result != null) {
									ArrayList<User> listUsers = result.getListUsers();
									if (listUsers == null)
										return;
									final ArrayList<SDMStaff.DataContractStaffDetail> staffs = new ArrayList<>();
									int loginUserID = Integer.valueOf(loginUserDetail.getUserId());
									int selectedStaffPosition = -1;
									int loginUserPosition = -1;
									ArrayList<String> dropDownList = new ArrayList<>();
									for (User user : listUsers) {
										SDMStaff.DataContractStaffDetail staff = new SDMStaff.DataContractStaffDetail();
										HashMap<String, String> mapUser = user.getMapUser();
										String userName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
										int userID = CommonFunctions.getIntValue(mapUser.get("UserID"));
										String photoURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
										String loginID = mapUser.get("UserName");

										staff.StaffName = userName;
										staff.StaffID = userID;
										staff.StaffIDNumber = "";
										staff.DateOfBirth = "";
										staff.StaffUserName = loginID;
										staff.PhotoServiceURL = photoURL;
										staffs.add(staff);
										// listUsers.indexOf gives the same position as in staffs,
										// because exactly one staff entry is added per user, in
										// order.
										if (dataObject != null && Integer.valueOf(dataObject.ReviewCommentByID) == userID) {
											selectedStaffPosition = listUsers.indexOf(user);
											reviewByID = "" + userID;
											reviewByName = userName;
											dataObject.ReviewCommentByID = reviewByID;
											dataObject.ReviewCommentByName = reviewByName;
										} else if (loginUserID == userID && selectedStaffPosition == -1) {
											loginUserPosition = listUsers.indexOf(user);
										}
										dropDownList.add(userName);
									}
									// The staff list is put on the static
									// Dialog_SelectStaffs.arrStaff, where any later picker use can
									// read it.
									Dialog_SelectStaffs.arrStaff = staffs;
									if (dropDownList.size() > 0) {

										ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, dropDownList);
										dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
										reviewerSpinner.setAdapter(dataAdapter);
										if (selectedStaffPosition != -1) {
											reviewerSpinner.setSelection(selectedStaffPosition);
											reviewByID = "" + staffs.get(selectedStaffPosition).StaffID;
											dataObject.ReviewCommentByID = reviewByID;
										} else if (loginUserPosition != -1) {
											reviewerSpinner.setSelection(loginUserPosition);
											reviewByID = "" + loginUserID;
											if (dataObject != null)
												dataObject.ReviewCommentByID = reviewByID;
										} else {
											reviewByID = staffs.get(0).StaffID + "";
											if (dataObject != null)
												dataObject.ReviewCommentByID = reviewByID;
											reviewerSpinner.setSelection(0);
										}
										// Picking a reviewer writes the ID and name to the fields
										// and to the row being edited.
										reviewerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
												public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
												reviewByID = "" + staffs.get(position).StaffID;
												reviewByName = staffs.get(position).StaffName;
												if (dataObject != null) {
													dataObject.ReviewCommentByID = reviewByID;
													dataObject.ReviewCommentByName = reviewByName;
												}
											}

											@Override
												public void onNothingSelected(AdapterView<?> parent) {

											}
										});
									} else {
										reviewerSpinner.setAdapter(null);
									}
								}
							}
						}
					}

					@Override
						public void onError(int actionCode, MobiException exception) {
						hideProgressIndicator();
						reviewerSpinner.setAdapter(null);
					}
				}, false);
			}
		}
		else
		{
			reviewerSpinner.setVisibility(View.GONE);
			lblNewEntryReviewBy.setVisibility(View.VISIBLE);
		}

		// These lines run before the user list arrives. Until the spinner callback replaces them,
		// the row's reviewer is used, or the login user when there is no row.
		if(dataObject != null)
		{
			lblNewEntryReviewBy.setText(cryptLib.decrypt(dataObject.ReviewCommentByName));
			reviewByID = dataObject.ReviewCommentByID;
			reviewByName = dataObject.ReviewCommentByName;
		}
		else {
			reviewByID = loginUserDetail.getUserId();
			reviewByName = loginUserDetail.UserDisplayName;
			lblNewEntryReviewBy.setText(loginUserDetail.UserDisplayName);
		}
		detailObj = dataObject;
		// The date button stores the picked date in server format, shows it, and also passes it to
		// the comments adapter.
		imgReviewedDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

				CommonUtils.showDatePicker(getContext(), null, pickedView -> {
					Calendar dt = (Calendar) pickedView.getTag(R.string.tag_calendar);
					ReviewCommentDateTime= CommonUtils.converClienttoServer(dt);

					lblNewEntryReviewDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(ReviewCommentDateTime));
					if(reviewCommentsAdapter != null)
					{
						reviewCommentsAdapter.reviewCommentDateTimePicked(dt);
					}
				}, false);
			}
		});


	}

	public void hideReviewSection()
	{
		// Closes the editor after a comment save or delete response and clears the text and date
		// label. detailObj becomes null, so the editor must be opened again before a document can
		// be attached.
		lltNew.setVisibility(View.GONE);
		edtComments.setText("");
		lblNewEntryReviewDateTime.setText("");
		detailObj = null;
	}





	private void handleDocumentChoose() {
		// The static listener sends the chosen document to onDocumentChoosePositiveDone on this
		// instance.
		Dialog_DocumentChooser f = Dialog_DocumentChooser.newInstance("ACTION_DOCUMENTCHOOSE");
		Dialog_DocumentChooser.listener = this;
		f.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");
	}


	void toggleHasInformedRelative()
	{
		// The informed-relative section shows whenever a resident is involved or is a witness.
		if(chkIsInvolvedResident.isChecked() || chkIsWitnessResident.isChecked())
			lltHasFamilyInformed.setVisibility(View.VISIBLE);
		else
			lltHasFamilyInformed.setVisibility(View.GONE);
	}

	void toggleResidentInvolved()
	{
		// Involved and witness details use INVISIBLE, which keeps their space, while page-load
		// hiding used GONE. The first run of each toggle switches them to INVISIBLE.
		int vis = chkIsInvolvedResident.isChecked() ? View.VISIBLE : View.INVISIBLE;
		lblInvolvedResidentDetail.setVisibility(vis);
		lnkAddInvolvedResident.setVisibility(vis);
	}

	void toggleStaffInvolved()
	{
		int vis = chkIsInvolvedStaff.isChecked() ? View.VISIBLE : View.INVISIBLE;
		lblInvolvedStaffDetail.setVisibility(vis);
		lnkAddInvolvedStaff.setVisibility(vis);
	}

	void toggleOthersInvolved()
	{
		int vis = chkIsInvolvedOthers.isChecked() ? View.VISIBLE : View.INVISIBLE;
		edtInvolvedOthers.setVisibility(vis);
	}

	void toggleResidentWitness()
	{
		int vis = chkIsWitnessResident.isChecked() ? View.VISIBLE : View.INVISIBLE;
		lblWitnessResidentDetail.setVisibility(vis);
		lnkAddWitnessedResident.setVisibility(vis);
	}

	void toggleStaffWitness()
	{
		int vis = chkIsWitnessedStaff.isChecked() ? View.VISIBLE : View.INVISIBLE;
		lblWitnessedStaffDetail.setVisibility(vis);
		lnkAddWitnessedStaff.setVisibility(vis);
	}

	void toggleOtherWitness()
	{
		int vis = chkIsWitnessedOthers.isChecked() ? View.VISIBLE : View.INVISIBLE;
		edtWitnessedOthers.setVisibility(vis);
	}

	void toggleTreatmentRequired()
	{
		// The hospital-admission question shows only when medical treatment is Yes.
		if(rdoPersonRequiredMedicalTreatmentYes.isChecked())
		{
			lltAdmittedToHospital.setVisibility(View.VISIBLE);
		}
		else
			lltAdmittedToHospital.setVisibility(View.GONE);
	}

	void toggleAdmittedToHospital()
	{
		// Hospital details show only when admitted is Yes.
		if(rdoPersonAdmittedToHospitalYes.isChecked())
		{
			lltAdmittedDetail.setVisibility(View.VISIBLE);
		}
		else
			lltAdmittedDetail.setVisibility(View.GONE);
	}

	void toggleCarePlanReviewed()
	{
		// The care-plan link shows only when the care plan was reviewed.
		if(rdoCarePlanReviewedYes.isChecked())
		{
			lnkIncidentCarePlan.setVisibility(View.VISIBLE);
		}
		else
			lnkIncidentCarePlan.setVisibility(View.GONE);
	}

	void toggleBodyMap()
	{
		if(rdoBodyMapYes.isChecked())
		{
			lnkBodyMap.setVisibility(View.VISIBLE);
		}
		else
			lnkBodyMap.setVisibility(View.GONE);
	}

	void toggleFamilyInformed()
	{
		// The family-informed list shows only when the answer is Yes.
		if(rdoFamilyInformedYes.isChecked())
		{
			lltFamilyInformedList.setVisibility(View.VISIBLE);
		}
		else
			lltFamilyInformedList.setVisibility(View.GONE);
	}

	void toggleIncidentResulted()
	{
		// Shows the injury type only for Yes. For No the type is reset to 0. saveData overwrites
		// both values with "Y"/"N" when a radio is checked.
		if(rdoIncidentResultedYes.isChecked())
		{
			llInjuryType.setVisibility(View.VISIBLE);
			IsInjury = "Yes";
		}
		else
		{
			llInjuryType.setVisibility(View.GONE);
			IsInjury = "No";
			InjuryType = 0;
		}
	}
	/**
	 * Shows the missing-mapping alert for new reports only. The dialog is built once and reused,
	 * and it is dismissed before showing, so repeated calls leave one dialog on screen. OK clears
	 * the reference number text.
	 */
	void showAlertDialog()
	{
		if(isEditMode) return;
		if(alertDialog == null)
		{
			alertDialog = new AlertDialog.Builder(getContext())
					.setTitle("Incident Ref No")
					.setMessage("Workflow Mapping Not Available for this Branch or Incident Type.\n Please update Workflow Mapping on Cura Web.")
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							edtIncidentRefNo.setText("");
							dialog.dismiss();

						}
					})
					.create();
		}
		alertDialog.dismiss();
		alertDialog.show();
	}

    /**
     * Builds the reference number for the chosen branch and incident type. A branch value of 0 or
     * less is matched as -1. The first mapping with the same branch and, ignoring case, the same
     * type is used. Prefix "IR" with running number "0007" gives "IR0007"; a blank prefix or
     * number shows the alert. A loaded report then shows its stored number again. Without any
     * mapping list, offline mode sets "A001".
     */
    void toggleIncidentType()
    {
        if(!spinIncidentType.isActivated)return;
        isGenerated = true;
        String selectedIncidentType = SpinnerTextValueData.getSelectedText(spinIncidentType,arrIncidentTypeTextValue);
        int intBranchValue = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        if (intBranchValue <= 0) {
            intBranchValue = -1;
        }
        // The type "Others" shows the free-text field.
        if(CommonFunctions.ifStringsSame(selectedIncidentType,"Others"))
        {
            edtIncidentTypeOthers.setVisibility(View.VISIBLE);
        }
        else
        {
            edtIncidentTypeOthers.setVisibility(View.GONE);
        }

        generatedIncidentRefNo = "";
        edtIncidentRefNo.setText("");
        if (WorkFlowmappingList != null) {
            for (SDMIncidentReport.WorkFlowMapping workFlow : WorkFlowmappingList) {
                if (intBranchValue == workFlow.Branch && selectedIncidentType.equalsIgnoreCase(workFlow.MappingTo)) {
                    if (!TextUtils.isEmpty(workFlow.Prefix) && !TextUtils.isEmpty(workFlow.RunningNumber)) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        generatedIncidentRefNo = workFlow.Prefix + workFlow.RunningNumber;
                        edtIncidentRefNo.setText(generatedIncidentRefNo);

                    } else {
                        showAlertDialog();
                    }
                    break;
                }
            }
            // The alert also shows when no mapping matched at all.
            if (Strings.isEmptyOrWhitespace(generatedIncidentRefNo)) {
                showAlertDialog();
            }
            if(incidentReportDetailData != null)
            {
                edtIncidentRefNo.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentRefNo));
            }
        } else {
            if (!NetworkHelper.HasAppInOnlineMode) {
                generatedIncidentRefNo = "A001";
                edtIncidentRefNo.setText("A001");
            }
        }
    }

    void toggleIncidentLocation()
    {
        // The location "Others" shows the free-text field.
        if(!spinIncidentLocation.isActivated)return;
        String selectedIncidentLocation = SpinnerTextValueData.getSelectedText(spinIncidentLocation,arrIncidentLocationTextValue);
        if(CommonFunctions.ifStringsSame(selectedIncidentLocation,"Others"))
        {
            edtIncidentLocationOthers.setVisibility(View.VISIBLE);
        }
        else
        {
            edtIncidentLocationOthers.setVisibility(View.GONE);
        }
    }
    private void goToAssessmentCarePlan(PatientProfile theSelectedResident) {

        // Opens the assessment care plan only when the menu code is MN_INCIDENT_REPORT, the
        // care-plan name is not blank, the ID is not 0 and the plan is not the general one.
        // Without view rights it shows a message naming the screen's resident.
        if (MenuCode.equals("MN_INCIDENT_REPORT") && !Strings.isEmptyOrWhitespace(CarePlanName)) {
            if(!Strings.isEmptyOrWhitespace(MenuCode) && CarePlanID  != 0 && !IsGeneralCarePlan) {
                try {
                    if (PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {
                        MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP";
                        MobiFragmentActivity.EXTRA_ARGUMENT2 = MenuCode;
                        MobiFragmentActivity.EXTRA_ARGUMENT3 = CarePlanID+"";
                        // The destination is passed through static MobiFragmentActivity arguments
                        // before the menu switch.
                        if (getLifecycleActivity() instanceof MobiFragmentActivity) {
                            ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected("Assessments & Care Plans", theSelectedResident);
                        }
                    } else {
                        String strMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", strMessage, "", "OK", false);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    void goToCarePlan(PatientProfile theSelectedResident) {
        // The global selected resident becomes the chosen one. Without care-plan view rights, it
        // is set back to the screen's resident and a toast is shown.
        MobiApplication.theSelectedResident = theSelectedResident;
        if (PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")) {
            ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected("Care Plan", theSelectedResident, "MN_INCIDENT_REPORT", CommonFunctions.convertToString(Long.valueOf(selectedIncidentReportID)));
        }else {
            Toast.makeText(getContext(),"You don't have permission to view CARE PLAN",Toast.LENGTH_SHORT).show();
            MobiApplication.theSelectedResident = theResident;
        }
    }
    /**
     * Handles every JSON reply by request code. All replies except the branch list (376) hide
     * progress. Only successful replies with a body are processed, and request 166 is left out.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String responseInString, int requestCode) {
        if(!isAdded())
        {
            return;
        }
        if(requestCode != 376) {
            hideProgressIndicator();
        }
        if (responseInString != null && status != null && status.isSuccess() && requestCode != 166) {
            if (requestCode == 376) {
                // Branches are parsed, bound and cached. Binding also marks the branch dependency
                // done.
                SDMUserBranches.SDMBranchesGet.ParserGetTemplate root = new Gson().fromJson(responseInString, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
                if (root != null && root.Result != null ) {
                    arrBranchList = root.Result;
                    bindBranch();
                    WebServiceCacheSaveHelper.save_JSON(status, responseInString, requestCode, "",true);
                }
            }
            else if (requestCode == 175) {
                SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate root = new Gson().fromJson(responseInString, SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate.class);
                if (root != null && root.Result != null) {
                    // Rows pass through CustomDataEncryptionHelper.GetEncrypted and
                    // HelperClassConvert before use. A null result stops here with the resident
                    // dependency still unmet.
                    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> destinationList =  CustomDataEncryptionHelper.GetEncrypted(root.Result, true);
                    if (destinationList == null)
                        return;
                    arrAllResidents = new HelperClassConvert().GetConverted(destinationList);
                    // Marks the resident dependency done and tries the detail load, forcing it
                    // when online.
                    dependend_isUserLoaded = true;
                    loadIncidentReportDetail(NetworkHelper.HasAppInOnlineMode);
                    bindDataSourceRelatedResidents();
                    try {
                        if (!status.IsLocalCache && !CommonFunctions.isNullOrEmpty(cacheOtherFilter)) {
                            WebServiceCacheHelper.saveCachedJsonResponse(requestCode, "",
                                    SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId(), cacheOtherFilter, responseInString, 10);
                        }
                    }catch (Exception e){
                    }
                }
            }
            else if (requestCode == 168){
                SDMIncidentReport.SDMIncidentReportDetailGet.ParserGetTemplate root = new Gson().fromJson(responseInString, SDMIncidentReport.SDMIncidentReportDetailGet.ParserGetTemplate.class);
                // Only a single-record result is applied. The loading flag is cleared after the
                // rebind, so the bindBranch inside the rebind cannot start a second request.
                if (root != null && root.Result != null && root.Result.size() == 1) {
                    incidentReportDetailData = root.Result.get(0);
                    reBindIncidentReportDetail();
                    WebServiceCacheSaveHelper.save_JSON(status, responseInString, requestCode, null, CommonFunctions.convertToString(Long.valueOf(selectedIncidentReportID)), false);
                }
                isIncidentReportServiceLoading = false;
            }
            else if (requestCode == 169) {
                // The new or existing report ID comes back here. It is stored before
                // saveDetailData so that pending rows and uploads carry it. The witness rows are
                // rebuilt without remove buttons, and edit mode starts.
                ResponseModel.SaveRecordReturnsLong responseModel = new Gson().fromJson(responseInString, ResponseModel.SaveRecordReturnsLong.class);
                if (responseModel != null && responseModel.Result > 0) {
                    selectedIncidentReportID = responseModel.Result;
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    loadIncidentReportDetail(true);
                    saveDetailData();
                    hideRemoveWitnessResidentLayout();
                    hideRemoveWitnessStaffLayout();
                    isEditMode = true;
                }
            }
            else if (requestCode == 170 || requestCode == 171 || requestCode == 172 || requestCode == 173 || requestCode == 612 || requestCode == 174) {
                if(requestCode == 172 || requestCode == 612)
                {
                    hideReviewSection();
                }
                loadIncidentReportDetail(true);
            }
            else if (requestCode == 529)
            {
                SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase.ParserGetTemplate root = new Gson().fromJson(responseInString, SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase.ParserGetTemplate.class);
                if (root != null && root.Result != null ) {
                    WebServiceCacheSaveHelper.save_JSON(status, responseInString, requestCode, null, "",false);
                    boolean isallow = false;
                    // Closing is allowed when the login staff ID is in the returned list; an empty
                    // or non-numeric ID becomes -1. Otherwise a dialog says the user may not close
                    // the report and nothing is saved.
                    ArrayList<SDMIncidentReport.FormAccessRightsForCloseCaseList> staffList = root.Result.FormAccessRightsForCloseCaseList;
                    String staffId = SharedPreferenceUtils.getUserDetails(getContext()).getUserId();
                    int current_staffID = -1 ;
                    try {
                        if (!TextUtils.isEmpty(staffId)) {
                            current_staffID = Integer.valueOf(staffId);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (root.Result.FormAccessRightsForCloseCaseList !=null) {
                        for (SDMIncidentReport.FormAccessRightsForCloseCaseList staff : staffList) {
                            if (staff.StaffID == current_staffID) {
                                isallow = true;
                                break;
                            }
                        }
                    }
                    if (!isallow) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("User is not authorized to Close this incident report.").setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).show();
                    }
                    else
                    {
                        isCloseClase = true;
                        saveData();
                    }
                }
            }
        }
        else if (requestCode == 168) {
            // A failed or empty detail reply clears the loading flag so a later attempt can run.
            isIncidentReportServiceLoading = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int responseCode, MobiException exception) {
        // Any JSON error hides progress. Only the detail request clears its loading flag.
        hideProgressIndicator();
        if (responseCode == 168) {
            isIncidentReportServiceLoading = false;
        }
        Log.d("test","error");
    }
    @Override
    public void onCSpinnerActivated(CSpinner spinner)
    {
        // Fills the list of whichever spinner was just activated. Spinners are compared by
        // reference.
        if(spinner == spinIncidentLocation)
        {
            bindIncidentLocation();
        }
        else if(spinner == spinIncidentType)
        {
            bindIncidentType();
        }
        else if(spinner == spinToHospitalTransport)
        {
            bindModeOfTransport();
        }
        else if(spinner == spinBranch)
        {
            bindBranch();
        }
        else if(spinner == spinInjuryType)
        {
            bindInjuryType();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calSelected, String actionType) {
        // Routes a picked time by action tag, ignoring case. The comment date also updates the
        // editor's own date field and label.
        if(actionType.equalsIgnoreCase("ACTIION_INCIDENT_DATETIME")) {

            calIncidentDateTime = calSelected;
            edtIncidentDateTime.setText(CommonUtils.getFormattedDate(calIncidentDateTime,CommonFunctions.getUserDateTimeFormat()));
        }
        else if(actionType.equalsIgnoreCase("ENTRY_INFORMEDTORELATIVE_DATETIME"))
        {
            if(informToFamilyAdapter != null) {
                informToFamilyAdapter.informedToFamilyDateTimePicked(calSelected);
            }
        }
        else if(actionType.equalsIgnoreCase("ENTRY_NOTIFYAUTHORITY_DATETIME"))
        {
            if(authorityNotificationAdapter != null) {
                authorityNotificationAdapter.notifiedToAuthorityDateTimePicked(calSelected);
            }
        }
        else if(actionType.equalsIgnoreCase("ENTRY_REVIEWCOMMENT_DATETIME"))
        {
            if(reviewCommentsAdapter != null) {
                reviewCommentsAdapter.reviewCommentDateTimePicked(calSelected);
            }
            ReviewCommentDateTime = CommonUtils.converClienttoServer(calSelected);
            lblNewEntryReviewDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(ReviewCommentDateTime));
        }
    }

    @Override
    public void onResidentsSelected(String actionType,ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> addedResidents, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> availableResidents) {
        // Turns a picker result into comma-ended ID and name text, using the reference number when
        // a name is blank. For involved residents, the screen's resident is put first if missing:
        // resident R1 with R2 and R3 picked gives "R1,R2,R3,". For witnesses, the picked list is
        // kept for row removal and the signature rows are rebuilt. A null availableResidents list
        // changes nothing.
        if(availableResidents == null)return;
        StringBuilder involvedResident = new StringBuilder() ;

        StringBuilder involvedResidentIDS = new StringBuilder() ;
        for(SDMResidentDetailsContainer.DataContractResidentProfile selectedResident : addedResidents )
        {
            String residentName = selectedResident.ResidentName;
            if(Strings.isEmptyOrWhitespace(selectedResident.ResidentName))
            {
                residentName = selectedResident.ResidentReferenceNo;
            }
            involvedResidentIDS.append(CommonFunctions.convertToString(selectedResident.ResidentReferenceNo) +",");
            involvedResident.append(CommonFunctions.convertToString(residentName) +",");
            if(CommonFunctions.ifStringsSame(actionType,"RESIDENTCHOOSEFORINVOLVED")) {
                if (!personInvolveRefNos.contains(selectedResident.ResidentReferenceNo)) {
                    personInvolveRefNos.add(selectedResident.ResidentReferenceNo);
                    personInvolveNames.add(selectedResident.ResidentName);
                }
            }
        }

        for(SDMResidentDetailsContainer.DataContractResidentProfile selectedResident : availableResidents )
        {
             String residentName = selectedResident.ResidentName;
            if(Strings.isEmptyOrWhitespace(selectedResident.ResidentName))
            {
                residentName = selectedResident.ResidentReferenceNo;
            }
            CommonFunctions.convertToString(selectedResident.ResidentReferenceNo);
            CommonFunctions.convertToString(residentName);
        }
        if(CommonFunctions.ifStringsSame(actionType,"RESIDENTCHOOSEFORINVOLVED")) {
            String mainname = "";
            String mainrefno = "";
            // The search includes the trailing comma, so "R1," is looked for and the resident is
            // compared as a whole entry.
            if (theResident != null && !involvedResidentIDS.toString().contains(theResident.getPatientReferenceNo() + ",")) {
                mainrefno = CommonFunctions.convertToString(theResident.getPatientReferenceNo()) + ",";
                mainname = CommonFunctions.convertToString(theResident.getPatientName()) + ",";
                if (!personInvolveRefNos.contains(theResident.getPatientReferenceNo())) {
                    personInvolveRefNos.add(theResident.getPatientReferenceNo());
                    personInvolveNames.add(theResident.getPatientName());
                }
            }

            involvedResidentIDS = new StringBuilder(mainrefno + involvedResidentIDS.toString());
            involvedResident = new StringBuilder(mainname + involvedResident.toString());
            lblInvolvedResidentDetail.setText(involvedResident.toString());
            hdInvolvedResidentIDS.setText(involvedResidentIDS.toString());
            bindDataSourceRelatedResidents();
        }else if(CommonFunctions.ifStringsSame(actionType,"RESIDENTCHOOSEFORWITNESSED")) {
            addedWitnessResidents = addedResidents;
            lblWitnessResidentDetail.setText(involvedResident.toString());
            hdWitnessResidentIDS.setText(involvedResidentIDS.toString());
            bindDataSourceRelatedResidents();
            bindWitnessResidentLayout();
            witnessResidentLayout.invalidate();
        }
    }


    @Override
    public void onStaffsSelected(String parameter, ArrayList<SDMStaff.DataContractStaffDetail> addstafflist, ArrayList<SDMStaff.DataContractStaffDetail> removestafflist) {

        // Staff version of the resident handler. It uses clientDecryptedStaffName, and nothing
        // changes when the removal list is null. Witness staff also rebuild the signature rows.
        if(removestafflist==null)
            return;

        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (SDMStaff.DataContractStaffDetail sdmStaff: addstafflist)
        {

            String staffName = sdmStaff.clientDecryptedStaffName;
            if(Strings.isEmptyOrWhitespace(staffName)){
                staffName = sdmStaff.clientDecryptedStaffName;
            }

            ids.append(CommonFunctions.convertToString(sdmStaff.StaffID) + ",");
            names.append(CommonFunctions.convertToString(staffName) + ",");
        }

        if(CommonFunctions.ifStringsSame(parameter, "STAFFCHOOSEFORINVOLVED") )
        {

            lblInvolvedStaffDetail.setText(names.toString());
            hdInvolvedStaffIDS.setText(ids.toString());
        }
        else if(CommonFunctions.ifStringsSame(parameter,"STAFFCHOOSEFORWITNESSED"))
        {
            addedWitnessStaffs=addstafflist;

            lblWitnessedStaffDetail.setText(names.toString());
            hdWitnessStaffIDS.setText(ids.toString());
            bindWitnessStaffLayout();
           witnessStaffLayout.invalidate();

        }
    }

    /**
     * Staff version of bindWitnessResidentLayout. There is one row per staff ID. Stored signatures
     * show for positions the server list covers, and signatures captured in this session show for
     * the rest, which alone can be removed. The signing dialog also receives the full staff ID
     * text as its restriction.
     */
    void bindWitnessStaffLayout() {

        if ((lblWitnessedStaffDetail != null) && (lblWitnessedStaffDetail.getText().toString() != null) ) {

            String concateStaffName = lblWitnessedStaffDetail.getText().toString();
            String IDStaff = hdWitnessStaffIDS.getText().toString();
            if (!TextUtils.isEmpty(concateStaffName)) {
                final String[] arrconcateStaffName = concateStaffName.split(",");
                final String[] arrIDStaff = IDStaff.split(",");

                LayoutInflater inflater = LayoutInflater.from(getContext());
                int j = 0;
                for (String str : arrIDStaff) {

                    String staffName = str;
                    if(arrconcateStaffName!=null && arrconcateStaffName.length>j)
                        staffName = arrconcateStaffName[j];
                    if(TextUtils.isEmpty(staffName)){
                        staffName = arrIDStaff[j];
                    }


                    if (!TextUtils.isEmpty(staffName)) {

                        final View view = inflater.inflate(R.layout.signature_item, null);
                        TextView signedUser = (TextView) view.findViewById(R.id.signedUser);
                        ImageView imgSign = (ImageView) view.findViewById(R.id.imgSign);
                        final ImageView removeView = (ImageView) view.findViewById(R.id.remove);

                        // true when no saved signature exists yet for this row
                        boolean isSigned = false;

                        if(incidentReportDetailData!=null
                                && incidentReportDetailData.WitnessedByStaffsList!=null && incidentReportDetailData.WitnessedByStaffsList.size()>j){
                            _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByStaffsList.get(j).SignatureURL, imgSign,true);
                            removeView.setVisibility(View.GONE);

                            isSigned = false;
                        }
                        else
                        {
                            removeView.setVisibility(View.VISIBLE);
                            isSigned = true;
                        }



                        imgSign.setTag(R.string.tag_name, (Strings.isEmptyOrWhitespace(staffName) ? "N/A" : staffName));
                        imgSign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPhotoPreview((ImageView) v);
                            }
                        });

                        signedUser.setText(staffName);
                        signedUser.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    // touch on the right compound drawable (index 2)
                                    if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[2].getBounds().width())) {

                                        int index = (int) v.getTag(R.string.tag_index);
                                        String signedUserId = (String) v.getTag(R.string.tag_residentId);
                                        String signedUsername = signedUser.getText().toString();

                                        // Staff signing passes all selected staff IDs into the
                                        // restriction. Resident signing passes an empty one.
                                        ConfirmByUserDialog.ReviewerRestriction appRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, IDStaff, getString(R.string.message_userdonthavepermissionforreviewcareplan));
                                        ConfirmByUserDialog.newInstance(index, getString(R.string.signWitnessByStaff), appRestriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign, false, signedUsername, true, signedUserId, true)
                                                .show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                                        ConfirmByUserDialog.mListener = signStaffDialogListener;

                                        return true;
                                    }
                                }
                                return false;
                            }

                        });
                        if (isSigned) {
                            SharedDataModal.ModalEndorsement modalEndorsement = mapSignatureStaff.get(arrIDStaff[j]);
                            if (modalEndorsement != null)
                                displayImageFromFile(imgSign, modalEndorsement.filePath);

                        }

                        final int finalJ = j;
                        removeView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int index = (int) v.getTag(R.string.tag_index);
                                // As for residents, removal works by index on the last picked
                                // staff list, then the text and rows are rebuilt.
                                if (addedWitnessStaffs != null && addedWitnessStaffs.size() > index) {

                                    addedWitnessStaffs.remove(index);

                                    try {
                                        if (mapSignatureStaff.containsKey(arrIDStaff[finalJ])) {
                                            mapSignatureStaff.remove(arrIDStaff[finalJ]);
                                        }
                                    } catch (Exception ex) {
                                    }

                                    StringBuilder ids = new StringBuilder();
                                    StringBuilder names = new StringBuilder();
                                    for (SDMStaff.DataContractStaffDetail sdmStaff : addedWitnessStaffs) {


                                        String staffName = sdmStaff.clientDecryptedStaffName;
                                        if (Strings.isEmptyOrWhitespace(staffName)) {
                                            staffName = sdmStaff.clientDecryptedStaffName;
                                        }

                                        ids.append(CommonFunctions.convertToString(sdmStaff.StaffID) + ",");
                                        names.append(CommonFunctions.convertToString(staffName) + ",");
                                    }

                                    lblWitnessedStaffDetail.setText(names.toString());
                                    hdWitnessStaffIDS.setText(ids.toString());

                                    bindWitnessStaffLayout();
                                    witnessStaffLayout.invalidate();

                                }


                            }
                        });

                        imgSign.setTag(R.string.tag_index, j);
                        signedUser.setTag(R.string.tag_index, j);
                        if(j< arrIDStaff.length)
                            signedUser.setTag(R.string.tag_residentId, arrIDStaff[j]);
                        removeView.setTag(R.string.tag_index, j);
                        mapStaffSignViews.put(j, view);
                        final int index = j;
                        // Inserted 300 ms later at its own index, with the container set to 70 dp
                        // per row so far. Index 0 sets 70 dp and index 1 sets 140 dp.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        int rowHeightDp = 70;
                                        int unitCalc = (index + 1) * rowHeightDp;
                                        witnessStaffLayout.addView(view, index);
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessStaffLayout.getLayoutParams();

                                        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unitCalc, getResources().getDisplayMetrics());
                                        witnessStaffLayout.setLayoutParams(params);
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        }, 300);

                        j++;

                    }


                }
            } else {
                witnessStaffLayout.removeAllViews();
            }

        }else{
            witnessStaffLayout.removeAllViews();
        }
        witnessStaffLayout.invalidate();
    }


    /**
     * Staff rows after a save: the remove icon is always hidden and rows are inserted after 100
     * ms.
     */
    void hideRemoveWitnessStaffLayout() {

        if ((lblWitnessedStaffDetail != null) && (lblWitnessedStaffDetail.getText().toString() != null) ) {

            String concateStaffName = lblWitnessedStaffDetail.getText().toString();
            String IDStaff = hdWitnessStaffIDS.getText().toString();
            if (!TextUtils.isEmpty(concateStaffName)) {
                final String[] arrconcateStaffName = concateStaffName.split(",");
                final String[] arrIDStaff = IDStaff.split(",");

                LayoutInflater inflater = LayoutInflater.from(getContext());
                int j = 0;
                for (String str : arrIDStaff) {

                    String staffName = str;
                    if(arrconcateStaffName!=null && arrconcateStaffName.length>j)
                        staffName = arrconcateStaffName[j];
                    if(TextUtils.isEmpty(staffName)){
                        staffName = arrIDStaff[j];
                    }

                    if (!TextUtils.isEmpty(staffName)) {

                        final View view = inflater.inflate(R.layout.signature_item, null);
                        TextView signedUser = (TextView) view.findViewById(R.id.signedUser);
                        final ImageView removeView = (ImageView) view.findViewById(R.id.remove);
                        ImageView imgSign = (ImageView) view.findViewById(R.id.imgSign);

                        // true when no saved signature exists yet for this row
                        boolean isSigned = false;

                        if(incidentReportDetailData!=null
                                && incidentReportDetailData.WitnessedByStaffsList!=null && incidentReportDetailData.WitnessedByStaffsList.size()>j){
                            _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByStaffsList.get(j).SignatureURL, imgSign,true);
                            removeView.setVisibility(View.GONE);

                            isSigned = false;
                        }
                        else
                        {
                            removeView.setVisibility(View.VISIBLE);
                            isSigned = true;
                        }


                        removeView.setVisibility(View.GONE);
                        imgSign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPhotoPreview((ImageView) v);
                            }
                        });

                        signedUser.setText(staffName);
                        signedUser.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    // touch on the right compound drawable (index 2)
                                    if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[2].getBounds().width())) {


                                        int index = (int) v.getTag(R.string.tag_index);
                                        String signedUserId = (String) v.getTag(R.string.tag_residentId);
                                        String signedUsername = signedUser.getText().toString();

                                        ConfirmByUserDialog.ReviewerRestriction appRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, IDStaff, getString(R.string.message_userdonthavepermissionforreviewcareplan));
                                        ConfirmByUserDialog.newInstance(index, getString(R.string.signWitnessByStaff), appRestriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign, false, signedUsername, true, signedUserId, true)
                                                .show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                                        ConfirmByUserDialog.mListener = signStaffDialogListener;

                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                        if (isSigned) {
                            SharedDataModal.ModalEndorsement modalEndorsement = mapSignatureStaff.get(arrIDStaff[j]);
                            if (modalEndorsement != null)
                                displayImageFromFile(imgSign, modalEndorsement.filePath);

                        }

                        final int finalJ = j;
                        removeView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int index = (int) v.getTag(R.string.tag_index);
                                if (addedWitnessStaffs != null && addedWitnessStaffs.size() > index) {

                                    addedWitnessStaffs.remove(index);

                                    try {
                                        if (mapSignatureStaff.containsKey(arrIDStaff[finalJ])) {
                                            mapSignatureStaff.remove(arrIDStaff[finalJ]);
                                        }
                                    } catch (Exception ex) {
                                    }

                                    StringBuilder ids = new StringBuilder();
                                    StringBuilder names = new StringBuilder();
                                    for (SDMStaff.DataContractStaffDetail sdmStaff : addedWitnessStaffs) {


                                        String staffName = sdmStaff.clientDecryptedStaffName;
                                        if (Strings.isEmptyOrWhitespace(staffName)) {
                                            staffName = sdmStaff.clientDecryptedStaffName;
                                        }

                                        ids.append(CommonFunctions.convertToString(sdmStaff.StaffID) + ",");
                                        names.append(CommonFunctions.convertToString(staffName) + ",");
                                    }

                                    lblWitnessedStaffDetail.setText(names.toString());
                                    hdWitnessStaffIDS.setText(ids.toString());


                                    bindWitnessStaffLayout();
                                    witnessStaffLayout.invalidate();

                                }
                            }
                        });

                        signedUser.setTag(R.string.tag_index, j);
                        if(j< arrIDStaff.length)
                        signedUser.setTag(R.string.tag_residentId, arrIDStaff[j]);
                        removeView.setTag(R.string.tag_index, j);
                        mapStaffSignViews.put(j, view);
                        final int index = j;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    if (isAdded()) {
                                        int rowHeightDp = 70;
                                        int unitCalc = (index + 1) * rowHeightDp;
                                        witnessStaffLayout.addView(view, index);
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessStaffLayout.getLayoutParams();

                                        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unitCalc, getResources().getDisplayMetrics());
                                        witnessStaffLayout.setLayoutParams(params);
                                    }
                                } catch (Exception ex) {

                                }

                            }
                        }, 100);

                        j++;

                    }


                }
            }
        }
        witnessStaffLayout.invalidate();
    }

    @Override
    public void deleteIncidentReportInformedResident(String residentID,long informedFamilyID) {
        // Rebuilds the list without the row whose ClientID matches, which is recorded as deleted,
        // and without any blank entry row. For a saved report it also asks the server to delete
        // informedFamilyID; 0 or less is ignored there. The list is bound again in both cases. A
        // call with "-1" and 0 only removes the blank row.
        if (arrInformedRelatives == null) {
            return;
        }
        ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> list = new ArrayList<>();

        for (SDMIncidentReport.DataContractIncidentReportInformedRelatives item : arrInformedRelatives ) {
            if (CommonFunctions.ifStringsSame(residentID, item.ClientID)) {
                arrDeletedInformedRelatives.add(item);
                continue;
            } else if (item.IsEmptyRow) {
               continue;
            }
            list.add(item);
        }
        arrInformedRelatives = list;

        if(selectedIncidentReportID > 0)
            deleteDataInformedRelative(informedFamilyID);
        bindInformedRelatives();
    }

    @Override
    public void deleteIncidentReportAuthorityNotification(String residentID, long notificationToAuthorityID) {
        // Same filtering for notifications. For a saved report the server delete's reply triggers
        // a reload, so the list is bound again here only while the ID is 0.
        if (arrNotificationToAuthority == null) {
            return;
        }
        ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> list = new ArrayList<>();

        for (SDMIncidentReport.DataContractIncidentReportAuthorityNotification item : arrNotificationToAuthority ) {
            if (CommonFunctions.ifStringsSame(residentID, item.ClientID)) {
                arrDeletedNotificationToAuthority.add(item);
                continue;
            } else if (item.IsEmptyRow) {
                continue;
            }
            list.add(item);
        }
        arrNotificationToAuthority = list;

        if(selectedIncidentReportID > 0)
            deleteDataNotificationToAuthority(notificationToAuthorityID);
        else{
            bindNotificationToAuthority();
        }
    }

    @Override
    public void deleteIncidentReportReviewComments(int reviewCommentsDetailID) {
        // For a saved report the comment is deleted on the server by detail ID (612). Otherwise
        // the local list drops the matching row, which is recorded as deleted, together with any
        // blank rows.
        if (arrReviewComment == null) {
            return;
        }
        if(selectedIncidentReportID > 0){
            removeReviewCommendRecord(reviewCommentsDetailID);
        }else{
            ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> list = new ArrayList<>();

            for (SDMIncidentReport.DataContractIncidentReportReviewComment item : arrReviewComment ) {
                if (reviewCommentsDetailID == item.ReviewCommentsDetailID) {
                    arrDeletedReviewComment.add(item);
                    continue;
                } else if (item.IsEmptyRow) {
                    continue;
                }
                list.add(item);
            }
            arrReviewComment = list;

            bindReviewComment();
        }
    }

    /********** Functions for Review Comments **********/
    void removeReviewCommendRecord(final int commentDetailId){

        // Sends a server delete for the first comment with this detail ID, with the reviewer ID
        // parsed as an integer. No match sends nothing.
        for(SDMIncidentReport.DataContractIncidentReportReviewComment objReview : arrReviewComment){
            if(commentDetailId==objReview.ReviewCommentsDetailID){
                SDMIncidentReport.SDMIncidentReportDeleteReviewComments pRequest = new SDMIncidentReport.SDMIncidentReportDeleteReviewComments(getLifecycleActivity());
                pRequest.incidentReportID = selectedIncidentReportID;
                pRequest.ReviewCommentsDetailID = objReview.ReviewCommentsDetailID;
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

        // Called by the adapter when a relative row is filled in. The blank entry row is dropped
        // first. All five values must be non-empty, otherwise nothing is added. An accepted row
        // gets the next CLN client ID and encrypted names, and is shown at once only while the
        // report is unsaved. It is always queued and the save is tried, which sends it now for a
        // saved report.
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
            runningNoNewInformedRelatives += 1;

            SDMIncidentReport.DataContractIncidentReportInformedRelatives obj = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
            obj.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewInformedRelatives);

            obj.InformedResidentName  = cryptLib.encrypt(residentName);
            obj.InformedResidentRelativeName  = cryptLib.encrypt(residentRELName);

            obj.InformedResidentRefNo = informedREfNo;
            obj.InformedResidentRelativeID = resRELID;
            obj.InformedDateTime = informedDateTime;

            obj.IsEmptyRow = false;
            obj.IsAddedInClientSide = true;

            if (selectedIncidentReportID == 0) {
                arrInformedRelatives.add(obj);
                bindInformedRelatives();
            }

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

        // Same flow for authority notifications. The reference number may be empty. The client ID
        // continues the informed-relative counter, so after two relatives the first notification
        // is CLN3.
        deleteIncidentReportAuthorityNotification("-1",0);

        if (arrNotificationToAuthority == null)
            return;

        boolean dataOK = true;

        if (CommonFunctions.isNullOrEmpty(notificationAuthorityID) ||
                CommonFunctions.isNullOrEmpty(notificationAuthority) ||
                CommonFunctions.isNullOrEmpty(notificationDateTime)
                )
            dataOK = false;

        if (dataOK) {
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

        // Same flow for review comments. Reviewer ID, reviewer name, text and date are required.
        // Document fields are copied as given.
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
            runningNoNewReviewComments += 1;

            SDMIncidentReport.DataContractIncidentReportReviewComment obj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
            obj.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewReviewComments);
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
        // Opens the picker at the current time. The result goes to the informed-relative adapter.
        Calendar cal = Calendar.getInstance();

        AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "IncidentEntry", "ENTRY_INFORMEDTORELATIVE_DATETIME", "Informed Date Time", cal);
    }

    /**
     * <p>incidentReportPickReviewCommentsDateTime.</p>
     */
    @Override
    public void incidentReportPickReviewCommentsDateTime() {
        // Opens the picker at the current time. The result goes to the comments adapter and to the
        // editor's date field.
        Calendar cal = Calendar.getInstance();

        AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "IncidentEntry", "ENTRY_REVIEWCOMMENT_DATETIME", "Review Date Time", cal);
    }

    /**
     * <p>showReviewCommentsView.</p>
     *
     * @param commentByID a int.
     */
    @Override
    public void showReviewCommentsView(int commentByID) {
        // Opens the editor for the comment with this detail ID and remembers that ID for the next
        // save. With no match the editor stays closed and the ID stays 0.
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
        // Opens the picker at the current time. The result goes to the notification adapter.
        Calendar cal = Calendar.getInstance();

        AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "IncidentEntry", "ENTRY_NOTIFYAUTHORITY_DATETIME", "Authority Notification Date Time", cal);

    }

    /**
     * Binds InjuryType details to UI
     */
    void bindInjuryType() {
        // Fills the injury spinner from InjuryTypeList, in list order, and activates it. With no
        // types, nothing changes.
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

            spinInjuryType.isActivated = true;

            injuryTypeAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrInjuryTypeTextValue, spinInjuryType.isActivated);
            spinInjuryType.setAdapter(injuryTypeAdapter);

        }
    }

    /**
     * Selects by the position of the ID in InjuryTypeList, which equals the adapter position
     * because both are built in the same order. Binds first if needed. An unknown ID selects
     * nothing.
     */
    void selectInjuryType(int InjuryTypeID) {
        if (injuryTypeAdapter == null) {
            bindInjuryType();
        }

        if ((InjuryTypeList != null) && (injuryTypeAdapter != null)) {
            try {
                for (int index = 0; index < InjuryTypeList.size(); index++) {
                    if (InjuryTypeID == InjuryTypeList.get(index).InjuryID) {

                        spinInjuryType.selectByIndex(index);
                        injuryTypeAdapter.notifyDataSetChanged();

                        break;
                    }
                }
            } catch (Exception ex) {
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
        // Attaches the chosen document to detailObj. reviewSaveListener reads these fields when
        // the comment is added.
        if (CommonFunctions.ifStringsSame(actionTag, "ACTION_DOCUMENTCHOOSE")) {
            if (dpfd == null)
                return;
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
        if(userId>0 && cr!=null){
            value=userName + "\n" + CommonUtils.getFormattedDate(cr, CommonFunctions.getUserDateTimeFormat());
        }
        return value;
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionTag) {

    }

    /**
     * SOAP-style callbacks of the fragment itself. Uploads that pass this fragment report here,
     * and their results are ignored.
     */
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
    //endregion

}
