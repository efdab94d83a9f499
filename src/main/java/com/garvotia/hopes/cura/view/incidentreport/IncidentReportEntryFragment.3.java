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
 * Fragment for entering and editing an incident report.
 */
public class IncidentReportEntryFragment extends MobiFragment implements  JSONWebServiceInterface,
        CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        Dialog_SelectResidents.Dialog_SelectResidentsListener,
        Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
        Dialog_SelectStaffs.Dialog_SelectStaffsListener,
        IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
        IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
        IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,
        WebServiceInterface , Dialog_DocumentChooser.Dialog_DocumentChooserListener {

    public static final String TAG = "IncidentEntry";

    /**
     * Status code sent for an ordinary save. STATUS_CLOSE_CASE is used when the case is closed.
     */
    private final String STATUS_SAVE = "Y";
    private final String STATUS_CLOSE_CASE = "C";

    /**
     * Review status texts. They are compared as full strings, so the exact wording matters.
     */
    private final String REVIEW_STATUS_PENDING_REVIEW = "Pending Review";
    private final String REVIEW_STATUS_PENDING_CLOSURE = "Pending Closure";

    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue = new ArrayList<>();
    private ArrayList<PatientProfile> arrRelatedResidents = new ArrayList<>();
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<>();

    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue = new ArrayList<>();

    /**
     * The menu code is empty until set.
     */
    String MenuCode="";
    Calendar calIncidentDateTime;
    CSpinner spinIncidentType, spinBranch;
    CSpinner spinIncidentLocation;
    ImageView otherSignImage;
    String  comments;
    TextView hdInvolvedResidentIDS,  hdInvolvedStaffIDS, hdWitnessResidentIDS, hdWitnessStaffIDS;
    LinearLayout witnessResidentLayout,witnessStaffLayout;
    int ReviewCommentsDetailID,InjuryType;
    EditText edtComments;
    String reviewByID,reviewByName,reviewDateTime,ReviewCommentDateTime;


    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives = new ArrayList<>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority = new ArrayList<>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment = new ArrayList<>();
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments = new ArrayList<>();

    ArrayList<String> personInvolveNames = new ArrayList<>();
    ArrayList<String> personInvolveRefNos = new ArrayList<>();
    boolean isCloseClase = false;

    /**
     * Chooses between the general care plan and the assessment care plan when navigating from the
     * report.
     */
    boolean IsGeneralCarePlan =true;
    String CarePlanName = "";
    int CarePlanID = 0;


    private final int DIALOG_LOGINFORENDORSEMENT = 1;
    /**
     * Builds the listeners and initial state. thePatient becomes the resident, and
     * SelectedIncidentReportID decides between edit and new mode.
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
                // Selection callbacks that fire while the spinner's isActivated flag is false do
                // nothing, so toggleIncidentType only runs once the flag has been set.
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
                // Same guard as the incident type spinner: selections made while isActivated is
                // false do not run toggleIncidentLocation.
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
        // Counters for new child rows begin at zero for each fragment instance.
        runningNoNewInformedRelatives = 0;
        runningNoNewNotifiedToAuthorities = 0;
        runningNoNewReviewComments = 0;
        cryptLib = CryptHelper.getCryptLibObj();

        this.selectedIncidentReportID = SelectedIncidentReportID;
        this.theResident = thePatient;
        // Deleted child rows are collected separately from the live lists.
        arrDeletedInformedRelatives = new ArrayList<>();
        arrDeletedNotificationToAuthority = new ArrayList<>();
        arrDeletedReviewComment = new ArrayList<>();

        // A positive ID opens an existing report for editing. Zero or a negative ID starts a new
        // one.
        if (this.selectedIncidentReportID>0) {
            this.isEditMode = true;
        }else{
            this.isEditMode = false;
        }
    }

    //region #Button-Click
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // saveTwice is set before saveData runs, so the save started from this button sees it
            // as true. The constructor starts it as false.
            saveTwice = true;
            saveData();
        }
    };


    View.OnClickListener listenerCancel = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            getLifecycleActivity().onBackPressed();
        }
    };

    View.OnClickListener listenerCloseCase = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressIndicator();
            SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase sdmirgfarfcc = new SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase(getContext());
            // Request ID 529 checks close-case access rights. The result comes back to this
            // fragment's web service callbacks.
            JSONWebService.doGetFormAccessRightsForCloseCase(529, IncidentReportEntryFragment.this, sdmirgfarfcc, true);
        }
    };
    //endregion

    String residentBranchID = "0";
    Map<Integer, View> mapResidentSignViews = new HashMap<>();
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident = new HashMap<>();
    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int position, ConfirmByUserDialog.eConfirmByUserMethod confirmMethod, ResponseLoginUser user, String signatureFilePath) {
            // A null user means no confirmation took place, and nothing is recorded.
            if (user == null)
                return;
            try {
                SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                endorsement.endorsedByUserName = user.getUserName();
                endorsement.endorsedByUserDisplayName = user.UserDisplayName;
                endorsement.calEndorsedDateTime = Calendar.getInstance();
                endorsement.endorsementMethod = confirmMethod;
                // Only the Sign method produces a file. If the signature file does not exist, the
                // method returns before anything is attached or displayed. Other methods store an
                // empty path.
                if (confirmMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File signFile = new File(signatureFilePath);
                    if (!signFile.exists())
                        return;
                    endorsement.filePath = signFile.getAbsolutePath();
                    // The RW_ prefix marks resident witness signature files. For example,
                    // reference number "R12" becomes "RW_R12".
                    endorsement.uniqueFileName = "RW_" + user.ResidentReferenceNo;
                } else {
                    endorsement.filePath = "";
                }
                // Duplicates are detected by case-insensitive file path. Non-signature
                // endorsements all carry an empty path, so only the first of them is ever added to
                // signAttachments.
                boolean alreadyAttached = false;
                for (SharedDataModal.ModalEndorsement attached : signAttachments) {
                    if (endorsement.filePath != null && endorsement.filePath.equalsIgnoreCase(attached.filePath)) {
                        alreadyAttached = true;
                        break;
                    }
                }
                if (!alreadyAttached)
                    signAttachments.add(endorsement);

                // The dialog's position is the child index inside witnessResidentLayout. The row
                // at that index must already exist.
                View vSignRow = witnessResidentLayout.getChildAt(position);
                TextView signedUser = vSignRow.findViewById(R.id.signedUser);
                ImageView imgSign = vSignRow.findViewById(R.id.imgSign);
                displayImageFromFile(imgSign, endorsement.filePath);
                imgSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPreview((ImageView) v);
                    }
                });
                // Keyed by reference number, so a later signature by the same user replaces the
                // earlier entry here. signAttachments keeps both when the file paths differ.
                mapSignatureResident.put(user.ResidentReferenceNo, endorsement);
            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };

    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff = new HashMap<>();
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int position, ConfirmByUserDialog.eConfirmByUserMethod confirmMethod, ResponseLoginUser user, String signatureFilePath) {
            // A null user leaves the staff witness signatures unchanged.
            if (user == null)
                return;
            try {
                SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                endorsement.endorsedByUserName = user.getUserName();
                endorsement.endorsedByUserDisplayName = user.UserDisplayName;
                endorsement.calEndorsedDateTime = Calendar.getInstance();
                endorsement.endorsementMethod = confirmMethod;
                if (confirmMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File signFile = new File(signatureFilePath);
                    if (!signFile.exists())
                        return;
                    endorsement.filePath = signFile.getAbsolutePath();
                    // The SW_ prefix marks staff witness signature files, so staff and resident
                    // signatures from the same reference number do not share a name.
                    endorsement.uniqueFileName = "SW_" + user.ResidentReferenceNo;
                } else {
                    endorsement.filePath = "";
                }
                boolean alreadyAttached = false;
                for (SharedDataModal.ModalEndorsement attached : signAttachments) {
                    if (endorsement.filePath != null && endorsement.filePath.equalsIgnoreCase(attached.filePath)) {
                        alreadyAttached = true;
                        break;
                    }
                }
                if (!alreadyAttached)
                    signAttachments.add(endorsement);

                // The position indexes the rows of witnessStaffLayout, matching how the staff sign
                // rows were added.
                View vSignRow = witnessStaffLayout.getChildAt(position);
                TextView signedUser = vSignRow.findViewById(R.id.signedUser);
                if (endorsement.filePath != null) {
                    ImageView imgSign = vSignRow.findViewById(R.id.imgSign);
                    displayImageFromFile(imgSign, endorsement.filePath);
                    imgSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhotoPreview((ImageView) v);
                        }
                    });
                }
                // Keyed by reference number, so re-signing replaces the previous staff endorsement
                // in this map.
                mapSignatureStaff.put(user.ResidentReferenceNo, endorsement);
            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };

    ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int position, ConfirmByUserDialog.eConfirmByUserMethod confirmMethod, ResponseLoginUser user, String signatureFilePath) {
            // A null user leaves the other-witness signature unchanged.
            if (user == null)
                return;
            try {
                SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                endorsement.endorsedByUserName = user.getUserName();
                endorsement.endorsedByUserDisplayName = user.UserDisplayName;
                endorsement.calEndorsedDateTime = Calendar.getInstance();
                endorsement.endorsementMethod = confirmMethod;
                if (confirmMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File signFile = new File(signatureFilePath);
                    if (!signFile.exists())
                        return;
                    endorsement.filePath = signFile.getAbsolutePath();
                    // The OW_ prefix is used for the "other" witness. Spaces are removed, so
                    // reference "AB 12" gives "OW_AB12".
                    endorsement.uniqueFileName = "OW_" + user.ResidentReferenceNo;
                    if (!CommonFunctions.isNullOrEmpty(endorsement.uniqueFileName)) {
                        endorsement.uniqueFileName = endorsement.uniqueFileName.replaceAll(" ", "");
                    }
                } else {
                    endorsement.filePath = "";
                }
                boolean alreadyAttached = false;
                for (SharedDataModal.ModalEndorsement attached : signAttachments) {
                    if (endorsement.filePath != null && endorsement.filePath.equalsIgnoreCase(attached.filePath)) {
                        alreadyAttached = true;
                        break;
                    }
                }
                if (!alreadyAttached)
                    signAttachments.add(endorsement);

                // For non-signature methods the path is empty. decodeFile then returns null, which
                // clears the image.
                Bitmap signBitmap = BitmapFactory.decodeFile(endorsement.filePath);
                otherSignImage.setImageBitmap(signBitmap);
            } catch (Exception e) {
                ExceptionHelper.HandleException(e);
            }
        }
    };

    String serverImageName;
    String serverImageURL;

    String cacheOtherFilter = "";

    boolean hasAccessRightToEdit=false;

    View.OnClickListener listenerIncidentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, "ACTIION_INCIDENT_DATETIME", "Incident Date Time", calIncidentDateTime);
        }
    };

    private com.garvotia.hopes.cura.view.incidentreport.IncidentReportReviewCommentsAdapter reviewCommentsAdapter;
    //#region *Add-Data-Click*
    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The hidden TextView holds the IDs already chosen, so the dialog opens with the
            // current selection. The list is limited to the branch selected in spinBranch.
            String involvedResidentIDS = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);

            Dialog_SelectResidents.newInstance("BRANCH", CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)), "RESIDENTCHOOSEFORINVOLVED", involvedResidentIDS).show(getLifecycleActivity().getSupportFragmentManager(),"Dialog_SelectResidents");

            // The dialog reports back through a static listener field, so it is pointed at this
            // fragment on every open.
            Dialog_SelectResidents._listener = IncidentReportEntryFragment.this;
        }
    };
    View.OnClickListener listenerWitnessedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String witnessResidentIDS = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            // Witness residents come from the selected branch. The current witness IDs are passed
            // so existing choices are kept.
            Dialog_AssignSelectedResidents.newInstance("BRANCH", CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)), "RESIDENTCHOOSEFORWITNESSED", witnessResidentIDS,false).show(getLifecycleActivity().getSupportFragmentManager(),"Dialog_AssignSelectedResidents");
            Dialog_AssignSelectedResidents._listener = IncidentReportEntryFragment.this;
        }
    };

    View.OnClickListener listenerInvolvedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String stafflistInvolved = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            // Involved staff are limited to the selected branch. The current staff IDs come from
            // the hidden TextView.
            Dialog_SelectStaffs.newInstance(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)), "STAFFCHOOSEFORINVOLVED", stafflistInvolved, "").show(getLifecycleActivity().getSupportFragmentManager(),"Dialog_SelectStaffs");
            Dialog_SelectStaffs._listener = IncidentReportEntryFragment.this;
        }
    };

    View.OnClickListener listenerWitnessedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String witnessStaffList = CommonFunctions.getTextViewValue(hdWitnessStaffIDS);
            // Same staff dialog as for involved staff, but with the witnessed action key. The
            // listener is re-pointed here on each open.
            Dialog_SelectStaffs.newInstance(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch)), "STAFFCHOOSEFORWITNESSED", witnessStaffList, "",false).show(getLifecycleActivity().getSupportFragmentManager(),"Dialog_SelectStaffs");
            Dialog_SelectStaffs._listener = IncidentReportEntryFragment.this;
        }
    };


    String localFilePath=null;

    String relatedModuleCode=null;
    String uniqueIdentifier=null;
    View.OnClickListener listenerGoToBodyMap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
            // Without storage write permission the body map is not opened.
            boolean hasPermissionOfExternalStorage = runTimePermissionHelper.hasPermission(null, getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasPermissionOfExternalStorage == false) {
                return;
            }
            BodyMapDrawerFragment.handler = bodyMapDrawerHandler;
            // Tags on the clicked view carry an existing drawing's paths. Each field is
            // overwritten only when its tag is present, so values from an earlier open are
            // otherwise kept.
            if (v.getTag() != null) {
                if (v.getTag(R.string.tag_localFilePath) != null) {
                    localFilePath = (String)v.getTag(R.string.tag_localFilePath);
                }
                if (v.getTag(R.string.tag_serverImageName) != null) {
                    serverImageName = (String)v.getTag(R.string.tag_serverImageName);
                }
                if (v.getTag(R.string.tag_serverImageURL) != null) {
                    serverImageURL = (String)v.getTag(R.string.tag_serverImageURL);
                }
            }
            BodyMapDrawerFragment dialogBodyMap = new BodyMapDrawerFragment();
            // The report ID is narrowed to int for the body map. A new report passes 0.
            BodyMapDrawerFragment.newInstance(theResident, localFilePath, 0, serverImageName, serverImageURL, "", 0, "", (int) selectedIncidentReportID).show(getFragmentManager(), com.garvotia.hopes.cura.view.medication.BodyMapDrawerFragment.TAG);
        }
    };

    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler = new BodyMapDrawerFragment.IBodyMapDrawerHandler() {

        @Override
        public void onSavedBodyMapDrawing(String uniqueIdentifierFromChild, String localFilePathFromChild, String relatedModuleCodeFromChild, Context context, int eMARFragmentType) {

            // The drawing's identifier, module code and local path are kept here, and the next
            // body map open reuses localFilePath.
            uniqueIdentifier = uniqueIdentifierFromChild;
            relatedModuleCode = relatedModuleCodeFromChild;
            localFilePath = localFilePathFromChild;

        }
    };


    //#endregion *End-Click*



    //region #Switches Logic


    View.OnClickListener listenerAddInformedRelatives = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(arrInformedRelatives == null)
                arrInformedRelatives = new ArrayList<>();

            // Called with the placeholder ClientID "-1" before a new placeholder is added, so
            // repeated taps do not pile up empty rows.
            deleteIncidentReportInformedResident("-1",0);

            SDMIncidentReport.DataContractIncidentReportInformedRelatives obj = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrInformedRelatives.add(obj);
            bindInformedRelatives();
        }


    };

    View.OnClickListener listenerAddNotificationToAuthority = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (arrNotificationToAuthority == null)
                arrNotificationToAuthority = new ArrayList<>();

            // Same placeholder handling as informed relatives: any "-1" row is removed before a
            // fresh empty row is appended.
            deleteIncidentReportAuthorityNotification("-1", 0);

            SDMIncidentReport.DataContractIncidentReportAuthorityNotification obj = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrNotificationToAuthority.add(obj);
            bindNotificationToAuthority();
        }


    };


    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
    View.OnClickListener listenerAddReviewComments = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (arrReviewComment == null)
                arrReviewComment = new ArrayList<>();

            // User details are re-read on each add. If there is no logged-in user, no review row
            // is created.
            loginUserDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            if(loginUserDetail==null){
                return;
            }

            // detailObj is a field because reviewSaveListener later reads its document URL,
            // display name, file name and bytes. Each add therefore replaces the row those fields
            // come from.
            detailObj = new SDMIncidentReport.DataContractIncidentReportReviewComment();
            detailObj.IsEmptyRow = true;
            detailObj.ClientID = "-1";
            ReviewCommentsDetailID =0 ;
            detailObj.ReviewCommentsDetailID = ReviewCommentsDetailID;
            detailObj.ReviewCommentByID = CommonFunctions.convertToString(loginUserDetail.getUserId());
            // The reviewer name is stored encrypted with cryptLib, not as plain text.
            detailObj.ReviewCommentByName = cryptLib.encrypt(loginUserDetail.getUserName());
            arrReviewComment.add(detailObj);
            reviewCommentsEditVisibility(detailObj);
            if(reviewCommentsAdapter!=null){
                reviewCommentsAdapter.notifyDataSetChanged();
            }
        }

    };


    /**
     * Read when the fragment is constructed. The add-review-comment click reads it again before
     * use.
     */
    ResponseLoginUser loginUserDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());

    View.OnClickListener reviewSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Takes the review date/time captured separately in ReviewCommentDateTime at the
            // moment of saving.
            reviewDateTime = ReviewCommentDateTime;
            comments = CommonFunctions.getEditTextValue(edtComments);

            // Date, reviewer name and comment text are all required. If any is empty, only a
            // validation toast is shown.
            if (!CommonFunctions.isNullOrEmpty(reviewDateTime) &&
                    !CommonFunctions.isNullOrEmpty(reviewByName) &&
                    !CommonFunctions.isNullOrEmpty(comments))
                 addIncidentReportReviewComments(reviewByID, reviewByName, comments, reviewDateTime,
                         detailObj.ReviewCommentDocUrl,detailObj.ReviewCommentDocDisplayName,
                         detailObj.ClientDocumentUniqueFileName,detailObj.ClientDocumentInByte);
            else {
                AppUtils.showToastAccessabilityMessage(getLifecycleActivity(),getLifecycleActivity().getString(R.string.validation_fillalldata));

            }
        }


    };
    View.OnClickListener reviewDocumentSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleDocumentChoose();

        }
    };
    /**
     * Action key used to recognise the document chooser result for review comment attachments.
     */
    private final String ACTION_DOCUMENTCHOOSE = "ACTION_DOCUMENTCHOOSE";


    boolean isGenerated=false;
    String generatedIncidentRefNo=null;

    View.OnClickListener listenerCarePlan = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                // the fragment may already be detached
                if (!isAdded())
                    return;

                // An ID of 0 means the report has never been saved. Care plan navigation needs a
                // saved report, so the user is told to save first.
                if (selectedIncidentReportID == 0) {
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", getString(R.string.message_saveincidentreportbeforecareplannavigation), "", "OK", false);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                builder.setTitle("Select resident");

                // The dialog lists personInvolveNames, and the chosen index is then used to read
                // personInvolveRefNos. The two lists must have the same length and order, or the
                // wrong resident (or an out-of-range index) is looked up.
                builder.setSingleChoiceItems(personInvolveNames.toArray(new String[personInvolveNames.size()]), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressIndicator();
                        // Request ID 4 is checked again in onResponse and onParse. Change all
                        // three together or the reply is silently ignored.
                        WebService.doFindPatientRecord(4, new WebServiceInterface() {
                            @Override
                            public void onResponse(ResponseStatus responseStatus, SoapObject responseData, SoapPrimitive responseString, String responseStringFromHttp, int REQUEST_ID) {
                                // The reply can arrive after the fragment has been detached, so
                                // nothing touches the activity unless it is still added.
                                if (!isAdded())
                                    return;

                                hideProgressIndicator();
                                if (4 == REQUEST_ID && responseStatus != null && responseData != null) {
                                    new ParserGetPatientRecord(responseData, REQUEST_ID, this, getLifecycleActivity()).execute();
                                }
                            }

                            @Override
                            public void onParse(int TypeID, Response theObjectFromParser) {
                                if (!isAdded())
                                    return;

                                if (4 == TypeID && theObjectFromParser != null)
                                {
                                    ResponseGetPatientRecord response = (ResponseGetPatientRecord) theObjectFromParser;
                                    ArrayList<PatientProfile> listFoundPatients = response.getListPatients();
                                    // Only the first matching patient record is used to navigate.
                                    // An empty result does nothing.
                                    if (listFoundPatients.size() > 0)
                                    {
                                        PatientProfile residentDetails = listFoundPatients.get(0);
                                        // IsGeneralCarePlan decides whether the general care plan
                                        // or the assessment care plan opens.
                                        if(IsGeneralCarePlan)
                                            goToCarePlan(residentDetails);
                                        else
                                        goToAssessmentCarePlan(residentDetails);
                                    }
                                }
                            }

                            @Override
                            public void onError(int REQUEST_ID, MobiException Error) {
                            }
                        }, new RequestFindPatientRecord(getLifecycleActivity(), personInvolveRefNos.get(which) , null, null, null, null), true);
                        // The dialog closes as soon as the lookup starts, not when the reply
                        // arrives.
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();

                dialog.show();
            }catch(Exception e){

            }
        }
    };

    View.OnClickListener listenerInvolvedResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ticking or unticking involved residents also re-evaluates the informed-relative
            // section.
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
            // Witnessed residents affect the informed-relative section as well, so both toggles
            // run.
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
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Branch selections are ignored until the branch spinner is activated. After that, a
            // branch change re-runs the incident type logic, but only when an incident type is
            // already chosen.
            if(!spinBranch.isActivated){
                return;
            }
            String incidentTypeTxt = SpinnerTextValueData.getSelectedText(spinIncidentType, arrIncidentTypeTextValue);
            if(!Strings.isEmptyOrWhitespace(incidentTypeTxt)) {
                toggleIncidentType();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    //endregion

}
