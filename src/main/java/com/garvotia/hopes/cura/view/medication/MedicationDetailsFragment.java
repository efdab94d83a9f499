/*
 * Shows one medicine as text lines built from the serialized item in its arguments and returns to
 * the summary list through the host medication fragment. The static helpers line, date and details
 * build that text. The history detail and status detail screens of this package reuse line and
 * date, so a change to their format shows on those screens as well.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.utils.CommonUtils;

/** The details of one medicine of the summary tab; Back returns to the summary list. */
public class MedicationDetailsFragment extends MobiFragment {
    public static final String TAG = "MedicationDetailsFragment";

    public static MedicationDetailsFragment newInstance(PatientProfile theResident, ConsumptionMedicineItem medicine) {
        MedicationDetailsFragment f = new MedicationDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("MEDICINE", medicine);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item comes from the arguments set by newInstance; the resident stored beside it is
        // not read here.
        ConsumptionMedicineItem m = (ConsumptionMedicineItem) getArguments().getSerializable("MEDICINE");
        View view = inflater.inflate(R.layout.fragment_record_details, container, false);
        ((TextView) view.findViewById(R.id.txtDetails)).setText(details(m));
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is found by its tag in the activity's fragment manager; if no fragment
                // is registered under that tag, Back does nothing.
                MedicationFragment host = (MedicationFragment) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(MedicationFragment.TAG);
                if (host != null) host.gotoSummaryList();
            }
        });
        return view;
    }

    /**
     * Gives "label: text" followed by a newline, or an empty string when the value's text is
     * blank, so absent fields leave no line at all: line("Route", "Oral") gives "Route: Oral\n",
     * and a blank route gives "".
     */
    static String line(String label, Object value) {
        String text = CommonFunctions.convertToString(value);
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(text) ? "" : label + ": " + text + "\n";
    }

    /**
     * A blank server date is not converted; it becomes an empty string, so the line that wraps it
     * is dropped.
     */
    static String date(String serverDateTime) {
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(serverDateTime) ? "" : CommonUtils.convertServerDateTimeStringToClientString(serverDateTime);
    }

    /**
     * Fields appear in this fixed order, each skipped when blank. The dose joins the formatted
     * amount and the unit with one space, so it shows as soon as either part has text.
     */
    static String details(ConsumptionMedicineItem m) {
        return line("Medicine", m.getMedicineName())
                + line("Route", m.getRouteName())
                + line("Dosage type", m.getDosageTypeName())
                + line("Dose", CommonFunctions.formatDouble(m.getDosageMedication(), 1) + " " + CommonFunctions.convertToString(m.getDosageUOMDescription()))
                + line("Maximum dosage per day", m.getMaxDosagePerDay())
                + line("Balance", CommonFunctions.formatDouble(m.getBalanceQty(), 1))
                + line("Instructions", m.ApplicationInstructions)
                + line("Precaution", m.getPrecaution())
                + line("Permitted gap", m.getPermittedGapToConsumeDesc())
                + line("End date", date(m.getEndDate()))
                + line("Run out date", date(m.getRunoutDate()))
                + line("Expires", date(m.getExipresDate()));
    }
}
