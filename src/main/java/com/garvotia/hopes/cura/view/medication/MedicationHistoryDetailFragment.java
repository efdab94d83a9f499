/*
 * Shows the recorded outcome of one planned administration as text lines built with the line and
 * date helpers of MedicationDetailsFragment. Back returns to the history list through the host
 * medication fragment, which is found by its tag.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;

/** One administration of the history tab; Back returns to the history list. */
public class MedicationHistoryDetailFragment extends MobiFragment {
    public static final String TAG = "MedicationHistoryDetailFragment";
    public static IMedicationFragment medicationFragmentListener;

    public static MedicationHistoryDetailFragment newInstance(PatientProfile theResident, ConsumptionMedicineItem medicine) {
        MedicationHistoryDetailFragment f = new MedicationHistoryDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("MEDICINE", medicine);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConsumptionMedicineItem m = (ConsumptionMedicineItem) getArguments().getSerializable("MEDICINE");
        View view = inflater.inflate(R.layout.fragment_record_details, container, false);
        // The conditional operator binds more loosely than +, so a pending item yields only the
        // "Status: Pending" line. Any other item joins the status description, the name of whoever
        // administered it and the time, and line drops any of these that are blank.
        String administered = m.ClientHasPendingAdministration() ? MedicationDetailsFragment.line("Status", "Pending")
                : MedicationDetailsFragment.line("Status", DataHelperMedication.getMedicationAdministrationDescription(m.LastMedicationAdministerStatus))
                + MedicationDetailsFragment.line("By", CryptHelper.getCryptLibObj().decrypt(m.LastMedicationAdministerByName))
                + MedicationDetailsFragment.line("On", MedicationDetailsFragment.date(m.LastMedicationAdministerDateTime));
        ((TextView) view.findViewById(R.id.txtDetails)).setText(MedicationDetailsFragment.line("Medicine", m.getMedicineName())
                + MedicationDetailsFragment.line("Planned", MedicationDetailsFragment.date(m.PlannedDateTime))
                + administered
                + MedicationDetailsFragment.line("Previously taken", MedicationDetailsFragment.date(m.PreviousTakenDateTime))
                + MedicationDetailsFragment.line("Next reminder", MedicationDetailsFragment.date(m.NextReminderDateTime)));
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no fragment is registered under the host tag, Back does nothing.
                MedicationFragment host = (MedicationFragment) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(MedicationFragment.TAG);
                if (host != null) host.gotoHistoryList();
            }
        });
        return view;
    }
}
