/*
 * Shows a dietary summary list of patients by branch and ward, and lets a permitted user sign and
 * save the selected rows. On creation it requests the branch/ward master data, and the JSON
 * responses fill the two spinners. The search icon loads dietary rows for the chosen branch and
 * ward, and a name filter narrows the list locally. Save works only after a signature confirmation
 * has been recorded. It sends the selected rows as one JSON string, then uploads the signature
 * file named after the returned ID and resets the confirmation. Request IDs 305, 306 and 307 route
 * each JSON response in onJSONResponse to its handler.
 */
package com.garvotia.hopes.cura.view.locationdietary;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.request.SDMLocationDietaryContainer;
import com.garvotia.hopes.cura.model.request.SDMLocationMaster;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLocationDietary;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLocationMaster;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the callback for JSON web calls, SOAP web calls and the signature confirmation dialog,
 * so all results come back through the overridden methods below.
 */
public class LocationDietaryFragment extends MobiFragment implements JSONWebServiceInterface, ConfirmByUserDialog.ConfirmByUserListener, WebServiceInterface
{
    public static final String TAG = LocationDietaryFragment.class.getSimpleName();
    /**
     * Control ID passed to ConfirmByUserDialog.newInstance. It comes back as whichControl in
     * ConfirmByUserDone, which ignores it here.
     */
    private final int DIALOG_SIGNFORCONFIRM = 1;
    /**
     * Null or None means no confirmation is held. That keeps btnSave disabled and makes
     * validateData reopen the signature dialog. It is set in ConfirmByUserDone and reset to None
     * after a successful save.
     */
    private ConfirmByUserDialog.eConfirmByUserMethod mConfirmByUserMethod;

    ImageView sign_image_view;
    ImageView search_imageview, filter_name_image_view;
    CheckBox check_select_all;
    CSpinner spinBranch, spinWard;
    Button btnSave;
    ListView lvData;
    /**
     * Path of the captured signature document reported by the dialog. uploadDocument parses it as
     * a Uri after a save.
     */
    private String mConfirmBySignDocumentPath;
    TextView lblWardNRoomNo;

    LocationDietaryAdapter mAdapter;

    /**
     * Last dietary rows received for request 306. The name filter and the saved-items view both
     * derive their adapters from this list, not from the adapter.
     */
    ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> mDataList;
    /**
     * Branches and wards from the location-master response. mWardList is filtered per branch each
     * time bindWard runs.
     */
    ArrayList<SDMLocationMaster.LocationMasterBranchDC> mBranchList;
    ArrayList<SDMLocationMaster.LocationMasterWardDC> mWardList;

    public LocationDietaryFragment() {
        // Required empty public constructor
    }

    /**
     * Passes an empty argument Bundle; the fragment reads nothing from its arguments.
     */
    public static LocationDietaryFragment newInstance() {
        Bundle args = new Bundle();
        LocationDietaryFragment fragment = new LocationDietaryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reloads only the branch/ward master data with popup messages on. Its response clears the
     * list, so rows must be searched again.
     */
    public void refreshMenuClicked() {
        loadLocationMaster(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View allView = inflater.inflate(R.layout.fragment_locationdietary_summary, container, false);

        sign_image_view = (ImageView) allView.findViewById(R.id.sign_image_view);

        lvData = (ListView) allView.findViewById(R.id.lvData);
        search_imageview = (ImageView) allView.findViewById(R.id.search_imageview);
        check_select_all = (CheckBox) allView.findViewById(R.id.check_select_all);
        spinBranch = (CSpinner) allView.findViewById(R.id.spinBranch);
        spinWard = (CSpinner) allView.findViewById(R.id.spinWard);
        filter_name_image_view = (ImageView) allView.findViewById(R.id.filter_name_image_view);
        btnSave = (Button) allView.findViewById(R.id.btnSave);
        lblWardNRoomNo = (TextView) allView.findViewById(R.id.lblWardNRoomNo);
        TextView lblBranchNo = (TextView) allView.findViewById(R.id.lblBranchNo);
        TextView lblWardNo = (TextView) allView.findViewById(R.id.lblWardNo);
        // The header labels are filled only when stored user details exist; otherwise they keep
        // their layout text.
        if (SharedPreferenceUtils.getUserDetails(getContext()) != null){
            String wardNo = SharedPreferenceUtils.getUserDetails(getContext()).WardNumber;
            String branchOrLocation = SharedPreferenceUtils.getUserDetails(getContext()).BranchORLocation;

            // The first header label joins the ward number and the string resource with a slash,
            // e.g. ward "W2" gives "W2/" plus the room-number header text.
            String wardAndRoomHeader = wardNo + "/" + getString(R.string.header_wardthenroomno);

            lblWardNRoomNo.setText(wardAndRoomHeader);
            lblBranchNo.setText(branchOrLocation);
            lblWardNo.setText(wardNo);
        }

        spinBranch.isActivated = true;
        spinWard.isActivated = true;

        // Listeners are attached before the master data request, so the branch spinner's selection
        // callback is in place when bindBranch later sets its adapter.
        attachListener();

        loadLocationMaster(false);
        handlePermission();
        // Runs while mConfirmByUserMethod is still null, so btnSave starts disabled until a
        // signature is confirmed.
        toggleSaveEnableState();

        return allView;
    }

    /**
     * Hides both the save button and the signature icon, then re-shows the icon and tags the
     * button only when the general menu add permission holds.
     * PermissionButtonHelper.displaySaveButton makes the final call on btnSave's state.
     */
    private void handlePermission()
    {
        btnSave.setVisibility(View.GONE);
        sign_image_view.setVisibility(View.GONE);
        if(PermissionHelper.GeneralMenuCanAdd("TABL_G_LOCATIONDIETARYSUMMARY"))
        {
            btnSave.setTag(R.string.tag_permissionflag_savebutton, 1);
            sign_image_view.setVisibility(View.VISIBLE);
        }
        PermissionButtonHelper.displaySaveButton(btnSave);
    }

    private void attachListener() {
        sign_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGetSignatureClicked();
            }
        });
        search_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSearchClicked();
            }
        });
        check_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSelectAll();
            }
        });
        // Each branch choice rebuilds the ward spinner so it lists only that branch's wards, or
        // all wards for the "all" entry.
        spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bindWard();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        filter_name_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentFilter = getFilter(PREFERENCE_KEY_NAME);
                // prompt for value
                filterPromptEnter(filter_name_image_view, getString(R.string.prompt_entername), currentFilter);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    /**
     * Key under which the name filter text is kept in filterMap. The map is held in memory on this
     * fragment instance.
     */
    protected final String PREFERENCE_KEY_NAME = "RESIDENTFILTER_BYNAME";
    private HashMap<String, String> filterMap = new HashMap<>();
    /**
     * Returns "" rather than null when the fragment is detached or no value has been stored.
     * Callers can therefore test the result without a null check.
     */
    protected String getFilter(String key)
    {
        if(!isAdded()) return "";
        if(!filterMap.containsKey(key)) return "";

        return filterMap.get(key);
    }
    /**
     * Storing a value also refreshes the filter icon, so every filter change through this method
     * updates the icon.
     */
    private void addToFilter(String key, String value)
    {
        if(!isAdded()) return;

        filterMap.put(key, value);

        toggleFilter();
    }

    /**
     * Checks in order: at least one selected row, then a held confirmation. On a missing
     * confirmation it shows a message and immediately opens the signature dialog, so the user can
     * sign and press Save again.
     */
    private boolean validateData(ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> selectedItems)
    {
        String msg="";
        if(selectedItems == null || selectedItems.size() == 0)
        {
            msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_data);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }
        if(mConfirmByUserMethod == null || mConfirmByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.None)
        {
            msg = getString(R.string.pleaseconfirmbysign);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            handleGetSignatureClicked();
            return false;
        }
        return true;
    }
    /**
     * Builds a dialog with an EditText pre-filled with the current filter. The ImageView argument
     * tells which filter the input belongs to; only the name filter icon is handled.
     */
    private void filterPromptEnter(ImageView filterFor, String prompt, String currentFilter)
    {
        final ImageView filterForImageView = filterFor;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
        alertDialogBuilder.setTitle(getString(R.string.header_filter));
        alertDialogBuilder.setMessage(prompt);
        // set dialog message
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.dialog_edittext_template, null);
        final EditText editTextView = (EditText) customLayout.findViewById(R.id.my_edittext_view);

        editTextView.setText(CommonFunctions.convertToString(currentFilter));
        alertDialogBuilder.setView(customLayout);
        alertDialogBuilder.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                String userInput = CommonFunctions.getEditTextValue(editTextView);
                // Compared by reference against the name filter icon, so input from any other
                // ImageView is discarded but the list is still rebound.
                if(filterForImageView == filter_name_image_view) {
                    addToFilter(PREFERENCE_KEY_NAME, userInput);
                }

                // Rebinds from mDataList without a new web request, so filtering applies only to
                // rows already loaded.
                bindData();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.option_clear), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                if(filterForImageView == filter_name_image_view) {
                    // Clear stores an empty string instead of removing the key, and getFilter
                    // treats both the same way.
                    addToFilter(PREFERENCE_KEY_NAME, "");
                }

                bindData();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
    /**
     * Chooses the filtered icon when the name filter has non-blank text and the plain icon
     * otherwise. For example, "  " counts as blank and shows the plain icon.
     */
    private void toggleFilter()
    {
        String filter_name = getFilter(PREFERENCE_KEY_NAME);        // will always return filter-string (not null)
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(filter_name))
            filter_name_image_view.setImageResource(R.drawable.icon_filtered);
        else
            filter_name_image_view.setImageResource(R.drawable.icon_filter);
    }

    /**
     * Reads the selected branch and ward values from the spinners, where -1 is the "all" entry
     * inserted by bindBranch and bindWard. It then asks for dietary rows, whose reply arrives in
     * onJSONResponse.
     */
    private void loadData() {
        WSHLocationDietary wshA = new WSHLocationDietary();
        int branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        int wardID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinWard));

        branchID = branchID==-1?-1:branchID;
        wardID = wardID==-1?-1:wardID;

        showProgressIndicator();
        wshA.loadLocationDietary(getLifecycleActivity(), this, branchID, wardID);
    }
    /**
     * Turns the selected rows into save contracts carrying the patient reference plus the SLT,
     * risk, preference and MUST fields. It serialises them with Gson into one string field and
     * posts that under request 307. The progress indicator shows until the response arrives.
     */
    private void saveData()
    {
        String msg="";
        // No adapter means nothing has been searched yet, so the same "select data" message as for
        // an empty selection is shown.
        if(mAdapter==null) {
            msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_data);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return;
        }
        ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> selectedItems = mAdapter.getSelectedItems();
        if(selectedItems==null) return;
        if(!validateData(selectedItems)) return;

        ArrayList<SDMLocationDietaryContainer.DataContractLocationDietarySave> saveList = new ArrayList<>();
        for (SDMLocationDietaryContainer.DataContractLocationDietaryGet dataContractLocationDietaryGet : selectedItems) {
            SDMLocationDietaryContainer.DataContractLocationDietarySave dcLDS = new SDMLocationDietaryContainer.DataContractLocationDietarySave();
            // Dereferences PatientDetail without a check. The bind methods never add rows whose
            // PatientDetail is null, so every selected row has one.
            dcLDS.PatientReferenceNo = dataContractLocationDietaryGet.PatientDetail.PatientReferenceNo;
            dcLDS.SLTDetail = dataContractLocationDietaryGet.SLTDetail;
            dcLDS.RISKS_SpecialDiet = dataContractLocationDietaryGet.RISKS_SpecialDiet;
            dcLDS.RISKS_FoodConsistency = dataContractLocationDietaryGet.RISKS_FoodConsistency;
            dcLDS.RISKS_DietType = dataContractLocationDietaryGet.RISKS_DietType;
            dcLDS.RISKS_Allergies = dataContractLocationDietaryGet.RISKS_Allergies;
            dcLDS.RISKS_CulturalRequirements = dataContractLocationDietaryGet.RISKS_CulturalRequirements;
            dcLDS.PREFERENCESNotes_ParticularDishes = dataContractLocationDietaryGet.PREFERENCESNotes_ParticularDishes;
            dcLDS.PREFERENCESNotes_PortionSizes = dataContractLocationDietaryGet.PREFERENCESNotes_PortionSizes;
            dcLDS.PREFERENCESNotes_EatingEnvironments = dataContractLocationDietaryGet.PREFERENCESNotes_EatingEnvironments;
            dcLDS.MUSTScoreDescription = dataContractLocationDietaryGet.MUSTScoreDescription;

            saveList.add(dcLDS);
        }
        Gson gson = new Gson();
        String selectedRecords = gson.toJson(saveList);

        SDMLocationDietaryContainer.SDMSaveLocationDietary dc = new SDMLocationDietaryContainer.SDMSaveLocationDietary(getLifecycleActivity());
        dc.SelectedRecords = selectedRecords;

        showProgressIndicator();
        JSONWebService.doSaveLocationDietary(307, this, dc);
    }
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String strJSONResponse, int requestID)
    {
        // Responses that arrive after the fragment is detached are dropped before any view or
        // resource access.
        if(!isAdded()) return;

        hideProgressIndicator();
        // Invalid responses end here after the progress indicator is hidden, leaving the current
        // list and spinners unchanged.
        if(!WSHBase.isResponseValid(responseStatus, strJSONResponse))
            return;

        Gson gson;

        // 306 carries the dietary rows. A null container or Result keeps the previous mDataList
        // and adapter.
        if(requestID == 306)
        {
            gson = new Gson();
            SDMLocationDietaryContainer.SDMLocationDietaryGet.ParserGetTemplate container = gson.fromJson(strJSONResponse, SDMLocationDietaryContainer.SDMLocationDietaryGet.ParserGetTemplate.class);

            if(container!=null && container.Result!=null) {
                mDataList = container.Result;
                bindData();
            }
        }
        else if(requestID == 305) {
            gson = new Gson();
            SDMLocationMaster.SDMLocationMasterGet.ParserGetTemplate container = gson.fromJson(strJSONResponse, SDMLocationMaster.SDMLocationMasterGet.ParserGetTemplate.class);

            // 305 carries branches and wards together. bindBranch must run first because bindWard
            // reads the branch spinner's current selection to filter wards.
            if(container!=null && container.Result!=null) {
                mBranchList = container.Result.Branches;
                mWardList = container.Result.Wards;
                bindBranch();
                bindWard();
                // Clears the list so rows loaded for a previous branch/ward choice are not shown
                // against the new spinner contents.
                lvData.setAdapter(null);
            }
        }
        else if(requestID == 307){
            gson = new Gson();
            ResponseModel.SaveRecordReturnsLong container = gson.fromJson(strJSONResponse, ResponseModel.SaveRecordReturnsLong.class);
            // A positive Result is the saved summary ID. A zero or negative value produces no
            // message and leaves the confirmation and list as they were.
            if(container!=null && container.Result> 0){
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                // Uses the confirmation method and path before clearConfirmation resets the method
                // to None, so these two calls must stay in this order.
                uploadConfirmationDocument(container.Result);
                clearConfirmation();
                // After saving, the list shows only the rows still marked selected, as a view of
                // what was saved.
                bindAndDisplaySavedItems();
            }
        }
    }
    @Override
    public void ConfirmByUserDone(int whichControl, ConfirmByUserDialog.eConfirmByUserMethod confirmByUserMethod, ResponseLoginUser loginUser, String signDocumentPath)
    {
        // A confirmation is recorded only when the dialog returns a logged-in user. A null user
        // leaves any earlier confirmation and the button state unchanged.
        if(!isAdded()) return;
        if(loginUser!=null){
            mConfirmBySignDocumentPath = signDocumentPath;
            mConfirmByUserMethod = confirmByUserMethod;

            toggleSaveEnableState();
        }
    }
    /**
     * Reads the document through the content resolver, encodes the bytes to Base64, encrypts the
     * text and sends it under request 54. The try-with-resources closes the stream. Any exception,
     * including a bad Uri or a failed read, shows a toast instead of propagating.
     */
    void uploadDocument(String ModuleCode, String signDocumentPath, String aFileName){
        if(CommonFunctions.isNullOrEmpty(signDocumentPath)) return;
        Uri uri = Uri.parse(signDocumentPath);
        try (InputStream iStream = getLifecycleActivity().getContentResolver().openInputStream(uri)) {
            byte[] inputData = CommonUtils.encodeDocument(iStream);
            String uploadData = Base64.encodeToString(inputData, Base64.DEFAULT);
            // Stops silently when encoding produced no text, so no upload request is sent.
            if(CommonFunctions.isNullOrEmpty(uploadData)) return;

            uploadData = CryptHelper.getCryptLibObj().encrypt(uploadData);

            RequestUploadDataInTextFileByModule requestParams = new RequestUploadDataInTextFileByModule(getLifecycleActivity());
            requestParams.patientReferenceNo = "";
            requestParams.fileName = aFileName;
            requestParams.relatedModuleCode = ModuleCode;
            requestParams.relatedModuleID = "0";
            requestParams.dataInTextFormat = uploadData;

            WebService.doUploadFileInTextByModule(54, this, requestParams);
        }
        catch (Exception e){
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Signature document could not be uploaded.");
        }
    }
    /**
     * Only a Sign confirmation has a document to upload. The file name is the saved ID plus the
     * dialog's default extension, e.g. ID 42 gives "42" followed by that extension.
     */
    private void uploadConfirmationDocument(long LocationDietarySummaryID)
    {
        if(mConfirmByUserMethod != null && mConfirmByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
            String moduleCode = "LOCATIONDIETARYSUMMARY";
            String fileName = LocationDietarySummaryID + CaptureSignatureDialog.DEFAULT_FILEEXTENSION;

            uploadDocument(moduleCode, mConfirmBySignDocumentPath, fileName);
        }
    }

    /**
     * Declared for JSONWebServiceInterface; takes no action.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestID, MobiException ex) {

    }
    @Override
    public void onParse(int responseCode, Response response)
    {
    }

    /**
     * Rebuilds the adapter from mDataList on each call. Each patient name is decrypted before it
     * is matched against the name filter. With a non-blank filter, a row stays if it is already
     * selected or its name contains the filter. For example, filter "ann" keeps a selected "Joe"
     * but drops an unselected "Joe". Rows without PatientDetail are always skipped.
     */
    private void bindData()
    {
        if(mDataList==null) return;
        CryptLib cryptlibObj = CryptHelper.getCryptLibObj();

        toggleFilter();
        String filter_name = getFilter(PREFERENCE_KEY_NAME);

        ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> gridFilterData = new ArrayList<>();
        for(SDMLocationDietaryContainer.DataContractLocationDietaryGet obj : mDataList)
        {
            if(obj.PatientDetail==null) continue;
            String patientName = cryptlibObj.decrypt(obj.PatientDetail.PatientName);

            if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(filter_name))
                if(!obj.ClientIsSelected && !CommonFunctions.ifStringContains(patientName, filter_name)) continue;

            gridFilterData.add(obj);
        }
        // A new adapter replaces the old one, so selection must live on the row objects, as
        // ClientIsSelected does, to survive re-filtering.
        mAdapter = new LocationDietaryAdapter(getLifecycleActivity(), gridFilterData);
        lvData.setAdapter(mAdapter);
    }
    /**
     * Shows only rows marked ClientIsSelected, ignoring the name filter. If none are selected the
     * list is empty.
     */
    private void bindAndDisplaySavedItems()
    {
        if(mDataList==null) return;

        ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> filterSavedData = new ArrayList<>();
        for(SDMLocationDietaryContainer.DataContractLocationDietaryGet obj : mDataList)
        {
            if(obj.PatientDetail==null) continue;
            if(obj.ClientIsSelected)
                filterSavedData.add(obj);
        }
        mAdapter = new LocationDietaryAdapter(getLifecycleActivity(), filterSavedData);
        lvData.setAdapter(mAdapter);
    }
    /**
     * Maps each branch to a text/value pair and puts an "all" entry with value -1 at index 0, so
     * the spinner's first position selects every branch.
     */
    private void bindBranch() {
        if(mBranchList==null) return;

        ArrayList<SpinnerTextValueData> branchSpinnerData = new ArrayList<>();
        for(SDMLocationMaster.LocationMasterBranchDC obj : mBranchList)
        {
            SpinnerTextValueData tempObj = new SpinnerTextValueData();
            tempObj.text = CommonFunctions.convertToString(obj.BranchName);
            tempObj.value = CommonFunctions.convertToString(obj.BranchID);
            branchSpinnerData.add(tempObj);
        }
        branchSpinnerData.add(0, new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1)));

        SpinnerSimpleTextAdapter branchAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), branchSpinnerData, true);
        spinBranch.setAdapter(branchAdapter);
        lvData.setAdapter(null);
    }
    /**
     * Keeps wards whose BranchID equals the selected branch, or all wards when the selection is
     * -1. For example, selecting branch 3 lists only wards with BranchID 3 after the leading "all"
     * entry.
     */
    private void bindWard() {
        if(mWardList==null) return;

        // Converts the selected branch spinner value to an int. This relies on bindBranch having
        // already set the branch adapter.
        int BranchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));

        ArrayList<SpinnerTextValueData> wardSpinnerData = new ArrayList<>();
        for(SDMLocationMaster.LocationMasterWardDC obj : mWardList)
        {
            if(BranchID == -1 || obj.BranchID==BranchID) {
                SpinnerTextValueData tempObj = new SpinnerTextValueData();
                tempObj.text = CommonFunctions.convertToString(obj.WardName);
                tempObj.value = CommonFunctions.convertToString(obj.WardID);
                wardSpinnerData.add(tempObj);
            }
        }
        wardSpinnerData.add(0, new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), CommonFunctions.convertToString(-1)));

        SpinnerSimpleTextAdapter wardAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), wardSpinnerData, true);
        spinWard.setAdapter(wardAdapter);
        lvData.setAdapter(null);
    }
    /**
     * btnSave is enabled exactly when a confirmation method other than None is held.
     */
    private void toggleSaveEnableState() {
        if(mConfirmByUserMethod == null || mConfirmByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.None) CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        else CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
    }
    /**
     * Drops only the method, not mConfirmBySignDocumentPath. A new Save still needs a fresh
     * signature because validateData checks the method.
     */
    private void clearConfirmation()
    {
        mConfirmByUserMethod = ConfirmByUserDialog.eConfirmByUserMethod.None;
        toggleSaveEnableState();
    }
    private void loadLocationMaster(boolean showPopupMessages) {
        WSHLocationMaster wsh = new WSHLocationMaster();
        wsh.loadLocationMaster(getLifecycleActivity(), this, showPopupMessages);
    }

    /**
     * Marks or unmarks every row shown by the current adapter. With no adapter yet, the checkbox
     * changes without effect.
     */
    private void handleSelectAll()
    {
        boolean is_select_all = check_select_all.isChecked();
        if(mAdapter == null) return;
        mAdapter.updateSelectStatusOnDataSource(is_select_all);
    }
    /**
     * Clears the name filter before loading, so a fresh search starts unfiltered. The new rows
     * arrive through request 306.
     */
    private void handleSearchClicked() {
        String filter_name = "";
        addToFilter(PREFERENCE_KEY_NAME, filter_name);
        loadData();
    }
    private void handleGetSignatureClicked()
    {
        // Limits the reviewer to the current user, whose ID is given with a trailing comma in the
        // restriction list.
        ConfirmByUserDialog.ReviewerRestriction restriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(true, CommonFunctions.convertToString(CommonFunctions.getCurrentUserID())+",", getString(R.string.message_userdonthavepermissionforprocessing));
        ConfirmByUserDialog dialog = ConfirmByUserDialog.newInstance(DIALOG_SIGNFORCONFIRM, getString(R.string.header_deputymanagersignature), restriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign);
        dialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
        // The dialog reports through this static listener field, so the last fragment to open the
        // dialog receives ConfirmByUserDone.
        ConfirmByUserDialog.mListener = this;
    }
    /**
     * Declared for WebServiceInterface; SOAP errors, including from the signature upload, take no
     * action here.
     */
    @Override
    public void onError(int responseCode, MobiException ex) {
    }
    /**
     * The signature upload's SOAP response is not inspected, so no success or failure message
     * follows it.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject WSResponse, SoapPrimitive aResult, String errorMessage, int responseCode) {

    }
    /**
     * Declared for JSONWebServiceInterface; takes no action.
     */
    @Override
    public void onJSONParse(int responseCode, Response response) {

    }

}
