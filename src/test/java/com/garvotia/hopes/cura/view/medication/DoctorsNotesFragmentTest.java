package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 55: a doctor's note signed with a wrong password is refused; signed with the doctor's login it is listed under "All" doctors. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsNotesFragmentTest {

	@Test
	public void aSignedNoteIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			MedicationActivity medication = ResidentScreens.open(home, MenuResidentActivity.MEDICATION_DOCTORSNOTES,
					ResidentScreens.resident(home, "Margaret Ellis"), MedicationActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(medication, DoctorsNotesFragment.class) != null, 20000);
			View notes = AppSession.findFragment(medication, DoctorsNotesFragment.class).getView();
			AppSession.idle(1000);

			notes.findViewById(R.id.btnAdd).performClick();
			((EditText) notes.findViewById(R.id.edtSubject)).setText("Review");
			((EditText) notes.findViewById(R.id.edtRemarks)).setText("Reduce evening dose of furosemide");
			((EditText) notes.findViewById(R.id.edtUsername)).setText("nevans");
			((EditText) notes.findViewById(R.id.edtPassword)).setText("Nurse#2024");
			notes.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Please enter a valid assigned doctor's"), 20000);
			((EditText) notes.findViewById(R.id.edtPassword)).setText("Doctor#2024");
			notes.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			// the user touches the doctor filter (CSpinner's first touch) and keeps "All"
			CSpinner doctor = notes.findViewById(R.id.spinDoctor);
			doctor.isActivated = true;
			doctor.listener.onCSpinnerActivated(doctor);
			doctor.selectByIndex(0);
			AppSession.idleUntil(() -> Screen.parts(medication).get("screen").contains("Reduce evening dose of furosemide"), 20000);
		}
	}
}
