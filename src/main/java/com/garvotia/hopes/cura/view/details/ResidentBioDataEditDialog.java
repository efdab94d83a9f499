/*
 * Lets the user edit a resident's personal details, contact data, two addresses and RFID tag in a
 * dialog fragment. It loads the current record from the server and saves the changes back.
 * onCreateDialog inflates the form, puts one copy of a shared address sub-layout into each of two
 * containers, binds the lookup spinners, sets which address rows show from the app country
 * setting, and starts the load request. onJSONResponse routes each reply by its request code: code
 * 122 goes to bindDetail, which decrypts fields into the controls, and code 243 is the save reply.
 * A save runs validateData, encrypts the text fields into a save container and sends request 243,
 * whose reply either dismisses the dialog or, for an RFID already in use, asks whether to override
 * and resends. While the dialog is open, two MobiApplication flags stay cleared, and the dismiss,
 * stop and destroy callbacks set them back.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.rfid2.service.RFIDScannerServiceDialog;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Takes three kinds of callbacks into one instance: spinner activation, date picker results and
 * web service replies. The form state held in the fields below is shared across all of them, so
 * each callback reads and writes the same controls and the same date of birth.
 */
public class ResidentBioDataEditDialog extends MobiDialog
        implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    public static final String TAG = "ResidentBioDataEditDialog";

    /**
     * Lets outside code react once this dialog has been dismissed; onDismiss calls it after the
     * navigation flags have been restored.
     */
    public interface IResidentBioDataEditDialog {
        void onResidentBioDataEditDialogClosed();
    }

    private static final String EXTRA_RESIDENTREFNO = "EXTRA_RESIDENTREFNO";

    /**
     * Static, so a single listener is shared by every instance of this dialog. It must be assigned
     * before dismissal to be notified, and it is skipped when null.
     */
    public static IResidentBioDataEditDialog iListener;

    /* Controls */
    TextView header_text_view;
    EditText name_edit_text;

    EditText surname_edit_text;
    EditText middlename_edit_text;
    ImageView dateofbirth_imageview;
    EditText dateofbirth_edit_text;
    TextView age_text_view;
    CSpinner gender_spinner;
    CSpinner marital_spinner;
    CSpinner spoken_language_spinner;
    EditText otherlanguage_edit_text;
    CSpinner nationality_spinner;
    public TextView rfid;
    /**
     * Becomes true only after the user confirms an RFID override; saveData turns it into
     * IsOverrideRFID "Y". Nothing in this class resets it, so any later save from the same
     * instance also sends "Y".
     */
    boolean isForceUpdateRFID;
    LinearLayout rfidLayout;
    EditText mobileno_edittext;
    EditText email_edittext;

    EditText postalcode_edittext;
    CSpinner country_spinner;

    EditText streetaddress1_edittext;
    EditText streetaddress2_edittext;
    EditText streetname_edittext;


    EditText countrystate_edittext;

    EditText address_unit_edittext;

    EditText address_level_edittext;

    EditText blockno_edittext;
    EditText buildingname_edittext;


    EditText address2_postalcode_edittext;
    CSpinner address2_country_spinner;

    EditText address2_streetaddress1_edittext;
    EditText address2_streetaddress2_edittext;
    EditText address2_streetname_edittext;

    EditText address2_countrystate_edittext;

    EditText address2_unit_edittext;

    EditText address2_level_edittext;
    EditText address2_blockno_edittext;
    EditText address2_buildingname_edittext;

    Button btnNegative;
    Button btnPositive;

    /* Class Variables */
    private String APP_COUNTRY_CODE = "";
    /**
     * Filled from the fragment arguments in onCreate. It is sent in the load request, used as the
     * cache key for the loaded reply, and set on the save container.
     */
    private String mResidentRefNo = "";

    /**
     * Stores the reference number in the arguments Bundle rather than in a field, so it survives
     * the fragment being recreated; onCreate reads it back from there.
     */
    public static ResidentBioDataEditDialog newInstance(String residentRefNo) {
        ResidentBioDataEditDialog fragment = new ResidentBioDataEditDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_RESIDENTREFNO, residentRefNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so instances are expected to come from
        // newInstance.
        mResidentRefNo = bundle.getString(EXTRA_RESIDENTREFNO);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Re-allows the navigation that onCreateDialog blocked. The RFID access flag is restored
        // from the stored user setting, not from a value saved earlier, and only while a Context
        // is still available.
        MobiApplication.canNaviateToNighCheck = true;
        if (getContext() != null) {
            MobiApplication.isAccessResidentByLoginLocationWithRFID = SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByRFID();
        }
        // Runs after both flags are restored, so the listener already sees the reopened state.
        if(iListener != null)
        {iListener.onResidentBioDataEditDialogClosed();}

    }

    /**
     * Kept so that closeDialog dismisses the same AlertDialog that onCreateDialog returns.
     */
    AlertDialog theDialog;

    /**
     * Builds the whole form and starts the load. Every view lookup and listener hookup has to come
     * before loadData, because its reply writes into these controls. setAppCountryCode also has to
     * run before displayAppCountrySpecificDisplay, which reads the code it sets.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater1 = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater1.inflate(R.layout.dialog_residentbiodataentry, null);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(getLifecycleActivity());
        builder1.setView(view);

        this.theDialog = builder1.create();


        address1_container = (ViewGroup) view.findViewById(R.id.address1_container);
        address2_container = (ViewGroup) view.findViewById(R.id.address2_container);

        // Both labels stay null when no user details are stored. That keeps the layout's own label
        // text and the string-resource headers in place.
        String ContactAddressLabel = null;String TemporaryAddressLabel = null;

        if(SharedPreferenceUtils.getUserDetails(getContext())!=null) {
            ContactAddressLabel = SharedPreferenceUtils.getUserDetails(getContext()).ContactAddress;
            TemporaryAddressLabel = SharedPreferenceUtils.getUserDetails(getContext()).TemporaryAddress;
        }
        LayoutInflater inflater2 = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // control_addressui is inflated a second time below for the second address, so both
        // containers hold views with the same ids. That is why every address lookup further down
        // searches inside address1_container or address2_container and never the whole dialog
        // view.
        View controlUILayoutAddres = inflater2.inflate(R.layout.control_addressui, null);

        TextView txtContactAddressLable =(TextView) controlUILayoutAddres.findViewById(R.id.lblAddress1);
        TextView txtTempoAddressLabel =(TextView)controlUILayoutAddres.findViewById(R.id.lblAddress2);
        // The inner labels are replaced only when both configured labels are non-empty. If only
        // one of them is set, the layout's texts are kept for both labels.
        if(!TextUtils.isEmpty(ContactAddressLabel) && !TextUtils.isEmpty(TemporaryAddressLabel)) {
            txtContactAddressLable.setText(ContactAddressLabel);
            txtTempoAddressLabel.setText(TemporaryAddressLabel);
        }
        address1_container.addView(controlUILayoutAddres);

        LayoutInflater inflaterControlUi2 = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View controlUILayoutAddres2 = inflaterControlUi2.inflate(R.layout.control_addressui, null);

        TextView txtContactAddressLable2 =(TextView) controlUILayoutAddres2.findViewById(R.id.lblAddress1);
        TextView txtTempoAddressLabel2 =(TextView)controlUILayoutAddres2.findViewById(R.id.lblAddress2);
        if(!TextUtils.isEmpty(ContactAddressLabel) && !TextUtils.isEmpty(TemporaryAddressLabel)){
            txtContactAddressLable2.setText(ContactAddressLabel);
            txtTempoAddressLabel2.setText(TemporaryAddressLabel);}

        address2_container.addView(controlUILayoutAddres2);

        /* Find ids of controls */
        btnPositive = (Button) view.findViewById(R.id.btnPositive);
        btnNegative = (Button) view.findViewById(R.id.btnNegative);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);

        header_text_view = (TextView) view.findViewById(R.id.header_text_view);

        dateofbirth_imageview = (ImageView) view.findViewById(R.id.dateofbirth_imageview);
        dateofbirth_edit_text = (EditText) view.findViewById(R.id.dateofbirth_edit_text);
        age_text_view = (TextView) view.findViewById(R.id.age_text_view);
        gender_spinner = (CSpinner) view.findViewById(R.id.gender_spinner);
        marital_spinner = (CSpinner) view.findViewById(R.id.marital_spinner);
        spoken_language_spinner = (CSpinner) view.findViewById(R.id.spoken_language_spinner);
        nationality_spinner = (CSpinner) view.findViewById(R.id.nationality_spinner);
        rfid = (TextView) view.findViewById(R.id.rfid);
        rfidLayout = (LinearLayout) view.findViewById(R.id.rfidLayout);

        // The RFID row is shown only when the app country config equals "UK", ignoring case;
        // otherwise it is GONE. The RFID text is still filled by bindDetail and sent by saveData
        // when non-blank.
        if ("UK".equalsIgnoreCase(SharedPreferenceUtils.getAppCountryConfig())) {
            rfidLayout.setVisibility(View.VISIBLE);
        } else {
            rfidLayout.setVisibility(View.GONE);
        }

        // Scoped to address1_container so that these lookups reach the first copy of the shared
        // sub-layout.
        address_levelunit_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_levelunit_viewgroup);
        address_streetname_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_streetname_viewgroup);

        address_streetaddress1_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_streetaddress1_viewgroup);
        address_streetaddress2_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_streetaddress2_viewgroup);
        address_postalcode_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_postalcode_viewgroup);
        address_countrystate_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_countrystate_viewgroup);
        address_countrydropdown_viewgroup= (ViewGroup) address1_container.findViewById(R.id.address_countrydropdown_viewgroup);

        address_level_edittext = (EditText) address1_container.findViewById(R.id.address_level_edittext);
        address_unit_edittext = (EditText) address1_container.findViewById(R.id.address_unit_edittext);
        streetname_edittext = (EditText) address1_container.findViewById(R.id.streetname_edittext);
        streetaddress1_edittext = (EditText) address1_container.findViewById(R.id.streetaddress1_edittext);
        streetaddress2_edittext = (EditText) address1_container.findViewById(R.id.streetaddress2_edittext);
        countrystate_edittext = (EditText) address1_container.findViewById(R.id.countrystate_edittext);

        address_blockno_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_blockno_viewgroup);
        address_buildingname_viewgroup = (ViewGroup) address1_container.findViewById(R.id.address_buildingname_viewgroup);
        blockno_edittext = (EditText) address1_container.findViewById(R.id.blockno_edittext);
        buildingname_edittext = (EditText) address1_container.findViewById(R.id.buildingname_edittext);


        postalcode_edittext = (EditText) address1_container.findViewById(R.id.postalcode_edittext);
        country_spinner = (CSpinner) address1_container.findViewById(R.id.country_spinner);
        address1_header= (TextView) address1_container.findViewById(R.id.address_header);


        // Same ids as above, but searched in address2_container, so these fields belong to the
        // second copy.
        address2_levelunit_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_levelunit_viewgroup);
        address2_streetname_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_streetname_viewgroup);
        address2_streetaddress1_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_streetaddress1_viewgroup);
        address2_streetaddress2_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_streetaddress2_viewgroup);
        address2_postalcode_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_postalcode_viewgroup);
        address2_countrystate_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_countrystate_viewgroup);
        address2_countrydropdown_viewgroup= (ViewGroup) address2_container.findViewById(R.id.address_countrydropdown_viewgroup);

        address2_level_edittext = (EditText) address2_container.findViewById(R.id.address_level_edittext);
        address2_unit_edittext = (EditText) address2_container.findViewById(R.id.address_unit_edittext);

        address2_streetname_edittext = (EditText) address2_container.findViewById(R.id.streetname_edittext);
        address2_streetaddress1_edittext = (EditText) address2_container.findViewById(R.id.streetaddress1_edittext);
        address2_streetaddress2_edittext = (EditText) address2_container.findViewById(R.id.streetaddress2_edittext);
        address2_countrystate_edittext = (EditText) address2_container.findViewById(R.id.countrystate_edittext);

        address2_blockno_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_blockno_viewgroup);
        address2_buildingname_viewgroup = (ViewGroup) address2_container.findViewById(R.id.address_buildingname_viewgroup);
        address2_blockno_edittext = (EditText) address2_container.findViewById(R.id.blockno_edittext);
        address2_buildingname_edittext = (EditText) address2_container.findViewById(R.id.buildingname_edittext);


        address2_postalcode_edittext = (EditText) address2_container.findViewById(R.id.postalcode_edittext);
        address2_country_spinner = (CSpinner) address2_container.findViewById(R.id.country_spinner);
        address2_header= (TextView) address2_container.findViewById(R.id.address_header);

        // Headers start from string resources. Each header is then replaced by its configured
        // label on its own, unlike the inner labels above, which need both labels present.
        address1_header.setText(getString(R.string.label_address));
        address2_header.setText(getString(R.string.label_tempaddress));
        if(!TextUtils.isEmpty(ContactAddressLabel)) address1_header.setText(ContactAddressLabel);
        if(!TextUtils.isEmpty(TemporaryAddressLabel)) address2_header.setText(TemporaryAddressLabel);

        name_edit_text = (EditText) view.findViewById(R.id.name_edit_text);
        middlename_edit_text = (EditText) view.findViewById(R.id.middlename_edit_text);


        surname_edit_text = (EditText) view.findViewById(R.id.surname_edit_text);
        otherlanguage_edit_text = (EditText) view.findViewById(R.id.otherlanguage_edit_text);
        mobileno_edittext = (EditText) view.findViewById(R.id.mobileno_edittext);
        email_edittext = (EditText) view.findViewById(R.id.email_edittext);

        // Every lookup spinner reports activation to onCSpinnerActivated, which rebinds that
        // spinner's list.
        gender_spinner.listener = this;
        marital_spinner.listener = this;
        country_spinner.listener = this;
        address2_country_spinner.listener = this;
        spoken_language_spinner.listener = this;
        nationality_spinner.listener = this;

        // These app-wide flags stay cleared while the dialog is open. onDismiss, onStop, onDestroy
        // and onDestroyView set canNaviateToNighCheck back to true, and onDismiss and onDestroy
        // restore the RFID flag from the user details.
        MobiApplication.isActivityActive = true;
        MobiApplication.canNaviateToNighCheck = false;
        MobiApplication.isAccessResidentByLoginLocationWithRFID = false;

        rfid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags again before each scan, because onStop may have set
                // canNaviateToNighCheck back to true while this dialog instance stayed alive.
                MobiApplication.canNaviateToNighCheck = false;
                MobiApplication.isAccessResidentByLoginLocationWithRFID = false;
                RFIDScannerServiceDialog dialog = RFIDScannerServiceDialog.getInstance();
                // Not cancelable, so the scanner dialog has to close itself; a scanned tag can
                // reach this form through onActivityResult.
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), RFIDScannerServiceDialog.TAG);
            }
        });

        /* Bind */
        bindDropDown();

        /* Attach Listener */
        attachListener();


        /* Load Data */
        setAppCountryCode();

        // Hides the optional address rows before any data arrives; bindDetail later fills fields
        // whether or not their rows are visible.
        displayAppCountrySpecificDisplay();
        // Hides the save button and shows progress until the load reply arrives, so a save cannot
        // start from an unfilled form.
        loadData();

        /* Set Label value*/
        setLabel();
        return theDialog;
    }

    /**
     * Sizes the dialog window to full width and content height, centred, each time the fragment
     * resumes.
     */
    @Override
    public void onResume() {

        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);


    }

    /**
     * Only canNaviateToNighCheck is restored here; the RFID flag is left as it is until dismissal
     * or destruction.
     */
    @Override
    public void onStop() {
        super.onStop();
        MobiApplication.canNaviateToNighCheck = true;
    }

    /**
     * Restores both flags in the same way as onDismiss, covering destruction paths that may not
     * pass through dismissal.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MobiApplication.canNaviateToNighCheck = true;
        MobiApplication.isAccessResidentByLoginLocationWithRFID =SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByRFID();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MobiApplication.canNaviateToNighCheck = true;
    }

    /**
     * The header text comes from a constant held by MenuResidentActivity, not from a string
     * resource.
     */
    private void setLabel() {
        header_text_view.setText(MenuResidentActivity.RESIDENT_DETAILS);
    }

    /**
     * Cancel only dismisses and sends nothing. Save runs validation and the save request. The
     * calendar icon opens the date picker tagged with DATEPICKOPTION_DATEOFBIRTH, and its result
     * returns through onDateTimePicker1SetAction.
     */
    private void attachListener() {
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();

            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        dateofbirth_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current dateOfBirthCalendar as the starting date; it is still null
                // for a record without a stored birth date.
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, DATEPICKOPTION_DATEOFBIRTH, getString(R.string.date_of_birth), dateOfBirthCalendar);
            }
        });
    }

    /**
     * The null check covers a call before onCreateDialog has built the dialog.
     */
    private void closeDialog() {
        if (theDialog != null) {
            theDialog.dismiss();
        }
    }

    private void saveData() {
        // Also reached from the RFID override confirmation, which can fire after the fragment has
        // been detached; returning here avoids using a detached fragment's views and activity.
        if (!isAdded()) {
            return;
        }

        // Stops at the first failed check, which has already shown its own toast, so no request is
        // sent.
        if (!validateData()) {return;}

        // Name, contact, postal and street fields and the date of birth go through encrypt here.
        // bindDetail reverses this with decrypt on the same CryptHelper object, so the two sides
        // must stay in step.
        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
        String strname = CommonFunctions.getEditTextValue(name_edit_text);
        strname = cryptLibObj.encrypt(strname);
        String strSurname = CommonFunctions.getEditTextValue(surname_edit_text);
        strSurname = cryptLibObj.encrypt(strSurname);
        String strMiddleName = CommonFunctions.getEditTextValue(middlename_edit_text);
        strMiddleName = cryptLibObj.encrypt(strMiddleName);
        // A spinner value is read only if one is selected and is then converted to int. Gender has
        // already been checked by validateData for activation.
        int selectedGender = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(gender_spinner));
        // The date is first converted to the server format; it is encrypted later, when it is
        // stored in DateOfBirth.
        String strDateOfBirth = CommonUtils.converClienttoServer(dateOfBirthCalendar);
        // Age is read back from the text that displayAge wrote, not recomputed here, so it matches
        // what the user sees.
        int age = CommonFunctions.getIntValue(CommonFunctions.getTextViewValue(age_text_view));
        int selectedMaritalStatus = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(marital_spinner));
        int selectedSpokenLanguage = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(spoken_language_spinner));


        String strOtherLanguage = CommonFunctions.convertToString(CommonFunctions.getEditTextValue(otherlanguage_edit_text));

        int selectedNationality = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(nationality_spinner));
        String strMobileNo = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(mobileno_edittext));
        String strEmail = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(email_edittext));


        String strAddressPostalCode = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(postalcode_edittext));
        int selectedCountry = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(country_spinner));

        String strAddress2PostalCode = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(address2_postalcode_edittext));
        int selectedCountry2 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(address2_country_spinner));



        // Mapping rule: the first street-address field is sent as StreetName, the second as
        // BuildingName and the country/state field as BlockNo. bindDetail reads them back in the
        // same pairs, so a change on one side must be matched on the other.
        String strStreetName = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(streetaddress1_edittext));
        String strBuildingName = cryptLibObj.encrypt( CommonFunctions.getEditTextValue(streetaddress2_edittext));
        String strBlockNo = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(countrystate_edittext));
        // Level and unit are always sent empty; their rows are among those that
        // displayAppCountrySpecificDisplay hides.
        String strLevelNo = "";
        String strUnitNo = "";

        String strAddress2StreetName = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(address2_streetaddress1_edittext));
        String strAddress2BuildingName = cryptLibObj.encrypt( CommonFunctions.getEditTextValue(address2_streetaddress2_edittext));
        String strAddress2BlockNo = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(address2_countrystate_edittext));
        String strAddress2LevelNo ="";
        String strAddress2UnitNo = "";

        SDMResidentDetailsContainer.SDMResidentBioDataSave sdmResidentSave = new SDMResidentDetailsContainer.SDMResidentBioDataSave(getLifecycleActivity());
        sdmResidentSave.ResidentRefNo = mResidentRefNo;
        sdmResidentSave.Name = strname;
        sdmResidentSave.SurName = strSurname;
        sdmResidentSave.MiddleName = strMiddleName;

        sdmResidentSave.DateOfBirth = cryptLibObj.encrypt(strDateOfBirth);
        sdmResidentSave.GenderID = selectedGender;
        sdmResidentSave.Age = age;
        sdmResidentSave.MaritalStatusID = selectedMaritalStatus;
        sdmResidentSave.SpokenLanguageID = selectedSpokenLanguage;
        sdmResidentSave.OtherLanguage = strOtherLanguage;
        sdmResidentSave.NationalityID = selectedNationality;
        sdmResidentSave.MobileNumber = strMobileNo;
        sdmResidentSave.Email = strEmail;

        sdmResidentSave.PostalCode = strAddressPostalCode;
        sdmResidentSave.CountryID = selectedCountry;
        sdmResidentSave.StreetName = strStreetName;
        sdmResidentSave.BuildingName = strBuildingName;
        sdmResidentSave.BlockNo = strBlockNo;
        sdmResidentSave.LevelNo = strLevelNo;
        sdmResidentSave.UnitNo = strUnitNo;

        sdmResidentSave.Address2_PostalCode = strAddress2PostalCode;
        sdmResidentSave.Address2_CountryID = selectedCountry2;
        sdmResidentSave.Address2_StreetName = strAddress2StreetName;
        sdmResidentSave.Address2_BuildingName = strAddress2BuildingName;
        sdmResidentSave.Address2_BlockNo = strAddress2BlockNo;
        sdmResidentSave.Address2_LevelNo = strAddress2LevelNo;
        sdmResidentSave.Address2_UnitNo = strAddress2UnitNo;
        // The RFID is sent exactly as displayed and only when it is non-blank; otherwise the field
        // keeps whatever value the save container starts with.
        if(!Strings.isEmptyOrWhitespace(rfid.getText().toString())) {
            sdmResidentSave.RFID = rfid.getText().toString();
        }

        // "Y" is sent only once the user has accepted an override prompt in one of the reply
        // handlers.
        sdmResidentSave.IsOverrideRFID=isForceUpdateRFID? "Y":"N";

        // 243 is the request code that onJSONResponse and onJSONError switch on to recognise this
        // save reply.
        showProgress();
        JSONWebService.doSaveResidentBioData(243, this, sdmResidentSave);
    }

    /**
     * Runs three checks in order: the given name is non-empty, a date of birth is set, and the
     * gender spinner is activated. It returns false after the first failure, with a toast. The
     * gender check tests activation only, not which value is selected.
     */
    boolean validateData()
    {
        if (CommonFunctions.isEditorNullOrEmpty(name_edit_text)) {
            String msg = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.resident_details_givenname);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }

        if (dateOfBirthCalendar == null) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.date_of_birth);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }

        if (!gender_spinner.isActivated) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.resident_details_gender);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }
        return true;
    }

    /* Data Binding */
    private void bindDropDown() {
        // Each bind call is independent, so the order does not matter. A spinner whose lookup list
        // is missing keeps no adapter from this pass.
        bindGender();
        bindMaritalStatus()	;
        bindSpokenLanguage()	;
        bindCountry()	;
        bindCountry2()	;
        bindNationality()	;

    }

    /**
     * Each bind method fetches the lookup list for its code. It leaves the spinner untouched if
     * the list is null, and otherwise installs a new adapter built with the spinner's current
     * isActivated flag. A new adapter drops any earlier selection, which is why bindDetail
     * reselects after rebinding.
     */
    private void bindGender() {
        ArrayList<SpinnerTextValueData> listDataContract = DataHelperMasterLookup
                .getMasterLookupInSpinnerTextValue("GE");
        if (listDataContract == null) {
            return;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
                getLifecycleActivity(), listDataContract, gender_spinner.isActivated);
        gender_spinner.setAdapter(adapter);
    }

    private void bindMaritalStatus() {
        ArrayList<SpinnerTextValueData> listDataContract = DataHelperMasterLookup
                .getMasterLookupInSpinnerTextValue("MS");
        if (listDataContract == null) {
            return;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
                getLifecycleActivity(), listDataContract, marital_spinner.isActivated);
        marital_spinner.setAdapter(adapter);
    }


    private void bindSpokenLanguage() {
        ArrayList<SpinnerTextValueData> listDataContract = DataHelperMasterLookup
                .getMasterLookupInSpinnerTextValue("LAN");
        if (listDataContract == null) {
            return;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
                getLifecycleActivity(), listDataContract, spoken_language_spinner.isActivated);
        spoken_language_spinner.setAdapter(adapter);
    }

    /**
     * bindCountry and bindCountry2 read the same "CO" list but give each spinner its own adapter,
     * so the two address countries are chosen independently.
     */
    private void bindCountry() {
        ArrayList<SpinnerTextValueData> listDataContract = DataHelperMasterLookup
                .getMasterLookupInSpinnerTextValue("CO");
        if (listDataContract == null) {
            return;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
                getLifecycleActivity(), listDataContract, country_spinner.isActivated);
        country_spinner.setAdapter(adapter);
    }

    private void bindCountry2() {
        ArrayList<SpinnerTextValueData> listDataContract = DataHelperMasterLookup
                .getMasterLookupInSpinnerTextValue("CO");
        if (listDataContract == null) {
            return;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
                getLifecycleActivity(), listDataContract, address2_country_spinner.isActivated);
        address2_country_spinner.setAdapter(adapter);
    }

    /**
     * Same pattern as the other bind methods, using the "NLT" lookup for the nationality spinner.
     */
    private void bindNationality() {
        ArrayList<SpinnerTextValueData> listDataContract = DataHelperMasterLookup
                .getMasterLookupInSpinnerTextValue("NLT");
        if (listDataContract == null) {
            return;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(
                getLifecycleActivity(), listDataContract, nationality_spinner.isActivated);
        nationality_spinner.setAdapter(adapter);
    }

    /* Others */
    ViewGroup address1_container;
    /**
     * Roots of the two copies of the address sub-layout; the address fields and row groups below
     * are looked up inside them.
     */
    ViewGroup address2_container;
    TextView address1_header;
    TextView address2_header;
    /**
     * Row groups whose visibility is decided by displayAppCountrySpecificDisplay; the address2
     * ones mirror the first address.
     */
    ViewGroup address_levelunit_viewgroup;
    ViewGroup address2_levelunit_viewgroup;
    ViewGroup address_streetname_viewgroup;
    ViewGroup address_streetaddress1_viewgroup;
    ViewGroup address_streetaddress2_viewgroup;
    ViewGroup address_countrystate_viewgroup;
    ViewGroup address_blockno_viewgroup;
    ViewGroup address_buildingname_viewgroup;
    ViewGroup address_postalcode_viewgroup;
    ViewGroup address_countrydropdown_viewgroup;

    ViewGroup address2_streetname_viewgroup;
    ViewGroup address2_streetaddress1_viewgroup;
    ViewGroup address2_streetaddress2_viewgroup;
    ViewGroup address2_countrystate_viewgroup;
    ViewGroup address2_blockno_viewgroup;
    ViewGroup address2_buildingname_viewgroup;
    ViewGroup address2_postalcode_viewgroup;
    ViewGroup address2_countrydropdown_viewgroup;

    /**
     * Tag given to the date picker and compared in onDateTimePicker1SetAction, so that only this
     * picker's result sets the birth date.
     */
    private final String DATEPICKOPTION_DATEOFBIRTH = "DATEPICKOPTION_DATEOFBIRTH";
    /**
     * Null until a date is picked or loaded; validateData refuses to save while it is null.
     */
    private Calendar dateOfBirthCalendar;
    /**
     * Recomputes the age from dateOfBirthCalendar with CommonFunctions.getAge and shows it;
     * saveData later parses this text back into Age.
     */
    private void displayAge() {
        int age = 0;
        age = CommonFunctions.getAge(dateOfBirthCalendar);
        age_text_view.setText(CommonFunctions.convertToString(age));
    }

    /**
     * The stored config is normalised with convertToString, and a blank or whitespace value falls
     * back to the default for no config.
     */
    private void setAppCountryCode() {
        String Code = SharedPreferenceUtils.getAppCountryConfig();
        Code = CommonFunctions.convertToString(Code);
        APP_COUNTRY_CODE = CommonFunctions.isNullOrEmptyOrWhiteSpace(Code) ? Constants.AppCountryConfig.getDefaultForNoConfig() : Code;
    }

    /**
     * First hides every optional row in both addresses, then shows the street-address,
     * country/state and country dropdown rows when a country code is set. The postal code rows are
     * never changed here, and the dropdown rows are only ever made visible.
     */
    private void displayAppCountrySpecificDisplay() {
        address_levelunit_viewgroup.setVisibility(View.GONE);
        address_streetname_viewgroup.setVisibility(View.GONE);
        address_streetaddress1_viewgroup.setVisibility(View.GONE);
        address_streetaddress2_viewgroup.setVisibility(View.GONE);
        address_countrystate_viewgroup.setVisibility(View.GONE);
        address_blockno_viewgroup.setVisibility(View.GONE);
        address_buildingname_viewgroup.setVisibility(View.GONE);

        address2_levelunit_viewgroup.setVisibility(View.GONE);
        address2_streetname_viewgroup.setVisibility(View.GONE);
        address2_streetaddress1_viewgroup.setVisibility(View.GONE);
        address2_streetaddress2_viewgroup.setVisibility(View.GONE);
        address2_countrystate_viewgroup.setVisibility(View.GONE);
        address2_blockno_viewgroup.setVisibility(View.GONE);
        address2_buildingname_viewgroup.setVisibility(View.GONE);
        // The early return, which leaves every optional row hidden, happens only if
        // APP_COUNTRY_CODE is still blank after setAppCountryCode's fallback.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(APP_COUNTRY_CODE)) {
            return;
        }
        address_streetaddress1_viewgroup.setVisibility(View.VISIBLE);
        address_streetaddress2_viewgroup.setVisibility(View.VISIBLE);
        address_countrystate_viewgroup.setVisibility(View.VISIBLE);
        address_countrydropdown_viewgroup.setVisibility(View.VISIBLE);

        address2_streetaddress1_viewgroup.setVisibility(View.VISIBLE);
        address2_streetaddress2_viewgroup.setVisibility(View.VISIBLE);
        address2_countrystate_viewgroup.setVisibility(View.VISIBLE);
        address2_countrydropdown_viewgroup.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if (cSpinner == gender_spinner) {
            bindGender();
        } else if (cSpinner == marital_spinner) {
            bindMaritalStatus();
        } else if (cSpinner == country_spinner) {
            bindCountry();
        } else if (cSpinner == address2_country_spinner) {
            bindCountry2();
        } else if (cSpinner == spoken_language_spinner) {
            bindSpokenLanguage();
        } else if (cSpinner == nationality_spinner) {
            bindNationality();
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String option) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar result, String option) {

        Calendar calendar = result;
        // A null result is ignored, which keeps the previous date.
        if(calendar==null) {
            return;
        }
        // Compared ignoring case; results carrying any other option tag are ignored.
        if (option.equalsIgnoreCase(DATEPICKOPTION_DATEOFBIRTH)) {
            this.dateOfBirthCalendar = result;
            dateofbirth_edit_text.setText(CommonUtils.getFormattedDate(result, CommonFunctions.getUserDateFormat()));
            displayAge();
        }
    }

    /*Load Data from server*/
    void loadData() {
        // The save button stays hidden until a successful 122 reply turns it back on. On an error
        // reply for this request it stays hidden.
        showProgress();
        toggleSaveButton(false);
        SDMResidentDetailsContainer.SDMResidentBioDataGet request = new SDMResidentDetailsContainer.SDMResidentBioDataGet(getLifecycleActivity());
        request.residentRefNo = mResidentRefNo;
        JSONWebService.doGetResidentBioData(122, this,
                request, true);

    }

    /**
     * Decrypts the text fields, sets the date through the picker callback, and selects each lookup
     * whose ID is above zero. A null contract leaves the form as it is.
     */
    private void bindDetail(SDMResidentDetailsContainer.DataContractResidentBioData dataContract) {
        if(dataContract==null) {return;}

        String sGivenName  = CommonFunctions.convertToString( dataContract.GivenName);
        String sMiddleName  =  CommonFunctions.convertToString( dataContract.MiddleName);
        String sSurName  = CommonFunctions.convertToString( dataContract.SurName);

        String sDateOfBirth  =  CommonFunctions.convertToString(dataContract.DateOfBirth);

        String sMobileNumber  =  CommonFunctions.convertToString(dataContract.MobileNumber);
        String sEmail  =  CommonFunctions.convertToString(dataContract.Email);

        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
        String strGivenName = cryptLibObj.decrypt(sGivenName);
        String strSurName = cryptLibObj.decrypt(sSurName);
        String strDateOfBirth = cryptLibObj.decrypt(sDateOfBirth);
        String strMobileNumber = cryptLibObj.decrypt(sMobileNumber);
        String strEmail = cryptLibObj.decrypt(sEmail);
        String strMiddleName = cryptLibObj.decrypt(sMiddleName);

        // If the converted calendar is null, dateOfBirthCalendar becomes null and the picker
        // callback returns early. The date text stays empty and validateData will require a date.
        if(!CommonFunctions.isNullOrEmpty(strDateOfBirth)) {
            Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(strDateOfBirth);
            dateOfBirthCalendar=cal;
            onDateTimePicker1SetAction(cal, DATEPICKOPTION_DATEOFBIRTH);

        }
        name_edit_text.setText(strGivenName);
        surname_edit_text.setText(strSurName);
        middlename_edit_text.setText(strMiddleName);
        mobileno_edittext.setText(strMobileNumber);
        email_edittext.setText(strEmail);



        // Each lookup is applied only for IDs above zero. The spinner is marked activated and
        // rebound before the value is selected, so the adapter is built in the activated state.
        // With an ID of 0, the spinner keeps its first binding and gender stays unactivated.
        if(dataContract.GenderID >0) {
            gender_spinner.isActivated = true;
            bindGender();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(gender_spinner, CommonFunctions.convertToString(dataContract.GenderID));
        }
        if(dataContract.MaritalStatusID >0) {
            marital_spinner.isActivated = true;
            bindMaritalStatus();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(marital_spinner, CommonFunctions.convertToString(dataContract.MaritalStatusID));
        }
        if(dataContract.LanguageID >0) {
            spoken_language_spinner.isActivated = true;
            bindSpokenLanguage();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spoken_language_spinner, CommonFunctions.convertToString(dataContract.LanguageID));
        }
        if(dataContract.NationalityID >0) {
            nationality_spinner.isActivated = true;
            bindNationality();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(nationality_spinner, CommonFunctions.convertToString(dataContract.NationalityID));
        }
        // The RFID is decrypted and shown only when the stored value is non-blank, so an existing
        // scanned value is not cleared by an empty one.
        if(!Strings.isEmptyOrWhitespace(dataContract.RFID)) {
            rfid.setText(cryptLibObj.decrypt(dataContract.RFID));
        }
        // Postal and street fields are decrypted and set without a blank check, unlike the RFID.
        String strAddressPostalCode = cryptLibObj.decrypt(dataContract.PostalCode);
        postalcode_edittext.setText(strAddressPostalCode);

        if(dataContract.CountryID >0) {
            country_spinner.isActivated = true;
            bindCountry();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(country_spinner, CommonFunctions.convertToString(dataContract.CountryID));
        }


        // These pairs mirror the mapping in saveData: StreetName to the first street-address
        // field, BuildingName to the second, and BlockNo to country/state.
        streetaddress1_edittext.setText(cryptLibObj.decrypt(dataContract.StreetName));
        streetaddress2_edittext.setText(cryptLibObj.decrypt(dataContract.BuildingName));
        countrystate_edittext.setText(cryptLibObj.decrypt(dataContract.BlockNo));

        address2_postalcode_edittext.setText(cryptLibObj.decrypt(dataContract.Address2_PostalCode));
        if(dataContract.Address2_CountryID >0) {
            address2_country_spinner.isActivated = true;
            bindCountry2();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(address2_country_spinner, CommonFunctions.convertToString(dataContract.Address2_CountryID));
        }

        address2_streetaddress1_edittext.setText(cryptLibObj.decrypt(dataContract.Address2_StreetName));
        address2_streetaddress2_edittext.setText(cryptLibObj.decrypt(dataContract.Address2_BuildingName));
        address2_countrystate_edittext.setText(cryptLibObj.decrypt(dataContract.Address2_BlockNo));
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int returnObject) {
        // A reply can arrive after the fragment has been detached, and then no view is touched.
        if (!isAdded()) {
            return;
        }


        hideProgress();

        if (status != null && status.isSuccess()) {
            switch (returnObject) {
                case 122:
                    // The save button returns as soon as a successful load reply arrives, even if
                    // its body parses to nothing.
                    toggleSaveButton(true);
                    SDMResidentDetailsContainer.SDMResidentBioDataGet.ParserGetTemplate parseResult = new Gson().fromJson(json,SDMResidentDetailsContainer.SDMResidentBioDataGet.ParserGetTemplate.class);
                    if(parseResult!=null && parseResult.Result!=null) {
                    bindDetail(parseResult.Result);
                        try {
                            // Only fresh server replies are stored in the resident cache, keyed by
                            // code and reference number; replies already served from the cache are
                            // not stored again. An exception while caching is ignored, and the
                            // form has already been bound by then.
                            if(!status.IsLocalCache) {
                                WebServiceCacheHelper.saveCachedJsonResponse(returnObject, mResidentRefNo, "", "", json, WebServiceCacheHelper.CACHE_TYPE_RESIDENT);
                            }
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    break;
                case 243:
                    ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(json,ResponseModel.SaveRecordReturnsLong.class);
                    // A Result above zero counts as saved and closes the dialog; zero, a negative
                    // value or an unparsed body falls through to the RFID conflict check.
                    if(result!=null && result.Result>0) {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");

                        dismiss();
                    }
                    else {
                        // When the status message equals the RFID-in-use code, the prompt quotes
                        // the server's ErrorMessage. Confirming sets the override flag and calls
                        // saveData again, which revalidates and resends with "Y". Any other
                        // failure gets a short toast, and the dialog stays open.
                        if(CommonFunctions.ifStringsSame(status.getMessage(),WebServiceException.ERROR_CODE_ALREADY_EXIST_RFID)) {
                            String message = "This RFID already been assigned to : \n" + status.ErrorMessage + "\nDo you want to override this RFID ?";
                            CommonUIFunctions.showConfirmDialog(getContext(), message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isForceUpdateRFID =true;
                                    saveData();
                                }
                            });
                        }
                        else {
                            Toast.makeText(getContext(),"Assign failed",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;


            }

        } else {
            // On a non-success status only the save request is handled. A failed load just hides
            // progress, and the save button stays hidden.
            switch (returnObject) {
                case 243:
                    if(CommonFunctions.ifStringsSame(status.getMessage(),WebServiceException.ERROR_CODE_ALREADY_EXIST_RFID)) {
                        String message = "This RFID already been assigned to : \n" + status.ErrorMessage + "\nDo you want to override this RFID ?";
                        CommonUIFunctions.showConfirmDialog(getContext(), message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isForceUpdateRFID =true;
                                saveData();
                            }
                        });
                    }
                    else {
                        Toast.makeText(getContext(),"Assign failed",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }


    @Override
    public void onJSONParse(int returnObject, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int returnObject, MobiException e) {
        if (!isAdded()) {
            return;
        }
        switch (returnObject) {
            case 243:
                if(CommonFunctions.ifStringsSame(status.getMessage(),WebServiceException.ERROR_CODE_ALREADY_EXIST_RFID)) {
                    String message = "This RFID already been assigned to : \n" + status.ErrorMessage + "\nDo you want to override this RFID ?";
                    CommonUIFunctions.showConfirmDialog(getContext(), message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isForceUpdateRFID =true;
                            saveData();
                        }
                    });
                }
                else {
                    Toast.makeText(getContext(),"Assign failed",Toast.LENGTH_SHORT).show();
                }
                break;
            default:

                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_someerrorwhileprocess));
        }

        hideProgress();

    }

    /**
     * INVISIBLE rather than GONE, so the button keeps its space and the layout does not shift when
     * it reappears.
     */
    private void toggleSaveButton(boolean isVisible) {
        if(isVisible) {
            btnPositive.setVisibility(View.VISIBLE);
        }
        else {
            btnPositive.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                final String rfidString = data.getStringExtra("rfid");
                if (!Strings.isEmptyOrWhitespace(rfidString)) {
                    // Posts the text update to the activity's UI thread before touching the view.
                    getLifecycleActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            rfid.setText(rfidString);
                            rfid.invalidate();
                        }
                    });
                }
            }
        }

    }
}
