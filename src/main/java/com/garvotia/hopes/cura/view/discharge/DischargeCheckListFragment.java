/*
 * Shows labelled lines for the resident's name, ward, bed, RFID and mobile number, joined into a
 * single text view. The values come from the profile in the arguments. onCreateView reads the
 * resident, hides the back button and fills the text through refreshMenuClicked, which reads only
 * the local profile.
 */
package com.garvotia.hopes.cura.view.discharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;

/** The "Discharge Check List" tab: what the app records of the resident that discharge needs checked. */
public class DischargeCheckListFragment extends MobiFragment {
    public static final String TAG = "DischargeCheckListFragment";

    PatientProfile theResident;
    TextView txtDetails;

    public static DischargeCheckListFragment newInstance(PatientProfile theResident) {
        DischargeCheckListFragment f = new DischargeCheckListFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        View view = inflater.inflate(R.layout.fragment_record_details, container, false);
        view.findViewById(R.id.btnBack).setVisibility(View.GONE);
        txtDetails = view.findViewById(R.id.txtDetails);
        refreshMenuClicked();
        return view;
    }

    /**
     * A blank value yields an empty string, so its line is skipped. Otherwise it returns label,
     * colon and value with a line break; for example Bed with 12 gives "Bed: 12" and a line break.
     */
    static String line(String label, String value) {
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(value) ? "" : label + ": " + value + "\n";
    }

    static String date(String value) {
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(value) ? "" : CommonUtils.convertServerDateTimeStringToClientString(value);
    }

    /**
     * Rebuilds the whole text from the profile; txtDetails must already be set by onCreateView.
     * Empty fields drop out, so a resident with no RFID shows at most four lines.
     */
    public void refreshMenuClicked() {
        txtDetails.setText(line("Resident", theResident.getPatientName()) + line("Ward", theResident.getPatientWard())
                + line("Bed", theResident.getPatientBed()) + line("RFID", theResident.getRFID()) + line("Mobile", theResident.getMobileNumber()));
    }
}
