/*
 * Lists a resident's person-centered plans and opens the plan entry screen. On view creation it
 * gates the Add button by permission and asks WSHPCPForm to fetch plan data, with this fragment as
 * the callback. A successful reply for request 348 fills the plan, draft, reviewer and consent
 * fields and rebinds the list. Those fields are passed to every PCPEntryFragment it opens, whether
 * from a row tap, the Add button or a record id given at creation; that id opens once and is then
 * cleared.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPCPForm;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class PCPListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static String TAG = PCPListFragment.class.getSimpleName();
    PatientProfile theResident;
    ListView lvData;
    Button btnAdd, btnClose;
    int ASSESSMENT_RECORD_ID;
    Dialog childProgressDialog;
    public SDMPCPContainer.DataContractPCPResult mData;
    public static boolean isRefresh = false;
    /**
     * arrData backs the list rows. The draft list is not shown, but its first entry is what Add
     * opens when no record id is pending.
     */
    public ArrayList<SDMPCPContainer.DataContractCarePlan> arrData, PersonCenteredPlanMasterDraftList;
    String text;
    public SDMPCPContainer.PCPConsentDC consentMaster;
    ArrayList<SDMPCPContainer.DataContractPCPConsentByCarePlan> pcpConsentByCarePlan;
    public String mAllowedUserIDs;

    /**
     * Builds and returns a separate fragment, not the instance it is called on. The record id is
     * boxed by putSerializable and read back with getInt in onCreate, which accepts the stored
     * Integer.
     */
    public PCPListFragment newInstance(PatientProfile thePatient, int ASSESSMENT_RECORD_ID, String text) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", thePatient);
        args.putSerializable("ASSESSMENT_RECORD_ID", ASSESSMENT_RECORD_ID);
        args.putSerializable("EXTRA_ARGUMENT1", text);
        PCPListFragment frag = new PCPListFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        ASSESSMENT_RECORD_ID = getArguments().getInt("ASSESSMENT_RECORD_ID");
        text = getArguments().getString("EXTRA_ARGUMENT1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pcp_list_fragment, container, false);
        lvData = (ListView) view.findViewById(R.id.lvData);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        btnClose = (Button) view.findViewById(R.id.btnCancel);

        btnAdd.setOnClickListener(listenerAdd);
        btnClose.setOnClickListener(listenerHistory);
        lvData.setOnItemClickListener(listenerItemClicked);

        // Permission is applied before loading, and Add rechecks it on click.
        handlePermission();
        loadData(true);
        return view;
    }

    void handlePermission() {
        boolean isAddAllowed = PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP");

        CommonUIFunctions.ToggleButtonEnableState(btnAdd, isAddAllowed, true);
    }

    void loadData(boolean forceLoadFromServer) {
        showProgressIndicator();
        // The spinner dialog is created once and reused. Both response callbacks dismiss it, so
        // loadData must run before any reply arrives.
        if (childProgressDialog == null) {
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getLifecycleActivity());
        }
        childProgressDialog.show();
        // Both callers pass true for forceLoadFromServer. The reply comes back through
        // onJSONResponse or onJSONError.
        WSHPCPForm.getInstance().loadPCPGetData(getLifecycleActivity(), PCPListFragment.this, forceLoadFromServer, theResident);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int requestCode) {
        // Replies that arrive after the fragment is detached are dropped before any view or dialog
        // is touched.
        if (!this.isAdded()) return;
        hideProgressIndicator();
        childProgressDialog.dismiss();
        if (status != null) {
            if (status.isSuccess()) {
                switch (requestCode) {
                    // Only request code 348 is handled; any other successful code just hides the
                    // progress.
                    case 348:
                        Gson gson = new Gson();
                        SDMPCPContainer.SDMPCPGet.ParserGetTemplate templateParser =
                                gson.fromJson(jsonResponse, SDMPCPContainer.SDMPCPGet.ParserGetTemplate.class);
                        if (jsonResponse != null && templateParser.Result != null) {
                            mData = templateParser.Result;
                            arrData = mData.PersonCenteredPlanMasterList;
                            PersonCenteredPlanMasterDraftList = mData.PersonCenteredPlanMasterDraftList;
                            mAllowedUserIDs = mData.AllowedReviewerUserIDs;
                            consentMaster = mData.CarePlanConsentMaster;
                            pcpConsentByCarePlan = mData.CarePlanConsentByCarePlan;
                            bindData();
                            // The raw reply is cached only after a successful parse and bind.
                            WebServiceCacheSaveHelper.save_JSON(status, jsonResponse, requestCode, theResident, "0", false);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response parsedEntityObject) {

    }


    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
        // On failure the progress is hidden, and the list keeps whatever it showed before.
        if (!this.isAdded()) return;
        hideProgressIndicator();
        childProgressDialog.dismiss();

    }

    @Override
    public void refreshFragment() {
        // Navigation clears the record id, so a refresh after the entry page opened only reloads
        // and rebinds the list.
        loadData(true);
    }


    /**
     * With a positive ASSESSMENT_RECORD_ID, the entry page opens whether or not any plans came
     * back. An empty result clears the list.
     */
    public void bindData() {
        lvData.setAdapter(null);
        if (arrData != null && arrData.size() != 0) {
            PCPListAdapter adapter = new PCPListAdapter(getLifecycleActivity(), arrData);
            lvData.setAdapter(adapter);
            // Example: launched with record id 57, the first successful load opens entry for 57,
            // and navigateToEntryPage resets the field to 0, so later refreshes only rebind.
            if (ASSESSMENT_RECORD_ID > 0) {
                navigateToEntryPage(ASSESSMENT_RECORD_ID);
            }
        } else if (ASSESSMENT_RECORD_ID > 0) {
            navigateToEntryPage(ASSESSMENT_RECORD_ID);
        }
    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }
            navigateToEntryPage(ASSESSMENT_RECORD_ID);

        }
    };

    public void navigateToEntryPage(int ASSESSMENT_RECORD_ID) {
        SDMPCPContainer.DataContractCarePlan selectedCarePlan = null;
        // With drafts present and no record id, the first draft opens flagged as a draft. A
        // positive record id overrides this: id 57 with two drafts still opens with a null plan
        // and isDraft false.
        if (PersonCenteredPlanMasterDraftList != null && PersonCenteredPlanMasterDraftList.size() > 0) {
            selectedCarePlan = PersonCenteredPlanMasterDraftList.get(0);
            // isDraft is a static field on PCPEntryFragment, and it is set here before the new
            // fragment is created.
            PCPEntryFragment.isDraft = true;
        }
        if (ASSESSMENT_RECORD_ID > 0) {
            PCPEntryFragment.isDraft = false;
            selectedCarePlan = null;
        }
        PCPEntryFragment frag = new PCPEntryFragment().newInstance(theResident, true, selectedCarePlan, mAllowedUserIDs, consentMaster, pcpConsentByCarePlan, ASSESSMENT_RECORD_ID, text, PersonCenteredPlanMasterDraftList);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, frag, true, PCPEntryFragment.TAG);

        // Assigns the field, which the parameter shadows, so a record id given at creation opens
        // its entry page only once.
        this.ASSESSMENT_RECORD_ID = 0;
    }

    View.OnClickListener listenerHistory = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showHistory();

        }
    };


    public void showHistory() {
    }


    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions match arrData because the adapter was built on that same list.
            editClicked(arrData.get(position));
        }
    };

    public void editClicked(SDMPCPContainer.DataContractCarePlan carePlan) {
        // Tapping a row always opens that plan as a non-draft, passing the same reviewer, consent
        // and draft data as Add.
        PCPEntryFragment.isDraft = false;
        PCPEntryFragment frag = new PCPEntryFragment().newInstance(theResident, true, carePlan, mAllowedUserIDs, consentMaster, pcpConsentByCarePlan, ASSESSMENT_RECORD_ID, text, PersonCenteredPlanMasterDraftList);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, frag, true, PCPEntryFragment.TAG);
    }
}
