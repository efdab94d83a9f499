/*
 * Shows a search dialog with two modes. Content mode hands free text back to the host activity
 * through ISearchDialogListener. Resident mode offers two autocomplete fields, one by name and one
 * by ward, fed from an assigned-resident list. That list is fetched as JSON request 393 the first
 * time resident mode is shown, narrowed to an RFID-scanned resident when the session requires it,
 * and saved to the response cache. Picking a suggestion sends SOAP request 4; onResponse hands the
 * result to ParserGetPatientRecord, and onParse then opens the dashboard for the first patient.
 * Callbacks that do any work first return if the fragment is no longer added.
 */
package com.garvotia.cura.repairmaintanance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.view.handover.AutoCompleteTextViewCustomAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the callback target for both the SOAP and the JSON web services, so one request type
 * number decides which branch handles each reply.
 */
public class SearchDialog extends MobiDialog implements JSONWebServiceInterface, WebServiceInterface {
    public static final String TAG = "SearchDialog";
    /**
     * A non-empty tag opens the dialog in content mode, and the tag is passed back unchanged with
     * the search text.
     */
    String callerTag;

    Button buttonSearchContent;
    EditText edtSearch;

    ViewGroup layoutSearchContent;
    ViewGroup layoutSearchResident;
    RadioGroup radioGroupSearchMode;
    RadioButton rdoSeachModeResident, rdoSeachModeContent, rdoSearchByResidentName, rdoSearchByWardNo;
    CustomAutoCompleteTextView autoCompleteTVResident;
    CustomAutoCompleteTextView autoCompleteTVResidentByWard;

    public SearchDialog(String tag) {
        callerTag = tag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog;

        // Views are inflated with a Holo Light themed context so the widgets match the Holo Light
        // AlertDialog built below.
        Context themedContext = new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater inflater = (LayoutInflater) themedContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.dialog_search, null);

        // This button is the only action button. Empty text just closes the dialog, and any other
        // text is reported to the listener before closing.
        Button buttonCancel = (Button) layout.findViewById(R.id.btnGo);
        edtSearch = (EditText) layout.findViewById(R.id.edtSearch);

        layoutSearchContent = (ViewGroup) layout.findViewById(R.id.layoutSearchContent);
        layoutSearchResident = (ViewGroup) layout.findViewById(R.id.layoutSearchResident);
        radioGroupSearchMode = (RadioGroup) layout.findViewById(R.id.rdgSeachMode);
        rdoSeachModeResident = (RadioButton) layout.findViewById(R.id.rdoSeachModeResident);
        rdoSeachModeContent = (RadioButton) layout.findViewById(R.id.rdoSeachModeContent);
        rdoSearchByResidentName = (RadioButton) layout.findViewById(R.id.rdoSearchByResidentName);
        rdoSearchByWardNo = (RadioButton) layout.findViewById(R.id.rdoSearchByWardNo);
        autoCompleteTVResident = (CustomAutoCompleteTextView) layout.findViewById(R.id.autoCompleteTVResident);
        // A threshold of 1 makes suggestions appear after the first typed character; the ward
        // field below does the same.
        autoCompleteTVResident.setThreshold(1);
        autoCompleteTVResidentByWard = (CustomAutoCompleteTextView) layout.findViewById(R.id.autoCompleteTVResidentByWard);
        autoCompleteTVResidentByWard.setThreshold(1);

        // The ward option label and ward field are pre-filled from the stored user's WardNumber.
        // handleResidentSearchOptions clears this text as soon as either sub-option is clicked.
        if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
            String household = SharedPreferenceUtils.getUserDetails(getContext()).WardNumber;
            rdoSearchByWardNo.setText("By " + household);
            autoCompleteTVResidentByWard.setText(household);
        }

        setLabels();
        // The mode is set before the mode listener is attached at the end of setup, so
        // handleSearchMode is called by hand to lay out the initial view and possibly start the
        // resident load.
        if (!CommonFunctions.isNullOrEmpty(callerTag)) {
            rdoSeachModeContent.setChecked(true);
        } else {
            rdoSeachModeResident.setChecked(true);
        }
        handleSearchMode();

        final AlertDialog.Builder alert = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        String msg = "";
        alert.setTitle(msg);

        // The dialog cannot be cancelled from the builder or by touching outside, so it closes
        // through the action button, a resident pick or code calling dismiss.
        alert.setView(layout).setCancelable(false);
        AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(false);

        radioGroupSearchMode.setOnCheckedChangeListener(listenerSearchMode);

        autoCompleteTVResident.setOnItemClickListener(listenerResidentSelect);
        autoCompleteTVResidentByWard.setOnItemClickListener(listenerResidentSelect);
        // These two radios use click listeners rather than a group listener, and each one unchecks
        // the other itself to keep the choice exclusive.
        rdoSearchByResidentName.setOnClickListener(listenerResidentNameClick);
        rdoSearchByWardNo.setOnClickListener(listenerResidentWardClick);


        dialog = alertDialog;

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = CommonFunctions.getEditTextValue(edtSearch);
                // Blank input closes the dialog without calling the listener.
                if (CommonFunctions.isNullOrEmpty(searchText)) {
                    alertDialog.dismiss();
                    return;
                }
                try {
                    // Only a host activity that implements ISearchDialogListener is told.
                    // Exceptions thrown by the listener are handled, and the dialog is still
                    // dismissed afterwards.
                    if (isAdded() && getLifecycleActivity() instanceof ISearchDialogListener) {
                        ISearchDialogListener listener = (ISearchDialogListener) getLifecycleActivity();
                        if (listener != null)
                            listener.onSearchActionDone(callerTag, searchText);
                    }
                } catch (Exception e) {
                    ExceptionHelper.HandleException(e);
                }
                alertDialog.dismiss();
            }
        });


        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size and gravity are set here, after the dialog window exists, to give a
        // full-width dialog pinned to the top of the screen.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }


    /**
     * Any mode change re-runs handleSearchMode, which may start the resident list load.
     */
    RadioGroup.OnCheckedChangeListener listenerSearchMode = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            handleSearchMode();
        }
    };
    View.OnClickListener listenerResidentNameClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rdoSearchByResidentName.isChecked()) {
                rdoSearchByWardNo.setChecked(false);
            }
            handleResidentSearchOptions();
        }
    };
    View.OnClickListener listenerResidentWardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rdoSearchByWardNo.isChecked()) {
                rdoSearchByResidentName.setChecked(false);
            }
            handleResidentSearchOptions();
        }
    };

    /**
     * Both fields are disabled and cleared first, then only the checked option's field is
     * re-enabled. Switching options therefore always discards typed text, including the ward
     * pre-fill.
     */
    private void handleResidentSearchOptions() {
        boolean isCheckedByName = rdoSearchByResidentName.isChecked();
        boolean isCheckedByWardNo = rdoSearchByWardNo.isChecked();

        autoCompleteTVResident.setEnabled(false);
        autoCompleteTVResidentByWard.setEnabled(false);
        autoCompleteTVResident.setText("");
        autoCompleteTVResidentByWard.setText("");


        if (isCheckedByName) autoCompleteTVResident.setEnabled(true);
        if (isCheckedByWardNo) autoCompleteTVResidentByWard.setEnabled(true);
    }

    /**
     * Resident-related labels go through ResourceStringHelper to apply its resident label wording;
     * the ward hint is used as is.
     */
    private void setLabels() {
        String strResident = getString(R.string.searchmoderesident);
        strResident = ResourceStringHelper.getResidentLabelUpdatedString(strResident);
        rdoSeachModeResident.setText(strResident);

        strResident = getString(R.string.residentname);
        strResident = ResourceStringHelper.getResidentLabelUpdatedString(strResident);
        autoCompleteTVResident.setHint(strResident);

        autoCompleteTVResidentByWard.setHint(getString(R.string.resident_ward_no));
    }

    /**
     * Both panels are hidden first, so exactly one panel shows when one mode is checked, and
     * neither shows when no mode is checked.
     */
    private void handleSearchMode() {
        layoutSearchContent.setVisibility(View.GONE);
        layoutSearchResident.setVisibility(View.GONE);

        if (rdoSeachModeContent.isChecked()) {
            layoutSearchContent.setVisibility(View.VISIBLE);
        } else if (rdoSeachModeResident.isChecked()) {
            layoutSearchResident.setVisibility(View.VISIBLE);
            SetUpResidentAutoCompleteSearch();
        }
    }

    /**
     * The list is loaded lazily. While listPatients is null this starts LoadResident and returns,
     * and onJSONResponse calls back here once the list has arrived. A failed load leaves the list
     * null, so the next visit to resident mode retries.
     */
    private void SetUpResidentAutoCompleteSearch() {
        if (listPatients == null) {
            LoadResident();
            return;
        }

        // Both adapters share one shallow copy of the list, so later changes to listPatients do
        // not change the suggestions already shown.
        ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> patientsCopy = (ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>) listPatients.clone();
        AutoCompleteTextViewCustomAdapter adapterPatients = new AutoCompleteTextViewCustomAdapter(getLifecycleActivity(), patientsCopy);
        autoCompleteTVResident.setAdapter(adapterPatients);

        AutoCompleteTextViewCustomAdapter adapterPatientsWards = new AutoCompleteTextViewCustomAdapter(getLifecycleActivity(), patientsCopy, AutoCompleteTextViewCustomAdapter.eAutoCompleteResidentBy.AutoCompleteResidentByResidentWardNo);
        autoCompleteTVResidentByWard.setAdapter(adapterPatientsWards);
    }

    /**
     * Shared by both autocomplete fields. The item is read from the parent's adapter, so the
     * position refers to the filtered suggestions.
     */
    AdapterView.OnItemClickListener listenerResidentSelect = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
            try {
                InputMethodManager in = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the lookup starts, and any exception in this
                // handler is swallowed without feedback.
                in.hideSoftInputFromWindow(parent.getWindowToken(), 0);

                int selectedPosition = position;
                SDMResidentDetailsContainer.DataContractResidentProfile obj = ((SDMResidentDetailsContainer.DataContractResidentProfile) parent.getAdapter().getItem(selectedPosition));
                String ReferenceNo = CommonFunctions.convertToString(obj.ResidentReferenceNo);
                // Both fields are cleared so that stale text does not remain if the lookup fails
                // and the dialog stays open.
                autoCompleteTVResident.setText("");
                autoCompleteTVResidentByWard.setText("");

                LoadResidentDetail(ReferenceNo);

            } catch (Exception ce) {
            }
        }
    };

    /**
     * The progress dialog shown here is dismissed in onParse or onError. Type 4 ties this request
     * to the type 4 branches of onResponse and onParse.
     */
    private void LoadResidentDetail(String residentReferenceNo) {
        if (!isAdded()) return;
        AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "");

        // request type for the patient record lookup
        int requestType = 4;
        WebService.doFindPatientRecord(requestType, this, new RequestFindPatientRecord(getLifecycleActivity(), residentReferenceNo, null, null, null, null), true);
    }


    //region Search
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listPatients;
    /**
     * Cache key suffix built in LoadResident from the filter and branch. For example, branch 12
     * gives "BRANCH_12", and an empty value disables saving in onJSONResponse.
     */
    String cacheOtherFilter = "";

    @Override
    public void onParse(int requestType, com.garvotia.hopes.cura.model.response.Response responseObject) {
        if (!isAdded()) return;
        if (responseObject == null) return;

        // The progress dialog is dismissed for any result. Only the first returned patient is
        // opened; an empty result or a null first entry leaves the dialog open.
        if (requestType == 4) {
            AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
            // The cast assumes that a type 4 parse always produces a ResponseGetPatientRecord.
            ArrayList<PatientProfile> listPP = ((com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord) responseObject).getListPatients();
            if (listPP.size() > 0) {
                PatientProfile pp = listPP.get(0);
                if (pp == null) return;

                if (requestType == 4) {
                    NavigateToResidentPanel(pp);
                }
            }
        }
    }

    /**
     * The progress dialog is dismissed for every request type and the search dialog stays open, so
     * the user can pick again.
     */
    @Override
    public void onError(int requesttype, MobiException obj) {
        if (!isAdded()) return;
        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
    }


    /**
     * The static flag is set before the menu call so that the dashboard opens with its left menu
     * expanded. The dialog is dismissed only when the host is a MobiFragmentActivity, and any
     * exception leaves it open.
     */
    void NavigateToResidentPanel(PatientProfile pp) {
        if (!isAdded()) return;
        if (pp == null) return;

        try {
            ResidentDashboardActivity.expandLeftMenuByDefault = true;
            if (getLifecycleActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected("Dashboard", pp);
                this.dismiss();
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Without stored user details the branch ID stays 0 and the request is still sent for branch
     * 0.
     */
    private void LoadResident() {

        if (!isAdded()) return;

        ResponseLoginUser objSession = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());

        long branchID = 0;

        if (objSession != null) {
            branchID = CommonFunctions.getIntValue(objSession.getUserBranchID());
        }


        SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet objRequest = new SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet(getLifecycleActivity());
        objRequest.baseTypeFilter = "BRANCH";
        objRequest.branchID = branchID;

        // The key must be built from the same filter values as the request, because the response
        // is cached under it.
        cacheOtherFilter = CommonFunctions.convertToString(objRequest.baseTypeFilter) + "_" + CommonFunctions.convertToString(objRequest.branchID);
        // request type for the assigned resident list
        JSONWebService.doGetAssignedResidentList(393, this, objRequest, false);
    }


    /**
     * Unsuccessful or null statuses are ignored, leaving listPatients null for a later retry.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String Response, int requestType) {
        if (!isAdded()) return;
        if (status == null) return;
        if (!status.isSuccess()) return;

        if (requestType == 393) {
            SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet.ParserGetTemplate parsed = new Gson().fromJson(Response, SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet.ParserGetTemplate.class);

            if (parsed != null && parsed.Result != null) {
                // The parsed result is passed through CustomDataEncryptionHelper.GetEncrypted
                // before filtering, and the filter must run after listPatients is assigned because
                // it reads that field.
                listPatients = CustomDataEncryptionHelper.GetEncrypted(parsed.Result, true);

                listPatients = filterAcccessByLocationAndRFID();

                SetUpResidentAutoCompleteSearch();


                try {
                    // Only responses that came from the network and have a cache key are saved,
                    // keyed by user ID and filter. Failures here, such as missing user details,
                    // are swallowed.
                    if (status.IsLocalCache == false && !CommonFunctions.isNullOrEmpty(cacheOtherFilter)) {
                        String UserID = SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId();
                        WebServiceCacheHelper.saveCachedJsonResponse(requestType, "", UserID, cacheOtherFilter, Response, WebServiceCacheHelper.CACHE_TYPE_USER);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * When the session requires RFID access and a reference number was scanned, this returns a
     * one-item list holding the first case-insensitive match. For example, a scan of "r1" matches
     * "R1". When nothing matches, or the condition is off, the full list is returned unchanged.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> filterAcccessByLocationAndRFID() {
        ResponseLoginUser objSession = SharedPreferenceUtils.getUserDetails(getContext());
        if (objSession != null && objSession.isAccessResidentByRFID() && !Strings.isEmptyOrWhitespace(MobiApplication.scannedRefNOByRFID)) {

            for (SDMResidentDetailsContainer.DataContractResidentProfile obj : listPatients) {
                if (MobiApplication.scannedRefNOByRFID.equalsIgnoreCase(obj.ResidentReferenceNo)) {
                    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> matchedPatients = new ArrayList<>();
                    matchedPatients.add(obj);
                    return matchedPatients;
                }
            }

        }
        return listPatients;
    }

    /**
     * Only type 4 replies are parsed, on the parser's own execute path, and its result arrives
     * later through onParse.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject Response, SoapPrimitive responsePrimitive, String strResponse, int requestType) {
        if (!isAdded()) return;

        if (null == status) return;
        if (null == Response) return;
        if (requestType == 4) {
            new ParserGetPatientRecord(Response, requestType, this, getLifecycleActivity()).execute();
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestType, MobiException obj) {
    }

    @Override
    public void onJSONParse(int requestType, Response responseObject) {
    }

    /**
     * Implemented by the host activity to receive the content-mode search text together with the
     * caller tag.
     */
    public interface ISearchDialogListener {
        public void onSearchActionDone(String callerTag, String searchText);
    }

}
