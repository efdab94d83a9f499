/*
 * Loads the resident's medication for the day through a static request helper that the history tab
 * also uses. It reduces the result to one entry per PatientMedicationID and lists each with its
 * dose and route. The medicines list and the adapter rows are built together in one order, so tap
 * and long-press positions select the matching item for the static listener. The first load passes
 * false as the force flag and the toolbar refresh passes true; a failed or late reply leaves the
 * shown rows unchanged.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The "Medication Summary" tab: each of the resident's current medicines once. A tap opens its
 * details, a long press its picture.
 */
public class MedicationSummaryFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "MedicationSummaryFragment";
    /**
     * This field is set from outside; while it is null, taps and long presses do nothing, although
     * a long press is still consumed.
     */
    public static IMedicationFragment medicationFragmentListener;

    PatientProfile theResident;
    ListView lvList;
    TextView txtEmpty;
    /**
     * Index i of this list matches row i of the adapter.
     */
    final ArrayList<ConsumptionMedicineItem> medicines = new ArrayList<>();

    public static MedicationSummaryFragment newInstance(PatientProfile theResident) {
        MedicationSummaryFragment f = new MedicationSummaryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        View view = inflater.inflate(R.layout.fragment_record_list, container, false);
        lvList = view.findViewById(R.id.lvList);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (medicationFragmentListener != null) medicationFragmentListener.navigateToSummaryDetail(medicines.get(position));
            }
        });
        lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                if (medicationFragmentListener != null) medicationFragmentListener.showImagePreview(medicines.get(position));
                // Returning true consumes the long press so the same touch is not also taken as a
                // tap.
                return true;
            }
        });
        loadData(false);
        return view;
    }

    public void refreshMenuClicked() {
        loadData(true);
    }

    /** The resident's medicines of today, read with the day's administration list. */
    static void loadMedications(android.app.Activity activity, PatientProfile theResident, JSONWebServiceInterface callback, boolean bForceLoad) {
        // theResident must not be null, because its reference number is read here. The token comes
        // from the given activity's shared preferences, and the server comes from CommonUtils.
        RequestGetPatientMedicationsByDayForTab request = new RequestGetPatientMedicationsByDayForTab(activity,
                SharedPreferenceUtils.getTokenId(activity), theResident.getPatientReferenceNo(), CommonUtils.getCurrentServer());
        // The request is sent with request code 6; the callbacks in this package do not branch on
        // it.
        JSONWebService.doGetPatientMedicationsByDayForTab(6, callback, request, bForceLoad);
    }

    /** One entry per medicine: the day's list repeats a medicine at each of its times. */
    static ArrayList<ConsumptionMedicineItem> distinctMedicines(String jsonData) {
        ArrayList<ConsumptionMedicineItem> list = new ArrayList<>();
        ConsumptionMedicineListResponseItem parser = new Gson().fromJson(jsonData, ConsumptionMedicineListResponseItem.class);
        if (parser == null || parser.getResult() == null) return list;
        // Only the first item per id is kept, in the original order: a result whose ids are 5, 5,
        // 7 gives the first item with 5 and the item with 7.
        ArrayList<Integer> ids = new ArrayList<>();
        for (ConsumptionMedicineItem item : parser.getResult()) {
            if (ids.contains(item.PatientMedicationID)) continue;
            ids.add(item.PatientMedicationID);
            list.add(item);
        }
        return list;
    }

    void loadData(boolean bForceLoad) {
        showProgressIndicator();
        loadMedications(getLifecycleActivity(), theResident, this, bForceLoad);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonData, int requestCode) {
        hideProgressIndicator();
        // The reply is dropped when the fragment is no longer added or the status is missing or
        // failed, so the old rows stay.
        if (!isAdded() || status == null || !status.isSuccess()) return;
        medicines.clear();
        medicines.addAll(distinctMedicines(jsonData));
        ArrayList<String> rows = new ArrayList<>();
        for (ConsumptionMedicineItem item : medicines) {
            // Each row holds the name, then on a second line the formatted dose, its unit, two
            // spaces and the route.
            rows.add(CommonFunctions.convertToString(item.getMedicineName()) + "\n"
                    + CommonFunctions.formatDouble(item.getDosageMedication(), 1) + " " + CommonFunctions.convertToString(item.getDosageUOMDescription())
                    + "  " + CommonFunctions.convertToString(item.getRouteName()));
        }
        lvList.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
        txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        // An error only ends the progress indicator; the earlier rows stay on screen.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }
}
