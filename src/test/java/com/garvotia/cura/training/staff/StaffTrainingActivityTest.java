/*
 * Covers the staff training screen opened from the drawer. The first test picks a staff member in
 * a CSpinner and waits for the username and topic list to load. It expands the first group and
 * clicks a sub-topic, then opens the save panel. It sets the knowledge date and completed date to
 * yesterday through the fragment's date callback, picks the reviewer and observer, types the
 * password and saves. It then waits for the panel to hide and checks that the date appears after
 * the sub-topic's name in the screen text. The second test recreates the activity and expects
 * exactly one training fragment, with its staff spinner.
 */
package com.garvotia.cura.training.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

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
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * In drawer "Staff Training" a training sub-topic of a staff member is saved as completed
 * and comes back in the staff member's topics with its completed date.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffTrainingActivityTest {

	@Test
	public void aCompletedTrainingIsShownWithItsDate() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			StaffTrainingActivity screen = ResidentScreens.openCommon(home, "Staff Training", StaffTrainingActivity.class);
			AppSession.idle(1500);
			View view = AppSession.findFragment(screen, StaffTrainingGenericFragment.class).getView();

			pick(view.findViewById(R.id.spinStaff), "Sam Patel");
			// The username field fills from the staff member chosen, which confirms the pick took
			// effect before the topics are read.
			AppSession.idleUntil(() -> "carer".equals(((EditText) view.findViewById(R.id.edtUsername)).getText().toString()), 20000);
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Fire safety"), 20000);
			((ExpandableListView) view.findViewById(R.id.expLvData)).expandGroup(0);
			ResidentScreens.clickText(view, "Fire drill");

			view.findViewById(R.id.btnSave).performClick(); // opens the save panel
			StaffTrainingGenericFragment training = AppSession.findFragment(screen, StaffTrainingGenericFragment.class);
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			// Calling the picker callback directly skips the date dialog; the action strings are
			// passed exactly as they stand and choose which date is set.
			training.onDateTimePicker1SetAction(yesterday, "ACTIION_KNOWLEDGE_DATE");
			training.onDateTimePicker1SetAction(yesterday, "ACTIION_COMPLETED_DATE");
			pick(view.findViewById(R.id.spinReviewBy), "Alex Morgan");
			pick(view.findViewById(R.id.spinObservedBy), "Alex Morgan");
			((EditText) view.findViewById(R.id.edtPassword)).setText(AppSession.CARER_PASSWORD);
			view.findViewById(R.id.btnSave).performClick();

			// The expected text uses day-month-year with two-digit day and month, the form the
			// list is checked against below.
			String date = new SimpleDateFormat("dd-MM-yyyy").format(yesterday.getTime());
			// The save panel turns GONE after the save is handled, which marks the moment to look
			// for the completed date.
			AppSession.idleUntil(() -> view.findViewById(R.id.lltSavePanel).getVisibility() == View.GONE, 20000);
			((ExpandableListView) view.findViewById(R.id.expLvData)).expandGroup(0);
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains(date), 20000);
			String shown = Screen.parts(screen).get("screen");
			// Comparing positions ties the date to a place after the sub-topic in the screen text,
			// not merely somewhere on screen.
			assertTrue(shown, shown.indexOf(date) > shown.indexOf("Fire drill"));
		}
	}

	@Test
	public void theScreenIsRecreatedWithOneTrainingList() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			home.handleSelectedCommonAction("Staff Training");
			ActivityController<StaffTrainingActivity> controller = ResidentScreens.startedController(home, StaffTrainingActivity.class);
			AppSession.idle(1500);

			// If creation added a training fragment beside the one restored from saved state, the
			// count checked below would be two.
			controller.recreate(); // as after a rotation
			AppSession.idle(1500);
			List<?> lists = controller.get().getSupportFragmentManager().getFragments().stream()
					.filter(f -> f instanceof StaffTrainingGenericFragment).toList();
			assertEquals(1, lists.size());
			assertNotNull(((StaffTrainingGenericFragment) lists.get(0)).getView().findViewById(R.id.spinStaff));
		}
	}

	/** Activates the spinner as its first touch does and picks the row of this text. */
	private static void pick(CSpinner spinner, String text) {
		// Setting the flag and calling the listener before any selection reproduces the spinner's
		// activation.
		spinner.isActivated = true;
		spinner.listener.onCSpinnerActivated(spinner);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (String.join(" ", Screen.texts(spinner.getAdapter().getView(i, null, spinner))).contains(text)) {
				// The loop has no break, so when several rows contain the text, the last of them
				// stays selected.
				spinner.setSelection(i);
			}
		}
		// The idle lets the selection's listener run before the caller reads dependent fields.
		AppSession.idle(300);
	}
}
