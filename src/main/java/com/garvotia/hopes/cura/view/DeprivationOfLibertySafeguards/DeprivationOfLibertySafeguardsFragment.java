/*
 * Drives a seven-page form for a resident's deprivation of liberty safeguards assessment: it loads
 * a template and saved assessments from a JSON service, fills the pages, and sends the edited form
 * back as a full save or a draft. onCreateView binds views and listeners, then starts two loads:
 * branch users over SOAP for the next-review-by spinner, and the template over JSON.
 * onJSONResponse keeps the template lists and the assessment list, moves a chosen case to entry 0,
 * and calls bindData for a blank form or editData to fill the pages from entry 0. Listener
 * callbacks store chosen dates, option IDs and spinner positions in fields that saveData reads
 * into one save object once validateData passes. Each page button shows its own page and hides the
 * other six.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the listener for every request it starts: JSON callbacks carry the template load and the
 * save, SOAP callbacks carry the branch user list, CSpinner activation rebuilds the reviewer
 * spinner, and date picker callbacks return chosen dates tagged with one of the action strings
 * below.
 */
public class DeprivationOfLibertySafeguardsFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener,DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface {

   /**
    * Passed as the fragment tag to every date picker this screen opens, and used as the log tag in
    * radioChangeListener.
    */
   public static String TAG = "DeprivationOfLibertySafeguardsFragment";
    PatientProfile theResident;
    /**
     * Page-one assessment date. initData sets it to the moment the view is built, the picker
     * replaces it, and validateData compares it with nextReviewDateTimeCalendar.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Dates for page two, page six and page seven. Each stays null until its picker returns or
     * editData parses it from the saved assessment, and saveData converts whatever each holds at
     * that moment.
     */
    private Calendar calSelectedAssessmentDate2 = null;
    private Calendar calSelectedAssessmentDatePage6 = null;
    private Calendar calSelectedAssessmentDatePage7 = null;
    /**
     * Action tags handed to the picker and returned as TAGName in onDateTimePicker1SetAction. That
     * method compares them ignoring case to pick which calendar and text box receive the date, so
     * each must differ from the others.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTION_AUTHORISATION_PERIOD_PAGE2 = "ACTION_AUTHORISATION_PERIOD_PAGE2";
    private static final String ACTION_AUTHORISATION_PERIOD_PAGE6 = "ACTION_AUTHORISATION_PERIOD_PAGE6";
    private static final String ACTION_AUTHORISATION_PERIOD_PAGE7 = "ACTION_AUTHORISATION_PERIOD_PAGE7";
    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";

    /**
     * Template addresses from the load reply. getAddressList serialises these, and both address
     * adapters receive them as the rows to show.
     */
    ArrayList<SDMDeprivationOfLibertySafeguards.SDMAddressesDC> addressesData;
    /**
     * Same list object as arrData2.UrgentAuthorisationCheckList, so getCheckListIDs reads
     * checkedStatus on the very items given to the checklist adapter.
     */
    ArrayList<SDMDeprivationOfLibertySafeguards.SDMCheckListDC> checkListData;
    ArrayList<SDMDeprivationOfLibertySafeguards.SDMCountryDC> CountryList;
    /**
     * Addresses of the shown assessment. It is null until editData sets it from entry 0, and it is
     * passed to the address adapter beside addressesData.
     */
    ArrayList<SDMDeprivationOfLibertySafeguards.SDMAddressesDC> selectedAddresses;
    public ArrayList<SDMDeprivationOfLibertySafeguards.SDMUrgentAuthorisationOptions> selectedAuthorisationList;
    /**
     * Saved assessments from the load reply, with the one the form shows and edits at index 0.
     */
    ArrayList<SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList> arrData;
    /**
     * Whole template reply: the country, address and checklist lists plus the four option lists
     * used to build the page-four groups.
     */
    SDMDeprivationOfLibertySafeguards.SDMDOLSGetDC arrData2;


    TextView reviewbysaveid_hiddenview;
    RadioGroup radioGroupMentalHealth,radioGroupIndependentmentalcapacity,radioGroupAdvanced,rgRacial,rgSexualOrientation,rgDisabilities,rgReligion;
    RadioButton RadioButtonApplicationAdvanceDecision1,RadioButtonApplicationAdvanceDecision2,RadioButtonApplicationAdvanceDecision3;
    RadioButton RadioButtonMentalCapacityIMCA,RadioButtonMentalCapacityIMCA2;
    CheckBox chkIfDiffAddress,chkNHS,chkLocalAuthoryAndNHS,chkSelfFundedByPerson,chkFundedThroughInsuranceorOther;
    ListView lvData_entry;
    ListView lstViewCheckList;
    String MentalHealthACTDescription;
    DOLSAddressesListAdapter dolsAddressesListAdapter;
    /**
     * Set by radioChangeListener from the Yes or No mental health button and sent as
     * MentalHealthACT; false until a button is checked.
     */
    boolean mentalHealthID;
    DOLSUrgentAuthorisationCheckListAdapter urgentAuthorisationAdapter;
    RadioGroup radioAuthorisation;
    RadioButton radioButtonStandard, radioButtonUrgent,yesRadioButtonMentalCapacity,noRadioButtonMentalCapacity;
    ImageView imgAssessmentDate,imgAssessmentDatePage2,imgAssessmentDatePage6,imgAssessmentDatePage7,info_authorisationImg,info_authorisationImgPage2,review_reviewer_imageview,info_authorisationImgPage5,nextReviewImageView;
    EditText edtAssessmentDateTime,residentName,residentSex,residentAge,residentDOB,edtRelevantMedicalHistory,edtSensoryLoss,edtCommunicationReq,edtOtherRelevantInfo;
            EditText edtHospitalName,edtStreetAddress1,edtStreetAddress2,edtState,edtPostalCode,edtHomePhoneNumber,edtOfficePhoneNumber,edtmentalHealth;
    EditText edtMobilePhoneNumber,edtEmailId,edtPersontoContactName,edtPersonToContactTelephone,edtPersonToContactEmail,edtPersonToContactWard;
    EditText edtDiffAddressStreetAddress1,edtDiffAddressStreetAddress2,edtDiffAddressState;
    EditText edtSupervisoryName,edtPurposeOfStandaraAuthorisation,edtPurposeOfStandaraAuthorisation2,edtDiffAddressPostalCode,edtDiffAddressHomePhoneNumber,edtDiffAddressOfficePhoneNumber,edtDiffAddressMobilePhoneNumber,edtDiffAddressEmailId;
    EditText edtOtherRalaventNameAndContactNo,edtAssessmentDateTimePage2,edtAssessmentDateTimePage6,	edtAssessmentDateTimePage7,edtExceptionalReasons;
    EditText edtLocalAuthorityName,review_reviewername_edit_text,review_reviewerdate_edit_text,nextreview_edit_text;
    CSpinner spinCountry,spinDiffAddressCountry,spinpage6UrgentAuthorityDays;
    CSpinner spinpage7SupervisoryAuthorityDays;
    CSpinner spinpage7ManagingAuthority;
    CSpinner spinNextReviewBy;
    Spinner nextreviewoption_spinner_view;
    public ArrayList<SpinnerTextValueData> countryList;
    SpinnerSimpleTextAdapter adapter;
    /**
     * Y for a full save and S for a draft, set by the two button listeners just before they call
     * saveData.
     */
    String activeStatus;
    Button btnOne,btnTwo,btnThree,btnFour,btnFive,btnSix,btnSeven;
    Button btnDraft,btnSave;
    LinearLayout pageOneLayout,pageTwoLayout,pageThreeLayout,pageFourLayout,pageFiveLayout,pageSixLayout,pageSevenLayout,reviewLayout;
    /**
     * Spinner positions, not item values, stored by the three item-selected listeners and sent
     * unchanged. bindPage6 and bindPage7 restore by the same positions, so the order of the
     * spinner items fixes what each saved number means.
     */
    int spinpage6Value,spinpage71Value,spinpage72Value;
    /**
     * CaseID stays "0" except in the draft path, which may take it from the assessment shown
     * (entry 0).
     */
    String CaseID ="0";
    /**
     * SA for standard or UA for urgent, written only by the radioAuthorisation listener. It stays
     * null until one of those buttons is checked, and validateData refuses to save while it is
     * null.
     */
    String authorisationType;
    /**
     * Builds the fragment with the resident in its arguments under THE_RESIDENT, which onCreate
     * reads back. No CASE_ID entry is put here, so for fragments built this way the lookup in
     * onJSONResponse gets null and leaves the assessment order as received.
     */
    public static DeprivationOfLibertySafeguardsFragment newInstance(PatientProfile theResident) {
        DeprivationOfLibertySafeguardsFragment fragment = new DeprivationOfLibertySafeguardsFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null and hold a PatientProfile under THE_RESIDENT, so the
        // fragment has to be created through newInstance or with an equivalent bundle; otherwise
        // this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mainLayout = inflater.inflate(R.layout.layout_deprivation_liberty_safeguards, container, false);
        residentName = (EditText)mainLayout.findViewById(R.id.edtname);
        residentSex = (EditText)mainLayout.findViewById(R.id.edtSex);
        residentAge = (EditText)mainLayout.findViewById(R.id.edtAge);
        residentDOB = (EditText)mainLayout.findViewById(R.id.edtDOB);
        radioAuthorisation = (RadioGroup) mainLayout.findViewById(R.id.radioGroupAuthorisation);
        radioButtonStandard = (RadioButton) mainLayout.findViewById(R.id.radioButtonStandard);
        radioButtonUrgent = (RadioButton) mainLayout.findViewById(R.id.radioButtonUrgent);
        info_authorisationImg =(ImageView)mainLayout.findViewById(R.id.info_authorisationImg);
        info_authorisationImgPage2 = (ImageView)mainLayout.findViewById(R.id.info_authorisationImgPage2);
        edtAssessmentDateTime  = (EditText)mainLayout.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate= (ImageView)mainLayout.findViewById(R.id.imgAssessmentDate);
        spinNextReviewBy =(CSpinner)mainLayout.findViewById(R.id.spinNextReviewBy);
        // Registering this fragment makes onCSpinnerActivated run when the reviewer spinner is
        // activated.
        spinNextReviewBy.listener = this;

        nextreview_edit_text =(EditText)mainLayout.findViewById(R.id.edtNextReviewDate);

        nextReviewImageView = (ImageView) mainLayout.findViewById(R.id.imgNextReviewDate);
        nextReviewImageView.setOnClickListener(onNextReviewDateClickListener);

        btnSave =(Button)mainLayout.findViewById(R.id.btnSave);

        // The view with the btnPublish id serves as the draft button: draftListener saves with
        // status S.
        btnDraft =(Button)mainLayout.findViewById(R.id.btnPublish);

        // Resident details come from the arguments and are shown before any network reply arrives;
        // gender and age pass through convertToString before display.
        residentName.setText(theResident.getPatientName());
        residentDOB.setText(theResident.getPatientDOB());
        residentSex.setText(CommonFunctions.convertToString(theResident.getGender()));
        residentAge.setText(CommonFunctions.convertToString(theResident.getPatientAge()));

        edtRelevantMedicalHistory = (EditText)mainLayout.findViewById(R.id.edtRelevantMedicalHistory);
        edtSensoryLoss = (EditText)mainLayout.findViewById(R.id.edtSensoryLoss);
        edtCommunicationReq =(EditText)mainLayout.findViewById(R.id.edtCommunicationReq);
        edtHospitalName = (EditText)mainLayout.findViewById(R.id.edtHospitalName1);
        edtStreetAddress1 =(EditText)mainLayout.findViewById(R.id.edtStreetAddress1);
        edtStreetAddress2 =(EditText)mainLayout.findViewById(R.id.edtStreetAddress2);
        edtState = (EditText)mainLayout.findViewById(R.id.edtState);
        spinCountry = (CSpinner) mainLayout.findViewById(R.id.spinCountry);
        edtPostalCode = (EditText)mainLayout.findViewById(R.id.edtPostalCode);
        edtHomePhoneNumber = (EditText)mainLayout.findViewById(R.id.edtHomePhoneNumber);
        edtOfficePhoneNumber = (EditText)mainLayout.findViewById(R.id.edtOfficePhoneNumber);
        edtMobilePhoneNumber = (EditText)mainLayout.findViewById(R.id.edtMobilePhoneNumber);
        edtEmailId = (EditText)mainLayout.findViewById(R.id.edtEmailId);
        edtPersontoContactName = (EditText)mainLayout.findViewById(R.id.edtPersontoContactName);
        edtPersonToContactTelephone = (EditText)mainLayout.findViewById(R.id.edtPersonToContactTelephone);
        edtPersonToContactEmail = (EditText)mainLayout.findViewById(R.id.edtPersonToContactEmail);
        edtPersonToContactWard = (EditText)mainLayout.findViewById(R.id.edtPersonToContactWard);

        chkIfDiffAddress = (CheckBox)mainLayout.findViewById(R.id.chkIfDiffAddress);
        edtDiffAddressStreetAddress1 =(EditText)mainLayout.findViewById(R.id.edtDiffAddressStreetAddress1);
        edtDiffAddressStreetAddress2 =(EditText)mainLayout.findViewById(R.id.edtDiffAddressStreetAddress2);
        edtDiffAddressState =(EditText)mainLayout.findViewById(R.id.edtDiffAddressState);
        spinDiffAddressCountry =(CSpinner)mainLayout.findViewById(R.id.spinDiffAddressCountry);
        edtDiffAddressPostalCode =(EditText)mainLayout.findViewById(R.id.edtDiffAddressPostalCode);
        edtDiffAddressHomePhoneNumber =(EditText)mainLayout.findViewById(R.id.edtDiffAddressHomePhoneNumber);
        edtDiffAddressOfficePhoneNumber =(EditText)mainLayout.findViewById(R.id.edtDiffAddressOfficePhoneNumber);
        edtDiffAddressMobilePhoneNumber =(EditText)mainLayout.findViewById(R.id.edtDiffAddressMobilePhoneNumber);
        edtDiffAddressEmailId =(EditText)mainLayout.findViewById(R.id.edtDiffAddressEmailId);
        edtSupervisoryName = (EditText)mainLayout.findViewById(R.id.edtSupervisoryName);
        edtLocalAuthorityName = (EditText)mainLayout.findViewById(R.id.edtLocalAuthorityName);

        chkNHS =(CheckBox)mainLayout.findViewById(R.id.chkNHS);
        chkLocalAuthoryAndNHS=(CheckBox)mainLayout.findViewById(R.id.chkLocalAuthorityAndNHS);
        chkSelfFundedByPerson =(CheckBox)mainLayout.findViewById(R.id.chkSelfFunded);
        chkFundedThroughInsuranceorOther =(CheckBox)mainLayout.findViewById(R.id.chkFundedThroughDiscussion);




        // Contact name, ward and telephone start with the resident's own values. editData later
        // fills only the contact email, so these three keep the resident values even when a saved
        // assessment loads.
        edtPersonToContactWard.setText(theResident.getPatientWard());
        edtPersontoContactName.setText(theResident.getPatientName());
        edtPersonToContactTelephone.setText(theResident.getMobileNumber());

        edtAssessmentDateTimePage2  = (EditText)(mainLayout.findViewById(R.id.edtAssessmentDateTimePage2));
        imgAssessmentDatePage2 =(ImageView)mainLayout.findViewById(R.id.imgAssessmentDatePage2);
        edtPurposeOfStandaraAuthorisation =(EditText)mainLayout.findViewById(R.id.edtPurposeOfStandaraAuthorisation);
        edtPurposeOfStandaraAuthorisation2 =(EditText)mainLayout.findViewById(R.id.edtPurposeOfStandaraAuthorisation2);
        imgAssessmentDatePage2.setOnClickListener(onAssessmentDateClickListenerPage2);
        lvData_entry = (ListView) mainLayout.findViewById(R.id.lvData_entry);

        radioGroupIndependentmentalcapacity =(RadioGroup) mainLayout.findViewById(R.id.radioGroupIndependentmentalcapacity);
        RadioButtonMentalCapacityIMCA =(RadioButton) mainLayout.findViewById(R.id.RadioButtonMentalCapacityIMCA);
        RadioButtonMentalCapacityIMCA2 =(RadioButton) mainLayout.findViewById(R.id.RadioButtonMentalCapacityIMCA2);


        radioGroupAdvanced =(RadioGroup) mainLayout.findViewById(R.id.radioGroupAdvanced);
        RadioButtonApplicationAdvanceDecision1 =(RadioButton) mainLayout.findViewById(R.id.RadioButtonApplicationAdvanceDecision1);
        RadioButtonApplicationAdvanceDecision2 =(RadioButton) mainLayout.findViewById(R.id.RadioButtonApplicationAdvanceDecision2);
        RadioButtonApplicationAdvanceDecision3 =(RadioButton) mainLayout.findViewById(R.id.RadioButtonApplicationAdvanceDecision3);

        radioGroupMentalHealth = (RadioGroup) mainLayout.findViewById(R.id.radioGroupMentalHealth);
        yesRadioButtonMentalCapacity = (RadioButton) mainLayout.findViewById(R.id.yesRadioButtonMentalCapacity);
        noRadioButtonMentalCapacity = (RadioButton) mainLayout.findViewById(R.id.noRadioButtonMentalCapacity);
        edtmentalHealth = (EditText)mainLayout.findViewById(R.id.edtmentalHealth);
        edtOtherRalaventNameAndContactNo = (EditText)mainLayout.findViewById(R.id.edtOtherRalaventNameAndContactNo);
        edtOtherRelevantInfo =(EditText)mainLayout.findViewById(R.id.edtOtherRelevantInfo);

        review_reviewername_edit_text = (EditText)mainLayout.findViewById(R.id.review_reviewername_edit_text);
        reviewbysaveid_hiddenview = (TextView)mainLayout.findViewById(R.id.reviewbysaveid_hiddenview);
        review_reviewerdate_edit_text = (EditText)mainLayout.findViewById(R.id.review_reviewerdate_edit_text);
        review_reviewer_imageview = (ImageView)mainLayout.findViewById(R.id.review_reviewer_imageview);

        rgRacial =(RadioGroup)mainLayout.findViewById(R.id.radioGroupRacialOrEthical);
        rgSexualOrientation =(RadioGroup)mainLayout.findViewById(R.id.radioGroupPersonSexualOrientation);
        rgDisabilities =(RadioGroup)mainLayout.findViewById(R.id.radioGroupOtherDisabilities);
        info_authorisationImgPage5 =(ImageView)mainLayout.findViewById(R.id.info_authorisationImgPage5);
        rgReligion =(RadioGroup)mainLayout.findViewById(R.id.radioGroupReligion);

        lstViewCheckList =(ListView)mainLayout.findViewById(R.id.lvDataUrgentAuthorisation);

        edtAssessmentDateTimePage6=(EditText)(mainLayout.findViewById(R.id.edtAssessmentDateTimePage6));
        imgAssessmentDatePage6 =(ImageView)mainLayout.findViewById(R.id.imgAssessmentDatePage6);
        spinpage6UrgentAuthorityDays = (CSpinner)mainLayout.findViewById(R.id.spinForcePeriod);
        imgAssessmentDatePage6.setOnClickListener(onAssessmentDateClickListenerPage6);
        // Each days spinner has its own listener, which records the chosen position in
        // spinpage6Value, spinpage71Value or spinpage72Value for saveData.
        spinpage6UrgentAuthorityDays.setOnItemSelectedListener(daysSpinnerListener);

        edtAssessmentDateTimePage7=(EditText)(mainLayout.findViewById(R.id.edtAssessmentDateTimePage7));
        imgAssessmentDatePage7 = (ImageView)mainLayout.findViewById(R.id.imgAssessmentDatePage7);

        edtExceptionalReasons = (EditText)mainLayout.findViewById(R.id.edtExceptionalReasons);

        spinpage7SupervisoryAuthorityDays = (CSpinner)mainLayout.findViewById(R.id.spinpage7SupervisoryAuthorityDays);
        spinpage7SupervisoryAuthorityDays.setOnItemSelectedListener(daysSpinnerListener71);

        spinpage7ManagingAuthority = (CSpinner)mainLayout.findViewById(R.id.spinpage7ManagingAuthority);
        spinpage7ManagingAuthority.setOnItemSelectedListener(daysSpinnerListener72);

        imgAssessmentDatePage7.setOnClickListener(onAssessmentDateClickListenerPage7);
        btnOne =(Button)mainLayout.findViewById(R.id.btnPage1);
        btnTwo =(Button)mainLayout.findViewById(R.id.btnPage2);
        btnThree =(Button)mainLayout.findViewById(R.id.btnPage3);
        btnFour =(Button)mainLayout.findViewById(R.id.btnPage4);
        btnFive =(Button)mainLayout.findViewById(R.id.btnPage5);
        btnSix =(Button)mainLayout.findViewById(R.id.btnPage6);
        btnSeven =(Button)mainLayout.findViewById(R.id.btnPage7);

        pageOneLayout =(LinearLayout)mainLayout.findViewById(R.id.linearLayoutPageone);
        pageTwoLayout =(LinearLayout)mainLayout.findViewById(R.id.linearLayoutPagetwo);
        pageThreeLayout =(LinearLayout)mainLayout.findViewById(R.id.linearLayoutPagethree);
        pageFourLayout =(LinearLayout)mainLayout.findViewById(R.id.linearLayoutPageFour);
        pageFiveLayout =(LinearLayout)mainLayout.findViewById(R.id.linearLayoutPageFive);
        pageSixLayout =(LinearLayout)mainLayout.findViewById(R.id.linearLayoutPageSix);
        pageSevenLayout =(LinearLayout)mainLayout.findViewById(R.id.linearLayoutPageSeven);
        btnOne.setOnClickListener(pageOneListener);
        btnTwo.setOnClickListener(pageTwoListener);
        btnThree.setOnClickListener(pageThreeListener);
        btnFour.setOnClickListener(pageFourListener);
        btnFive.setOnClickListener(pageFiveListener);
        btnSix.setOnClickListener(pageSixListener);
        btnSeven.setOnClickListener(pageSevenListener);
        btnSave.setOnClickListener(saveListener);
        btnDraft.setOnClickListener(draftListener);
        // Only page one starts visible; from here on the page buttons switch between pages.
        pageTwoLayout.setVisibility(View.GONE);
        pageThreeLayout.setVisibility(View.GONE);
        pageFourLayout.setVisibility(View.GONE);
        pageFiveLayout.setVisibility(View.GONE);
        pageSixLayout.setVisibility(View.GONE);
        pageSevenLayout.setVisibility(View.GONE);

        if (SharedPreferenceUtils.getUserDetails(getContext()) != null)
        {
            TextView lblAddress1 = (TextView) mainLayout.findViewById(R.id.lblAddress1);
            TextView lblAddress2 = (TextView) mainLayout.findViewById(R.id.lblAddress2);
        }

        radioAuthorisation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
           // Standard hides the page six and seven buttons, so those pages cannot be reached
           // through the buttons, and marks page one visible without hiding any other page.
           if(checkedId == R.id.radioButtonStandard)
                {
                    authorisationType="SA";
                    pageOneLayout.setVisibility(View.VISIBLE);
                    btnSix.setVisibility(View.GONE);
                    btnSeven.setVisibility(View.GONE);
                }
                else if(checkedId == R.id.radioButtonUrgent)
                {
                    // Urgent shows the two extra page buttons and rebuilds the checklist adapter
                    // with an empty selection. Before the template arrives that rebuild does
                    // nothing, because arrData2 is still null.
                    authorisationType="UA";
                    btnSix.setVisibility(View.VISIBLE);
                    btnSeven.setVisibility(View.VISIBLE);
                    bindUrgentAuthorisationCheckList();

                }

            }
        });

        // Call order matters: the option and radio listeners are attached here, before loadData.
        // When the reply arrives and editData checks saved buttons, those checks pass through the
        // listeners and fill the option ID fields that saveData sends.
        handlePermission();
        initData();
        setClickListeners();
        attachListeners();
        // Two loads run side by side, branch users over SOAP for the reviewer spinner and the
        // template with saved assessments over JSON, and either may finish first.
        loadUserData();

        loadData(true);

        return mainLayout;
    }

    /**
     * Enables or disables Save and Draft once, from the add permission for the given key. The
     * click listeners check the same permission again before saving.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLS"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLS"), true);

    }
    /**
     * Defaults the assessment date to now and shows it in the user's date-time format.
     */
    void initData(){
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }
    /**
     * The three fixed groups on page four share radioChangeListener, which tells them apart by
     * button id.
     */
    void setClickListeners(){
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        info_authorisationImg.setOnClickListener(infoListener);
        info_authorisationImgPage2.setOnClickListener(infoListener2);
        info_authorisationImgPage5.setOnClickListener(infoListener5);
        radioGroupIndependentmentalcapacity.setOnCheckedChangeListener(radioChangeListener);
        radioGroupMentalHealth.setOnCheckedChangeListener( radioChangeListener);
        radioGroupAdvanced.setOnCheckedChangeListener( radioChangeListener);
    }

    /**
     * Reloads the template and assessments, which rebinds the whole form from the new reply.
     */
    public void refreshMenuClicked(){
        loadData(true);
    }

    /**
     * Shows the progress indicator, which onJSONResponse or onJSONError hides. It then requests
     * the template for this resident, with this fragment as the listener.
     */
    public void loadData(boolean startAnimation) {
        showProgressIndicator();
        WSHDeprivationOfLibertySafeguards.getInstance().loadDeprivation(getLifecycleActivity(), this, startAnimation, theResident);

    }

    /**
     * Codes for the IMCA buttons (1 or 2) and the advance decision buttons (1 to 3), set by
     * radioChangeListener and read back by bingPage4. Each stays 0 until a button is checked, and
     * 0 is then what saveData sends.
     */
    int IMCAOptionID;
    int advanceDecisionOptionID;
    /**
     * Blank-form path for when no saved assessment exists; it needs arrData2 and its four option
     * lists to be non-null. Both country spinners share one adapter, whose isActivated flag is
     * switched on when at least one country exists. Each option group is cleared before its
     * buttons are added, so a reload does not duplicate them. Buttons are added in list order,
     * which attachListeners relies on.
     */
    public void bindData(){
        ArrayList<SpinnerTextValueData> arrCountry = getCountryValues(arrData2.CountryList);
        if ((arrCountry != null) && (arrCountry.size() > 0)) {
            spinDiffAddressCountry.isActivated = true;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrCountry, spinDiffAddressCountry.isActivated);
        spinDiffAddressCountry.setAdapter(adapter);
        spinCountry.setAdapter(adapter);
        // selectedAddresses is null here on a first load, and holds the last value editData set
        // after a reload.
        dolsAddressesListAdapter = new DOLSAddressesListAdapter(getLifecycleActivity(), addressesData,selectedAddresses,CountryList);
        lvData_entry.setAdapter(dolsAddressesListAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lvData_entry);
        rgRacial.removeAllViews();
        for (int i=0; i<arrData2.RacialRadioList.size(); i++){
            RadioButton radioButton = new RadioButton(getLifecycleActivity());
            radioButton.setText(arrData2.RacialRadioList.get(i).RadioButtonName);
            rgRacial.addView(radioButton);
        }
        rgSexualOrientation.removeAllViews();
        for (int i=0; i<arrData2.SexualOrientationRadioList.size(); i++){
            RadioButton radioButton = new RadioButton(getLifecycleActivity());
            radioButton.setText(arrData2.SexualOrientationRadioList.get(i).RadioButtonName);
            rgSexualOrientation.addView(radioButton);
        }
        rgDisabilities.removeAllViews();
        for (int i=0; i<arrData2.OtherDisabilitiesRadioOptions.size(); i++){
            RadioButton radioButton = new RadioButton(getLifecycleActivity());
            radioButton.setText(arrData2.OtherDisabilitiesRadioOptions.get(i).RadioButtonName);
            rgDisabilities.addView(radioButton);
        }
        rgReligion.removeAllViews();
        for (int i=0; i<arrData2.ReligionRadiooptions.size(); i++){
            RadioButton radioButton = new RadioButton(getLifecycleActivity());
            radioButton.setText(arrData2.ReligionRadiooptions.get(i).RadioButtonName);
            rgReligion.addView(radioButton);
        }
        bindUrgentAuthorisationCheckList();
    }
    /**
     * Gives the checklist view a new adapter over the template checklist with an empty selection,
     * then sizes the list to fit all its items. With no template loaded yet, or no checklist in
     * it, the list keeps its old adapter.
     */
    public void bindUrgentAuthorisationCheckList(){
        ArrayList<SDMDeprivationOfLibertySafeguards.SDMUrgentAuthorisationOptions> selectedList = new ArrayList<>();
        if(arrData2!= null && arrData2.UrgentAuthorisationCheckList != null) {
            for (int i = 0; i < arrData2.UrgentAuthorisationCheckList.size(); i++) {
                SDMDeprivationOfLibertySafeguards.SDMCheckListDC selectedQuestion = new SDMDeprivationOfLibertySafeguards.SDMCheckListDC();
                selectedQuestion.CheckListID = arrData2.UrgentAuthorisationCheckList.get(i).CheckListID;
            }
            urgentAuthorisationAdapter = new DOLSUrgentAuthorisationCheckListAdapter(getLifecycleActivity(), arrData2.UrgentAuthorisationCheckList, selectedList);
            lstViewCheckList.setAdapter(urgentAuthorisationAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lstViewCheckList);
        }

    }


    /**
     * Each date icon opens the picker with its own action tag and its current calendar, and the
     * chosen date comes back through onDateTimePicker1SetAction. The page two, six and seven
     * calendars may still be null when their pickers open.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };
    View.OnClickListener onAssessmentDateClickListenerPage2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),TAG, ACTION_AUTHORISATION_PERIOD_PAGE2, "Assessment Date page2", calSelectedAssessmentDate2);
        }
    };
    View.OnClickListener onAssessmentDateClickListenerPage6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),TAG, ACTION_AUTHORISATION_PERIOD_PAGE6, "Assessment Authorisation Date", calSelectedAssessmentDatePage6);
        }
    };
    View.OnClickListener onAssessmentDateClickListenerPage7 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),TAG, ACTION_AUTHORISATION_PERIOD_PAGE7, "Assessment Authorisation Date 7", calSelectedAssessmentDatePage7);
        }
    };
    /**
     * The next review date uses the date-time picker and starts from nextReviewDateTimeCalendar,
     * which is never null because it is set when the fragment is constructed.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                    TAG, ACTION_NEXT_REVIEW_DATE, getString(R.string.next_review_date), nextReviewDateTimeCalendar);
        }
    };
    /**
     * Info dialogs: each builds an alert with one OK button that only dismisses it. This one joins
     * two string resources, the second passed through
     * ResourceStringHelper.getDOLSLabelUpdatedString.
     */
    View.OnClickListener infoListener5 = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    getLifecycleActivity()).create();
            alertDialog.setTitle("Other Disabilities");
            String code = getString(R.string.label_other_Disability_info1)+" \n \n "+ResourceStringHelper.getDOLSLabelUpdatedString(getString(R.string.label_other_Disability_info2));

            alertDialog.setMessage(code);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();                      } });
            alertDialog.show(); }
    };

    /**
     * Explains that pages six and seven are for urgent authorisations only, which matches the
     * radio listener that shows or hides their buttons.
     */
    View.OnClickListener infoListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    getLifecycleActivity()).create();
            alertDialog.setTitle("Authorisation ");
            alertDialog.setMessage("1). Standard Authorisation(you DO NOT need to complete pages 6 or 7) \n \n" +
                    "2). Urgent Authorisation(please ALSO complete pages 6 and 7 if appropriate/required)");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();                      } });
            alertDialog.show(); }
    };
    /**
     * Shows the time limits for a standard authorisation request, with and without an attached
     * urgent one.
     */
    View.OnClickListener infoListener2 = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    getLifecycleActivity()).create();
            alertDialog.setTitle(getString(R.string.label_request_for_standard_authorisation));
            alertDialog.setMessage("If standard only \u2013 within 28 days \n \nIf an urgent authorisation is also attached \u2013 within 7 days");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();                      } });
            alertDialog.show(); }
    };
    /**
     * Permission is checked again at click time, because handlePermission sets the button state
     * only when the view is created. A full save sends status Y.
     */
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLS")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            activeStatus = "Y";
            CaseID = "0";
            saveData();
        }
    };
    View.OnClickListener draftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_DOLS")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            // Same permission check as saveListener; a draft sends status S.
            activeStatus = "S";
            // A draft reuses the CaseID of the assessment shown (entry 0), or "0" when none was
            // loaded. A full save always resets it to "0".
            if(arrData != null && arrData.size() != 0 )
            {
                CaseID =arrData.get(0).CaseID;
            }else
            {
                CaseID = "0";
            }
            saveData();
        }
    };

    /**
     * Page buttons: each listener paints its own button blue and the other six white, then shows
     * its page and hides the other six. Adding or removing a page means editing all seven
     * listeners.
     */
    View.OnClickListener pageOneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnOne.setTextColor(getResources().getColor(R.color.blue));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.white));
            pageOneLayout.setVisibility(View.VISIBLE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };
    View.OnClickListener pageTwoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.blue));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.white));
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.VISIBLE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };
    View.OnClickListener pageThreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.blue));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.white));
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.VISIBLE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };
    View.OnClickListener pageFourListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.blue));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.white));
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.VISIBLE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };
    View.OnClickListener pageFiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.blue));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.white));
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.VISIBLE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Pages six and seven belong to urgent authorisations; their buttons are hidden while Standard
     * is checked.
     */
    View.OnClickListener pageSixListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.blue));
            btnSeven.setTextColor(getResources().getColor(R.color.white));
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.VISIBLE);
            pageSevenLayout.setVisibility(View.GONE);
        }
    };
    View.OnClickListener pageSevenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnOne.setTextColor(getResources().getColor(R.color.white));
            btnTwo.setTextColor(getResources().getColor(R.color.white));
            btnThree.setTextColor(getResources().getColor(R.color.white));
            btnFour.setTextColor(getResources().getColor(R.color.white));
            btnFive.setTextColor(getResources().getColor(R.color.white));
            btnSix.setTextColor(getResources().getColor(R.color.white));
            btnSeven.setTextColor(getResources().getColor(R.color.blue));
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Edit path: fills every page from arrData.get(0), so arrData must be non-empty, which
     * onJSONResponse ensures before calling. The country adapters are built the same way as in
     * bindData.
     */
    public void editData() {

        ArrayList<SpinnerTextValueData> arrCountry = getCountryValues(arrData2.CountryList);
        if ((arrCountry != null) && (arrCountry.size() > 0)) {
            spinDiffAddressCountry.isActivated = true;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrCountry, spinDiffAddressCountry.isActivated);
        spinDiffAddressCountry.setAdapter(adapter);
        spinCountry.setAdapter(adapter);

        //All Page 1 Values
        if (arrData.get(0).AuthorisationType.equals("SA")) {
            radioButtonStandard.setChecked(true);
            btnSix.setVisibility(View.GONE);
            btnSeven.setVisibility(View.GONE);
            // Hides pages six and seven as well as their buttons, so neither stays on screen when
            // the saved type is standard.
            pageSixLayout.setVisibility(View.GONE);
            pageSevenLayout.setVisibility(View.GONE);
        }
        else if (arrData.get(0).AuthorisationType.equals("UA"))
        {
            radioButtonUrgent.setChecked(true);
            btnSix.setVisibility(View.VISIBLE);
            btnSeven.setVisibility(View.VISIBLE);
        }

        edtPersonToContactEmail.setText(arrData.get(0).EmailOfPersonToContactAtCareHome);
        edtRelevantMedicalHistory.setText(arrData.get(0).RelevantMedicalHistory);
        edtSensoryLoss.setText(arrData.get(0).SensoryLoss);
        edtCommunicationReq.setText(arrData.get(0).CommunicationRequirements);
        edtHospitalName.setText(arrData.get(0).CareHomeName);
        edtStreetAddress1.setText(arrData.get(0).CareHomeStreetAddress1);
        edtStreetAddress2.setText(arrData.get(0).CareHomeStreetAddress2);
        edtState.setText(arrData.get(0).CareHomeState);
        edtPostalCode.setText(arrData.get(0).CareHomePostalCodeID);
        edtHomePhoneNumber.setText(arrData.get(0).CareHomeHomePhone);
        edtOfficePhoneNumber.setText(arrData.get(0).CareHomeOfficePhone);
        edtMobilePhoneNumber.setText(arrData.get(0).CareHomeMobilePhone);
        edtEmailId.setText(arrData.get(0).CareHomeEmailID);
        edtDiffAddressStreetAddress1.setText(arrData.get(0).UsualStreetAddress1);
        edtDiffAddressStreetAddress2.setText(arrData.get(0).UsualStreetAddress2);
        edtDiffAddressState.setText(arrData.get(0).UsualState);
        // selectedCountryId maps the saved country id to a list position. The adapter was built
        // from the same CountryList in the same order, so the position lines up with the shown
        // entry.
        spinDiffAddressCountry.setSelection(selectedCountryId(arrData.get(0).UsualCountryID));
        edtDiffAddressPostalCode.setText(arrData.get(0).UsualPostalCodeID);
        edtDiffAddressHomePhoneNumber.setText(arrData.get(0).UsualHomePhone);
        edtDiffAddressOfficePhoneNumber.setText(arrData.get(0).UsualOfficePhone);
        edtDiffAddressMobilePhoneNumber.setText(arrData.get(0).UsualMobilePhone);
        edtDiffAddressEmailId.setText(arrData.get(0).UsualEmailID);
        edtSupervisoryName.setText(arrData.get(0).NameOfTheSupervisoryBodyFormBeingSent);
        chkNHS.setChecked(arrData.get(0).NHS);
        chkLocalAuthoryAndNHS.setChecked(arrData.get(0).LocalAuthorityAndNHS);
        chkSelfFundedByPerson.setChecked(arrData.get(0).SelfFundedByPerson);
        chkFundedThroughInsuranceorOther.setChecked(arrData.get(0).FundedThroughInsurance);

        //All Page 2 Values
        calSelectedAssessmentDate2 = CommonUtils.convertServerDateTimeStringToCalendar(arrData.get(0).DateOfStandardAuthorisation);
        edtAssessmentDateTimePage2.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate2, CommonFunctions.getUserDateTimeFormat()));

        edtPurposeOfStandaraAuthorisation.setText(arrData.get(0).PurposeOfStandardAuthorisation1);
        edtPurposeOfStandaraAuthorisation2.setText(arrData.get(0).PurposeOfStandardAuthorisation2);
        //All Tab 3 Values
        selectedAddresses = arrData.get(0).AddressesList;
        dolsAddressesListAdapter = new DOLSAddressesListAdapter(getLifecycleActivity(), addressesData,selectedAddresses,CountryList);
        lvData_entry.setAdapter(dolsAddressesListAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lvData_entry);


        //All Tab 4 Values
        bingPage4();
        rgRacial.removeAllViews();
        rgRacial.invalidate();
        for (int i=0; i<arrData2.RacialRadioList.size(); i++){
            RadioButton radioButton = new RadioButton(getLifecycleActivity());
            radioButton.setText(arrData2.RacialRadioList.get(i).RadioButtonName);
            // Here the buttons get the server option ids, so rgRacial.check can select the saved
            // option by id. The check fires the option listener, which records racialOptionID.
            radioButton.setId(arrData2.RacialRadioList.get(i).RadioButtonID);
            rgRacial.addView(radioButton);
            if (arrData.get(0).RacialOptionID == arrData2.RacialRadioList.get(i).RadioButtonID){
                rgRacial.check(arrData.get(0).RacialOptionID);
            }
        }
        rgSexualOrientation.removeAllViews();
        rgRacial.invalidate();
        for (int i=0; i<arrData2.SexualOrientationRadioList.size(); i++){
            RadioButton radioButton = new RadioButton(getLifecycleActivity());
            radioButton.setText(arrData2.SexualOrientationRadioList.get(i).RadioButtonName);
            radioButton.setId(arrData2.SexualOrientationRadioList.get(i).RadioButtonID);
            rgSexualOrientation.addView(radioButton);
            if (arrData.get(0).SexualOptionID == arrData2.SexualOrientationRadioList.get(i).RadioButtonID){
                rgSexualOrientation.check(arrData.get(0).SexualOptionID);
            }
        }
        rgDisabilities.removeAllViews();
        for (int i=0; i<arrData2.OtherDisabilitiesRadioOptions.size(); i++){
            RadioButton radioButton = new RadioButton(getLifecycleActivity());
            radioButton.setText(arrData2.OtherDisabilitiesRadioOptions.get(i).RadioButtonName);
            rgDisabilities.addView(radioButton);
            if (arrData.get(0).OtherDisabilityOptionID == arrData2.OtherDisabilitiesRadioOptions.get(i).RadioButtonID){

                // setChecked on a button already in the group also notifies the group listener, so
                // otherDisabilityOptionID and religionOptionID are filled just as the id-based
                // checks above fill theirs.
                radioButton.setChecked(true);
            }
        }
        rgReligion.removeAllViews();
        for (int i=0; i<arrData2.ReligionRadiooptions.size(); i++){
            RadioButton radioButton = new RadioButton(getLifecycleActivity());
            radioButton.setText(arrData2.ReligionRadiooptions.get(i).RadioButtonName);
            rgReligion.addView(radioButton);
            if (arrData.get(0).ReligionOptionID == arrData2.ReligionRadiooptions.get(i).RadioButtonID){

                radioButton.setChecked(true);
            }
        }

        //Below code so that we set the checklist with database ID.
        List<String> items = Arrays.asList(CommonFunctions.convertToString(arrData.get(0).UrgentAuthorisation).split("\\s*,\\s*"));
        ArrayList<SDMDeprivationOfLibertySafeguards.SDMUrgentAuthorisationOptions> selectedQuestionIDs = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            SDMDeprivationOfLibertySafeguards.SDMUrgentAuthorisationOptions selectedQuestion = new SDMDeprivationOfLibertySafeguards.SDMUrgentAuthorisationOptions();
            selectedQuestion.UrgentOtherisationID = CommonFunctions.getIntValue(items.get(i));
            selectedQuestionIDs.add(selectedQuestion);
        }
        urgentAuthorisationAdapter = new DOLSUrgentAuthorisationCheckListAdapter(getLifecycleActivity(), arrData2.UrgentAuthorisationCheckList, selectedQuestionIDs);
        lstViewCheckList.setAdapter(urgentAuthorisationAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lstViewCheckList);


        // The urgent pages are filled for every loaded assessment; for a standard one their
        // controls are hidden.
        bindPage6();
        bindPage7();





    }


    /**
     * Maps stored codes to the fixed radios: IMCA 1 or 2 and advance decision 1 to 3, while any
     * other value checks nothing. MentalHealthACT false checks No, so after this runs one of the
     * two mental health buttons is checked.
     */
    public void bingPage4()
    {
        if (arrData.get(0).IMCA == 1){
            RadioButtonMentalCapacityIMCA.setChecked(true);
        }else if (arrData.get(0).IMCA == 2){
            RadioButtonMentalCapacityIMCA2.setChecked(true);
        }
        if (arrData.get(0).ValidAndAdvanceDecision == 1){
            RadioButtonApplicationAdvanceDecision1.setChecked(true);
        }
        else if (arrData.get(0).ValidAndAdvanceDecision == 2){
            RadioButtonApplicationAdvanceDecision2.setChecked(true);
        }
        else if (arrData.get(0).ValidAndAdvanceDecision == 3){
            RadioButtonApplicationAdvanceDecision3.setChecked(true);
        }

        if (arrData.get(0).MentalHealthACT){
            yesRadioButtonMentalCapacity.setChecked(true);
        }else {
            noRadioButtonMentalCapacity.setChecked(true);
        }

        edtmentalHealth.setText(arrData.get(0).MentalHealthACTDescription);
        edtOtherRalaventNameAndContactNo.setText(arrData.get(0).OtherReleventInformation1);
        edtOtherRelevantInfo.setText(arrData.get(0).OtherReleventInformation2);

    }

    /**
     * The saved period is used as a spinner position, matching daysSpinnerListener, which stores
     * positions for saving.
     */
    public void bindPage6()
    {
        calSelectedAssessmentDatePage6 = CommonUtils.convertServerDateTimeStringToCalendar(arrData.get(0).UrgentAuthorisationEOD);
        edtAssessmentDateTimePage6.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDatePage6, CommonFunctions.getUserDateTimeFormat()));
        spinpage6UrgentAuthorityDays.setSelection(arrData.get(0).UrgentAuthorisationPeriod);


    }

    public void bindPage7()
    {
        // Page seven restores its date, and both day spinners by position, since the spinner
        // listeners store positions.
        calSelectedAssessmentDatePage7 = CommonUtils.convertServerDateTimeStringToCalendar(arrData.get(0).AuthorisationDate);
        edtAssessmentDateTimePage7.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDatePage7, CommonFunctions.getUserDateTimeFormat()));
        spinpage7SupervisoryAuthorityDays.setSelection(arrData.get(0).ExtendedUrgentAuthorisationDaysID);
        spinpage7ManagingAuthority.setSelection(arrData.get(0).FurtherDays);
        edtExceptionalReasons.setText(arrData.get(0).ExceptionalReasons);

    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast. An authorisation
     * type must be chosen, the reviewer spinner's isActivated flag must be set, the assessment
     * date must pass isNextReviewDateValid against the next review date, and a next review date
     * must be shown.
     */
    boolean validateData() {
        if(authorisationType == null){
            String alertMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_authorisationType_error);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), alertMessage);
            return false;

        }

        if(!spinNextReviewBy.isActivated){
            String alertMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), alertMessage);
            return false;
        }
        if(!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate, nextReviewDateTimeCalendar)){
            String alertMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.validation_assessmentcannotbeafternextreview);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), alertMessage);
            return false;
        }
        // nextReviewDateTimeCalendar always holds a value, so the check above can pass with its
        // default. This text check is what demands a chosen date, since the box is filled only by
        // the picker callback or handleNextReviewTypeChanged.
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(nextreview_edit_text.getText().toString())){
            String alertMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_enter_nextreviewdate);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), alertMessage);
            return false;
        }
        return true;
    }
    /**
     * Server ids of the checked page-four options; each stays 0 until a button in its group is
     * checked.
     */
    int racialOptionID;int sexualOptionID;int otherDisabilityOptionID;int religionOptionID;
    /**
     * The four option groups keep the server id of the checked option. Their buttons are added in
     * the order of the template's lists, so the checked button's position gives its option.
     */
    void attachListeners() {
        RadioGroup.OnCheckedChangeListener optionListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports id -1: findViewById finds nothing, indexOfChild returns
                // -1 and the stored id is kept. Otherwise the child position picks the matching
                // list entry, so the third button gives entry 2.
                int index = group.indexOfChild(group.findViewById(checkedId));
                if (index < 0) {
                    return;
                }
                if (group == rgRacial) {
                    racialOptionID = arrData2.RacialRadioList.get(index).RadioButtonID;
                } else if (group == rgSexualOrientation) {
                    sexualOptionID = arrData2.SexualOrientationRadioList.get(index).RadioButtonID;
                } else if (group == rgDisabilities) {
                    otherDisabilityOptionID = arrData2.OtherDisabilitiesRadioOptions.get(index).RadioButtonID;
                } else if (group == rgReligion) {
                    religionOptionID = arrData2.ReligionRadiooptions.get(index).RadioButtonID;
                }
            }
        };
        rgRacial.setOnCheckedChangeListener(optionListener);
        rgSexualOrientation.setOnCheckedChangeListener(optionListener);
        rgDisabilities.setOnCheckedChangeListener(optionListener);
        rgReligion.setOnCheckedChangeListener(optionListener);
    }
    /**
     * Button ids are distinct across the three groups, so the switch alone picks the field to set.
     * Any other id, including -1 for a cleared group, only logs and keeps the previous value.
     */
    RadioGroup.OnCheckedChangeListener radioChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch(checkedId) {
                case R.id.RadioButtonApplicationAdvanceDecision1:
                    RadioButtonApplicationAdvanceDecision1.setChecked(true);
                    advanceDecisionOptionID = 1;
                    break;
                case R.id.RadioButtonApplicationAdvanceDecision2:
                    RadioButtonApplicationAdvanceDecision2.setChecked(true);
                    advanceDecisionOptionID = 2;
                    break;
                case R.id.RadioButtonApplicationAdvanceDecision3:
                    RadioButtonApplicationAdvanceDecision3.setChecked(true);
                    advanceDecisionOptionID = 3;
                    break;
                case R.id.RadioButtonMentalCapacityIMCA:
                    RadioButtonMentalCapacityIMCA.setChecked(true);
                    IMCAOptionID = 1;
                    break;
                case R.id.RadioButtonMentalCapacityIMCA2:
                    RadioButtonMentalCapacityIMCA2.setChecked(true);
                    IMCAOptionID = 2;
                    break;

                case R.id.yesRadioButtonMentalCapacity:
                    yesRadioButtonMentalCapacity.setChecked(true);
                    mentalHealthID =true;
                    break;
                case R.id.noRadioButtonMentalCapacity:
                    noRadioButtonMentalCapacity.setChecked(true);
                    mentalHealthID =false;
                    break;

                default:
                    Log.v(DeprivationOfLibertySafeguardsFragment.TAG,"Huh?");
                    break;
            } } };

    /**
     * Stores the position only and never reads the item value, so saveData sends positions.
     */
    AdapterView.OnItemSelectedListener daysSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spinpage6Value = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    AdapterView.OnItemSelectedListener daysSpinnerListener71 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spinpage71Value = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    AdapterView.OnItemSelectedListener daysSpinnerListener72 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spinpage72Value = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Returns early once the fragment is detached, because the reply can arrive after the view is
     * gone. Handles the template load and the save reply (code 341, the one saveData passes). A
     * reply without success status is dropped without a message.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String JSONString, int requestCode) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if ((responseStatus != null) && (responseStatus.isSuccess())) {
            if (requestCode == 318) {
                SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet.ParserGetTemplate result = new Gson().fromJson(JSONString, SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet.ParserGetTemplate.class);
                // A null string, an empty result or a failed inner status stops here with nothing
                // bound, leaving the form as it was.
                if ((JSONString == null) || (result.Result == null) || !result.Status.isSuccess()) {
                    return;
                }
                arrData2 = result.Result;
                addressesData = result.Result.AddressesList;
                checkListData = result.Result.UrgentAuthorisationCheckList;
                CountryList = result.Result.CountryList;
                arrData = result.Result.AssessmentList;
                // An assessment chosen in the list (its CaseID in the arguments) is moved to entry
                // 0, the one the form shows and edits.
                String chosenCaseID = getArguments().getString("CASE_ID");
                // Moving entry i to the front shifts the earlier entries up by one and the loop
                // carries on, so [A, B, C] with C chosen becomes [C, A, B]. If several entries
                // share the chosen CaseID, each is moved in turn, and the last one found ends at
                // 0.
                for (int i = 0; arrData != null && chosenCaseID != null && i < arrData.size(); i++) {
                    if (chosenCaseID.equals(arrData.get(i).CaseID)) {
                        arrData.add(0, arrData.remove(i));
                    }
                }

                // No saved assessment gives the blank form; otherwise entry 0 fills it.
                if (arrData == null || arrData.size() == 0) {
                    bindData();
                } else {
                    editData();
                }
                // The reply is handed to WebServiceCacheSaveHelper.save_JSON with the resident
                // only after it has been bound.
                WebServiceCacheSaveHelper.save_JSON(responseStatus, JSONString, requestCode,theResident,"0", false);
            } else if (requestCode == 341) {
                ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(JSONString, ResponseModel.SaveRecordReturnsLong.class);
                    // Only a positive returned id gives the success toast; other values show
                    // nothing, and in neither case is the form reloaded.
                    if((result.Result > 0)) {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, com.garvotia.hopes.cura.model.response.Response parsedResult) {

    }

    @Override
    public void onError(int requestCode, MobiException theException) {

    }
    /**
     * Hides the progress indicator first, even when detached, and shows the error toast only while
     * attached.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException theMobiException) {
        hideProgressIndicator();
        Log.d("test","test");
        if (isAdded()) {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Unable to complete the request. Please try again.");
        }
    }

    /**
     * Routes a picked date by its action tag: the calendar is stored for saveData, and the
     * matching box shows it in the user's date-time format. An unknown tag is ignored.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar date, String TAGName) {
        if(TAGName.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = date;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
        } else if(TAGName.equalsIgnoreCase(ACTION_AUTHORISATION_PERIOD_PAGE2)){
            calSelectedAssessmentDate2 = date;
            edtAssessmentDateTimePage2.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
        } else if(TAGName.equalsIgnoreCase(ACTION_AUTHORISATION_PERIOD_PAGE6)){
            calSelectedAssessmentDatePage6 = date;
            edtAssessmentDateTimePage6.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
        } else if(TAGName.equalsIgnoreCase(ACTION_AUTHORISATION_PERIOD_PAGE7)){
            calSelectedAssessmentDatePage7 = date;
            edtAssessmentDateTimePage7.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
        }else if(TAGName.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATE)) {
            nextReviewDateTimeCalendar = date;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String TAGName) {

    }



    /**
     * Defaults to the moment the fragment is constructed, so validation and saving have a next
     * review calendar even before the user picks one.
     */
    Calendar nextReviewDateTimeCalendar = Calendar.getInstance();

    /**
     * Rebuilds the reviewer adapter so it is created with the spinner's current isActivated flag.
     * If users have not arrived yet, bindNextReviewBy returns, and onParse binds them later.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinnerObj) {
        if(spinnerObj == spinNextReviewBy)
        {
            bindNextReviewBy();
        }
    }

    ArrayList<User> userList;
    /**
     * Starts the SOAP user load. The reply reaches onResponse, is parsed by
     * ParserGetUserListRecord and ends in onParse.
     */
    private void loadUserData(){
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    /**
     * Both onParse and spinner activation call this, so it must cope with either order, and
     * without users it does nothing. Spinner entries come from SpinnerHelper's caretaker list, and
     * saveData reads the selected value as the reviewer id.
     */
    void bindNextReviewBy(){

        if(userList == null)
        {
            return;
        }
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> arrUserNames = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);

        adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(),arrUserNames, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);

    }
    /**
     * Moves the next review calendar by the review type named on the selected item, using
     * CalculationCalendar.calcNextReview from the current calendar. A null result leaves the date
     * unchanged, and any exception goes to ExceptionHelper instead of reaching the caller. The box
     * shows the result in the date format, not the date-time one.
     */
    void handleNextReviewTypeChanged() {
        try {
            String reviewType = nextreviewoption_spinner_view.getSelectedItem().toString();
            Calendar cal = CalculationCalendar.calcNextReview(nextReviewDateTimeCalendar, reviewType);
            if(cal == null)
                return;

            nextReviewDateTimeCalendar = cal;

            nextreview_edit_text.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
        catch(Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Handles only the user-list request. A reply without a status or a body is ignored, and the
     * reviewer spinner stays empty.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject result, SoapPrimitive primitive, String JSONString, int requestCode) {
        if (!isAdded()) {
            return;
        }
        switch(requestCode) {
            case WSHLoadBranchUsers.REQUEST_CODE_USER_LIST:
                if ((responseStatus != null) && (result != null)) {
                    ParserGetUserListRecord parser = new ParserGetUserListRecord(result, requestCode, this);
                    parser.execute();
                }
                break;
        }

    }

    /**
     * Stores the parsed users and binds them to the reviewer spinner; the result is dropped if the
     * fragment is detached.
     */
    @Override
    public void onParse(int requestCode, Response parsedResult) {
        if (!isAdded()) {
            return;
        }
        if (requestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST && parsedResult != null) {
            ResponseGetUserListRecord userListRecord = (ResponseGetUserListRecord) parsedResult;
            if (userListRecord != null) {
                userList = userListRecord.getListUsers();
                bindNextReviewBy();
            }
        }
    }

    /**
     * Validation runs first, so a failed check shows its toast and sends nothing. The save object
     * is filled from the view fields and from the IDs, positions and calendars the listeners kept.
     * The reply comes back to onJSONResponse under code 341, and the progress indicator is hidden
     * there.
     */
    void saveData(){
        if(!validateData()){
            return;
        }
        showProgressIndicator();
        SDMDeprivationOfLibertySafeguards.SDMDOLSSave dolsSave = new SDMDeprivationOfLibertySafeguards.SDMDOLSSave(getLifecycleActivity());

        dolsSave.PatientReferenceNo = theResident.getPatientReferenceNo();
        // AuthorisationDate is assigned again further down from the page-seven calendar, and that
        // later value is the one sent.
        dolsSave.AuthorisationDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        dolsSave.ActiveStatus = activeStatus;
        // recordID carries CaseID, which is "0" for a full save.
        dolsSave.recordID = CommonFunctions.getIntValue(CaseID);
        dolsSave.AuthorisationType = authorisationType;

        dolsSave.RelaventMedicalHistory =edtRelevantMedicalHistory.getText().toString();
        dolsSave.SensoryLoss=edtSensoryLoss.getText().toString();
        dolsSave.CommunicationRequirements=edtCommunicationReq.getText().toString();
        dolsSave.CareHomeName=edtHospitalName.getText().toString();
        dolsSave.CareHomeAddressLine1=edtStreetAddress1.getText().toString();
        dolsSave.CareHomeAddressLine2=edtStreetAddress2.getText().toString();
        dolsSave.CareHomeState=edtState.getText().toString();

        // Country spinner values are the country ids as strings from getCountryValues, turned back
        // into ints here.
        dolsSave.CareHomeCountryID= CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCountry)) ;
        dolsSave.CareHomePostalCode=edtPostalCode.getText().toString();
        dolsSave.CareHomeHomePhone=edtHomePhoneNumber.getText().toString();
        dolsSave.CareHomeOfficePhone=edtOfficePhoneNumber.getText().toString();
        dolsSave.CareHomeMobilePhone=edtMobilePhoneNumber.getText().toString();
        dolsSave.CareHomeEmailID=edtEmailId.getText().toString();
        dolsSave.NameOfPersonToContactAtCareHome=edtPersontoContactName.getText().toString();
        dolsSave.TelephoneNoOfPersonToContactAtCareHome=edtPersonToContactTelephone.getText().toString();
        dolsSave.EmailOfPersonToContactAtCareHome=edtPersonToContactEmail.getText().toString();
        dolsSave.WardOfPersonToContactAtCareHome=edtPersonToContactWard.getText().toString();
        dolsSave.IsDifferentAddress=getCheckBoxStatus(chkIfDiffAddress);
        dolsSave.UsualStreetAddress1=edtDiffAddressStreetAddress1.getText().toString();
        dolsSave.UsualStreetAddress2=edtDiffAddressStreetAddress2.getText().toString();
        dolsSave.UsualState=edtDiffAddressState.getText().toString();
        dolsSave.UsualCountryID=CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinDiffAddressCountry));
        dolsSave.UsualHomePhone=edtDiffAddressHomePhoneNumber.getText().toString();
        dolsSave.UsualOfficePhone=edtDiffAddressOfficePhoneNumber.getText().toString();
        dolsSave.UsualMobilePhone=edtDiffAddressMobilePhoneNumber.getText().toString();
        dolsSave.UsualEmailID=edtDiffAddressEmailId.getText().toString();
        dolsSave.NameOfTheSupervisoryBodyFormBeingSent=edtSupervisoryName.getText().toString();
        dolsSave.FundedDescriptionLocalAuthority=edtLocalAuthorityName.getText().toString();
        dolsSave.NHS=getCheckBoxStatus(chkNHS);
        dolsSave.LocalAuthorityAndNHS=getCheckBoxStatus(chkLocalAuthoryAndNHS);
        dolsSave.SelfFundedByPerson=getCheckBoxStatus(chkSelfFundedByPerson);
        dolsSave.FundedThroughInsurance=getCheckBoxStatus(chkFundedThroughInsuranceorOther);
        dolsSave.DateOfStandardAuthorisation=CommonUtils.converClienttoServer(calSelectedAssessmentDate2);
        dolsSave.PurposeOfStandardAuthorisation1=edtPurposeOfStandaraAuthorisation.getText().toString();
        dolsSave.PurposeOfStandardAuthorisation2=edtPurposeOfStandaraAuthorisation2.getText().toString();
        // Addresses travel as a JSON string from getAddressList, and the checklist as a
        // comma-separated ID string from getCheckListIDs.
        dolsSave.AddressesList=getAddressList();
        dolsSave.IMCA=IMCAOptionID;
        dolsSave.ValidAndAdvanceDecision=advanceDecisionOptionID;
        dolsSave.MentalHealthACT=mentalHealthID;
        dolsSave.MentalHealthACTDescription=edtmentalHealth.getText().toString();
        dolsSave.OtherRelevantInfoNameAndContactNo=edtOtherRalaventNameAndContactNo.getText().toString();
        dolsSave.OtherReleventInfoOtherIssues=edtOtherRelevantInfo.getText().toString();
        dolsSave.RacialOptionID=racialOptionID;
        dolsSave.SexualOptionID=sexualOptionID;
        dolsSave.OtherDisabilityOptionID=otherDisabilityOptionID;
        dolsSave.ReligionOptionID=religionOptionID;
        dolsSave.UrgentCheckListIDs=getCheckListIDs();
        // The three day fields are spinner positions, as stored by the item-selected listeners.
        dolsSave.UrgentAuthorisationPeriod=spinpage6Value;
        dolsSave.UrgentAuthorisationEOD=CommonUtils.converClienttoServer(calSelectedAssessmentDatePage6);
        dolsSave.ExceptionalReasons=edtExceptionalReasons.getText().toString();
        dolsSave.UrgentAuthorisationExpireDate=CommonUtils.converClienttoServer(calSelectedAssessmentDatePage7);
        dolsSave.AuthorisationDate= CommonUtils.converClienttoServer(calSelectedAssessmentDatePage7);
        dolsSave.DurationExtendedInDaysPage71=spinpage71Value;
        dolsSave.DurationExtendedInDaysPage72=spinpage72Value;
        // The reviewer id is the selected spinner value, parsed to an int.
        dolsSave.NextReviewBy= CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        dolsSave.NextReviewDate=CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);
        JSONWebService.doSaveDOLS(341, this, dolsSave);

    }
    /**
     * Returns the box's checked state as it is.
     */
    public boolean getCheckBoxStatus(CheckBox checkBox)
    {
        if(checkBox.isChecked()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the countryList field on each call and returns it, and a null list gives an empty
     * result. Each country becomes an entry with its name as text and its id, as a string, for
     * both value and sort value, so CountryId 5 gives value "5".
     */
    private ArrayList<SpinnerTextValueData> getCountryValues(ArrayList<SDMDeprivationOfLibertySafeguards.SDMCountryDC> countryList1) {

        countryList = new ArrayList<SpinnerTextValueData>();

        if (countryList1 != null) {
            for (int i = 0; i < countryList1.size(); i++) {
                SpinnerTextValueData textValueData = new SpinnerTextValueData();
                SDMDeprivationOfLibertySafeguards.SDMCountryDC countryDC = countryList1.get(i);
                textValueData.text = countryDC.CountryName;
                textValueData.value = CommonFunctions.convertToString(countryDC.CountryId);
                textValueData.sortValue = CommonFunctions.convertToString(countryDC.CountryId);
                countryList.add(textValueData);

            }
        }
        return countryList;
    }


    /**
     * Returns the position of the last entry whose id equals countryId, or 0 when none does, so an
     * unknown id selects the first country. With ids [3, 8, 8] and countryId 8 the result is 2. It
     * needs arrData2.CountryList to be loaded.
     */
    public int selectedCountryId(int countryId){

        int selectedCountryID = 0;
        for (int i=0; i<arrData2.CountryList.size(); i++) {
            if(countryId == arrData2.CountryList.get(i).CountryId){
                selectedCountryID = i;
            }

        }

        return selectedCountryID;
    }
    /**
     * Serialises each template address in addressesData into a JSON array through Gson, copying
     * the listed fields into new objects first. No template gives an empty string, and an empty
     * template gives "[]".
     */
    public String getAddressList()
    {

        ArrayList<SDMDeprivationOfLibertySafeguards.SDMAddressesDC> addDataList = new ArrayList<>();
        if(addressesData == null)
        {
            return "";
        }
        for(int i = 0; i < addressesData.size(); i++)
        {
            SDMDeprivationOfLibertySafeguards.SDMAddressesDC addressCopy = new SDMDeprivationOfLibertySafeguards.SDMAddressesDC();

            addressCopy.AddressName = addressesData.get(i).AddressName;
            addressCopy.StreetAddress1= addressesData.get(i).StreetAddress1;
            addressCopy.StreetAddress2 = addressesData.get(i).StreetAddress2;
            addressCopy.State = addressesData.get(i).State;
            addressCopy.PostalCodeID = addressesData.get(i).PostalCodeID;
            addressCopy.EmailID = addressesData.get(i).EmailID;
            addressCopy.MobilePhone = addressesData.get(i).MobilePhone;
            addressCopy.HomePhone = addressesData.get(i).HomePhone;
            addressCopy.OfficePhone = addressesData.get(i).OfficePhone;
            addressCopy.LookupID = addressesData.get(i).LookupID;

            addDataList.add(addressCopy);
        }
        return new Gson().toJson(addDataList);
    }

    /**
     * Collects the ids of checklist items whose checkedStatus is true, in template order. It reads
     * checkedStatus on the same objects handed to the checklist adapter, and no template gives an
     * empty string.
     */
    public String getCheckListIDs()
    {

        String selectedData = "";
        StringBuilder sb=new StringBuilder();

        ArrayList<SDMDeprivationOfLibertySafeguards.SDMCheckListDC> selectedListData = new ArrayList<>();
        if(checkListData == null)
        {
            return "";
        }
        for(int i = 0; i < checkListData.size(); i++)
        {
            SDMDeprivationOfLibertySafeguards.SDMCheckListDC checkList = new SDMDeprivationOfLibertySafeguards.SDMCheckListDC();

            checkList.checkedStatus = checkListData.get(i).checkedStatus;
            if(checkList.checkedStatus == true)
            {
                checkList.CheckListID = checkListData.get(i).CheckListID;
                checkList.CheckListName= checkListData.get(i).CheckListName;

                selectedListData.add(checkList);
                sb.append(CommonFunctions.convertToString(checkList.CheckListID)+",");
            }
        }

        // Each id was appended with a trailing comma, so the last character is dropped: ids 4 and
        // 9 build "4,9," and return "4,9". With nothing checked the string stays empty and is
        // returned as it is.
        selectedData=sb.toString();
        if (selectedData.length() > 0) {
            if (selectedData.substring(selectedData.lastIndexOf(",")).equals(",")) {
                selectedData = selectedData.substring(0, selectedData.length() - 1);
            }
        }
        return selectedData.toString();
    }


}
