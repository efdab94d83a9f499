/*
 * Drives General Risk Assessment 2 through the forms hub for one resident, with a StandInServer
 * for each test. The first test adds two risks in turn, each with a title, a category, and hazard
 * and likelihood choices that give a rating of 6, plus a next reviewer picked through
 * nextReviewBy. After each save it goes back, refreshes, and waits for the title in the list text
 * that rows builds. It then opens each top-level row, then the first row of the list that follows,
 * and collects the titles shown, which must be exactly the two saved. The second test fills the
 * same fields but leaves the reviewer unset and expects a refusal toast.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_GeneralRiskAssessmentUsersList;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * General Risk Assessment 2 from the forms hub: a new risk, with its next reviewer, is saved and
 * listed; one with no next reviewer chosen is not saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class GeneralRiskAssessment2ActivityTest {

	@Test
	public void newRiskIsSavedAndListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			GeneralRiskAssessment2Activity screen = FormsHub.start(server, "Harold Brooks", "General Risk Assessment 2",
					GeneralRiskAssessment2Activity.class);
			ListView list = screen.findViewById(R.id.lvData);
			// Add is pressed only once the list has an adapter, so its first load has finished.
			AppSession.idleUntil(() -> list.getAdapter() != null, 30000);

			for (String title : new String[] {"Wet floor by the bath", "Loose stair rail"}) { // two Adds: two risks
				screen.findViewById(R.id.btnAdd).performClick();
				AppSession.idle(300);
				// A height above zero shows the title field is laid out on screen, not merely
				// present in the tree.
				assertTrue(screen.findViewById(R.id.riskTitle).getHeight() > 0); // Risk Title, which saving requires
				((EditText) screen.findViewById(R.id.riskTitle)).setText(title);
				CSpinner category = screen.findViewById(R.id.spinRiskCategory);
				// The touch comes before setSelection for each spinner; index 1 is the entry after
				// index 0.
				category.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				category.setSelection(1);
				((RadioGroup) screen.findViewById(R.id.hazardLevelRadioGroup)).getChildAt(2).performClick();
				((RadioGroup) screen.findViewById(R.id.likelihoodRadioGroup)).getChildAt(1).performClick();
				// The third hazard button and the second likelihood button together give the
				// rating 6; the row check below expects Medium for these risks.
				assertEquals("6", ((EditText) screen.findViewById(R.id.riskRating)).getText().toString());
				nextReviewBy(screen, "Alex Morgan");
				// Reset so the wait below sees only a toast raised by this save, not the one from
				// the previous pass of the loop.
				ShadowToast.reset();
				screen.findViewById(R.id.btnSave).performClick();
				AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

				// back on the list, the user refreshes it (its reloads on return race with a cached read)
				screen.onBackPressed();
				AppSession.idle(2000);
				// Fires the refresh menu item by its id on the activity.
				shadowOf(screen).clickMenuItem(R.id.menu_refresh);
				AppSession.idleUntil(() -> rows(screen).contains(title), 30000);
			}
			// rows joins every text in the list with " | ", so this checks the list as a whole,
			// not one row.
			String row = rows(screen);
			assertTrue(row, row.contains("Mobility") && row.contains("Medium") && row.contains("Wet floor by the bath"));

			// each risk's row opens its own record, which reopens with its own title
			java.util.Set<String> opened = new java.util.HashSet<>();
			// Each pass opens top-level row i, waits for the GeneralRiskAssessment2ListFragment it
			// leads to, opens that list's first row, reads the title, and goes back twice to the
			// top list.
			for (int i = 0; i < 2; i++) {
				((ListView) screen.findViewById(R.id.lvData)).performItemClick(null, i, 0);
				AppSession.idleUntil(() -> ((ListView) screen.findViewById(R.id.lvData)).getAdapter() != null && AppSession.findFragment(screen, GeneralRiskAssessment2ListFragment.class) != null, 30000);
				((ListView) screen.findViewById(R.id.lvData)).performItemClick(null, 0, 0);
				AppSession.idle(1000);
				// A set ignores order, so either row may hold either risk, but if both rows opened
				// the same title the set would have one entry and the check would fail.
				opened.add(((EditText) screen.findViewById(R.id.riskTitle)).getText().toString());
				screen.onBackPressed();
				screen.onBackPressed();
				AppSession.idle(2000);
			}
			assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Wet floor by the bath", "Loose stair rail")), opened);
		}
	}

	@Test
	public void aRiskWithNoNextReviewerIsNotSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			GeneralRiskAssessment2Activity screen = FormsHub.start(server, "Harold Brooks", "General Risk Assessment 2",
					GeneralRiskAssessment2Activity.class);
			ListView list = screen.findViewById(R.id.lvData);
			AppSession.idleUntil(() -> list.getAdapter() != null, 30000);
			screen.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(300);
			((EditText) screen.findViewById(R.id.riskTitle)).setText("Wet floor by the bath");
			CSpinner category = screen.findViewById(R.id.spinRiskCategory);
			category.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
			category.setSelection(1);
			((RadioGroup) screen.findViewById(R.id.hazardLevelRadioGroup)).getChildAt(2).performClick();
			((RadioGroup) screen.findViewById(R.id.likelihoodRadioGroup)).getChildAt(1).performClick();
			// The reviewer field still shows Select, its unset state.
			assertEquals("Select", ((TextView) screen.findViewById(R.id.nextReviewBy)).getText().toString());
			ShadowToast.reset();
			screen.findViewById(R.id.btnSave).performClick();
			// The idle gives the save time to act; the toast text is the only sign that it
			// refused.
			AppSession.idle(2000);
			assertEquals("Please select Next Review By", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Ticks this user in the Next Review By list and confirms it. */
	private static void nextReviewBy(GeneralRiskAssessment2Activity screen, String name) {
		screen.findViewById(R.id.nextReviewBy).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, Dialog_GeneralRiskAssessmentUsersList.class) != null, 10000);
		// The users dialog is a fragment; its layout is read from the dialog window's
		// android.R.id.content.
		View users = AppSession.findFragment(screen, Dialog_GeneralRiskAssessmentUsersList.class).getDialog().findViewById(android.R.id.content);
		ListView list = users.findViewById(R.id.lvData);
		// Waits for at least one user row so clickText has a row to hit.
		AppSession.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
		ResidentScreens.clickText(users, name);
		users.findViewById(R.id.btnPositive).performClick();
		AppSession.idle(300);
		// The chosen name must have been copied back into the Next Review By field.
		assertEquals(name, ((TextView) screen.findViewById(R.id.nextReviewBy)).getText().toString());
	}

	private static String rows(GeneralRiskAssessment2Activity screen) {
		ListView list = screen.findViewById(R.id.lvData);
		// Gives an empty string when the list view is absent, so a wait that polls it keeps going
		// instead of throwing.
		return list == null ? "" : String.join(" | ", Screen.texts(list));
	}
}
