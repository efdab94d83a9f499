/*
 * Reuses the record-list layout, putting only its add button to use to open the image entry dialog
 * for the resident from the arguments. The dialog's upload-success callback shows a confirmation
 * toast. refreshMenuClicked has no work here, as the tab keeps no loaded data.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.medication.dialog.MedicationSummaryImageEntryDialog;

/** The "Medication Photo Gallery" tab: adds a photo of the resident's medication. */
public class MedicationPhotoFragment extends MobiFragment implements MedicationSummaryImageEntryDialog.ImageEntryDialogListener {
    public static final String TAG = "MedicationPhotoFragment";

    PatientProfile theResident;

    public static MedicationPhotoFragment newInstance(PatientProfile theResident) {
        MedicationPhotoFragment f = new MedicationPhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The resident is read once per view and handed to a new dialog on each tap.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        View view = inflater.inflate(R.layout.fragment_record_list, container, false);
        Button btnAdd = view.findViewById(R.id.btnAdd);
        btnAdd.setText("Add Photo");
        // The add button is relabelled and made visible for this tab.
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicationSummaryImageEntryDialog.getInstance(theResident).show(getLifecycleActivity().getSupportFragmentManager(), MedicationSummaryImageEntryDialog.TAG);
            }
        });
        return view;
    }

    public void refreshMenuClicked() {
    }

    @Override
    public void onUploadSuccessful() {
        // A finished upload is confirmed with a transaction-status toast.
        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Photo saved.");
    }
}
