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
 * Entry form for one incident report. The fragment is the listener for its spinners, the date-time
 * picker, the resident and staff selection dialogs, the row adapters, the document chooser and
 * both web service styles, so their results all come back here.
 */
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, Dialog_SelectResidents.Dialog_SelectResidentsListener,
        Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener, Dialog_SelectStaffs.Dialog_SelectStaffsListener,
        IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
        IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
        IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener, WebServiceInterface,
        Dialog_DocumentChooser.Dialog_DocumentChooserListener {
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
                // Selections are ignored until the spinner's isActivated flag is true, so
                // toggleIncidentType runs only after that.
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
                // Selections are ignored until isActivated is true, like the incident type
                // spinner.
                if (!spinIncidentLocation.isActivated) {
                    return;
                }
                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // saveTwice starts false and is set true only by the Save button, just before saveData.
        saveTwice = false;
        isLoaded = false;
        mapStaffSignViews = new HashMap<>();
        // Counters for new informed relatives, authority notifications and review comments all
        // start at zero.
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;
    }

    public static final String TAG = "IncidentEntry";
    String ReviewCommentDateTime;
    int ReviewCommentsDetailID;
    CSpinner spinBranch;
    CSpinner spinIncidentType;
    CSpinner spinIncidentLocation;
    TextView hdInvolvedResidentIDS;
    LinearLayout witnessResidentLayout;
    LinearLayout witnessStaffLayout;
    /**
     * Status codes sent for a normal save and for closing the case.
     */
    private final String STATUS_SAVE = "Y";
    private final String STATUS_CLOSE_CASE = "C";
    /**
     * Review states stored as plain text. They must match the server's spelling exactly.
     */
    private final String REVIEW_STATUS_PENDING_REVIEW = "Pending Review";
    private final String REVIEW_STATUS_PENDING_CLOSURE = "Pending Closure";
    TextView hdWitnessResidentIDS;
    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;
    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;
    String reviewByID;
    String reviewByName;
    String reviewDateTime;

    private ArrayList<PatientProfile> arrRelatedResidents = new ArrayList<PatientProfile>();
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue = new ArrayList<SpinnerTextValueData>();
    TextView hdInvolvedStaffIDS, hdWitnessStaffIDS;

    /**
     * Starts false. Only the close-case path sets it.
     */
    boolean isCloseClase = false;
    Calendar calIncidentDateTime;
    String comments;
    EditText edtComments;
    ArrayList<String> personInvolveNames = new ArrayList<>();
    ArrayList<String> personInvolveRefNos = new ArrayList<>();
    boolean IsGeneralCarePlan = true;
    String MenuCode = "";
    String CarePlanName = "";
    int CarePlanID = 0;
    private final int DIALOG_LOGINFORENDORSEMENT = 1;
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is set before saveData so saveData already sees it.
            saveTwice = true;
            saveData();
        }
    };

    ImageView otherSignImage;

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel behaves like the back button, so nothing is saved.
            getLifecycleActivity().onBackPressed();
        }
    };
    View.OnClickListener listenerCloseCase = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressIndicator();
            SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase getFormAccessRightsForCloseCase = new SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase(getContext());
            // The access check result arrives through this fragment's JSON callbacks under request
            // id 529, with the progress indicator still showing.
            JSONWebService.doGetFormAccessRightsForCloseCase(529, IncidentReportEntryFragment.this, getFormAccessRightsForCloseCase,true);
        }
    };
    /**
     * "0" until a resident's branch is known.
     */
    String residentBranchID = "0";

    Map<Integer, View> mapResidentSignViews = new HashMap<>();
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident = new HashMap<>();
    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int tag, ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod,
                                      ResponseLoginUser loginUserDetail, String absoluteFilePath) {
            // When no user detail comes back, nothing is recorded and the row is left as it was.
            if (loginUserDetail == null) {
                return;
            }

            try {
                SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                endorsement.endorsedByUserName = loginUserDetail.getUserName();
                endorsement.endorsedByUserDisplayName = loginUserDetail.UserDisplayName;
                endorsement.calEndorsedDateTime = Calendar.getInstance();
                endorsement.endorsementMethod = endorsementMethod;
                // A signature is kept only if its image file exists on disk. Otherwise the
                // callback returns and nothing is recorded or shown. Other methods store an empty
                // path.
                if (endorsement.endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File imgFile = new File(absoluteFilePath);
                    if (!imgFile.exists()) {
                        return;
                    }
                    endorsement.filePath = imgFile.getAbsolutePath();
                    // Signature file names are the row prefix (RW, SW or OW), an underscore, then
                    // the signer's reference number.
                    endorsement.uniqueFileName = "RW" + "_" + loginUserDetail.ResidentReferenceNo;
                } else {
                    endorsement.filePath = "";
                }

                // Duplicates are found by comparing file paths without regard to case. Every
                // endorsement that is not a signature has an empty path, so after the first one is
                // stored, later ones match it and are not added again.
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


                // tag is the index of the witness row in witnessResidentLayout, so the rows must
                // stay in the order the dialog was opened with.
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

                // Keyed by reference number, so a new signature from the same person replaces the
                // earlier entry in this map. signAttachments may still hold both.
                mapSignatureResident.put(loginUserDetail.ResidentReferenceNo, endorsement);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };

    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff = new HashMap<>();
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
                // filePath is always set above, either to the absolute path or to "", so this
                // block always runs.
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
                mapSignatureStaff.put(loginUserDetail.ResidentReferenceNo, endorsement);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };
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
                    // The name always begins with "OW_", so this check always passes and every
                    // space is removed from the reference number part.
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
                // Endorsements other than signatures have an empty path. decodeFile then returns
                // null, and the image is cleared. This endorsement is kept only in
                // signAttachments, not in a map keyed by person.
                Bitmap myBitmap = BitmapFactory.decodeFile(endorsement.filePath);
                otherSignImage.setImageBitmap(myBitmap);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    };
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives = new
            ArrayList<>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority
            = new ArrayList<>();

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment = new
            ArrayList<>();
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments = new ArrayList<>();

    boolean hasAccessRightToEdit = false;
    String cacheOtherFilter = "";

    View.OnClickListener listenerIncidentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on the current incident time. The action string identifies this
            // picker's result.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                    "ACTIION_INCIDENT_DATETIME", "Incident Date Time", calIncidentDateTime);
        }
    };
    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String allSelectedIDS = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            // The IDs already chosen and the branch selected in spinBranch go to the dialog, so
            // only that branch's residents are listed.
            Dialog_SelectResidents dialog = Dialog_SelectResidents.newInstance("BRANCH",
                    CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)),
                    "RESIDENTCHOOSEFORINVOLVED", allSelectedIDS);
            // _listener is static, so it is pointed at this fragment right before each show. The
            // last dialog opened receives the result.
            Dialog_SelectResidents._listener = IncidentReportEntryFragment.this;
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectResidents");
        }
    };
    View.OnClickListener listenerWitnessedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String allSelectedIDS = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            // Same pattern as the involved-resident picker, with the witness IDs and the witnessed
            // action key.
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
            String allSelectedIDS = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            // Staff choices are limited to the branch selected in spinBranch.
            Dialog_SelectStaffs dialog = Dialog_SelectStaffs.newInstance(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)),
                    "STAFFCHOOSEFORINVOLVED", allSelectedIDS, "");
            Dialog_SelectStaffs._listener = IncidentReportEntryFragment.this;
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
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
            RunTimePermissionHelper runtimePermission = new RunTimePermissionHelper();
            // Without external storage write permission the body map does not open.
            if (!runtimePermission.hasPermission(null, getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return;
            }
            // The static handler is set before the drawer is created so saved drawings report back
            // here.
            BodyMapDrawerFragment.handler = bodyMapDrawerHandler;
            // Previously stored body map image details travel on the clicked view's tags
            if (v.getTag() != null) {
                // Each tag overwrites its field only when present. Otherwise the value from an
                // earlier click or an earlier saved drawing is reused.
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
            BodyMapDrawerFragment drawerFragment = BodyMapDrawerFragment.newInstance(theResident, localFilePath, 0, serverImageName, serverImageURL, "", 0, "",
                    (int) selectedIncidentReportID);

            drawerFragment.show(getFragmentManager(), BodyMapDrawerFragment.TAG);
        }
    };
    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler = new BodyMapDrawerFragment.IBodyMapDrawerHandler() {

        @Override
        public void onSavedBodyMapDrawing(String _uniqueIdentifier, String _localFilePath, String _relatedModuleCode, Context context, int residentID) {
            uniqueIdentifier = _uniqueIdentifier;
            relatedModuleCode = _relatedModuleCode;
            localFilePath = _localFilePath;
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
    View.OnClickListener listenerAddInformedRelatives = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SDMIncidentReport.DataContractIncidentReportInformedRelatives obj = null;

            if (arrInformedRelatives == null) {
                arrInformedRelatives = new ArrayList<>();
            }

            // Removes the earlier placeholder row with ClientID "-1" before a new one with the
            // same ID is added.
            deleteIncidentReportInformedResident("-1", 0);
            obj = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
            obj.IsEmptyRow = true;
            // "-1" marks a row that has not been saved yet.
            obj.ClientID = "-1";
            arrInformedRelatives.add(obj);
            bindInformedRelatives();
        }
    };
    View.OnClickListener listenerAddNotificationToAuthority = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SDMIncidentReport.DataContractIncidentReportAuthorityNotification obj = null;
            if (arrNotificationToAuthority == null) {
                arrNotificationToAuthority = new ArrayList<>();
            }

            // Same placeholder handling as informed relatives: one blank row with ClientID "-1" at
            // a time.
            deleteIncidentReportAuthorityNotification("-1", 0);
            obj = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrNotificationToAuthority.add(obj);
            bindNotificationToAuthority();
        }
    };

    /**
     * Read again in listenerAddReviewComments before it is used.
     */
    ResponseLoginUser loginUserDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
    View.OnClickListener listenerAddReviewComments = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (arrReviewComment == null) {
                arrReviewComment = new ArrayList<>();
            }

            loginUserDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            if (loginUserDetail == null) {
                return;
            }

            // detailObj always refers to the most recently added comment row. reviewSaveListener
            // takes its document fields from that row.
            detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
            detailObj.IsEmptyRow = true;
            detailObj.ClientID = "-1";
            // A detail ID of 0 marks a new comment that has no server record yet.
            ReviewCommentsDetailID = 0;
            detailObj.ReviewCommentsDetailID = ReviewCommentsDetailID;
            detailObj.ReviewCommentByID = CommonFunctions.convertToString(loginUserDetail.getUserId());
            // The name is stored encrypted, while the ID is stored as plain text.
            detailObj.ReviewCommentByName = cryptLib.encrypt(loginUserDetail.getUserName());
            arrReviewComment.add(detailObj);
            reviewCommentsEditVisibility(detailObj);
            if (reviewCommentsAdapter != null) {
                reviewCommentsAdapter.notifyDataSetChanged();
            }
        }
    };
    View.OnClickListener reviewSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Takes the date last chosen for a review comment.
            reviewDateTime = ReviewCommentDateTime;
            comments = CommonFunctions.getEditTextValue(edtComments);
            // Date, reviewer name and comment text are all required. reviewByName and reviewByID
            // come from fields set outside this listener.
            if (CommonFunctions.isNullOrEmpty(reviewDateTime) || CommonFunctions.isNullOrEmpty(reviewByName) || CommonFunctions
                    .isNullOrEmpty(comments)) {
                AppUtils.showToastAccessabilityMessage(getLifecycleActivity(), getLifecycleActivity().getString(R.string
                        .validation_fillalldata));
                return;
            }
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
    private final String ACTION_DOCUMENTCHOOSE = "ACTION_DOCUMENTCHOOSE";
    int InjuryType = 0;
    boolean isGenerated = false;
    String generatedIncidentRefNo = null;

    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!isAdded()) {
                    return;
                }
                // An ID of 0 means the report has not been saved yet, and a care plan cannot be
                // opened for it.
                if (selectedIncidentReportID == 0) {
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", getString(R.string.message_saveincidentreportbeforecareplannavigation), "", "OK",
                            false);
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                builder.setTitle("Select resident");
                // The chosen index is used in personInvolveRefNos, so personInvolveNames and
                // personInvolveRefNos must hold the same people in the same order. Nothing is
                // preselected (-1).
                builder.setSingleChoiceItems(personInvolveNames.toArray(new String[personInvolveNames.size()]), -1, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressIndicator();
                                // This anonymous WebServiceInterface gets the patient lookup
                                // instead of the fragment's own callbacks, so the reply never
                                // reaches the fragment's onResponse. Both callbacks check isAdded
                                // because the reply can arrive after the fragment has left its
                                // activity.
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
                                                // Only the first matching patient is opened. An
                                                // empty result does nothing and shows no message.
                                                if (patientsList.size() > 0) {
                                                    PatientProfile patient = patientsList.get(0);
                                                    // IsGeneralCarePlan starts true, so the general care
                                                    // plan opens unless it is cleared.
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

                                    }
                                }, new RequestFindPatientRecord(getLifecycleActivity(), personInvolveRefNos.get(which), null, null, null, null), true);

                                // The chooser closes as soon as the lookup starts. The care plan
                                // opens later from onParse, or never if the lookup fails, because
                                // onError is empty.
                                dialog.dismiss();
                            }
                        }
                );
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception ex) {

            }
        }
    };

    View.OnClickListener listenerInvolvedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A change to resident involvement also updates the informed-relative section. Staff
            // and other involvement do not.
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
            // A change to resident witnesses also updates the informed-relative section.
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
        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
            // A branch change re-evaluates the incident type section, but only once the spinner is
            // activated and an incident type with visible text is selected.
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
}
