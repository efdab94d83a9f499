/*
 * Lists each planned administration of the resident's day with its time and recorded status,
 * loaded through MedicationSummaryFragment.loadMedications with forced loading on every call. Each
 * response replaces the items list and rebuilds the adapter from it in the same order, so a tapped
 * row's position selects the matching item for the listener's detail navigation. Errors only hide
 * the progress indicator and leave the previous rows on screen.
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
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The "Medication History" tab: every planned administration of the day with what was recorded
 * for it. A tap opens the record.
 */
public class MedicationHistoryFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "MedicationHistoryFragment";
    /**
     * This field is set from outside; while it is null, tapping a row does nothing.
     */
    public static IMedicationFragment medicationFragmentListener;

    PatientProfile theResident;
    ListView lvList;
    TextView txtEmpty;
    /**
     * This list is kept in step with the adapter rows, so index i of both refers to the same
     * administration.
     */
    final ArrayList<ConsumptionMedicineItem> items = new ArrayList<>();

    public static MedicationHistoryFragment newInstance(PatientProfile theResident) {
        MedicationHistoryFragment f = new MedicationHistoryFragment();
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
                // The position indexes items directly, which holds because onJSONResponse builds
                // exactly one row per item.
                if (medicationFragmentListener != null) medicationFragmentListener.navigateToMedicationHistoryDetail(items.get(position));
            }
        });
        // The list loads as soon as its view is created, along the same path as the toolbar
        // refresh.
        refreshMenuClicked();
        return view;
    }

    public void refreshMenuClicked() {
        showProgressIndicator();
        // The force flag is always true here, unlike the summary tab's first load.
        MedicationSummaryFragment.loadMedications(getLifecycleActivity(), theResident, this, true);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonData, int requestCode) {
        hideProgressIndicator();
        // A reply can arrive after the fragment has left its activity. Such a reply, a missing
        // status or a failed status is dropped, and the old rows stay.
        if (!isAdded() || status == null || !status.isSuccess()) return;
        ConsumptionMedicineListResponseItem parser = new Gson().fromJson(jsonData, ConsumptionMedicineListResponseItem.class);
        items.clear();
        // A missing body or result leaves the list empty, which shows the empty text.
        if (parser != null && parser.getResult() != null) items.addAll(parser.getResult());
        ArrayList<String> rows = new ArrayList<>();
        for (ConsumptionMedicineItem item : items) {
            // A blank planned time shows as nothing; otherwise the server string is converted with
            // the today-aware client format.
            String planned = CommonFunctions.isNullOrEmptyOrWhiteSpace(item.PlannedDateTime) ? "" : CommonUtils.serverDateTimeStringToClientStringTodayAware(item.PlannedDateTime);
            String statusText = item.ClientHasPendingAdministration() ? "Pending"
                    : DataHelperMedication.getMedicationAdministrationDescription(item.LastMedicationAdministerStatus);
            // Each row holds the medicine name, two spaces and the planned time, then the status
            // on a second line.
            rows.add(CommonFunctions.convertToString(item.getMedicineName()) + "  " + planned + "\n" + statusText);
        }
        lvList.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
        txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }
}
