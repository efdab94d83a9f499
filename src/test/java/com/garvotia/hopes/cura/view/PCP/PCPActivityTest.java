/*
 * Drives the Person-Centered Plan screen from the forms hub. It waits for the list fragment's
 * data, opens the first plan and checks that its category and a goal are on screen. It then goes
 * back, taps Add and Add Goal, types a goal into the dialog, confirms it and checks that the new
 * goal text is shown. findEditText searches the dialog's view tree for the field to type into.
 */
package com.garvotia.hopes.cura.view.PCP;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * Person-Centered Plan from the forms hub: the resident's plan held by the stand-in opens
 * with its category and goals, and Add opens a plan whose goals are edited in place (the app has no
 * plan save of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class PCPActivityTest {

	@Test
	public void plansLoadAndAGoalIsAdded() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			PCPActivity screen = FormsHub.start(server, "Harold Brooks", "Person-Centered Plan", PCPActivity.class);
			PCPListFragment list = AppSession.findFragment(screen, PCPListFragment.class);
			// Row 0 can be clicked only once the list fragment has data, so its mData is polled
			// for up to 30 seconds.
			AppSession.idleUntil(() -> list.mData != null, 30000);
			ListView rows = screen.findViewById(R.id.lvData);
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			AppSession.idle(300);
			String plan = Screen.parts(screen).get("screen");
			assertTrue(plan, plan.contains("Category: Daily living") && plan.contains("Walk to the day room each morning"));
			// Back leaves the opened plan, and the Add text is then searched for on the screen
			// that remains.
			screen.onBackPressed();
			AppSession.idle(300);

			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Add");
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Add Goal");
			// The goal dialog is taken as the latest dialog shown after Add Goal, and its field is
			// found by walking its decor view rather than by id.
			AlertDialog goal = (AlertDialog) ShadowDialog.getLatestDialog();
			EditText name = findEditText(goal.getWindow().getDecorView());
			name.setText("Walk to the garden daily");
			goal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idle(300);
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("Walk to the garden daily"));
		}
	}

	/**
	 * Depth-first search that returns the view itself when it is an EditText; otherwise it checks
	 * each child of a ViewGroup in order and returns the first EditText found at any depth.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = findEditText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		// Reached for a view that is neither an EditText nor a group, or for a group whose
		// children hold no EditText.
		return null;
	}
}
