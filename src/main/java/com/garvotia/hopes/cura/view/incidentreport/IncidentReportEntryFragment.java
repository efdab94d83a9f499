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

/**
 * Fragment for entering and editing one incident report. It is itself the callback target for
 * every dialog, list adapter and web service call it starts, so each listener method below runs on
 * this instance.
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
    public static final String TAG= "IncidentEntry";
    /**
     * Keys for the shared date-time picker. This class implements one
     * DateTimePicker1DialogListener for all pickers, so these values must stay distinct from each
     * other.
     */
    private static final String ENTRY_INFORMEDTORELATIVE_DATETIME= "ENTRY_INFORMEDTORELATIVE_DATETIME";
    private static final String ENTRY_NOTIFYAUTHORITY_DATETIME= "ENTRY_NOTIFYAUTHORITY_DATETIME";
    private static final String ENTRY_REVIEWCOMMENT_DATETIME= "ENTRY_REVIEWCOMMENT_DATETIME";
    private static final String ACTIION_INCIDENT_DATETIME= "ACTIION_INCIDENT_DATETIME";

    /**
     * Public so other classes can pass the same key. One resident listener and one staff listener
     * serve both the witnessed and involved lists, and this key is what tells the two uses apart.
     */
    public static final String RESIDENTCHOOSEFORWITNESSED = "RESIDENTCHOOSEFORWITNESSED";
    public static final String RESIDENTCHOOSEFORINVOLVED = "RESIDENTCHOOSEFORINVOLVED";
    public static final String STAFFCHOOSEFORWITNESSED = "STAFFCHOOSEFORWITNESSED";
    public static final String STAFFCHOOSEFORINVOLVED = "STAFFCHOOSEFORINVOLVED";
    /**
     * These final fields have no initializer, so every constructor must assign each one exactly
     * once or the class will not compile.
     */
    private final String STATUS_SAVE;
    private final String STATUS_CLOSE_CASE;

    private final String REVIEW_STATUS_PENDING_REVIEW;
    private final String REVIEW_STATUS_PENDING_CLOSURE;
    /**
     * Public constant, so other classes read this same value.
     */
    public static final String NOT_APPLICABLE="A";

    /**
     * Both flags start false and are kept separate, one for the user load and one for the branch
     * load.
     */
    private boolean dependend_isUserLoaded=false, dependend_isBranchLoaded=false;
    private EncyrptedImageLoadHelper _encLoadHelper;

    private long selectedIncidentReportID;
    private boolean isEditMode;
    private PatientProfile theResident;

    private IncidentReportInformedRelativeAdapter informToFamilyAdapter;
    private IncidentReportAuthorityNotificationAdapter authorityNotificationAdapter;
    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;

    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;
    /**
     * Each child section (informed relatives, authority notifications, review comments) keeps
     * three separate lists. Changing one section means keeping the same three-list shape.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives, arrDeletedInformedRelatives, arrPendingInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority, arrDeletedNotificationToAuthority, arrPendingNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment, arrDeletedReviewComment, arrPendingReviewComment;
    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue, arrIncidentLocationTextValue, arrModeOfTranpsortTextValue;
    /**
     * Public, unlike the other spinner lists, so code outside this class can read or replace it.
     */
    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue;
    private ArrayList<PatientProfile> arrAllResidents, arrRelatedResidents;
    private ArrayList<SharedDataModal.ImagePickedData> arrPendingImageUpload;
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList;


    EditText  edtComments;


    int InjuryType;
    String IsInjury;

    int ReviewCommentsDetailID;
    String StatusReviewComment;
    String ReviewCommentDateTime;

    private ArrayList<SpinnerTextValueData> arrBranchTextValue;
    /**
     * Starts false until assigned.
     */
    private boolean isIncidentReportServiceLoading;

    //region Member Variables
    private final String ACTION_DOCUMENTCHOOSE;
    /**
     * Static, so it is shared by every instance of this fragment. The last assignment wins and
     * stays reachable after the fragment that set it is gone.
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
     * Running counters for rows added in this session. Fields left uninitialized start at 0.
     */
    int runningNoNewInformedRelatives;
    int runningNoNewNotifiedToAuthorities;
    int runningNoNewReviewComments;

    RadioGroup rdgIncidentResulted, rdgFamilyInformed, rdgConfidential;
    RadioButton rdoIncidentResultedYes, rdoFamilyInformedYes, rdoFamilyInformedNo, rdoIncidentResultedNo, rdoNotApplicableFamilyInformed, rdoConfidentialYes, rdoConfidentialNo;
    RadioGroup rdgBodyMap, rdgCarePlanReviewed, rdgPersonAdmittedToHospital, rdgPersonRequiredMedicalTreatment;
    RadioButton rdoBodyMapYes, rdoBodyMapNo, rdoCarePlanReviewedYes, rdoCarePlanReviewedNo, rdoNotApplicable, rdoNotApplicableTreatment,
            rdoPersonAdmittedToHospitalYes, rdoPersonAdmittedToHospitalNo, rdoPersonRequiredMedicalTreatmentYes, rdoPersonRequiredMedicalTreatmentNo;

    CSpinner spinBranch;
    String residentBranchID;
    CheckBox  chkIsInvolvedResident, chkIsInvolvedStaff, chkIsInvolvedOthers,
            chkIsWitnessedOthers, chkIsWitnessResident, chkIsWitnessedStaff;


    CheckBox noWitness;
    CheckBox chkMobilityRisks, chkSpendsTimeWithWalking, chkHistoryOfFalls, chkLivingWithParkinsons, chkLivingwithDementia, chksensoryDeficit, chkMedications, chkCurrentUTI;

    TextView hdInvolvedResidentIDS, hdInvolvedStaffIDS, hdWitnessStaffIDS, hdWitnessResidentIDS;
    TextView lblInvolvedResidentDetail, lblInvolvedStaffDetail, lblWitnessResidentDetail, lblWitnessedStaffDetail, lblNewDocumentFileName;

    /**
     * Null until assigned. Code reading the incident date must not run before it is set.
     */
    Calendar calIncidentDateTime;
    CSpinner spinIncidentType , spinIncidentLocation, spinInjuryType, spinToHospitalTransport;
    TextView lnkAddInvolvedResident, lnkAddInvolvedStaff, lnkAddWitnessedResident, lnkAddWitnessedStaff;
    ImageView  imgIncidentDateTime, imgReviewedDateTime;
    Button btnSave, btnCancel, btnCloseCase;
    PhotoChooserContainer theFragmentPhotoChooser;
    ImageView   ivAddInformedRelatives, ivAddNotificationToAuthority, ivAddReviewComments, ivNewDocument, ivSave;
    ImageView otherSign, otherSignImage;
    LinearLayout lltAdmittedDetail, lltNew;
    LinearLayout llInjuryType, lltAdmittedToHospital, lltFamilyInformedList, lltHasCarePlanReviewed, lltHasFamilyInformed;
    LinearLayout updatedByLayout, witnessLayout, witnessResidentLayout, witnessStaffLayout;
    ListView lvFamilyInformed, lvNotificationToAuthority, lvReviewComments;
    AlertDialog alertDialog;
    //endregion

    //region Other Variables

    SpinnerSimpleTextAdapter injuryTypeAdapter;


    String comments;
    String generatedIncidentRefNo;
    boolean isGenerated;

    boolean isCloseClase;
    boolean IsGeneralCarePlan;
    String MenuCode;
    int CarePlanID;
    String CarePlanName;


    /**
     * Final with no initializer, so it must be set in every constructor.
     */
    final private int DIALOG_LOGINFORENDORSEMENT;

    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener;
    /**
     * Views and signatures are held in separate maps for residents and staff. These maps are null
     * until assigned, so nothing may put into them before that.
     */
    Map<Integer, View> mapResidentSignViews;
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident ;
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener;
    Map<Integer, View> mapStaffSignViews;
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff ;

    ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener;
    /**
     * Null until assigned, like the other list fields here that have no initializer.
     */
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments;
    ArrayList<SDMIncidentReport.WorkFlowMapping> WorkFlowmappingList;

    /**
     * Public and mutable, so code outside this class can change it at any time.
     */
    public String isConfidentail;
    ArrayList<SDMIncidentReport.DataContractInjuryType> InjuryTypeList;

    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> addedWitnessResidents;
    ArrayList<SDMStaff.DataContractStaffDetail> addedWitnessStaffs;
    ArrayList<String> personInvolveNames, personInvolveRefNos;

    String reviewByID, reviewByName, reviewDateTime;
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj;
    ResponseLoginUser loginUserDetail;

    /**
     * Defaults to false until assigned.
     */
    boolean hasAccessRightToEdit;
    String cacheOtherFilter;
    String localFilePath, serverImageName, serverImageURL, relatedModuleCode, uniqueIdentifier;
    BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler;
    /**
     * Both flags default to false until assigned.
     */
    boolean saveTwice;
    boolean isLoaded;
    CryptLib cryptLib;

    /**
     * The click and selection listeners are kept as fields so the same instance can be attached to
     * views and detached from them again.
     */
    View.OnClickListener listenerSave, listenerCancel, listenerCloseCase;
    View.OnClickListener listenerIncidentDateTime;
    private View.OnClickListener listenerInvolvedResidentAdd;
    View.OnClickListener listenerWitnessedResidentAdd, listenerInvolvedStaffAdd, listenerWitnessedStaffAdd;
    View.OnClickListener listenerGoToBodyMap;
    View.OnClickListener listenerAddInformedRelatives, listenerAddNotificationToAuthority, listenerAddReviewComments;
    View.OnClickListener reviewSaveListener, reviewDocumentSave;
    View.OnClickListener listenerCarePlan;
    View.OnClickListener listenerInvolvedResidentCheckbox, listenerInvolvedStaffCheckbox, listenerInvolvedOtherCheckbox,
            listenerWitnessedResidentCheckbox, listenerWitnessedStaffCheckbox, listenerWitnessedOtherCheckbox;
    RadioGroup.OnCheckedChangeListener listenerCheckedChangedTreatmentRequired, listenerCheckedChangedAdmittedToHospital,
            listenerCheckedChangedCarePlanReviewed, listenerRadioBodyMap, listenerCheckedChangedFamilyInformed,
            listenerCheckedChangedIncidentResulted;
    AdapterView.OnItemSelectedListener listenerBranch, listenerSelectedIncidentType, listenerSelectedIncidentLocation;
    //endregion

}
