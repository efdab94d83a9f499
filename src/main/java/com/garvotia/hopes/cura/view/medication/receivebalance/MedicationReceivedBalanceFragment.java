/*
 * Shows the resident's medicines with their balance in a plain list and opens the
 * received-quantity entry dialog for a tapped medicine. onCreateView reads the resident from the
 * arguments, wires the row click and starts the fetch through refreshFragment. The reply comes
 * back in onJSONResponse, which rebuilds the medicines list and the row texts together. The two
 * lists stay index-aligned, and the click handler depends on that to turn a row position back into
 * its medicine.
 */
package com.garvotia.hopes.cura.view.medication.receivebalance;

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
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.medication.receivebalance.dialog.EntryHistoryDialog;

import java.util.ArrayList;

/**
 * The "Receive Balance" tab: the resident's medicines with their balance; a tap opens the entry
 * of a received quantity for that medicine, with its earlier entries.
 */
public class MedicationReceivedBalanceFragment extends MobiFragment implements JSONWebServiceInterface {
    /**
     * Tag under which a host can add or find this fragment.
     */
    public static final String TAG = "MedicationReceivedBalanceFragment";

    /**
     * Read from the arguments in onCreateView, so it is null until the view is created.
     */
    PatientProfile theResident;
    ListView lvList;
    TextView txtEmpty;
    /**
     * Holds one item per list row, at the same index as its row; refilled on every successful
     * reply.
     */
    final ArrayList<ConsumptionMedicineItem> medicines = new ArrayList<>();

    /**
     * The resident travels in the arguments Bundle so it is restored with the fragment;
     * onCreateView reads it back under the same key.
     */
    public static MedicationReceivedBalanceFragment newInstance(PatientProfile theResident) {
        MedicationReceivedBalanceFragment f = new MedicationReceivedBalanceFragment();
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
                // Only MedicationID is filled in; the dialog gets the tapped medicine's
                // PatientMedicationID and the resident.
                SDMMedicationReceiveBalance.DataList data = new SDMMedicationReceiveBalance.DataList();
                data.MedicationID = medicines.get(position).PatientMedicationID;
                EntryHistoryDialog.newInstance(theResident, data).show(getChildFragmentManager());
            }
        });
        // Each new view fetches fresh data, so returning to the tab reloads the list.
        refreshFragment();
        return view;
    }

    /**
     * Shows the progress indicator and sends the medications request with the stored token, the
     * resident's reference number and the current server; the reply arrives in onJSONResponse or
     * onJSONError.
     */
    public void refreshFragment() {
        showProgressIndicator();
        RequestGetPatientMedicationsByDayForTab request = new RequestGetPatientMedicationsByDayForTab(getLifecycleActivity(),
                SharedPreferenceUtils.getTokenId(getLifecycleActivity()), theResident.getPatientReferenceNo(), CommonUtils.getCurrentServer());
        JSONWebService.doGetPatientMedicationsByDayForTab(6, this, request, true);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonData, int requestCode) {
        hideProgressIndicator();
        // Nothing is cleared on failure or when the fragment is detached, so the previous list
        // stays on screen.
        if (!isAdded() || status == null || !status.isSuccess()) return;
        ConsumptionMedicineListResponseItem parser = new Gson().fromJson(jsonData, ConsumptionMedicineListResponseItem.class);
        // Cleared before the rebuild so positions again match the new rows.
        medicines.clear();
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> rows = new ArrayList<>();
        if (parser != null && parser.getResult() != null) {
            for (ConsumptionMedicineItem item : parser.getResult()) {
                // Keeps only the first item for each PatientMedicationID; for items with ids 5, 5,
                // 7 the list shows two rows, for 5 and 7.
                if (ids.contains(item.PatientMedicationID)) continue;
                ids.add(item.PatientMedicationID);
                medicines.add(item);
                // Two-line row: the medicine name, then the balance formatted by formatDouble.
                rows.add(CommonFunctions.convertToString(item.getMedicineName()) + "\nBalance: " + CommonFunctions.formatDouble(item.getBalanceQty(), 1));
            }
        }
        lvList.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
        // The empty-state text shows only when no rows were built, including when the result was
        // missing.
        txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        // Errors only hide the progress indicator; the list keeps its last content.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }
}
