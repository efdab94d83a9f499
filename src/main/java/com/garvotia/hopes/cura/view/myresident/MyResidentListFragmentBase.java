/*
 * Fetches the user's resident list from a SOAP web service and shows it in a list with
 * autocomplete search, four sortable columns and four filters, then opens the fluid intake screen
 * for the chosen resident. onCreateView finds the views, calls the subclass hook
 * doModuleRelatedItems, attaches listeners, sets an ascending name sort and starts the list fetch
 * with request code 9. onResponse hands each SOAP body to ParserGetPatientRecord, which reports
 * back through onParse with the same code. Code 9 or 10 replaces listAllPatients and rebinds the
 * list, while code 4 takes the first patient found and starts FluidBalanceActivity. Filter values
 * live in shared preferences under four keys, and sort state lives in imageOrder plus a tag on
 * each sort icon; bindResident combines both each time the list is redrawn.
 */
package com.garvotia.hopes.cura.view.myresident;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.view.handover.AutoCompleteTextViewCustomAdapter;
import com.garvotia.hopes.cura.view.roundsFluid2.FluidRounds2Activity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Subclasses supply doModuleRelatedItems, which runs during onCreateView before any listener is
 * attached, and getFilteredList, which every bindResident call uses as the rows to show.
 */
public abstract class  MyResidentListFragmentBase extends MobiFragment implements WebServiceInterface {
    public static final String ACTION_MEDICATION = "ACTION_MEDICATION";
    public static final String ACTION_CONSUMABLE = "ACTION_CONSUMABLE";
    protected static String KEY_ACTION_MENU = "KEY_ACTION_MENU";

    ListView resident_list_view;
    CustomAutoCompleteTextView search;

    ImageView sort_name_image_view;
    ImageView sort_idno_image_view;
    ImageView sort_ward_image_view;
    ImageView sort_bedno_image_view;

    TextView txtResidentName;
    TextView txtIDNo;
    TextView txtWard;
    TextView txtBedNo;

    ImageView filter_name_image_view;
    ImageView filter_IDNo_image_view;
    ImageView filter_WardNo_image_view;
    ImageView filter_BedNo_image_view;

    //region Sort codes
    protected String SORTCODE_NONE = "N";
    /**
     * Together with SORTCODE_NONE, these are the values kept in each sort icon's tag under
     * R.string.viewtag_sort; handleSort moves a blank, none or descending tag to ascending and an
     * ascending tag to descending.
     */
    protected String SORTCODE_ASCENDING = "A";
    protected String SORTCODE_DESCENDING = "D";
    //endregion

    //region Filter preference keys
    protected final String PREFERENCE_KEY_NAME = "RESIDENTFILTER_BYNAME";
    /**
     * Shared preference keys for the four filter values; an empty value means no filter, and
     * toggleFilter shows the filtered icon for any non-blank value.
     */
    protected final String PREFERENCE_KEY_IDNO = "RESIDENTFILTER_BYIDNO";
    protected final String PREFERENCE_KEY_WARDNO = "RESIDENTFILTER_BYWARD";
    protected final String PREFERENCE_KEY_BEDNO = "RESIDENTFILTER_BYBEDNO";
    //endregion

    //region member variables
    ArrayList<PatientProfile> listAllPatients;
    /**
     * Rows of the list as currently bound, so a row click position indexes into this list, not
     * into listAllPatients.
     */
    ArrayList<PatientProfile> listFilteredPatients;
    MyResidentListAdapter adapter;
    /**
     * Set to the clicked row's patient and then replaced by the first patient returned by the code
     * 4 lookup.
     */
    PatientProfile theResident;
    String action_menu;
    //endregion

    //region Constructor
    public MyResidentListFragmentBase(){

    }
    //endregion

    //region Interface to Communicate with Activity
    public interface OnConsumableResidentList
    {
        void onSelectConsumableResident(PatientProfile theResident);
    }
    public interface OnMedicationResidentList
    {
        void onSelectMedicationResident(PatientProfile theResident, long drugRoundTimeInMillis);
    }
    /**
     * Each listener stays null when the host context does not implement its interface.
     */
    public OnConsumableResidentList mListener;
    public OnMedicationResidentList mMedicationResidentListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast is guarded by instanceof, so a host implementing neither interface leaves both
        // listeners null instead of reaching the catch.
        try {
            if(context instanceof OnConsumableResidentList)
                mListener = (OnConsumableResidentList) context;
            if(context instanceof OnMedicationResidentList) {
                mMedicationResidentListener = (OnMedicationResidentList) context;
            }
        } catch (Exception e) {
            AppUtils.showToastAccessabilityMessage(getLifecycleActivity(), "There is some listener related issue on this page.");
        }
    }
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rounds_night_check, container, false);

        resident_list_view = (ListView)view.findViewById(R.id.resident_list_view);
        search = view.findViewById(R.id.search);
        // A threshold of 1 makes suggestions appear after a single typed character.
        search.setThreshold(1);
        search.setOnItemClickListener(listenerResidentSelect);
        view.findViewById(R.id.multipleEntry).setVisibility(View.VISIBLE);
        view.findViewById(R.id.multipleEntry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), FluidRounds2Activity.class);
                // With CLEAR_TOP, if FluidRounds2Activity is already in the task, the activities
                // above it are closed instead of a new copy being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        sort_bedno_image_view = (ImageView)view.findViewById(R.id.sort_bedno_image_view);
        sort_ward_image_view = (ImageView)view.findViewById(R.id.sort_ward_image_view);
        sort_idno_image_view = (ImageView)view.findViewById(R.id.sort_idno_image_view);
        sort_name_image_view = (ImageView)view.findViewById(R.id.sort_name_image_view);
        txtResidentName = (TextView)view.findViewById(R.id.txtResidentName);
        txtIDNo = (TextView)view.findViewById(R.id.txtIDNo);
        txtWard = (TextView)view.findViewById(R.id.txtWard);
        txtBedNo = (TextView)view.findViewById(R.id.txtBedNo);
        // When user details are present, the ward and bed header texts show the user's WardNumber
        // and BedNumber; otherwise they keep the layout's text. These headers are also sort
        // triggers.
        if(SharedPreferenceUtils.getUserDetails(getContext()) != null){
            txtWard.setText(SharedPreferenceUtils.getUserDetails(getContext()).WardNumber);
            txtBedNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).BedNumber);
        }

        filter_name_image_view = (ImageView)view.findViewById(R.id.filter_name_image_view);
        filter_IDNo_image_view = (ImageView)view.findViewById(R.id.filter_IDNo_image_view);
        filter_WardNo_image_view = (ImageView)view.findViewById(R.id.filter_WardNo_image_view);
        filter_BedNo_image_view = (ImageView)view.findViewById(R.id.filter_BedNo_image_view);


        resident_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is null until the first list response has been parsed.
                if(listFilteredPatients == null)
                    return;

                theResident = listFilteredPatients.get(position);
                // The clicked row only supplies the reference number; the full record comes back
                // through onParse with request code 4.
                findPatientWebservice(theResident.getPatientReferenceNo());
            }
        });

        doModuleRelatedItems();
        // Listeners need the view fields found above, so this must follow them.
        attachListener();
        // imageOrder must be set before handleSort, because the sort field and direction are read
        // from it during bindResident; with an unset tag the name column starts ascending.
        imageOrder = 1;
        handleSort(sort_name_image_view);
        // The list starts empty here and is filled when onParse receives code 9.
        callWebServices(false);

        return view;
    }

    /**
     * Nothing in this class resets the flag, so the isMobile fallback fetch runs at most once per
     * fragment instance.
     */
    private boolean mobileResidentFetchRequested = false;

    private void setUpResidentAutoCompleteSearch()
    {
        // A null or empty list triggers one more fetch with isMobile set to true. Its response
        // comes back through onParse, which calls this method again.
        if(listAllPatients != null && listAllPatients.size() != 0) {
            // Autocomplete items carry only the name, photo URL and reference number copied from
            // each patient; selection later uses the reference number.
            ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> residentList = new ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>();
            for (PatientProfile patient : listAllPatients) {
                SDMResidentDetailsContainer.DataContractResidentProfile resident = new SDMResidentDetailsContainer.DataContractResidentProfile();
                resident.ResidentName = patient.getPatientName();
                resident.ResidentPhotoAccessURL = patient.patientPhoto;
                resident.ResidentReferenceNo = patient.getPatientReferenceNo();
                residentList.add(resident);
            }
            AutoCompleteTextViewCustomAdapter autoCompleteAdapter = new AutoCompleteTextViewCustomAdapter(getLifecycleActivity(), residentList);
            search.setAdapter(autoCompleteAdapter);
        }else if(!mobileResidentFetchRequested) {
            mobileResidentFetchRequested = true;
            callWebServices(true);
        }
    }

    void goToResidentFluidIntake(PatientProfile fluidIntakeResident) {
        Intent fluidIntakePage = new Intent(getLifecycleActivity(), FluidBalanceActivity.class);
        // FluidBalanceActivity receives the patient under "THE_RESIDENT" and the mode string
        // "FLUID_INPUT" under "EXTRA_ARGUMENT1".
        fluidIntakePage.putExtra("THE_RESIDENT", fluidIntakeResident);
        fluidIntakePage.putExtra("EXTRA_ARGUMENT1", "FLUID_INPUT");
        startActivity(fluidIntakePage);
    }

    /**
     * Only flips the clicked icon's tag and redraws; the column actually used for sorting comes
     * from imageOrder, so callers must set imageOrder to the matching column first, as
     * listenerSortClicked and onCreateView do.
     */
    protected void handleSort(ImageView imageViewClicked)
    {
        if(imageViewClicked == null) return;

        // Example: a tag of "A" gives "D", a tag of "D", "N" or blank gives "A", and any other tag
        // gives "", which hides the icon.
        String currentSortCode = CommonFunctions.convertToString(imageViewClicked.getTag(R.string.viewtag_sort));
        String sortCode = "";
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(currentSortCode)
                || CommonFunctions.ifStringsSame(currentSortCode, SORTCODE_NONE)
                || CommonFunctions.ifStringsSame(currentSortCode, SORTCODE_DESCENDING)) {
            sortCode = SORTCODE_ASCENDING;
        }else if(CommonFunctions.ifStringsSame(currentSortCode, SORTCODE_ASCENDING)) {
            sortCode = SORTCODE_DESCENDING;
        }else {
            sortCode = "";
        }

        // All four tags are reset first so that only the clicked column keeps a sort code.
        sort_name_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_idno_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_ward_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);
        sort_bedno_image_view.setTag(R.string.viewtag_sort, SORTCODE_NONE);

        if(imageViewClicked != null)
        {
            imageViewClicked.setTag(R.string.viewtag_sort, sortCode);
            if(CommonFunctions.ifStringsSame(sortCode, SORTCODE_ASCENDING)){
                imageViewClicked.setVisibility(View.VISIBLE);
                imageViewClicked.setImageResource(R.drawable.icon_sort_ascending_black);
            }else if(CommonFunctions.ifStringsSame(sortCode, SORTCODE_DESCENDING)){
                imageViewClicked.setVisibility(View.VISIBLE);
                imageViewClicked.setImageResource(R.drawable.icon_sort_descending_black);
            }else{
                imageViewClicked.setVisibility(View.INVISIBLE);
            }

            bindResident();
        }

    }
    /**
     * Runs when a suggestion is picked: hides the keyboard, clears the search text and looks the
     * resident up by reference number; any exception is caught and the pick does nothing.
     */
    AdapterView.OnItemClickListener listenerResidentSelect = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            try {
                InputMethodManager in = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(arg0.getWindowToken(), 0);

                SDMResidentDetailsContainer.DataContractResidentProfile resident = (SDMResidentDetailsContainer.DataContractResidentProfile) arg0.getAdapter().getItem(position);
                String residentReferenceNo = CommonFunctions.convertToString(resident.ResidentReferenceNo);
                search.setText("");
                findPatientWebservice(residentReferenceNo);
            }catch (Exception e){}
        }
    };
    //region User Events
    int imageOrder = 0;
    /**
     * Column numbers are 1 name, 2 ID number, 3 ward, 4 bed; tapping either a header text or its
     * icon selects the same column, and a repeated tap on the same column flips the direction.
     */
    View.OnClickListener listenerSortClicked = new View.OnClickListener(){
        public void onClick(View v) {
            ImageView imageViewClicked = null;
            if(v == sort_name_image_view || v == txtResidentName){
                imageViewClicked = sort_name_image_view;
                sort_name_image_view.setVisibility(View.VISIBLE);
                imageOrder = 1;
            }else if(v == sort_idno_image_view || v == txtIDNo){
                imageViewClicked = sort_idno_image_view;
                sort_idno_image_view.setVisibility(View.VISIBLE);
                imageOrder = 2;
            }else if(v == sort_ward_image_view || v == txtWard){
                imageViewClicked = sort_ward_image_view;
                sort_ward_image_view.setVisibility(View.VISIBLE);
                imageOrder = 3;
            }else if(v == sort_bedno_image_view || v == txtBedNo){
                imageViewClicked = sort_bedno_image_view;
                sort_bedno_image_view.setVisibility(View.VISIBLE);
                imageOrder = 4;
            }
            if(imageViewClicked == null) return;

            handleSort(imageViewClicked);
        }
    };
    //endregion

    //region Event Click Listener, Filter
    private void attachListener() {
        // Header texts share the sort listener with their icons, so either one sorts that column.
        sort_name_image_view.setOnClickListener(listenerSortClicked);
        sort_idno_image_view.setOnClickListener(listenerSortClicked);
        sort_ward_image_view.setOnClickListener(listenerSortClicked);
        sort_bedno_image_view.setOnClickListener(listenerSortClicked);
        txtResidentName.setOnClickListener(listenerSortClicked);
        txtIDNo.setOnClickListener(listenerSortClicked);
        txtWard.setOnClickListener(listenerSortClicked);
        txtBedNo.setOnClickListener(listenerSortClicked);

        // Filter icons open the text prompt for name and ID number and the dropdown prompt for
        // ward and bed.
        filter_name_image_view.setOnClickListener(listenerFilter);
        filter_IDNo_image_view.setOnClickListener(listenerFilter);
        filter_BedNo_image_view.setOnClickListener(listenerFilter);
        filter_WardNo_image_view.setOnClickListener(listenerFilter);
    }
    View.OnClickListener listenerFilter  = new View.OnClickListener(){
        public void onClick(View v) {
            if(v == filter_name_image_view){
                filterPromptForName();
            }else if(v == filter_IDNo_image_view){
                filterPromptForIDNo();
            }else if(v == filter_BedNo_image_view){
                filterPromptForBedNo();
            }else if(v == filter_WardNo_image_view){
                filterPromptForWardNo();
            }
        }
    };


    /**
     * Builds the ward dropdown: an "All" entry with value "-1" first, then each distinct ward
     * string of the loaded patients in plain string order. Example: wards 2, 10, 2 give All, "10",
     * "2", since "10" sorts before "2" as text.
     */
    private ArrayList<SpinnerTextValueData> filterWardNoDataSource(){
        ArrayList<SpinnerTextValueData> listWardNo = new ArrayList<>();

        SpinnerTextValueData data;
        // With no list loaded yet, only the "All" entry is offered.
        listWardNo.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1)));
        if(listAllPatients != null)
        {
            ArrayList<String> listOfValidWardNo = new ArrayList<>();
            String wardNo;
            for(PatientProfile patient : listAllPatients)
            {
                wardNo = CommonFunctions.convertToString(patient.getPatientWard());
                if(!listOfValidWardNo.contains(wardNo)){
                    listOfValidWardNo.add(wardNo);
                }
            }

            Collections.sort(listOfValidWardNo);

            for(String valid : listOfValidWardNo)
            {
                data = new SpinnerTextValueData();
                data.text = valid;
                data.value = valid;
                listWardNo.add(data);
            }
        }
        return listWardNo;
    }
    /**
     * Same as the ward dropdown but over bed numbers, with the same "All" entry and text ordering.
     */
    private ArrayList<SpinnerTextValueData> filterBedNoDataSource(){
        ArrayList<SpinnerTextValueData> listBedNo = new ArrayList<>();

        SpinnerTextValueData data;
        listBedNo.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1)));
        if(listAllPatients != null)
        {
            ArrayList<String> listOfValidBedNo = new ArrayList<>();
            String bedNo;
            for(PatientProfile patient : listAllPatients)
            {
                bedNo = CommonFunctions.convertToString(patient.getPatientBed());
                if(!listOfValidBedNo.contains(bedNo)){
                    listOfValidBedNo.add(bedNo);
                }
            }

            Collections.sort(listOfValidBedNo);

            for(String valid : listOfValidBedNo)
            {
                data = new SpinnerTextValueData();
                data.text = valid;
                data.value = valid;
                listBedNo.add(data);
            }
        }

        return listBedNo;
    }

    private void filterPromptForName() {
        // The dialog is pre-filled with the saved filter so it can be edited rather than retyped.
        String value = getPreference(PREFERENCE_KEY_NAME);
        filterPromptEnter(filter_name_image_view, getString(R.string.prompt_entername), value);
    }
    private void filterPromptForIDNo() {
        String value = getPreference(PREFERENCE_KEY_IDNO);
        filterPromptEnter(filter_IDNo_image_view, getString(R.string.prompt_enteridno), value);
    }
    private void filterPromptForWardNo() {
        String value = getPreference(PREFERENCE_KEY_WARDNO);
        // Dropdown choices come from the currently loaded patients, so they reflect the last
        // fetch.
        ArrayList<SpinnerTextValueData> list = filterWardNoDataSource();
        filterPromptSelect(filter_WardNo_image_view, getString(R.string.prompt_selectwardno), list, value);
    }
    private void filterPromptForBedNo() {
        String value = getPreference(PREFERENCE_KEY_BEDNO);
        ArrayList<SpinnerTextValueData> list = filterBedNoDataSource();
        filterPromptSelect(filter_BedNo_image_view, getString(R.string.prompt_selectbedno), list, value);
    }
    //endregion

    //region Filter
    private void addToPreference(String key, String value)
    {
        // When the fragment is not attached, writes are skipped and reads return "", which every
        // filter treats as no filter.
        if(!isAdded()){
            return;
        }
        SharedPreferenceUtils.addToPreference(key, value);
    }
    protected String getPreference(String key)
    {
        if(!isAdded()){
            return "";
        }
        return SharedPreferenceUtils.getPreference(key);
    }

    /**
     * OK stores the typed text under the key picked by which icon opened the dialog, and Clear
     * stores ""; only the name and ID icons map to a key. Both buttons then redraw the list so the
     * filter and icon update at once.
     */
    private void filterPromptEnter(final ImageView filterFor, String message, String value) {
        final EditText editTextView;

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setTitle(getString(R.string.header_filter));
        builder.setMessage(message);

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView= inflater.inflate(R.layout.dialog_edittext_template, null);
        editTextView = customView.findViewById(R.id.my_edittext_view);
        editTextView.setText(CommonFunctions.convertToString(value));
        builder.setView(customView);

        builder.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String selectedValue = CommonFunctions.getEditTextValue(editTextView);
                if(filterFor == filter_name_image_view){
                    addToPreference(PREFERENCE_KEY_NAME, selectedValue);
                }else if(filterFor == filter_IDNo_image_view){
                    addToPreference(PREFERENCE_KEY_IDNO, selectedValue);
                }
                bindResident();
            }
        });

        builder.setNegativeButton(getString(R.string.option_clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(filterFor == filter_name_image_view){
                    addToPreference(PREFERENCE_KEY_NAME, "");
                }else if(filterFor == filter_IDNo_image_view){
                    addToPreference(PREFERENCE_KEY_IDNO, "");
                }
                bindResident();
            }
        });

        builder.show();
    }
    /**
     * Spinner version of the filter dialog for ward and bed; a saved non-blank value is
     * preselected when the dialog opens.
     */
    private void filterPromptSelect(final ImageView filterFor, String message, final ArrayList<SpinnerTextValueData> list, String value) {
        final CSpinner spinnerView;

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setTitle(getString(R.string.header_filter));
        builder.setMessage(message);

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView= inflater.inflate(R.layout.dialog_spinner_template, null);
        spinnerView = customView.findViewById(R.id.my_spinner_view);
        spinnerView.setAdapter(new SpinnerSimpleTextAdapter(getLifecycleActivity(), list, true));

        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(value)){
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinnerView, value);
        }
        builder.setView(customView);

        builder.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String selectedValue = SpinnerTextValueData.getSelectedValue(spinnerView);
                // The "All" entry's -1 value becomes "", so choosing All clears the filter just as
                // Clear does.
                if(CommonFunctions.ifStringsSame(selectedValue, -1)){
                    selectedValue = "";
                }

                if(filterFor == filter_WardNo_image_view){
                    addToPreference(PREFERENCE_KEY_WARDNO, selectedValue);
                }else if(filterFor == filter_BedNo_image_view){
                    addToPreference(PREFERENCE_KEY_BEDNO, selectedValue);
                }
                bindResident();
            }
        });

        builder.setNegativeButton(getString(R.string.option_clear), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(filterFor == filter_WardNo_image_view){
                    addToPreference(PREFERENCE_KEY_WARDNO, "");
                }else if(filterFor == filter_BedNo_image_view){
                    addToPreference(PREFERENCE_KEY_BEDNO, "");
                }
                bindResident();
            }
        });
        builder.show();
    }
    private void toggleFilter() {

        // Each icon shows the filtered image while its preference holds non-blank text.
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_NAME)))
            filter_name_image_view.setImageResource(R.drawable.icon_filtered);
        else filter_name_image_view.setImageResource(R.drawable.icon_filter);

        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_IDNO)))
            filter_IDNo_image_view.setImageResource(R.drawable.icon_filtered);
        else filter_IDNo_image_view.setImageResource(R.drawable.icon_filter);

        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_WARDNO)))
            filter_WardNo_image_view.setImageResource(R.drawable.icon_filtered);
        else filter_WardNo_image_view.setImageResource(R.drawable.icon_filter);

        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(getPreference(PREFERENCE_KEY_BEDNO)))
            filter_BedNo_image_view.setImageResource(R.drawable.icon_filtered);
        else filter_BedNo_image_view.setImageResource(R.drawable.icon_filter);
    }
    //endregion

    protected void bindResident()
    {
        // Redraw order: update filter icons, detach the old adapter, then rebuild from
        // listAllPatients; while that list is null the list view is left with no adapter.
        toggleFilter();
        resident_list_view.setAdapter(null);
        if(listAllPatients != null)
        {
            // The subclass result is sorted in place with the field and direction taken from
            // imageOrder and the selected icon's tag.
            listFilteredPatients = getFilteredList();
            resident_list_view.setVisibility(View.VISIBLE);

            Collections.sort(listFilteredPatients, new SortHelper.MyResidentListCompare(GetSortName(), GetSortTypeIsAscending()));
            // A new adapter is built on every redraw and given this fragment along with the
            // filtered list.
            adapter = new MyResidentListAdapter(getLifecycleActivity(), this, listFilteredPatients);

            resident_list_view.setAdapter(adapter);
        }
    }
    //region UI - Progress related functionality
    protected boolean progressBarHideByChildFlag = false;
    /**
     * The list is hidden while a request is running and shown again by hideProgress; both are
     * wrapped in try so a failure in either step does not escape to the caller.
     */
    protected void showProgress() {
        try {
            showProgressIndicator();
            resident_list_view.setVisibility(View.GONE);
        }catch (Exception e){}
    }
    protected void hideProgress() {
        try {
            hideProgressIndicator();
            resident_list_view.setVisibility(View.VISIBLE);
        }catch (Exception e){}
    }
    //endregion

    //region Sort and filter condition
    private String GetSortName(){
        // Maps imageOrder to a SortHelper field. At 0 the field name is "".
        if(imageOrder == 1)
            return SortHelper.MyResidentListCompare.SORT_FIELD_NAME;
        if(imageOrder == 2)
            return SortHelper.MyResidentListCompare.SORT_FIELD_IDNUMBER;
        if(imageOrder == 3)
            return SortHelper.MyResidentListCompare.SORT_FIELD_WARDNO;
        if(imageOrder == 4)
            return SortHelper.MyResidentListCompare.SORT_FIELD_BEDNO;

        return "";
    }

    /**
     * Ascending unless the selected column's tag is "D"; with imageOrder 0 there is no column and
     * the result is ascending.
     */
    private boolean GetSortTypeIsAscending(){
        ImageView view = null;
        if(imageOrder == 1)
            view = sort_name_image_view;
        else if(imageOrder == 2)
            view = sort_idno_image_view;
        else if(imageOrder == 3)
            view = sort_ward_image_view;
        else if(imageOrder == 4)
            view = sort_bedno_image_view;

        if(view == null)
            return true;

        String value = CommonFunctions.convertToString(view.getTag(R.string.viewtag_sort));
        return !CommonFunctions.ifStringsSame(value, SORTCODE_DESCENDING);
    }

    //endregion

    //region Rounds_fluid Feature Related
    protected long selectedDrugRoundTimeInMillis;

    /**
     * Both the first fetch and the isMobile fallback use request code 9, so onParse handles them
     * the same way.
     */
    protected void callWebServices(boolean isMobile) {
        WebService.doGetMyPatientRecord(9,  MyResidentListFragmentBase.this, new RequestGetMyPatientRecord(getLifecycleActivity()), isMobile);
        showProgress();
    }

    /**
     * Looks a resident up by reference number alone, with the remaining request fields null; the
     * result returns with request code 4.
     */
    private void findPatientWebservice(String pPatientRefNo){
        showProgress();
        WebService.doFindPatientRecord(4,  MyResidentListFragmentBase.this, new RequestFindPatientRecord(getLifecycleActivity(), pPatientRefNo, null, null, null, null), true);
    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject soapResponse, SoapPrimitive soapFault, String rawResponse, int requestCode) {
        // Responses that arrive after the fragment is detached are dropped without touching views.
        if(!isAdded()){
            return;
        }

        // Both request codes go through the same parser, which passes its result to onParse with
        // the request code unchanged.
        if(requestCode == 9 && responseStatus != null && soapResponse != null) {
            new ParserGetPatientRecord(soapResponse, requestCode, MyResidentListFragmentBase.this, getLifecycleActivity()).execute();
        }
        else if(requestCode == 4 && responseStatus != null && soapResponse != null) {
            new ParserGetPatientRecord(soapResponse, requestCode, MyResidentListFragmentBase.this, getLifecycleActivity()).execute();
        }
    }

    @Override
    public void onParse(int requestCode, Response response) {
        if(!isAdded()){
            return;
        }
        // A list result replaces the full list, builds autocomplete (which may start the one-time
        // isMobile fetch when the list is empty), redraws and clears the shared update-needed
        // flag.
        if((9 == requestCode || 10 == requestCode) && response != null){
            listAllPatients = ((ResponseGetPatientRecord)response).getListPatients();
            setUpResidentAutoCompleteSearch();
            bindResident();
            hideProgress();
            SharedPreferenceUtils.setIsNeedToUpdateResidentList(getLifecycleActivity(), false);
        }
        else if(4 == requestCode && response != null){
            try {
                // Only the first match is used; it is also stored in the static
                // MobiApplication.theSelectedResident, and an empty result opens nothing. The
                // catch still lets hideProgress run.
                ArrayList<PatientProfile> patients = ((ResponseGetPatientRecord) response).getListPatients();
                if (patients.size() > 0) {
                    theResident = patients.get(0);
                    MobiApplication.theSelectedResident = theResident;

                    goToResidentFluidIntake(theResident);
                }
            }catch (Exception e){}
            hideProgress();
        }
    }

    @Override
    public void onError(int requestCode, MobiException mobiException) {
        if(!isAdded()){
            return;
        }
        hideProgress();
    }
    //endregion

    //region Abstract Methods
    public abstract void doModuleRelatedItems();
    /**
     * bindResident sorts the returned list in place and hands it to the adapter, so it must be a
     * mutable, non-null list whenever listAllPatients is loaded.
     */
    public abstract ArrayList<PatientProfile> getFilteredList();
    //endregion
}
