/*
 * Covers the IoRN tool opened from the forms hub in two flows. The first answers all eleven
 * questions, goes past the missing next review date dialog, closes the form, and checks that the
 * list row shows the computed group and the reviewer and that reopening the row restores that
 * reviewer. The second saves a partial draft and reopens the tool through reopened to check that
 * the draft is no list row but is what Add loads. It then completes and saves the draft, and
 * checks that the list holds one row and no draft and that Add gives a blank form.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * An IoRN assessment answered and saved from the Forms hub comes back in the list, whose
 * group is worked out from the saved scores; a draft is no row of the list, Add continues it under
 * its saver's name, and its final save leaves one row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class IoRNToolActivityTest {

	@Test
	public void aSavedAssessmentIsListedWithItsGroup() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			IoRNToolActivity iorn = FormsHub.start(server, "Margaret Ellis", MenuResidentActivity.AUGMENTED_GROUP,
					IoRNToolActivity.class);
			// The list fragment's user list is waited for before Add is tapped.
			AppSession.idleUntil(() -> AppSession.findFragment(iorn, IoRNToolListFragment.class).userList != null, 30000);

			iorn.findViewById(R.id.add).performClick();
			AppSession.idle(300);
			assertTrue(iorn.findViewById(R.id.q9O5).getTop() < iorn.findViewById(R.id.q10O1).getTop()); // the questions stand in order
			assertTrue(iorn.findViewById(R.id.q11O5).getHeight() > 0); // the last question's last answer
			assertTrue(Screen.parts(iorn).get("screen").contains("Continence Q6 | Q6 Option 1")); // a question's caption above its answers
			assertTrue(iorn.findViewById(R.id.save).getHeight() > 0);
			// ADL 2+2+2+1+1 = 8, continence 0, mental health 4: group C
			for (int id : new int[]{R.id.q1O2, R.id.q2O2, R.id.q3O2, R.id.q4O1, R.id.q5O1, R.id.q6O1, R.id.q7O1,
					R.id.q8O1, R.id.q9O1, R.id.q10O1, R.id.q11O1}) {
				iorn.findViewById(id).performClick();
			}
			Spinner reviewer = iorn.findViewById(R.id.nextReviewBy);
			// Position 1 is picked and its displayed text kept, so the list row and the reopened
			// record can both be compared with it.
			reviewer.setSelection(1);
			String picked = reviewer.getSelectedItem().toString();
			iorn.findViewById(R.id.save).performClick();
			// no next review date is set: the user goes on without one
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// The save-new button becoming visible is the sign the save went through; Close then
			// returns to the list.
			AppSession.idleUntil(() -> iorn.findViewById(R.id.saveNew).isShown(), 30000);
			iorn.findViewById(R.id.close).performClick();

			AppSession.idleUntil(() -> {
				IoRNToolListFragment list = AppSession.findFragment(iorn, IoRNToolListFragment.class);
				// The history list can be null or empty until the saved record arrives, so both
				// cases are checked.
				return list != null && list.HistoryList != null && !list.HistoryList.isEmpty();
			}, 30000);
			AppSession.idle(300);
			String screen = Screen.parts(iorn).get("screen");
			// The row must carry both the group with its weight and the reviewer picked earlier;
			// the whole screen text is the failure message, so a failure shows what was displayed.
			assertTrue(screen, screen.contains("C Weight(1.50)") && screen.contains("Next review by | " + picked));
			((RecyclerView) iorn.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
			AppSession.idle(500);
			assertEquals(picked, ((Spinner) iorn.findViewById(R.id.nextReviewBy)).getSelectedItem()); // the reopened record's reviewer
		}
	}

	@Test
	public void aDraftIsContinuedByAddAndClosedByTheFinalSave() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// The forms hub activity is kept because reopened taps its IoRN entry again to start a
			// fresh IoRN activity for each later check.
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", MenuResidentActivity.AUGMENTED_GROUP);
			IoRNToolActivity iorn = ResidentScreens.started(forms, IoRNToolActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(iorn, IoRNToolListFragment.class).userList != null, 30000);
			iorn.findViewById(R.id.add).performClick();
			AppSession.idle(300);
			iorn.findViewById(R.id.q1O2).performClick();
			iorn.findViewById(R.id.q8O1).performClick();
			// Only questions 1 and 8 are answered before the draft save; the wait ends once the
			// screen shows the drafted-by line.
			save(iorn, R.id.saveDraft);
			AppSession.idleUntil(() -> Screen.parts(iorn).get("screen").contains("Drafted by"), 30000);

			IoRNToolActivity again = reopened(forms);
			assertTrue(AppSession.findFragment(again, IoRNToolListFragment.class).HistoryList.isEmpty()); // the draft is no row
			again.findViewById(R.id.add).performClick();
			AppSession.idle(500);
			assertTrue(((CompoundButton) again.findViewById(R.id.q1O2)).isChecked()); // Add opens the draft
			String screen = Screen.parts(again).get("screen");
			assertTrue(screen, screen.contains("Drafted by Alex Morgan"));
			// The nine questions left open in the draft are answered now, so the final save covers
			// all eleven.
			for (int id : new int[]{R.id.q2O2, R.id.q3O2, R.id.q4O1, R.id.q5O1, R.id.q6O1, R.id.q7O1, R.id.q9O1, R.id.q10O1, R.id.q11O1}) {
				again.findViewById(id).performClick();
			}
			save(again, R.id.save);
			AppSession.idleUntil(() -> again.findViewById(R.id.saveNew).isShown(), 30000);

			IoRNToolActivity last = reopened(forms);
			IoRNToolListFragment list = AppSession.findFragment(last, IoRNToolListFragment.class);
			assertEquals(1, list.HistoryList.size()); // one row
			// After the final save the list holds no draft record, and the Add below is expected
			// to start blank.
			assertNull(list.DraftRecord);
			last.findViewById(R.id.add).performClick();
			AppSession.idle(500);
			assertFalse(((CompoundButton) last.findViewById(R.id.q1O2)).isChecked()); // Add opens a blank form
		}
	}

	/**
	 * Clicks the given save button and then the negative button of the latest dialog, so every
	 * call expects that dialog to appear; it is used for both the draft save and the final save.
	 */
	private static void save(IoRNToolActivity iorn, int button) {
		iorn.findViewById(button).performClick();
		// no next review date is set: the user goes on without one
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	private static IoRNToolActivity reopened(AssessmentActivity forms) {
		// Taps the IoRN entry on the forms hub again and waits until the new activity's list
		// fragment has both its history and user lists, so callers can read HistoryList and
		// DraftRecord at once.
		ResidentScreens.clickText(forms.getWindow().getDecorView(), MenuResidentActivity.AUGMENTED_GROUP);
		IoRNToolActivity iorn = ResidentScreens.started(forms, IoRNToolActivity.class);
		AppSession.idleUntil(() -> AppSession.findFragment(iorn, IoRNToolListFragment.class).HistoryList != null
				&& AppSession.findFragment(iorn, IoRNToolListFragment.class).userList != null, 30000);
		return iorn;
	}
}
