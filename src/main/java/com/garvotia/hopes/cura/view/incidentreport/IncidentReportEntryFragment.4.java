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

import androidx.annotation.IdRes;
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

// Entry screen for creating and editing an incident report.
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener
        , Dialog_SelectResidents.Dialog_SelectResidentsListener
        , Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener
        , Dialog_SelectStaffs.Dialog_SelectStaffsListener
        , IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener
        , IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener
        , IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener
        , WebServiceInterface
        , Dialog_DocumentChooser.Dialog_DocumentChooserListener
{
    public static final String TAG = "IncidentEntry";
    private final String STATUS_SAVE = "Y";
    private final String STATUS_CLOSE_CASE = "C";
    CSpinner spinIncidentType, spinIncidentLocation, spinBranch;
    TextView hdInvolvedResidentIDS, hdInvolvedStaffIDS;
    LinearLayout witnessResidentLayout, witnessStaffLayout;
    TextView hdWitnessResidentIDS, hdWitnessStaffIDS;
    ImageView otherSignImage;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;

    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue = new ArrayList<SpinnerTextValueData>();
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue = new ArrayList<SpinnerTextValueData>();

    Calendar calIncidentDateTime;
    private ArrayList<PatientProfile> arrRelatedResidents = new ArrayList<PatientProfile>();

    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<SDMUserBranches.DataContractBranch>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
    ArrayList<String> personInvolveNames = new ArrayList<>();
    ArrayList<String> personInvolveRefNos = new ArrayList<>();
    private final String REVIEW_STATUS_PENDING_REVIEW = "Pending Review";
    private final String REVIEW_STATUS_PENDING_CLOSURE = "Pending Closure";

    boolean isCloseClase = false;
    boolean IsGeneralCarePlan = true;
    String MenuCode = "";
    String CarePlanName = "";
    int CarePlanID = 0;
    private final int DIALOG_LOGINFORENDORSEMENT =  1;
 public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue = new ArrayList<SpinnerTextValueData>();

    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;

    /**
     * Listeners are built before the constructor arguments are stored. Only a positive
     * selectedIncidentReportID opens the screen in edit mode; 0 or a negative value means a new
     * report.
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

                // Selections that arrive while isActivated is not set are ignored, so
                // toggleIncidentType only runs for selections made while the flag is on.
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

                // Same guard as the incident type spinner: toggleIncidentLocation is skipped while
                // isActivated is not set.
                if(!spinIncidentLocation.isActivated) return;

                toggleIncidentLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // Per-instance state is reset here. The running counters start at 0 for every new screen.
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
            // Edit mode depends only on the sign of the ID. For example, 0 gives a new report and
            // 57 gives edit mode.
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


    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // saveTwice is set before saveData runs, so saveData already sees it as true on this
            // call.
            saveTwice = true;
            saveData();

        }
    };

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Cancel goes through the activity's back handling rather than closing the fragment
          // directly.
          getLifecycleActivity().onBackPressed();

        }
    };

    View.OnClickListener listenerCloseCase = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            {

                showProgressIndicator();
                // The request code 529 passed below is the one the response handler must match to
                // recognise this close-case access lookup.
                SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase sDMIncidentReportGetFormAccessRightsForCloseCase =
                        new SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase(getContext());
                // 529 is the request code for the close-case access rights lookup
                JSONWebService.doGetFormAccessRightsForCloseCase(529, IncidentReportEntryFragment.this, sDMIncidentReportGetFormAccessRightsForCloseCase, true);


            }


        }
    };
    String residentBranchID= "0";
    Map<Integer, View> mapResidentSignViews = new HashMap<>();
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident = new HashMap<>();
    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int dataIndex, ConfirmByUserDialog.eConfirmByUserMethod corcondMethod, ResponseLoginUser selectedUserAccount, String filePath) {
            // A null account means no user was confirmed, so nothing is recorded and the row keeps
            // its current image.
            if(selectedUserAccount==null)
            {
                return;
            }

            try
            {
                SharedDataModal.ModalEndorsement obj_modelEndorsement = new SharedDataModal.ModalEndorsement();
                obj_modelEndorsement.endorsedByUserName = selectedUserAccount.getUserName();
                obj_modelEndorsement.endorsedByUserDisplayName = selectedUserAccount.UserDisplayName;
                obj_modelEndorsement.calEndorsedDateTime = Calendar.getInstance();
                obj_modelEndorsement.endorsementMethod = corcondMethod;
                // For the Sign method, the signature file must exist. If it is missing, the
                // callback returns and nothing is added to signAttachments or the map.
                if(corcondMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File signFile = new File(filePath);
                    if(!signFile.exists()) {
                        return;
                    }
                    obj_modelEndorsement.filePath = signFile.getAbsolutePath();
                    // The prefix separates resident witness signatures ("RW_") from staff ("SW_")
                    // and other ("OW_") ones. The reference number of the confirming account is
                    // appended.
                    obj_modelEndorsement.uniqueFileName = "RW_"+ selectedUserAccount.ResidentReferenceNo;
                }
                else
                    obj_modelEndorsement.filePath = "";

                // Duplicates are matched on file path, ignoring case. Non-sign endorsements all
                // carry an empty path, so once one of them is in signAttachments, later ones with
                // an empty path are not added.
                boolean isExist=false;
                for(SharedDataModal.ModalEndorsement obj_endorsement: signAttachments)
                {
                    if(obj_modelEndorsement.filePath!=null && obj_modelEndorsement.filePath.equalsIgnoreCase(obj_endorsement.filePath)) {
                        isExist = true;
                        break;
                    }
                }
                if(!isExist)
                    signAttachments.add(obj_modelEndorsement);

                // dataIndex is the child position inside witnessResidentLayout. The child row must
                // contain both signedUser and imgSign views.
                View view = witnessResidentLayout.getChildAt(dataIndex);

                TextView tvInitialResidantSign = view.findViewById(R.id.signedUser);
                ImageView imgView = view.findViewById(R.id.imgSign);
                displayImageFromFile(imgView, obj_modelEndorsement.filePath);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPreview((ImageView) v);
                    }
                });


                // The map is keyed by reference number, so confirming again for the same account
                // replaces the earlier endorsement.
                mapSignatureResident.put(selectedUserAccount.ResidentReferenceNo, obj_modelEndorsement);
            }
            catch(Exception ex)
            {
                ExceptionHelper.HandleException(ex);
            }
        }
    };
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff= new HashMap<>();
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int dataIndex, ConfirmByUserDialog.eConfirmByUserMethod corcondMethod, ResponseLoginUser selectedUserAccount, String filePath) {
            if(selectedUserAccount==null)
            {
                return;
            }

            try
            {
                SharedDataModal.ModalEndorsement obj_modelEndorsement = new SharedDataModal.ModalEndorsement();
                obj_modelEndorsement.endorsedByUserName = selectedUserAccount.getUserName();
                obj_modelEndorsement.endorsedByUserDisplayName = selectedUserAccount.UserDisplayName;
                obj_modelEndorsement.calEndorsedDateTime = Calendar.getInstance();
                obj_modelEndorsement.endorsementMethod = corcondMethod;
                if(corcondMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File signFile = new File(filePath);
                    if(!signFile.exists()) {
                        return;
                    }
                    obj_modelEndorsement.filePath = signFile.getAbsolutePath();
                    // Staff witness signatures use the "SW_" prefix. The rest of the flow matches
                    // the resident listener.
                    obj_modelEndorsement.uniqueFileName = "SW_"+ selectedUserAccount.ResidentReferenceNo;
                }
                else
                    obj_modelEndorsement.filePath = "";

                boolean isExist=false;
                for(SharedDataModal.ModalEndorsement obj_endorsement: signAttachments)
                {
                    if(obj_modelEndorsement.filePath!=null && obj_modelEndorsement.filePath.equalsIgnoreCase(obj_endorsement.filePath)) {
                        isExist = true;
                        break;
                    }
                }
                if(!isExist)
                    signAttachments.add(obj_modelEndorsement);

                // dataIndex indexes the rows of witnessStaffLayout, not the resident layout.
                View view = witnessStaffLayout.getChildAt(dataIndex);

                TextView tvInitialResidantSign = view.findViewById(R.id.signedUser);

                if(obj_modelEndorsement.filePath != null)
                {
                    ImageView imgView = view.findViewById(R.id.imgSign);
                    displayImageFromFile(imgView, obj_modelEndorsement.filePath);
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhotoPreview((ImageView) v);
                        }
                    });
                }

                // Keyed by reference number, so a later confirmation by the same account
                // overwrites the earlier one.
                mapSignatureStaff.put(selectedUserAccount.ResidentReferenceNo, obj_modelEndorsement);
            }
            catch(Exception ex)
            {
                ExceptionHelper.HandleException(ex);
            }
        }
    };

    ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int dataIndex, ConfirmByUserDialog.eConfirmByUserMethod corcondMethod, ResponseLoginUser selectedUserAccount, String filePath) {
            if(selectedUserAccount==null)
            {
                return;
            }

            try
            {
                SharedDataModal.ModalEndorsement obj_modelEndorsement = new SharedDataModal.ModalEndorsement();
                obj_modelEndorsement.endorsedByUserName = selectedUserAccount.getUserName();
                obj_modelEndorsement.endorsedByUserDisplayName = selectedUserAccount.UserDisplayName;
                obj_modelEndorsement.calEndorsedDateTime = Calendar.getInstance();
                obj_modelEndorsement.endorsementMethod = corcondMethod;
                if(corcondMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File signFile = new File(filePath);
                    if(!signFile.exists()) {
                        return;
                    }
                    obj_modelEndorsement.filePath = signFile.getAbsolutePath();
                    // Spaces are removed from the other-witness file name because the reference
                    // number may contain them.
                    obj_modelEndorsement.uniqueFileName = "OW_"+ selectedUserAccount.ResidentReferenceNo;
                    if(!CommonFunctions.isNullOrEmpty(obj_modelEndorsement.uniqueFileName))
                        obj_modelEndorsement.uniqueFileName = obj_modelEndorsement.uniqueFileName.replaceAll(" ","");
                }
                else
                    obj_modelEndorsement.filePath = "";

                boolean isExist=false;
                for(SharedDataModal.ModalEndorsement obj_endorsement: signAttachments)
                {
                    if(obj_modelEndorsement.filePath!=null && obj_modelEndorsement.filePath.equalsIgnoreCase(obj_endorsement.filePath)) {
                        isExist = true;
                        break;
                    }
                }
                if(!isExist)
                    signAttachments.add(obj_modelEndorsement);

                // BitmapFactory.decodeFile returns null when the path cannot be decoded. That
                // includes the empty path used by non-sign methods, in which case the image view
                // is cleared.
                Bitmap bitmap = BitmapFactory.decodeFile(obj_modelEndorsement.filePath);
                otherSignImage.setImageBitmap(bitmap);
                }
            catch(Exception ex)
            {
                ExceptionHelper.HandleException(ex);
            }
        }
    };

    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives = new ArrayList<>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority = new ArrayList<>();
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment = new ArrayList<>();
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments = new ArrayList<>();
    boolean hasAccessRightToEdit = false;
    String cacheOtherFilter = "";
    View.OnClickListener listenerIncidentDateTime= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on calIncidentDateTime as it currently stands.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, "ACTIION_INCIDENT_DATETIME", "Incident Date Time", calIncidentDateTime);
        }
    };

    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String preSelectedIds = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            // The selection dialogs are limited to the branch currently chosen in spinBranch.
            int branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            Dialog_SelectResidents dialog = Dialog_SelectResidents.newInstance("BRANCH"
                    , branchID
                    , "RESIDENTCHOOSEFORINVOLVED", preSelectedIds);
            dialog._listener = IncidentReportEntryFragment.this;
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectResidents");
        }
    };

    View.OnClickListener listenerWitnessedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String preSelectedIds = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            int branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
            Dialog_AssignSelectedResidents dialog = Dialog_AssignSelectedResidents.newInstance("BRANCH"
                    , branchID
                    , "RESIDENTCHOOSEFORWITNESSED", preSelectedIds, false);
            dialog._listener = IncidentReportEntryFragment.this;
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_AssignSelectedResidents");
        }
    };

    View.OnClickListener listenerInvolvedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String preSelectedIds = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);

            int branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));

            Dialog_SelectStaffs dialog = Dialog_SelectStaffs.newInstance(branchID
                    , "STAFFCHOOSEFORINVOLVED", preSelectedIds,"");
            dialog._listener = IncidentReportEntryFragment.this;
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
            RunTimePermissionHelper runTimePermission=  new RunTimePermissionHelper();
            // Without storage permission the click does nothing, and the body map only opens on a
            // later click once permission is held.
            if(runTimePermission.hasPermission(null, getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == false) {
                return;
            }

            // The handler is stored in a static field before the drawer is shown, so the saved
            // drawing is reported to this fragment.
            BodyMapDrawerFragment.handler = bodyMapDrawerHandler;
            // Tag values only overwrite the fields when present. If a tag is absent, the value
            // from an earlier click or an earlier save is reused.
            if(v.getTag() != null)
            {
                if(v.getTag(R.string.tag_localFilePath) != null)
                    localFilePath = (String) v.getTag(R.string.tag_localFilePath);
                if(v.getTag(R.string.tag_serverImageName) != null)
                    serverImageName = (String) v.getTag(R.string.tag_serverImageName);
                if(v.getTag(R.string.tag_serverImageURL) != null)
                    serverImageURL = (String) v.getTag(R.string.tag_serverImageURL);
            }

            BodyMapDrawerFragment drawer = new BodyMapDrawerFragment().newInstance(theResident,
                    localFilePath, 0, serverImageName, serverImageURL,
                    "",0,"", (int)selectedIncidentReportID
            );

            drawer.show(getFragmentManager(), BodyMapDrawerFragment.TAG);
        }
    };

    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler = new BodyMapDrawerFragment.IBodyMapDrawerHandler() {
        @Override
        public void onSavedBodyMapDrawing(String imgUniqueIdentifier, String imgLocalFilePath, String imgRelatedModuleCode, Context context, int requestCode) {

            // The drawing result is only kept in fields here and is sent later. localFilePath also
            // feeds the next body map opening.
            uniqueIdentifier = imgUniqueIdentifier;
            relatedModuleCode = imgRelatedModuleCode;
            localFilePath = imgLocalFilePath;

        }
    };
    View.OnClickListener listenerWitnessedStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String preSelectedIds = CommonFunctions.getTextViewValue(hdWitnessStaffIDS);

            int branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));

            Dialog_SelectStaffs dialog = Dialog_SelectStaffs.newInstance(branchID
                    , "STAFFCHOOSEFORWITNESSED", preSelectedIds,"", false);
            dialog._listener = IncidentReportEntryFragment.this;
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }
    };


    View.OnClickListener listenerAddInformedRelatives = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(arrInformedRelatives == null)
                arrInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();

            // Delete is called with ClientID "-1" before the new row is added. The new empty row
            // receives that same ClientID.
            deleteIncidentReportInformedResident("-1", 0L);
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
            if(arrNotificationToAuthority == null)
                arrNotificationToAuthority= new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();

            // Same pattern as informed relatives: the "-1" delete runs before the new empty row
            // with ClientID "-1" is appended.
            deleteIncidentReportAuthorityNotification("-1", 0L);
            SDMIncidentReport.DataContractIncidentReportAuthorityNotification obj = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
            obj.IsEmptyRow = true;
            obj.ClientID = "-1";
            arrNotificationToAuthority.add(obj);
            bindNotificationToAuthority();
        }
    };

    ResponseLoginUser loginUserDetail=  SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj= new SDMIncidentReport.DataContractIncidentReportReviewComment();
    int ReviewCommentsDetailID;
    String ReviewCommentDateTime;
    View.OnClickListener listenerAddReviewComments = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(arrReviewComment == null)
                arrReviewComment= new ArrayList<>();

             // The user is read again at click time. If no user is stored, no review row is added.
             loginUserDetail =  SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            if(loginUserDetail==null)
            {
                return;
            }

             detailObj= new SDMIncidentReport.DataContractIncidentReportReviewComment();
            detailObj.IsEmptyRow = true;
            detailObj.ClientID = "-1";
            // A new comment row always starts with detail ID 0, and the comment author is the
            // logged-in user.
            ReviewCommentsDetailID=0;
            detailObj.ReviewCommentsDetailID= ReviewCommentsDetailID;
            detailObj.ReviewCommentByID=CommonFunctions.convertToString(loginUserDetail.getUserId());
            // The author name is stored encrypted through cryptLib, not as plain text.
            detailObj.ReviewCommentByName=cryptLib.encrypt(loginUserDetail.getUserName());
            arrReviewComment.add(detailObj);
            reviewCommentsEditVisibility(detailObj);
            // The adapter may not exist yet. In that case the row is only added to the list, and
            // it is shown when the list is next bound.
            if (reviewCommentsAdapter != null)
                reviewCommentsAdapter.notifyDataSetChanged();

        }
    };
    String reviewByID;
    String reviewByName;
    String comments;
    String reviewDateTime;
    EditText edtComments;
    View.OnClickListener reviewSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The date comes from ReviewCommentDateTime. The date, the reviewer name and the
            // comment text must all be non-empty, or only a toast is shown.
            reviewDateTime = ReviewCommentDateTime;
            comments = CommonFunctions.getEditTextValue(edtComments);
            if(!CommonFunctions.isNullOrEmpty(reviewDateTime)
                    && !CommonFunctions.isNullOrEmpty(reviewByName)
                    && !CommonFunctions.isNullOrEmpty(comments))
            {
                // The document fields come from detailObj, which is the row created by the last
                // "add review comment" click.
                addIncidentReportReviewComments(reviewByID, reviewByName, comments, reviewDateTime,
                        detailObj.ReviewCommentDocUrl,
                        detailObj.ReviewCommentDocDisplayName,
                        detailObj.ClientDocumentUniqueFileName,
                        detailObj.ClientDocumentInByte);

            }
            else
            {
                AppUtils.showToastAccessabilityMessage(getLifecycleActivity(), getLifecycleActivity().getString(R.string.validation_fillalldata));
            }
        }
    };

    View.OnClickListener reviewDocumentSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            handleDocumentChoose();

        }
    };
    private final String ACTION_DOCUMENTCHOOSE = "ACTION_DOCUMENTCHOOSE";
    int InjuryType=0;
    boolean isGenerated=false;
    String generatedIncidentRefNo=null;


    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Clicks after the fragment is detached are ignored.
                if (!isAdded()) {
                    return;
                }
                // A care plan can only be opened for a saved report. An ID of 0 only shows the
                // info dialog.
                if (selectedIncidentReportID == 0) {
                    String message = getString(R.string.message_saveincidentreportbeforecareplannavigation);
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),
                            "", message, "", "OK", false);
                } else {
                    AlertDialog.Builder AlertBox = new AlertDialog.Builder(getLifecycleActivity());
                    AlertBox.setTitle("Select resident");

                    // personInvolveNames and personInvolveRefNos are parallel lists: the chosen
                    // index picks the reference number at the same position. The -1 means nothing
                    // is preselected.
                    AlertBox.setSingleChoiceItems(personInvolveNames.toArray(new String[personInvolveNames.size()]), -1,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    showProgressIndicator();

                                    // 4 is the request code of the patient record lookup
                                    WebServiceInterface getPatientRecord = new WebServiceInterface() {
                                        @Override
                                        public void onResponse(ResponseStatus responseStatus, SoapObject soapRootObject, SoapPrimitive soapPrimitiveData, String xmlData, int requestCode) {
                                            // The response can arrive after the fragment is
                                            // detached, so it is dropped in that case.
                                            if (!isAdded()) {
                                                return;
                                            }
                                            hideProgressIndicator();
                                            // Only responses with request code 4 are parsed,
                                            // matching the code used in doFindPatientRecord below.
                                            if (requestCode == 4) {
                                                if (responseStatus != null) {
                                                    if (soapRootObject != null) {
                                                        ParserGetPatientRecord parser = new ParserGetPatientRecord(soapRootObject, requestCode, this, getLifecycleActivity());
                                                        parser.execute();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onParse(int requestCode, Response responseObject) {
                                            if (!isAdded()) {
                                                return;
                                            }
                                            if (4 == requestCode) {
                                                if (responseObject != null) {
                                                    ResponseGetPatientRecord response = (ResponseGetPatientRecord) responseObject;
                                                    ArrayList<PatientProfile> listPatient = response.getListPatients();
                                                    // Only the first matching patient is used. An empty
                                                    // result does nothing and shows no message.
                                                    if (listPatient.size() > 0) {
                                                        PatientProfile profile = listPatient.get(0);
                                                        // IsGeneralCarePlan, fixed at construction, chooses
                                                        // between the general and the assessment care plan
                                                        // screens.
                                                        if (IsGeneralCarePlan)
                                                            goToCarePlan(profile);
                                                        else
                                                            goToAssessmentCarePlan(profile);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(int requestCode, MobiException mobiException) {

                                        }
                                    };

                                    RequestFindPatientRecord requestObject = new RequestFindPatientRecord(getLifecycleActivity(),
                                            personInvolveRefNos.get(arg1),
                                            null,
                                            null,
                                            null,
                                            null
                                    );

                                    // The dialog is dismissed after the request is sent, so the
                                    // progress indicator stays until the response arrives.
                                    WebService.doFindPatientRecord(4, getPatientRecord, requestObject, true);
                                    arg0.dismiss();
                                }
                            });

                    AlertBox.create().show();
                }
            } catch (Exception ex) {

            }
        }
    };
    View.OnClickListener listenerInvolvedResidentCheckbox= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Informed-relative visibility is refreshed after the involved-resident toggle,
            // because it depends on the resident checkboxes.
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
            // Witnessing residents also affects the informed-relative section, so it is refreshed
            // after the witness toggle.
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
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Branch changes are ignored until spinBranch is activated. The incident type toggle
            // is re-run only when an incident type is already chosen.
            if(!spinBranch.isActivated) return;
            String incidentTypeText = SpinnerTextValueData.getSelectedText(spinIncidentType,arrIncidentTypeTextValue);
            if(!Strings.isEmptyOrWhitespace(incidentTypeText))
            {
                toggleIncidentType();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
