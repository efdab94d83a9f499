/*
 * Shows one row per status object, taking the row text from the MedicationStatus entry of the
 * object's map. Taps and each resume are reported to the host activity. That activity must
 * implement this class's listener interface, because onAttach casts to it and both onResume and
 * the click handler call it.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

/** The resident's medication status updates; a tap reports the position to the host. */
public class MedicationStatusListFragment extends MobiFragment {
    public static final String TAG = "MedicationStatusListFragment";

    public interface OnMedicationStatusListSelectListener {
        void OnMedicationStatusListItemSelected(int index);

        /** The list is shown again (e.g. after the status form closed): the host restores its sub-header. */
        void OnResumeMedicationStatusListFragment();
    }

    /**
     * The list is given through the constructor; when it is null, the empty text is shown.
     */
    ArrayList<KeyValueObject> listMedicationStatus;
    OnMedicationStatusListSelectListener mListener;

    public MedicationStatusListFragment() {
    }

    public MedicationStatusListFragment(ArrayList<KeyValueObject> listMedicationStatus) {
        this.listMedicationStatus = listMedicationStatus;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that lacks the interface fails here with a ClassCastException.
        mListener = (OnMedicationStatusListSelectListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including a return to the list from a screen laid over it.
        mListener.OnResumeMedicationStatusListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_list, container, false);
        ListView lvList = view.findViewById(R.id.lvList);
        ArrayList<String> rows = new ArrayList<>();
        if (listMedicationStatus != null) {
            for (KeyValueObject item : listMedicationStatus) {
                // An object without a map still gets an empty row, so rows stay aligned with the
                // positions reported to the host.
                rows.add(item.getMapKeyValue() == null ? "" : CommonFunctions.convertToString(item.getMapKeyValue().get("MedicationStatus")));
            }
        }
        view.findViewById(R.id.txtEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        lvList.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_activated_1, rows));
        // Single choice combined with the activated row layout keeps the tapped row highlighted.
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes listMedicationStatus, since exactly one row is added per
                // object.
                mListener.OnMedicationStatusListItemSelected(position);
            }
        });
        return view;
    }
}
