/*
 * Lists a resident's individualised assessments and opens them for editing. Loading goes through
 * WSHIndividualiseAssessment with this fragment as the callback, and one successful response fills
 * the list, the drafts, the pre-saved data, and the employment and medical history lists together.
 * While a load runs, the base progress indicator and a separate spinner dialog are both shown, and
 * both are taken down on response or error. Every entry fragment opened from here receives the
 * pre-saved data and both history lists. The add button reopens the first draft if any draft
 * exists, and a row tap opens the record of that row.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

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
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHIndividualiseAssessment;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class IndividualiseAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface,
        IGeneralInfaces.iRefreshFragment {
    public static String TAG = "IndividualiseAssessmentListFragment";

    /**
     * An instance method like the one on the general risk list. It creates a separate fragment
     * whose arguments carry the resident under "THE_RESIDENT".
     */
    public IndividualiseAssessmentListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);

        IndividualiseAssessmentListFragment fragment = new IndividualiseAssessmentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These five fields are all assigned from the same response in onJSONResponse and remain null
     * until that happens.
     */
    public ArrayList<SDMIndividualizeAssessment.DataContractListDetails> ListData;
    public ArrayList<SDMIndividualizeAssessment.DataContractListDetails> DraftData;
    public SDMIndividualizeAssessment.DataContractPreSavedData PreSavedData;
    public ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> EmploymentHistorySavedList;
    public ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> MedicalHistorySavedList;
    PatientProfile theResident;
    IndividualiseAssessmentListAdapter listAdapter;

    Button btnAdd;
    ListView lvData;
    /**
     * Created lazily on the first load and then reused. It is dismissed on response, on error, and
     * in onDestroyView.
     */
    Dialog childProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_individualise_list_fragment, container, false);

        lvData = (ListView) rootView.findViewById(R.id.lvData);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);

        handlePermission();
        attachListeners();

        loadData(true);

        return rootView;
    }

    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), true);
    }

    void attachListeners() {
        btnAdd.setOnClickListener(listenerAdd);
        lvData.setOnItemClickListener(listenerItemClicked);
    }

    void loadData(boolean tryFromCache) {
        showProgressIndicator();
        // The dialog is built only once, so repeated refreshes show the same dialog rather than
        // stacking new ones.
        if (childProgressDialog == null) {
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getLifecycleActivity());
        }
        childProgressDialog.show();
        WSHIndividualiseAssessment.getInstance().loadIndividualiseGetData(getLifecycleActivity(), this, tryFromCache, theResident);
    }

    public void bindData() {
        // A null list clears the adapter, so no rows of an earlier response stay on screen.
        if (ListData == null) {
            lvData.setAdapter(null);
            return;
        }

        listAdapter = new IndividualiseAssessmentListAdapter(getLifecycleActivity(), ListData);
        lvData.setAdapter(listAdapter);
    }

    @Override
    public void refreshFragment() {
        // A refresh goes back through loadData with the cache allowed.
        loadData(true);
    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The permission is checked again at click time, in addition to the button state set
            // by handlePermission.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }
            // An existing draft is reopened instead of starting a new record
            if (DraftData == null || DraftData.size() == 0) {
                IndividualiseAssessmentEntryFragment fragment = new IndividualiseAssessmentEntryFragment().newInstance(theResident, 0, PreSavedData, EmploymentHistorySavedList, MedicalHistorySavedList, false, new ArrayList<SDMIndividualizeAssessment.DataContractListDetails>());
                AppUtils.addFragmentPanel(getFragmentManager(), R.id.content_frame, fragment, true, IndividualiseAssessmentEntryFragment.TAG);
            } else {
                IndividualiseAssessmentEntryFragment fragment = new IndividualiseAssessmentEntryFragment().newInstance(theResident, DraftData.get(0).RecordID, PreSavedData, EmploymentHistorySavedList, MedicalHistorySavedList, true, DraftData);
                AppUtils.addFragmentPanel(getFragmentManager(), R.id.content_frame, fragment, true, IndividualiseAssessmentEntryFragment.TAG);
            }
        }
    };

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tapped row opens with its own RecordID and false. DraftData is passed as it
            // stands, which can be null if no response has arrived.
            IndividualiseAssessmentEntryFragment fragment = new IndividualiseAssessmentEntryFragment().newInstance(theResident, ListData.get(position).RecordID, PreSavedData, EmploymentHistorySavedList, MedicalHistorySavedList, false, DraftData);
            AppUtils.addFragmentPanel(getFragmentManager(), R.id.content_frame, fragment, true, IndividualiseAssessmentEntryFragment.TAG);
        }
    };

    @Override
    public void onJSONResponse(ResponseStatus rStatus, String response, int webserviceId) {
        // The response can arrive after the fragment has been detached, and then neither the views
        // nor the activity can be used.
        if(!isAdded()) return;

        hideProgressIndicator();
        // The spinner is dismissed before the status is checked, so it also closes on a failed
        // response. This assumes loadData has already created it.
        childProgressDialog.dismiss();

        // 362: individualise assessment list request
        if (rStatus != null && rStatus.isSuccess() && webserviceId == 362) {
            Gson gson = new Gson();
            SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet.ParserGetTemplate parsed = gson.fromJson(response, SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet.ParserGetTemplate.class);
            // If parsing yields no Result, all five fields keep their earlier values and nothing
            // is rebound.
            if (response != null && parsed != null && parsed.Result != null) {
                ListData = parsed.Result.IndividualiseList;
                PreSavedData = parsed.Result.PreSavedData;
                DraftData = parsed.Result.IndividualiseDraftList;
                EmploymentHistorySavedList = parsed.Result.EmploymentHistoryList;
                MedicalHistorySavedList = parsed.Result.MedicalHistoryList;

                // The fields are assigned before the Runnable is posted, so bindData reads the new
                // values. Binding is moved to the UI thread because it touches the ListView.
                getLifecycleActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindData();
                    }
                });

                // The JSON is cached only when it parsed with a Result. The save is not held back
                // until the posted bind has run.
                WebServiceCacheSaveHelper.save_JSON(rStatus, response, webserviceId, theResident, "0", false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view is torn down, so it does not stay on screen
        // after this panel is removed.
        if (childProgressDialog != null) childProgressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onJSONParse(int webServiceId, Response cachedResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus rStatus, int webServiceID, MobiException error) {
        hideProgressIndicator();
        // An error closes both indicators and leaves the existing rows and fields as they were.
        childProgressDialog.dismiss();
    }
}
