/*
 * Tests the Modified Barthel Index form, which open reaches by tapping its title on the forms hub
 * and total reads through the total score label. One test saves answers worth 10 and 5, checks
 * that the reopened form scores them again, then saves an edit and checks that a fresh form shows
 * it. Another saves for one resident and checks that a second resident's form starts at 0. The
 * last backdates a new assessment to yesterday and expects a refusal message and no success toast.
 */
package com.garvotia.hopes.cura.view.ModifiedBarthelIndex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Modified Barthel Index from the forms hub: the chosen answers are saved and shown again with their score;
 * an edit saved after them is what the form shows next; one dated before a saved assessment is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ModifiedBarthelIndexActivityTest {

	@Test
	public void answersAreSavedAndScoredAgain() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.open(server, "Harold Brooks");

			ModifiedBarthelIndexActivity screen = open(forms);
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Independent (10)");
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Independent (5)");
			// Two answers worth 10 and 5 give a total of 10 + 5 = 15.
			assertEquals("15", total(screen));
			screen.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			ModifiedBarthelIndexActivity again = open(forms);
			assertEquals("15", total(again));
			// At a total of 15 the form is expected to show the level Total dependence.
			assertEquals("Total dependence", ((TextView) again.findViewById(R.id.txt_Assessmentlevelofrisk)).getText().toString());

			// an edit is saved as the newest record, which the form shows from then on
			ResidentScreens.clickText(again.getWindow().getDecorView(), "Needs help (5)");
			// The new answer replaces the one worth 10 with one worth 5, so 15 - 10 + 5 = 10.
			assertEquals("10", total(again));
			// The earlier success toast is cleared so that the wait below can end only on this
			// second save's toast.
			ShadowToast.reset();
			again.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			// A freshly opened form must show 10, so the edited record is what loads.
			assertEquals("10", total(open(forms)));
		}
	}

	@Test
	public void anotherResidentsFormShowsNoneOfTheseAnswers() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			ModifiedBarthelIndexActivity screen = open(FormsHub.openPanel(home, "Harold Brooks"));
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Independent (10)");
			screen.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			AppSession.idle(1000);

			// The second resident's form starts from 0 even after the first resident's save.
			assertEquals("0", total(open(FormsHub.openPanel(home, "Margaret Ellis"))));
		}
	}

	@Test
	public void anAssessmentDatedBeforeTheSavedOneIsRefused() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.open(server, "Harold Brooks");
			ModifiedBarthelIndexActivity screen = open(forms);
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Independent (10)");
			screen.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			ModifiedBarthelIndexActivity again = open(forms);
			// The date is set one day before today.
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			// The fragment's date picker callback is called directly with the action string it
			// checks, instead of opening the picker.
			AppSession.findFragment(again, ModifiedBarthelIndexEntryFragment.class).onDateTimePicker1SetAction(yesterday, "ACTIION_ASSESSMENT_DATE");
			// Clearing the toasts first lets the null check below show that no success toast
			// followed the refused save.
			ShadowToast.reset();
			again.findViewById(R.id.btnSave).performClick();
			// The refusal text is read through infoOk with a 10 second limit and must name the
			// later assessment.
			assertTrue(AppSession.infoOk(again, 10000).contains("An assessment already exists for a later date"));
			AppSession.idle(1000);
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}

	private static ModifiedBarthelIndexActivity open(AssessmentActivity forms) {
		// Taps the form's title on the hub and waits until the Bathing item shows, so callers can
		// read the score at once.
		ResidentScreens.clickText(forms.getWindow().getDecorView(), "Modified Barthel Index (MBI)");
		ModifiedBarthelIndexActivity screen = ResidentScreens.started(forms, ModifiedBarthelIndexActivity.class);
		AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Bathing"), 30000);
		return screen;
	}

	private static String total(ModifiedBarthelIndexActivity screen) {
		return ((TextView) screen.findViewById(R.id.txt_Assessmenttotalscore)).getText().toString();
	}
}
