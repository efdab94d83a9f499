package com.garvotia.hopes.cura.view.forms.vitalsigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The NEWS 2 form refuses a save with every field empty; a temperature saved on it, and
 * then another with heart and breathing rates, is shown as the resident's last reading under the
 * reading window (the data file's 60 minutes), which the NEWS response names too; a weight then
 * picked gives the BMI at the resident's height. A reading cleared from its long-press menu no
 * longer counts in the NEWS score.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class VitalSignsActivityTest {

	@Test
	public void aSavedReadingIsTheLastReading() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			VitalSignsActivity vitals = news2OfMargaretEllis(server);
			View form = newsForm(vitals).getView();
			assertFalse(Screen.texts(form).contains("[Diastolic BP]")); // NEWS 2 hides the diastolic BP row

			form.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> Screen.parts(vitals).toString().contains("No data available."), 20000);
			((EditText) form.findViewById(R.id.edtTemprature)).setText("37.2");
			form.findViewById(R.id.btnSave).performClick();
			TextView last = form.findViewById(R.id.txtLastTemperature);
			AppSession.idleUntil(() -> last.getText().toString().startsWith(" 37.2"), 20000);
			assertEquals("Last 60 Minutes Reading", ((TextView) form.findViewById(R.id.lastReading)).getText().toString());
			((EditText) form.findViewById(R.id.edtTemprature)).setText("38.1");
			((EditText) form.findViewById(R.id.edtHeartRate)).setText("72");
			((EditText) form.findViewById(R.id.edtRespirationRate)).setText("18");
			form.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> last.getText().toString().startsWith(" 38.1"), 20000);
			assertTrue(Screen.parts(vitals).toString().contains("the last 60 minutes.")); // the NEWS response's window
			assertTrue(((TextView) form.findViewById(R.id.txtLastHeartRate)).getText().toString().startsWith(" 72- "));
			assertTrue(((TextView) form.findViewById(R.id.txtLastRespirationRate)).getText().toString().startsWith("18- "));
			form.findViewById(R.id.edtWeight).performClick();
			vitals.onNumberPicker1SetAction("70", "19"); // the weight picker's Set: BMI at her height (1.58 m)
			assertEquals("28.0", ((EditText) form.findViewById(R.id.edtBMI)).getText().toString());
		}
	}

	@Test
	public void aClearedReadingLeavesTheNewsScore() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			VitalSignsActivity vitals = news2OfMargaretEllis(server);
			View form = newsForm(vitals).getView();
			EditText newsScore = form.findViewById(R.id.edtNEWScore);
			form.findViewById(R.id.edtRespirationRate).performClick();
			vitals.onNumberPicker1SetAction("26", "10"); // a respiration rate of 26 scores 3
			assertEquals("3", newsScore.getText().toString());

			form.findViewById(R.id.edtRespirationRate).performLongClick(); // its menu's Clear
			PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
			shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
			assertEquals("", ((EditText) form.findViewById(R.id.edtRespirationRate)).getText().toString());
			assertEquals("0", newsScore.getText().toString());
			assertEquals("LOW", ((EditText) form.findViewById(R.id.edtClinicalRisk)).getText().toString());
		}
	}

	/** Opens Margaret Ellis's Vital Signs (NEWS 2) and waits for its form. */
	private static VitalSignsActivity news2OfMargaretEllis(StandInServer server) {
		HomeActivity home = ResidentScreens.homeWithResidents(server);
		VitalSignsActivity vitals = ResidentScreens.open(home, MenuResidentActivity.VITAL_SIGNS_NEWS2,
				ResidentScreens.resident(home, "Margaret Ellis"), VitalSignsActivity.class);
		AppSession.idleUntil(() -> newsForm(vitals) != null, 20000);
		AppSession.idle(1500);
		return vitals;
	}

	/** The NEWS 2 form (its history page is a subclass of it). */
	private static VitalSignsNEWS2Fragment newsForm(VitalSignsActivity vitals) {
		for (Fragment fragment : AppSession.allFragments(vitals.getSupportFragmentManager())) {
			if (fragment.getClass() == VitalSignsNEWS2Fragment.class && fragment.getView() != null) {
				return (VitalSignsNEWS2Fragment) fragment;
			}
		}
		return null;
	}

	@Test
	public void theVitalSignsPlusFormStaysWhenTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			home.onMenuSelected(MenuResidentActivity.VITAL_SIGNS_PLUS, ResidentScreens.resident(home, "Margaret Ellis"));
			ActivityController<VitalSignsActivity> controller = ResidentScreens.startedController(home, VitalSignsActivity.class);
			AppSession.idle(2000);
			String before = Screen.parts(controller.get()).toString();
			assertTrue(before, before.contains("VITAL SIGNS+"));

			VitalSignsActivity turned = controller.recreate().get();
			AppSession.idle(2000);
			String after = Screen.parts(turned).toString();
			assertTrue(after, after.contains("VITAL SIGNS+"));
		}
	}
}
