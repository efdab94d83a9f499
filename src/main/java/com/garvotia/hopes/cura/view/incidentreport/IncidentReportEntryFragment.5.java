package com.garvotia.hopes.cura.view.incidentreport;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.view.medication.BodyMapDrawerFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Incident report entry/edit screen. One fragment is the listener for its spinners, date picker,
 * resident/staff pickers, the three row adapters, both web service styles and the document
 * chooser. An incident report ID above 0 opens it in edit mode.
 */
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener, Dialog_SelectStaffs.Dialog_SelectStaffsListener, IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener, IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener, IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener, WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {
    public static final String TAG = "IncidentEntry";

    private final String STATUS_SAVE = "Y";
    private final String STATUS_CLOSE_CASE = "C";

    private final String REVIEW_STATUS_PENDING_REVIEW = "Pending Review";
    private final String REVIEW_STATUS_PENDING_CLOSURE = "Pending Closure";

    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue = new ArrayList<SpinnerTextValueData>();


    private ArrayList<PatientProfile> arrRelatedResidents = new ArrayList<PatientProfile>();
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<SDMUserBranches.DataContractBranch>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue = new ArrayList<SpinnerTextValueData>();

    ArrayList<String> personInvolveNames = new ArrayList<>();
    ArrayList<String> personInvolveRefNos = new ArrayList<>();

    CSpinner spinBranch, spinIncidentType, spinIncidentLocation;
    boolean isCloseClase = false;

    boolean IsGeneralCarePlan = true;
    String MenuCode = "";
    String CarePlanName = "";
    int CarePlanID = 0;

    private final int DIALOG_LOGINFORENDORSEMENT = 1;

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Set to true before every save started from this button. The constructor resets it to
            // false.
            saveTwice = true;
            saveData();
        }
    };

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getLifecycleActivity().onBackPressed();
        }
    };

    View.OnClickListener listenerCloseCase = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The progress indicator stays up until the form-access-rights reply arrives for this
            // request.
            showProgressIndicator();
            SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase dataContract =
                    new SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase(getContext());
            JSONWebService.doGetFormAccessRightsForCloseCase(529, IncidentReportEntryFragment.this,
                    dataContract, true);
        }
    };

    String residentBranchID = "0";

    Map<Integer, View> mapResidentSignViews = new HashMap<Integer, View>();
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident = new HashMap<>();
    /**
     * Stores a witness resident's endorsement. It is keyed by the resident reference number and
     * shown in the matching row of witnessResidentLayout.
     */
    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int userListRowIndex, ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod, ResponseLoginUser endorsedByUser, String signatureimagefilepath) {
            // A dismissed or failed confirmation gives no user, so nothing is recorded.
            if (endorsedByUser == null)
                return;
            try {
                SharedDataModal.ModalEndorsement md = new SharedDataModal.ModalEndorsement();
                md.endorsedByUserName = endorsedByUser.getUserName();
                md.endorsedByUserDisplayName = endorsedByUser.UserDisplayName;
                md.calEndorsedDateTime = Calendar.getInstance();
                md.endorsementMethod = endorsementMethod;

                if (endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File mFile = new File(signatureimagefilepath);
                    // A signature whose image file is gone records nothing: not in
                    // signAttachments, not in the map, and the row is not updated.
                    if (!mFile.exists())
                        return;
                    String filePath = mFile.getAbsolutePath();
                    md.filePath = filePath;
                    // Upload name is "RW_" plus the reference number. Staff and other witnesses
                    // use "SW_" and "OW_", so names for the same number do not clash.
                    md.uniqueFileName = "RW_" + endorsedByUser.ResidentReferenceNo;
                } else {
                    md.filePath = "";
                }

                // Entries are matched only by file path. Endorsements without a signature all
                // carry "", so only the first of those enters signAttachments, while each still
                // goes into the map below.
                boolean found = false;
                for (SharedDataModal.ModalEndorsement m2 : signAttachments) {
                    if (md.filePath != null && md.filePath.equalsIgnoreCase(m2.filePath)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    signAttachments.add(md);
                }

                // userListRowIndex must be the child index of the row in witnessResidentLayout.
                // The rows must stay in the same order as the list the dialog was opened from.
                View view = witnessResidentLayout.getChildAt(userListRowIndex);
                TextView signedUser = (TextView) view.findViewById(R.id.signedUser);
                ImageView imgSign = (ImageView) view.findViewById(R.id.imgSign);

                displayImageFromFile(imgSign, md.filePath);

                imgSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView imgSign = (ImageView) view;
                        showPhotoPreview(imgSign);
                    }
                });

                // A second endorsement for the same reference number replaces the first in this
                // map. signAttachments keeps both when their paths differ.
                mapSignatureResident.put(endorsedByUser.ResidentReferenceNo, md);

            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };

    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff = new HashMap<>();
    /**
     * Staff counterpart of signResidentDialogListener, writing into witnessStaffLayout and
     * mapSignatureStaff.
     */
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int userListRowIndex, ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod, ResponseLoginUser endorsedByUser, String signatureimagefilepath) {
            if (endorsedByUser == null)
                return;
            try {
                SharedDataModal.ModalEndorsement md = new SharedDataModal.ModalEndorsement();
                md.endorsedByUserName = endorsedByUser.getUserName();
                md.endorsedByUserDisplayName = endorsedByUser.UserDisplayName;
                md.calEndorsedDateTime = Calendar.getInstance();
                md.endorsementMethod = endorsementMethod;

                if (endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File mFile = new File(signatureimagefilepath);
                    if (!mFile.exists())
                        return;
                    String filePath = mFile.getAbsolutePath();
                    md.filePath = filePath;
                    md.uniqueFileName = "SW_" + endorsedByUser.ResidentReferenceNo;
                } else {
                    md.filePath = "";
                }

                boolean found = false;
                for (SharedDataModal.ModalEndorsement m2 : signAttachments) {
                    if (md.filePath != null && md.filePath.equalsIgnoreCase(m2.filePath)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    signAttachments.add(md);
                }

                View v = witnessStaffLayout.getChildAt(userListRowIndex);
                TextView signedUser = (TextView) v.findViewById(R.id.signedUser);
                if (md.filePath != null) {
                    ImageView imgSign = (ImageView) v.findViewById(R.id.imgSign);
                    displayImageFromFile(imgSign, md.filePath);

                    imgSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageView imgSign = (ImageView) view;
                            showPhotoPreview(imgSign);
                        }
                    });
                }

                mapSignatureStaff.put(endorsedByUser.ResidentReferenceNo, md);

            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };

    /**
     * The "other" witness has a single signature image, not one row per person, so the row index
     * is not used.
     */
    ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int userListRowIndex, ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod, ResponseLoginUser endorsedByUser, String signatureimagefilepath) {
            if (endorsedByUser == null)
                return;
            try {
                SharedDataModal.ModalEndorsement md = new SharedDataModal.ModalEndorsement();
                md.endorsedByUserName = endorsedByUser.getUserName();
                md.endorsedByUserDisplayName = endorsedByUser.UserDisplayName;
                md.calEndorsedDateTime = Calendar.getInstance();
                md.endorsementMethod = endorsementMethod;

                if (endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File mFile = new File(signatureimagefilepath);
                    if (!mFile.exists())
                        return;
                    String filePath = mFile.getAbsolutePath();
                    md.filePath = filePath;
                    md.uniqueFileName = "OW_" + endorsedByUser.ResidentReferenceNo;
                    // Spaces are stripped from the upload name, e.g. "OW_AB 12" becomes "OW_AB12".
                    if (!CommonFunctions.isNullOrEmpty(md.uniqueFileName))
                        md.uniqueFileName = md.uniqueFileName.replaceAll(" ", "");
                } else {
                    md.filePath = "";
                }

                boolean found = false;
                for (SharedDataModal.ModalEndorsement m2 : signAttachments) {
                    if (md.filePath != null && md.filePath.equalsIgnoreCase(m2.filePath)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    signAttachments.add(md);
                }


                // With a non-signature method the path is "". decodeFile then returns null, and
                // the image view is cleared.
                Bitmap bitmap = BitmapFactory.decodeFile(md.filePath);
                otherSignImage.setImageBitmap(bitmap);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };

    /**
     * Null until loaded or until the first Add click creates them. Each Add listener below creates
     * its list on demand.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;

    /**
     * Rows added in this session, kept apart from the loaded lists above.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority = new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment = new ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment>();

    /**
     * Every signature collected on this screen, from all three witness listeners.
     */
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments = new ArrayList<SharedDataModal.ModalEndorsement>();

    LinearLayout witnessResidentLayout;
    LinearLayout witnessStaffLayout;
    ImageView otherSignImage;
    /**
     * Defaults to no edit rights until set elsewhere.
     */
    boolean hasAccessRightToEdit = false;
    String cacheOtherFilter = "";


    Calendar calIncidentDateTime;
    View.OnClickListener listenerIncidentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action string identifies this picker when the shared date/time callback comes
            // back to this fragment.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, "ACTIION_INCIDENT_DATETIME", "Incident Date Time", calIncidentDateTime);
        }
    };

    TextView hdInvolvedResidentIDS, hdInvolvedStaffIDS;
    TextView hdWitnessResidentIDS, hdWitnessStaffIDS;

    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The hidden text view holds the already chosen registration numbers. The dialog opens
            // with them preselected.
            String residentsRegNos = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            int selectedBranchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            Dialog_SelectResidents dialogSelectResidents = Dialog_SelectResidents.newInstance("BRANCH", selectedBranchID, "RESIDENTCHOOSEFORINVOLVED", residentsRegNos);
            // _listener is a static field, so it is set right before each show. The most recently
            // opened dialog reports back here.
            Dialog_SelectResidents._listener = IncidentReportEntryFragment.this;
            dialogSelectResidents.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectResidents");

        }
    };


    View.OnClickListener listenerWitnessedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String residentsRegNos = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            int selectedBranchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));

            // The trailing false is passed through to the dialog unchanged. The same choice is
            // made for the witnessed-staff picker.
            Dialog_AssignSelectedResidents dialog_assignSelectedResidents = Dialog_AssignSelectedResidents.newInstance("BRANCH", selectedBranchID, "RESIDENTCHOOSEFORWITNESSED", residentsRegNos, false);
            Dialog_AssignSelectedResidents._listener = IncidentReportEntryFragment.this;
            dialog_assignSelectedResidents.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_AssignSelectedResidents");

        }
    };


    View.OnClickListener listenerInvolvedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String staffIDS = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            int selectedBranchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            Dialog_SelectStaffs dialogSelectStaff = Dialog_SelectStaffs.newInstance(selectedBranchID, "STAFFCHOOSEFORINVOLVED", staffIDS, "");
            Dialog_SelectStaffs._listener = IncidentReportEntryFragment.this;
            dialogSelectStaff.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");

        }
    };

    String localFilePath = null;
    String serverImageName = null;
    String serverImageURL = null;
    String relatedModuleCode = null;
    String uniqueIdentifier = null;

    View.OnClickListener listenerGoToBodyMap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
            // Returns without opening the drawer whenever the permission helper reports false.
            if (!runTimePermissionHelper.hasPermission(null, getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                return;
            // The handler is a static field shared by all drawers, so it is assigned before each
            // show.
            BodyMapDrawerFragment.handler = bodyMapDrawerHandler;
            // Keyed tags are read only when the view also has a default tag. A tag that is absent
            // leaves the value from the previous open or save in place.
            if (v.getTag() != null) {
                if (v.getTag(R.string.tag_localFilePath) != null)
                    localFilePath = (String) v.getTag(R.string.tag_localFilePath);
                if (v.getTag(R.string.tag_serverImageName) != null)
                    serverImageName = (String) v.getTag(R.string.tag_serverImageName);
                if (v.getTag(R.string.tag_serverImageURL) != null)
                    serverImageURL = (String) v.getTag(R.string.tag_serverImageURL);
            }
            BodyMapDrawerFragment bodyMapDrawerFragment = new BodyMapDrawerFragment();
            // The ID is narrowed from long to int. IDs above 2,147,483,647 would wrap.
            bodyMapDrawerFragment = bodyMapDrawerFragment.newInstance(theResident, localFilePath, 0, serverImageName, serverImageURL, "", 0, "", (int) selectedIncidentReportID);
            bodyMapDrawerFragment.show(getFragmentManager(), BodyMapDrawerFragment.TAG);
        }
    };

    /**
     * Keeps the last saved drawing's identifier, module code and local path. The next drawer open
     * reopens that local file.
     */
    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler = new BodyMapDrawerFragment.IBodyMapDrawerHandler() {
        @Override
        public void onSavedBodyMapDrawing(String _uniqueIdentifier, String _localFilePath, String _relatedModuleCode, Context context, int Position) {
            uniqueIdentifier = _uniqueIdentifier;
            relatedModuleCode = _relatedModuleCode;
            localFilePath = _localFilePath;
        }
    };


    View.OnClickListener listenerWitnessedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String staffIDS = CommonFunctions.getTextViewValue(hdWitnessStaffIDS);
            int selectedBranchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            Dialog_SelectStaffs dialogSelectStaff = Dialog_SelectStaffs.newInstance(selectedBranchID, "STAFFCHOOSEFORWITNESSED", staffIDS, "", false);
            Dialog_SelectStaffs._listener = IncidentReportEntryFragment.this;
            dialogSelectStaff.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");


        }
    };

    View.OnClickListener listenerAddInformedRelatives = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // The list may still be null on a new report, so it is created before the first row is
            // added.
            if (arrInformedRelatives == null)
                arrInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();
            // Called with the same "-1" client ID the new empty row gets, before that row is
            // added.
            deleteIncidentReportInformedResident("-1", 0);
            SDMIncidentReport.DataContractIncidentReportInformedRelatives obj = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
            obj.IsEmptyRow = true;
            // "-1" marks the row as new and not yet assigned a client ID. Authority notifications
            // use the same marker.
            obj.ClientID = "-1";
            arrInformedRelatives.add(obj);
            bindInformedRelatives();
        }
    };

    View.OnClickListener listenerAddNotificationToAuthority = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (arrNotificationToAuthority == null)
                arrNotificationToAuthority = new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();
            deleteIncidentReportAuthorityNotification("-1", 0);
            SDMIncidentReport.DataContractIncidentReportAuthorityNotification obj = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrNotificationToAuthority.add(obj);
            bindNotificationToAuthority();
        }
    };
    int ReviewCommentsDetailID;
    String reviewByID, reviewByName;
    /**
     * Read again on every Add Review Comment click.
     */
    ResponseLoginUser loginUserDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;
    View.OnClickListener listenerAddReviewComments = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (arrReviewComment == null)
                arrReviewComment = new ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment>();

            loginUserDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            // Without a logged-in user no comment row is added.
            if (loginUserDetail == null)
                return;



            // A fresh object on each click. The save and document listeners read the attachment
            // fields of this latest row.
            detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
            detailObj.IsEmptyRow = true;
            detailObj.ClientID = "-1";
            // 0 marks a comment not yet stored on the server.
            ReviewCommentsDetailID = 0;
            detailObj.ReviewCommentsDetailID = ReviewCommentsDetailID;
            // The reviewer ID is stored as plain text. The name is encrypted with cryptLib, which
            // the constructor creates.
            detailObj.ReviewCommentByID = CommonFunctions.convertToString(loginUserDetail.getUserId());
            detailObj.ReviewCommentByName = cryptLib.encrypt(loginUserDetail.getUserName());

            arrReviewComment.add(detailObj);
            reviewCommentsEditVisibility(detailObj);
            // The adapter may not exist yet. The row is still in arrReviewComment and shows when
            // the adapter is bound.
            if (reviewCommentsAdapter != null)
                reviewCommentsAdapter.notifyDataSetChanged();
        }
    };

    String ReviewCommentDateTime;
    View.OnClickListener reviewSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ReviewCommentDateTime has to be filled before Save. A missing date, reviewer name or
            // comment stops the save with a validation toast.
            reviewDateTime = ReviewCommentDateTime;
            comments = CommonFunctions.getEditTextValue(edtComments);
            if (CommonFunctions.isNullOrEmpty(reviewDateTime) ||
                    CommonFunctions.isNullOrEmpty(reviewByName) ||
                    CommonFunctions.isNullOrEmpty(comments)) {
                AppUtils.showToastAccessabilityMessage(getLifecycleActivity(), getLifecycleActivity().getString(R.string.validation_fillalldata));
                return;
            }
            // The document fields come from detailObj, so a document chosen for the new row
            // travels with this comment.
            addIncidentReportReviewComments(reviewByID, reviewByName, comments, reviewDateTime,
                    detailObj.ReviewCommentDocUrl, detailObj.ReviewCommentDocDisplayName, detailObj.ClientDocumentUniqueFileName, detailObj.ClientDocumentInByte);
        }
    };
    EditText edtComments;
    String comments;
    String reviewDateTime;

    private final String ACTION_DOCUMENTCHOOSE = "ACTION_DOCUMENTCHOOSE";
    View.OnClickListener reviewDocumentSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleDocumentChoose();
        }
    };

    int InjuryType = 0;

    boolean isGenerated = false;
    /**
     * Null until a reference number has been generated. isGenerated tracks the same state.
     */
    String generatedIncidentRefNo = null;


    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                // The click can arrive after the fragment is detached. getString and the activity
                // would then be unavailable.
                if (!isAdded()) {
                    return;
                }
                // ID 0 means the report has not been saved yet, and care plan navigation needs a
                // saved report.
                if (selectedIncidentReportID == 0) {
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", getString(R.string.message_saveincidentreportbeforecareplannavigation), "", "OK", false);
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());

                builder.setTitle("Select resident");
                // -1 starts the list with nothing selected. "which" indexes both
                // personInvolveNames and personInvolveRefNos, so the two lists must stay the same
                // length and order.
                builder.setSingleChoiceItems(personInvolveNames.toArray(new String[personInvolveNames.size()]), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressIndicator();
                        // Request ID 4 tags this lookup. onResponse and onParse both act only on
                        // that ID.
                        WebService.doFindPatientRecord(4, new WebServiceInterface() {
                                    @Override
                                    public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String session, int requestID) {
                                        // The reply may arrive after the user leaves the screen.
                                        // Stopping here avoids touching a detached fragment.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        hideProgressIndicator();
                                        if (4 == requestID) {
                                            // A failed or empty reply ends silently once the
                                            // indicator is hidden.
                                            if (responseStatus == null || soapObject == null) {

                                                return;
                                            }
                                            ParserGetPatientRecord parser = new ParserGetPatientRecord(soapObject, requestID, this, getLifecycleActivity());
                                            parser.execute();


                                        }
                                    }

                                    @Override
                                    public void onError(int requestID, MobiException mobiException) {

                                    }

                                    @Override
                                    public void onParse(int requestID, Response response) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        if (4 == requestID) {
                                            if (response == null) {
                                                return;
                                            }
                                            ArrayList<PatientProfile> listPatientProfile = ((ResponseGetPatientRecord) response).getListPatients();
                                            // Only the first matching patient is used. An empty
                                            // result does nothing.
                                            if (listPatientProfile.size() > 0) {
                                                PatientProfile patient = listPatientProfile.get(0);
                                                // The constructor's IGeneralCarePlan flag decides
                                                // which care plan screen opens.
                                                if (IsGeneralCarePlan){
                                                    goToCarePlan(patient);
                                                }else {
                                                    goToAssessmentCarePlan(patient);
                                                }
                                            }

                                        }
                                    }
                                },
                                new RequestFindPatientRecord(getLifecycleActivity(), personInvolveRefNos.get(which), null, null, null, null),
                                true);


                        // The dialog closes as soon as the lookup starts, not when it finishes.
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();


            } catch (Exception ex) {

            }
        }
    };

    View.OnClickListener listenerInvolvedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleResidentInvolved();
            // The resident checkboxes, unlike the staff and other ones, also re-run
            // toggleHasInformedRelative().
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

    AdapterView.OnItemSelectedListener listenerBranch = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            {

                // Selection events fire while the spinner is being filled. They are ignored until
                // the spinner's isActivated flag is set.
                if (!spinBranch.isActivated)
                    return;

                String value = SpinnerTextValueData.getSelectedText(spinIncidentType, arrIncidentTypeTextValue);

                // A branch change re-applies the incident type rules only when an incident type is
                // already selected.
                if (Strings.isEmptyOrWhitespace(value)) {
                } else {
                    toggleIncidentType();

                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Builds the listeners, resets the per-screen counters and lists, and records the report,
     * resident, workflow mapping, injury types and care plan settings.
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
                // Same guard as the branch spinner: no toggling while the spinner is not
                // activated.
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

        // Reset here so each new instance starts with no pending save state, no load done and no
        // running numbers for new rows.
        saveTwice = false;
        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;

        // Must exist before any review comment row is added, because the reviewer name is
        // encrypted with it.
        cryptLib = CryptHelper.getCryptLibObj();

        selectedIncidentReportID = incidentReportID;
        theResident = person;

        // Rows removed during this session collect here, apart from the loaded lists.
        arrDeletedInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();
        arrDeletedNotificationToAuthority = new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();
        arrDeletedReviewComment = new ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment>();

        this.WorkFlowmappingList = WorkFlowmappingList;

        // IDs above 0 load an existing report. 0 or negative starts a new one.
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
}
