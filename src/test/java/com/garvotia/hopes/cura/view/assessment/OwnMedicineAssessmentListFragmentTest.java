/*
 * Drives the forms hub's own-medicine assessment in an activity sized 1280 by 800 dp, against a
 * StandInServer that each test opens in try-with-resources so it is closed when the test ends. One
 * test adds two assessments in turn. Each is saved, cancelled back to the list and shown there
 * after the refresh menu item, and then the rows are reopened by position to check that each kept
 * its own fields. The other test recreates the activity, as a tablet turn does, and compares the
 * list's texts before and after.
 */
package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The forms hub's own-medicine assessment: Add (it shows the questions), fill in and Save;
 * after Refresh the hub's list shows the saved assessment; a second one shows the questions, Refresh
 * lists both, and each opens again with its own fields, the second with the one question answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class OwnMedicineAssessmentListFragmentTest {

	@Test
	public void aSavedAssessmentIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Own Medicine Administration");
			// The list fragment must be showing before Add is clicked; a null here means the pick
			// opened some other screen.
			assertTrue(AppSession.findFragment(forms, OwnMedicineAssessmentListFragment.class) != null);

			forms.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			View entry = AppSession.findFragment(forms, OwnMedicineAssessmentEntryFragment.class).getView();
			assertEquals(4, ((ListView) entry.findViewById(R.id.lvQuestions)).getCount());
			((RadioButton) entry.findViewById(R.id.rdoResidentInvolvedYes)).setChecked(true);
			// Both views must have a height above zero, so at the test's 1280 by 800 dp size the
			// involvement choice and the next review spinner are really laid out rather than left
			// at zero size.
			assertTrue(entry.findViewById(R.id.rdoResidentInvolvedYes).getHeight() > 0 && entry.findViewById(R.id.spinNextReviewType).getHeight() > 0);
			((EditText) entry.findViewById(R.id.edtObservation)).setText("Takes inhaler unaided");
			forms.findViewById(R.id.btnSave).performClick();
			// Waiting for a record ID above zero ties the next steps to the save having given the
			// entry an ID.
			AppSession.idleUntil(() -> AppSession.findFragment(forms, OwnMedicineAssessmentEntryFragment.class)
					.getCurrentRecordID() > 0, 30000);
			// Kept so the second save can be told apart by a different ID.
			int first = AppSession.findFragment(forms, OwnMedicineAssessmentEntryFragment.class).getCurrentRecordID();

			forms.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			// Robolectric's shadow clicks the refresh item as the options menu would, asking the
			// list to read again.
			shadowOf(forms).clickMenuItem(R.id.menu_refresh);
			AppSession.idleUntil(() -> {
				OwnMedicineAssessmentListFragment list = AppSession.findFragment(forms, OwnMedicineAssessmentListFragment.class);
				// The null check keeps the condition from failing while no list fragment is
				// attached.
				return list != null && Screen.texts(list.getView()).toString().contains("Takes inhaler unaided");
			}, 30000);

			forms.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(2000);
			View second = AppSession.findFragment(forms, OwnMedicineAssessmentEntryFragment.class).getView();
			assertEquals(4, ((ListView) second.findViewById(R.id.lvQuestions)).getCount());
			((RadioButton) ((ListView) second.findViewById(R.id.lvQuestions)).getChildAt(2).findViewById(R.id.rdoOption1)).setChecked(true);
			((RadioButton) second.findViewById(R.id.rdoResidentInvolvedNo)).setChecked(true);
			((EditText) second.findViewById(R.id.edtObservation)).setText("Needs a reminder for the evening dose");
			forms.findViewById(R.id.btnSave).performClick();
			// Comparing with first, not with zero, waits for the second save to give an ID of its
			// own.
			AppSession.idleUntil(() -> AppSession.findFragment(forms, OwnMedicineAssessmentEntryFragment.class).getCurrentRecordID() != first, 30000);
			forms.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			shadowOf(forms).clickMenuItem(R.id.menu_refresh);
			// With (?s) the dots also match line breaks, and the pattern needs the first
			// observation before the second, so the list must show both in save order.
			AppSession.idleUntil(() -> Screen.texts(AppSession.findFragment(forms, OwnMedicineAssessmentListFragment.class).getView()).toString()
					.matches("(?s).*Takes inhaler unaided.*Needs a reminder for the evening dose.*"), 30000);
			// Row 1 is the second assessment, by the order the pattern above demands.
			View reopened = FormsHub.openRow(forms, OwnMedicineAssessmentListFragment.class, 1, OwnMedicineAssessmentEntryFragment.class);
			assertEquals("Needs a reminder for the evening dose", ((EditText) reopened.findViewById(R.id.edtObservation)).getText().toString());
			assertTrue(((RadioButton) ((ListView) reopened.findViewById(R.id.lvQuestions)).getChildAt(2).findViewById(R.id.rdoOption1)).isChecked());
			forms.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			// Cancel returned to the list first, so row 0, the first assessment, can be opened and
			// its observation compared.
			assertEquals("Takes inhaler unaided", ((EditText) FormsHub.openRow(forms, OwnMedicineAssessmentListFragment.class, 0, OwnMedicineAssessmentEntryFragment.class)
					.findViewById(R.id.edtObservation)).getText().toString());
		}
	}

	@Test
	public void theListComesBackWhenTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// The controller is returned rather than the activity because recreate is called on it
			// below.
			ActivityController<AssessmentActivity> controller = FormsHub.listToTurn(server, "Margaret Ellis", "Own Medicine Administration",
					OwnMedicineAssessmentListFragment.class);
			AppSession.idle(1000);
			String before = String.join(" | ", Screen.texts(AppSession.findFragment(controller.get(), OwnMedicineAssessmentListFragment.class).getView()));

			// recreate destroys and rebuilds the activity as a configuration change would, so the
			// list fragment must restore or reload the same rows.
			AssessmentActivity turned = controller.recreate().get();
			AppSession.idle(2000);
			// Joining with a separator makes both sides one string, so a row that is missing,
			// added or reordered after the turn fails the equality.
			assertEquals(before, String.join(" | ", Screen.texts(AppSession.findFragment(turned, OwnMedicineAssessmentListFragment.class).getView())));
		}
	}
}
