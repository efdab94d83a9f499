/*
 * Lists every key and value of one status object as label lines using
 * MedicationDetailsFragment.line, and Back goes through the activity's own back handling.
 * updateDate can be called before or after the view exists: it always stores the object, but
 * renders only once the text view is there, and onCreateView renders whatever object is stored.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.Map;

/** Every element of one medication status update. */
public class MedicationStatusDetailsFragment extends MobiFragment {
    public static final String TAG = "MedicationStatusDetailsFragment";

    public interface OnMedicationStatusListSelectListener {
        void OnMedicationStatusListItemSelected(int index);
    }

    KeyValueObject medicationStatus;
    TextView txtDetails;

    public MedicationStatusDetailsFragment() {
    }

    public MedicationStatusDetailsFragment(KeyValueObject medicationStatus) {
        this.medicationStatus = medicationStatus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_details, container, false);
        txtDetails = view.findViewById(R.id.txtDetails);
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLifecycleActivity().onBackPressed();
            }
        });
        updateDate(medicationStatus);
        return view;
    }

    public void updateDate(KeyValueObject medicationStatus) {
        this.medicationStatus = medicationStatus;
        if (txtDetails == null) return;
        StringBuilder text = new StringBuilder();
        // A null object or a null map gives empty text, and entries with blank values are left out
        // by line.
        if (medicationStatus != null && medicationStatus.getMapKeyValue() != null) {
            // Lines follow the map's own iteration order.
            for (Map.Entry<String, String> entry : medicationStatus.getMapKeyValue().entrySet()) {
                text.append(MedicationDetailsFragment.line(entry.getKey(), entry.getValue()));
            }
        }
        txtDetails.setText(text.toString());
    }
}
