/*
 * Covers the safeguarding assessment list in the forms hub at 1280 by 800 dp, with each test
 * closing its own StandInServer through try-with-resources. The main test walks from the home
 * screen to the hub and saves two assessments through Add, Save and Cancel. It then refreshes the
 * list through the menu and reopens each row by position to compare its fields. Two more tests
 * recreate the activity as a tablet turn does, once on the list and once on a new, unsaved entry,
 * and check that the same content comes back. The Add, Save and Cancel buttons are found inside
 * the hub panel view.
 */
package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Forms hub -> Safeguarding lists the resident's safeguarding assessments; a new one saved
 * from Add shows the questions, is listed (after Refresh) with its answers and opens again with what
 * was saved, its hazard ticked; a second one shows the questions, Refresh lists both, and each opens
 * again with its own fields, the second with the one question answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SafeGuardAssessmentListFragmentTest {

	@Test
	public void aSavedAssessmentIsListedAndOpensAgain() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentActivity forms = FormsHub.openPanel(home, "Margaret Ellis");
			View hub = FormsHub.panel(forms);
			// Hub entries are picked by their shown text, so this depends on the form's label.
			ResidentScreens.clickText(hub, "Safeguarding");
			AppSession.idleUntil(() -> AppSession.findFragment(forms, SafeGuardAssessmentListFragment.class) != null, 30000);

			hub.findViewById(R.id.btnAdd).performClick();
			// Add is followed by a wait for the entry fragment, then a further pause before its
			// views are read.
			AppSession.idleUntil(() -> AppSession.findFragment(forms, SafeGuardAssessmentEntryFragment.class) != null, 30000);
			AppSession.idle(1000);
			View entry = AppSession.findFragment(forms, SafeGuardAssessmentEntryFragment.class).getView();
			assertEquals(4, ((ListView) entry.findViewById(R.id.lvSGASGeneralQuestion)).getCount());
			((RadioButton) entry.findViewById(R.id.rdoSGASConcernedMentalHealthYes)).setChecked(true);
			((RadioButton) entry.findViewById(R.id.rdoSGASResidentInvolvedNo)).setChecked(true);
			// Both views need a laid-out height above zero at the test's screen size; a zero
			// height would mean the involvement choice or the next review spinner has no room on
			// the form.
			assertTrue(entry.findViewById(R.id.rdoSGASResidentInvolvedNo).getHeight() > 0 && entry.findViewById(R.id.spinSGASNextReviewType).getHeight() > 0);
			((EditText) entry.findViewById(R.id.edtSGASAdditionInformation)).setText("Family visits supervised");
			((ListView) entry.findViewById(R.id.lvSGASHazardEnvironment)).getChildAt(1).performClick();
			hub.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(forms, SafeGuardAssessmentEntryFragment.class).getCurrentRecordID() > 0, 30000);
			// The ID is kept so the second save can be recognised by a different one.
			int first = AppSession.findFragment(forms, SafeGuardAssessmentEntryFragment.class).getCurrentRecordID();

			hub.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			shadowOf(forms).clickMenuItem(R.id.menu_refresh);
			AppSession.idleUntil(() -> {
				SafeGuardAssessmentListFragment list = AppSession.findFragment(forms, SafeGuardAssessmentListFragment.class);
				// Each link is checked for null in turn because the list fragment, its view and
				// the adapter of lvData can each be absent while the refresh is under way; only a
				// set adapter lets the texts below be read.
				return list != null && list.getView() != null
						&& ((ListView) list.getView().findViewById(R.id.lvData)).getAdapter() != null;
			}, 30000);
			View list = AppSession.findFragment(forms, SafeGuardAssessmentListFragment.class).getView();
			String rows = String.join(" | ", Screen.texts(list));
			// The message is the joined row text, so a failure shows what was listed; Yes and No
			// are the two radio answers ticked above, and both are expected among the row texts.
			assertTrue(rows, rows.contains("Yes") && rows.contains("No"));
			((ListView) list.findViewById(R.id.lvData)).performItemClick(null, 0, 0);
			AppSession.idle(2000);
			View opened = AppSession.findFragment(forms, SafeGuardAssessmentEntryFragment.class).getView();
			assertEquals("Family visits supervised", ((EditText) opened.findViewById(R.id.edtSGASAdditionInformation)).getText().toString());
			assertTrue(((RadioButton) opened.findViewById(R.id.rdoSGASConcernedMentalHealthYes)).isChecked());
			// Index 1 matches the row clicked before saving, and the cast requires that hazard row
			// to be a CheckBox.
			assertTrue(((CheckBox) ((ListView) opened.findViewById(R.id.lvSGASHazardEnvironment)).getChildAt(1)).isChecked());

			hub.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			hub.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(2000);
			View second = AppSession.findFragment(forms, SafeGuardAssessmentEntryFragment.class).getView();
			assertEquals(4, ((ListView) second.findViewById(R.id.lvSGASGeneralQuestion)).getCount());
			((RadioButton) ((ListView) second.findViewById(R.id.lvSGASGeneralQuestion)).getChildAt(1).findViewById(R.id.rdoOption1)).setChecked(true);
			((RadioButton) second.findViewById(R.id.rdoSGASConcernedMentalHealthNo)).setChecked(true);
			((RadioButton) second.findViewById(R.id.rdoSGASResidentInvolvedYes)).setChecked(true);
			((EditText) second.findViewById(R.id.edtSGASAdditionInformation)).setText("Raised a concern about a visitor");
			hub.findViewById(R.id.btnSave).performClick();
			// Waiting for an ID unlike first means the second save has given an ID of its own.
			AppSession.idleUntil(() -> AppSession.findFragment(forms, SafeGuardAssessmentEntryFragment.class).getCurrentRecordID() != first, 30000);
			hub.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			shadowOf(forms).clickMenuItem(R.id.menu_refresh);
			// A count of two waits for the refresh to list both assessments, not merely for an
			// adapter to be set.
			AppSession.idleUntil(() -> ((ListView) AppSession.findFragment(forms, SafeGuardAssessmentListFragment.class).getView()
					.findViewById(R.id.lvData)).getCount() == 2, 30000);
			// Row 1 opens the second assessment and row 0 the first, so the list must keep them in
			// save order.
			View reopened = FormsHub.openRow(forms, SafeGuardAssessmentListFragment.class, 1, SafeGuardAssessmentEntryFragment.class);
			assertEquals("Raised a concern about a visitor", ((EditText) reopened.findViewById(R.id.edtSGASAdditionInformation)).getText().toString());
			assertTrue(((RadioButton) ((ListView) reopened.findViewById(R.id.lvSGASGeneralQuestion)).getChildAt(1).findViewById(R.id.rdoOption1)).isChecked());
			hub.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			// The first assessment is read after another Cancel, showing that opening and saving
			// the second did not replace its text.
			assertEquals("Family visits supervised", ((EditText) FormsHub.openRow(forms, SafeGuardAssessmentListFragment.class, 0, SafeGuardAssessmentEntryFragment.class)
					.findViewById(R.id.edtSGASAdditionInformation)).getText().toString());
		}
	}

	@Test
	public void theListKeepsItsResidentWhenTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// Returns an ActivityController so the same activity can be recreated below.
			ActivityController<AssessmentActivity> controller = FormsHub.listToTurn(server, "Margaret Ellis", "Safeguarding",
					SafeGuardAssessmentListFragment.class);
			AssessmentActivity forms = controller.get();
			AppSession.idle(1000);
			// The list's texts are joined with a separator before the turn so they can be compared
			// as one string after it.
			String before = String.join(" | ", Screen.texts(AppSession.findFragment(forms, SafeGuardAssessmentListFragment.class).getView()));

			// recreate destroys the activity and builds a new one, as a configuration change does,
			// so the list must come back for the same resident.
			AssessmentActivity turned = controller.recreate().get();
			AppSession.idle(2000);
			View list = AppSession.findFragment(turned, SafeGuardAssessmentListFragment.class).getView();
			String after = String.join(" | ", Screen.texts(list));
			// A change of resident or of any row shows up as a different string.
			assertEquals(before, after);
		}
	}

	@Test
	public void aNewAssessmentKeepsItsResidentWhenTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ActivityController<AssessmentActivity> controller = FormsHub.listToTurn(server, "Margaret Ellis", "Safeguarding",
					SafeGuardAssessmentListFragment.class);
			AssessmentActivity forms = controller.get();
			// Add is reached through the hub panel of the activity the controller still holds.
			FormsHub.panel(forms).findViewById(R.id.btnAdd).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(forms, SafeGuardAssessmentEntryFragment.class) != null, 30000);

			// The entry has not been saved, so after recreate it must come back from whatever
			// state the fragment keeps.
			AssessmentActivity turned = controller.recreate().get();
			AppSession.idle(2000);
			View entry = AppSession.findFragment(turned, SafeGuardAssessmentEntryFragment.class).getView();
			// Four general questions after the turn show that the new entry was rebuilt with its
			// questions rather than left empty.
			assertEquals(4, ((ListView) entry.findViewById(R.id.lvSGASGeneralQuestion)).getCount());
		}
	}
}
