/*
 * Loads and shows a resident's assessment form summary and opens the matching module when a row is
 * tapped. loadData asks WSHAssessmentFormsSumamry for the data, with forceRefresh set only for a
 * menu refresh. The reply comes back through onJSONResponse under ID 340, is parsed with Gson into
 * arrData, bound to the list through AssessmentFormSummaryAdapter, and saved to the web service
 * cache. The click listener maps each row to a menu code: the three care plan names go to "Care
 * Plan", and a set of named forms or any DynamicForm page go to "Forms" with the row's MenuCode.
 * "GAF Scale Form" goes to "Global Assessment Functioning", and every other row uses its form name
 * as the code.
 */
package com.garvotia.hopes.cura.view.AssessmentFormsSummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentFormSummary;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHAssessmentFormsSumamry;

import java.util.ArrayList;

public class AssessmentFormsSummaryListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    /**
     * Read from the arguments in onCreate, so the fragment must be built through newInstance;
     * getArguments() would otherwise be null.
     */
    PatientProfile theResident;
    /**
     * Null until the first successful reply. The click listener indexes it by list position, which
     * matches the rows because the adapter is built from this same list.
     */
    public ArrayList<SDMAssessmentFormSummary.DataContractFormsList> arrData;
    ListView lvData;
    Button btnAdd, btnHistory;

    public static String TAG = "AssessmentFormsSummaryListFragment";

    /**
     * Builds and returns a new fragment; the instance it is called on is not changed.
     */
    public AssessmentFormsSummaryListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        AssessmentFormsSummaryListFragment fragment = new AssessmentFormsSummaryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_assessment_forms_summary_list, container, false);
        lvData = (ListView) rootView.findViewById(R.id.lvData);
        lvData.setOnItemClickListener(listenerItemClicked);

        // Each view creation loads with cached data allowed.
        loadData(false);

        return rootView;

    }

    void loadData(boolean forceRefresh) {

        showProgressIndicator();

        WSHAssessmentFormsSumamry.getInstance().loadAssessmentFormsSummaryGetData(getLifecycleActivity(), this, forceRefresh, theResident);

    }

    @Override
    public void refreshFragment() {
        showProgressIndicator();
        // forceRefresh true asks the helper for fresh data.
        loadData(true);
    }


    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {


            // Names are compared ignoring case, and the branches are tried in order. For example,
            // "night care plan" opens "Care Plan", and a care plan name wins even when its
            // PageType is "DynamicForm".
            if(arrData.get(position).FormName.equalsIgnoreCase("Assessment & Care Plan")||
                    arrData.get(position).FormName.equalsIgnoreCase("General Care Plan") ||
                    arrData.get(position).FormName.equalsIgnoreCase("Night Care Plan"))
            {
                navigeToModule("Care Plan");
            }else if(arrData.get(position).FormName.equalsIgnoreCase("Braden Scale")||
                    arrData.get(position).FormName.equalsIgnoreCase("Oral Health Assessment")||
                    arrData.get(position).FormName.equalsIgnoreCase("Safe Guarding")||
                    arrData.get(position).FormName.equalsIgnoreCase("Waterlow Pressure Risk")||
                    arrData.get(position).FormName.equalsIgnoreCase("Malnutrition Universal Screening Tool (MUST)")||
                    arrData.get(position).FormName.equalsIgnoreCase("Manual Handling")||
                    arrData.get(position).FormName.equalsIgnoreCase("Behaviour Chart")||
                    arrData.get(position).FormName.equalsIgnoreCase("Own Medicine Administration")||
                    arrData.get(position).PageType.equalsIgnoreCase("DynamicForm")||
                    arrData.get(position).FormName.equalsIgnoreCase("Manual Handling Risk Assessment"))
            {
                // Form rows pass their own MenuCode as the extra parameter and an empty final
                // argument.
                navigeToModule("Forms", arrData.get(position).MenuCode, "");
            }else if(arrData.get(position).FormName.equalsIgnoreCase("GAF Scale Form"))
            {
                navigeToModule("Global Assessment Functioning");
            }
            else {
                // Any unrecognised row uses its form name unchanged as the menu code.
                navigeToModule(arrData.get(position).FormName);
            }


        }
    };

    private void navigeToModule(String menuCode, String paraType, String param) {


        try {
            // Navigation happens only when the host is a MobiFragmentActivity; under any other
            // host the tap does nothing.
            if (getLifecycleActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected(menuCode, theResident, paraType, param);
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void navigeToModule(String menuCode) {
        try {

            if (getLifecycleActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected(menuCode, theResident);
            }

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public void bindData() {

        // A null or empty result clears the list rather than keeping rows from an earlier load.
        if (arrData != null && arrData.size() > 0) {
            AssessmentFormSummaryAdapter adapterList =
                    new AssessmentFormSummaryAdapter(getLifecycleActivity(), arrData);
            lvData.setAdapter(adapterList);
        } else {
            lvData.setAdapter(null);
        }
    }

    @Override
    protected void handleNetworkModeChanged() {

        try {
            super.handleNetworkModeChanged();

            // A change of network mode reloads without forcing, letting the helper choose its
            // source for the new mode.
            loadData(false);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String json, int webserviceIDValue) {
        // Replies that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded()){
            return;
        }
        // Progress is hidden for every reply, including failures and other service IDs.
        hideProgressIndicator();

        if (responseStatus != null && responseStatus.isSuccess()) {
            if (webserviceIDValue == 340) {

                Gson gson = new Gson();
                SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet.ParserGetTemplate parserTemplate = gson.fromJson(json, SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet.ParserGetTemplate.class);
                if (json != null) {
                    if (parserTemplate.Result != null) {
                        // The new result replaces arrData before binding, so clicks index into the
                        // rows now shown. It is cached only after a non-null Result has been
                        // bound.
                        arrData = parserTemplate.Result.FormDetailList;
                        bindData();
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, json, webserviceIDValue, theResident, "0", false);
                    }
                }

            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int webserviceIDValue, MobiException exception) {

        // On error only the spinner is cleared; arrData and the rows already shown are kept.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int webserviceIDValue, Response response) {

    }
}
