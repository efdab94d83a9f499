package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * On the resident's medication tab "Administer" a due dose is offered, shown partially taken, then marked taken,
 * and another is partially taken for a reason; each dose shows who gave it, the saved administration comes back in the tab
 * "Medication History", and the dose taken is off the medicine's balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land") // a tablet: the dose list gets room below the round's controls
public class MedicationAdministrationEntryFragmentTest {

	@Test
	public void aDoseGivenIsInTheHistory() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// a new process starts with it set; an earlier test's medication screen, never destroyed, cleared it
			MedicationFragment.isAdministerTab = true;
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			MedicationActivity screen = ResidentScreens.medicationRound(home, "Margaret Ellis");

			View entry = AppSession.findFragment(screen, MedicationAdministrationEntryFragment.class).getView();
			RecyclerView medicines = entry.findViewById(R.id.medication_recycler_view);
			AppSession.idleUntil(() -> medicines.getChildCount() > 0, 20000);
			assertTrue(entry.findViewById(R.id.spinDrugRoundTime).getHeight() > 0); // the round time picker, below the dose list
			View dose = medicines.getChildAt(0);
			assertTrue(String.join(" | ", Screen.texts(dose)), String.join(" | ", Screen.texts(dose)).contains("Paracetamol 500mg"));
			dose.findViewById(R.id.offered_checkbox).performClick();
			CSpinner action = dose.findViewById(R.id.spinAction);
			AppSession.choose(action, "Partially taken"); // a partial dose shows its quantities, not the defer list
			assertTrue(dose.findViewById(R.id.edtPartialQuantityReturn).isShown() && !dose.findViewById(R.id.spinDeferBy).isShown());
			AppSession.choose(action, "Taken"); // a scheduled dose taken whole asks for no quantities
			assertFalse(dose.findViewById(R.id.edtPartialQuantityTaken).isShown());
			medicines.scrollToPosition(1); // the next medicine: half its dose taken, the rest returned, for a reason
			AppSession.idle(300);
			View partial = medicines.findViewHolderForAdapterPosition(1).itemView;
			partial.findViewById(R.id.offered_checkbox).performClick();
			AppSession.choose(partial.findViewById(R.id.spinAction), "Partially taken");
			((EditText) partial.findViewById(R.id.edtPartialQuantityTaken)).setText("5");
			((EditText) partial.findViewById(R.id.edtPartialQuantityReturn)).setText("5");
			AppSession.choose(partial.findViewById(R.id.spinReason), "Difficulty swallowing");
			AppSession.choose(partial.findViewById(R.id.spinReturnToWhom), "Sam Patel");
			AppSession.choose(partial.findViewById(R.id.batchno_spinner), "L-2207");
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			AppSession.idleUntil(() -> Screen.texts(medicines).toString().contains("Taken, By Alex Morgan On"), 20000);

			ResidentScreens.clickText(screen.getWindow().getDecorView(), "MEDICATION HISTORY");
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Paracetamol 500mg"), 20000);
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.matches("(?s).*Paracetamol 500mg [^|]* Taken.*Lactulose 3.35g/5ml [^|]* Partially taken.*"));
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "RECEIVE BALANCE"); // 28 tablets less the 2 taken
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Paracetamol 500mg Balance: 26"), 20000);
		}
	}
}
