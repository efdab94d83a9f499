/*
 * Lists the resident's SALT assessments and opens entries for viewing or adding. Each onStart
 * clears arrData and asks WSHSwallowingAssessment to load. The reply arrives in onJSONResponse,
 * which keeps the whole result in data and the rows in arrData, binds the rows sorted and caches
 * the reply. Clicking a row copies that row's parts into static fields of
 * SwallowingAssessmentEntryFragment and swaps it in, and the add button does the same without a
 * row after a permission check. The history button shows the last loaded data in a dialog, and a
 * refresh or a change of network mode reloads.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSwallowingAssessment;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;
import java.util.Collections;

public class SwallowingAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment{


    public static String TAG = "SwallowingAssessmentListFragment";
    Button addButton,historyButton;
    SwallowingAssessmentListAdapter adapter;
    PatientProfile theResident;
    public ArrayList<SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils> arrData;
    ListView listview;
    public SDMSwallowingAssessment.SwallowingAssessmentGetDC data;
    private DetailedAssessmentFragment callbackListener;

    /**
     * Builds a new fragment whose arguments carry the resident under "THE_RESIDENT", the key
     * onCreate reads back, so the resident survives recreation.
     */
    public SwallowingAssessmentListFragment newInstance(PatientProfile theResident) {

        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", theResident);

        SwallowingAssessmentListFragment fragment = new SwallowingAssessmentListFragment();
        fragment.setArguments(b);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = this.getArguments();
        theResident = (PatientProfile) b.getSerializable("THE_RESIDENT");



    }
    @Override
    public void onStart() {
        super.onStart();
        // Clearing arrData first means no stale list is kept, and the response and error handlers
        // fall back to the rows in data. onStart also runs again when the list returns from the
        // back stack after an entry fragment, so the list is reloaded then.
        arrData=null;
        loadData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swallaowing_assessment_list, container, false);

        addButton = (Button) view.findViewById(R.id.btnAdd);
        historyButton = (Button) view.findViewById(R.id.btnHistory);

        listview = (ListView) view.findViewById(R.id.lvData);
        // Must run after addButton is found, since it reads that field.
        handlePermission();

        attachAssessmentSelectHandler();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachAssessmentHandler();
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleHistory();
            }

        });

        return view;
    }
    void handlePermission()
    {
        // Disables the add button when the resident-menu add permission for this table key is
        // missing. attachAssessmentHandler checks the same key again on click.
        CommonUIFunctions.ToggleButtonEnableState(addButton, PermissionHelper.ResidentMenuCanAdd("TABL_R_SALT_ASSESSMENT"), true);
    }
    public void  loadData(boolean showLoading)
    {
        // The indicator shown here is hidden in onJSONResponse or onJSONError. showLoading is only
        // passed through to the loader.
        showProgressIndicator();
        new WSHSwallowingAssessment().getInstance().loadGetSwallowingAssessment(getLifecycleActivity(), this, showLoading, theResident);

    }
    void bindData() {


        if (arrData != null && arrData.size()>0)
        {
            // Sorts arrData in place and gives the adapter that same list, so a click position
            // indexes arrData in the order shown. A null or empty list clears the adapter instead.
            Collections.sort(arrData, new SortHelper.SwallowingAssessmentDateValidation());
            adapter = new SwallowingAssessmentListAdapter(getLifecycleActivity(), arrData);
            listview.setAdapter(adapter);
        }
        else
            listview.setAdapter(null);

    }
    public void attachAssessmentSelectHandler()
    {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(arrData!=null){
                    // The selected row and its detail lists are placed in static fields of
                    // SwallowingAssessmentEntryFragment before it is created, so they are shared
                    // state rather than fragment arguments.
                    SwallowingAssessmentEntryFragment.assessmentSwallowingDeatils=arrData.get(position);
                    SwallowingAssessmentEntryFragment.medicaldiagnosisDetails=arrData.get(position).MedicalDiagnosisDetails;
                    SwallowingAssessmentEntryFragment.currentDietDetails=arrData.get(position).CurrentDietDetails;
                    SwallowingAssessmentEntryFragment.medicationDetails=arrData.get(position).MedicationDetails;
                    SwallowingAssessmentEntryFragment.ObservationDetails=arrData.get(position).ObservationDetails;
                    SwallowingAssessmentEntryFragment.ObservationIDs=arrData.get(position).ObservationIDs;

                    // Passes false here, while the add button passes true. Using replace with
                    // addToBackStack lets back return to this list.
                    SwallowingAssessmentEntryFragment ef = SwallowingAssessmentEntryFragment.newInstance(theResident, false);
                    FragmentTransaction transaction = SwallowingAssessmentListFragment.this.getFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, ef);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

    }
    public void attachAssessmentHandler()
    {
        // Checked again on click because the button state is set only when the view is created.
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SALT_ASSESSMENT")) {
            CommonUIFunctions.showAlertAddPermissionDenied(getContext());
            return;
        }
        SwallowingAssessmentEntryFragment ef = SwallowingAssessmentEntryFragment.newInstance(theResident, true);
        FragmentTransaction transaction = SwallowingAssessmentListFragment.this.getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, ef);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    //COMMENT: From reload button
    @Override
    public void refreshFragment()
    {
        loadData(true);
    }
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // Reloads after the base class handles the change. Any exception goes to
            // ExceptionHelper instead of escaping the callback.
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    //COMMENT: Webservice handlers
    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // Replies can arrive after the fragment is detached, when its activity and views are gone,
        // and they are dropped then.
        if (!isAdded())
            return; // Disallow invalid operation

        hideProgressIndicator();


        // Only a successful reply for request code 253 is parsed. Its body must also carry a
        // Result and a successful Status before data, arrData and the cache are updated.
        if (status != null && status.isSuccess() && requestCode == 253) {
            Gson gson = new Gson();
            SDMSwallowingAssessment.SDMAssessmentSwallowingGet.ParserGetTemplate template = gson.fromJson(response, SDMSwallowingAssessment.SDMAssessmentSwallowingGet.ParserGetTemplate.class);
            if (response != null && template.Result != null && template.Status.isSuccess()) {
                data = template.Result;
                arrData = template.Result.PatientSALTAssessmentDCList;
                bindData();
                // The raw reply is handed to the cache helper only after it has been parsed and
                // bound.
                WebServiceCacheSaveHelper.save_JSON(status, response, requestCode, theResident, "0", false);
            }
        }
        // If nothing new was loaded, arrData is restored from the last good result, so row clicks
        // still map to the rows the adapter already shows.
        if (arrData == null && data != null)
            arrData = data.PatientSALTAssessmentDCList;
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exError)
    {
        if (!isAdded())
            return;

        hideProgressIndicator();
        // Same fallback as in onJSONResponse, for failed calls.
        if (arrData == null && data != null)
            arrData = data.PatientSALTAssessmentDCList;
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }
    public void handleHistory()
    {

        // data stays null until the first successful load, so the user is told to try again
        // shortly instead of opening an empty history.
        if (data==null){
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
            return;
        }

        SALTAssessmentHistoryDialog dialog = SALTAssessmentHistoryDialog.newInstance(data,theResident.getPatientName());
        dialog.show(this.getLifecycleActivity().getSupportFragmentManager(), SALTAssessmentHistoryDialog.TAG);
    }

}
