/*
 * Checks the Oral Health form of the forms hub through four tests that share two helpers.
 * startEntry opens the list, taps Add and fills the dentures, dentist and carer fields. yesDetails
 * taps Yes on the third general question and returns the details field of the dialog that opens. A
 * save counts as finished once getCurrentRecordID is above zero, or differs from the earlier ID.
 * The static OralAssessmentListFragment.listData is reset at the start of each test and polled
 * after each refresh for its row count.
 */
package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Forms hub -> Oral Health lists the resident's oral health assessments; a new one saved
 * from Add, with a question answered, is listed (after Refresh) and opens again with what was saved;
 * after a second one Refresh lists both and each opens again with its own fields, and its own
 * Yes details; Yes's details dialog keeps its question and what was typed when the tablet turns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class OralAssessmentListFragmentTest {

	@Test
	public void aSavedAssessmentIsListedAndOpensAgain() throws Exception {
		// the last list read is kept app-wide, and Add opens its first record: a new process has none
		OralAssessmentListFragment.listData = new java.util.ArrayList<>();
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentActivity forms = FormsHub.openPanel(home, "Margaret Ellis");
			View hub = FormsHub.panel(forms);
			View entry = startEntry(forms, hub);
			// Positive heights show that the carer radio button and the next-review spinner are
			// laid out at the configured 1280 by 800 dp size.
			assertTrue(entry.findViewById(R.id.rdoORASWhoUndertakeCareCarer).getHeight() > 0 && entry.findViewById(R.id.spinORASNextReviewType).getHeight() > 0);
			// Four general questions are expected; yesDetails works on the third one, at index 2.
			assertEquals(4, ((ListView) entry.findViewById(R.id.lvORASGeneralQuestion)).getCount());
			// Yes opens a details dialog; after typing, its positive button confirms the text, and
			// the half-second idle lets the dialog close.
			yesDetails(entry).setText("Sore gums");
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idle(500);
			hub.findViewById(R.id.btnSave).performClick();
			// The entry gets a record ID above zero only when the save has finished, so the ID is
			// read after this poll.
			AppSession.idleUntil(() -> AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getCurrentRecordID() > 0, 30000);
			// The first record's ID is kept so that later saves can be told apart from this one.
			int first = AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getCurrentRecordID();

			hub.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			// Refresh reloads listData, and the poll waits until it holds exactly the one saved
			// record.
			shadowOf(forms).clickMenuItem(R.id.menu_refresh);
			AppSession.idleUntil(() -> AppSession.findFragment(forms, OralAssessmentListFragment.class) != null
					&& OralAssessmentListFragment.listData.size() == 1, 30000);
			ListView list = AppSession.findFragment(forms, OralAssessmentListFragment.class).getView().findViewById(R.id.lvData);
			// A null view is passed, so opening the record depends only on position 0.
			list.performItemClick(null, 0, 0);
			AppSession.idle(2000);
			View opened = AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getView();
			assertEquals("Dr Priya Shah", ((EditText) opened.findViewById(R.id.edtORASDentistName)).getText().toString());
			assertEquals(true, ((RadioButton) opened.findViewById(R.id.rdoORASWhoUndertakeCareCarer)).isChecked());
			// Child 2 is the third question, which was answered Yes before the save; a checked
			// rdoOption1 shows that Yes was restored.
			assertTrue(((RadioButton) ((ListView) opened.findViewById(R.id.lvORASGeneralQuestion)).getChildAt(2).findViewById(R.id.rdoOption1)).isChecked());

			hub.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			// This Add starts a second entry without startEntry, and only the dentist name and the
			// Yes details are set, so the two records can be told apart.
			hub.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(2000);
			((EditText) AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getView().findViewById(R.id.edtORASDentistName)).setText("Dr Tom Reid");
			yesDetails(AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getView()).setText("Loose denture");
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idle(500);
			hub.findViewById(R.id.btnSave).performClick();
			// Waiting for an ID that differs from first separates this save from the earlier one.
			AppSession.idleUntil(() -> AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getCurrentRecordID() != first, 30000);
			hub.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			shadowOf(forms).clickMenuItem(R.id.menu_refresh);
			AppSession.idleUntil(() -> OralAssessmentListFragment.listData.size() == 2, 30000);
			// The test expects the list to put the newer record first: row 1 is the first
			// assessment and row 0 is the second.
			assertEquals("Dr Priya Shah", ((EditText) FormsHub.openRow(forms, OralAssessmentListFragment.class, 1, OralAssessmentEntryFragment.class)
					.findViewById(R.id.edtORASDentistName)).getText().toString());
			// yesDetails taps Yes again, which reopens the details dialog with the saved text; its
			// negative button then closes the dialog.
			assertEquals("Sore gums", yesDetails(AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getView()).getText().toString());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppSession.idle(500);
			// Cancel returns to the list before row 0 is opened.
			hub.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			assertEquals("Dr Tom Reid", ((EditText) FormsHub.openRow(forms, OralAssessmentListFragment.class, 0, OralAssessmentEntryFragment.class)
					.findViewById(R.id.edtORASDentistName)).getText().toString());
			assertEquals("Loose denture", yesDetails(AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getView()).getText().toString());
		}
	}

	/** A question saved as Yes and then answered No is saved as No and shows No again. */
	@Test
	public void aQuestionChangedToNoIsSavedAsNo() throws Exception {
		// Resetting listData keeps a list from an earlier test out of this one.
		OralAssessmentListFragment.listData = new java.util.ArrayList<>();
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentActivity forms = FormsHub.openPanel(home, "Margaret Ellis");
			View hub = FormsHub.panel(forms);
			View entry = startEntry(forms, hub);
			yesDetails(entry).setText("Sore gums");
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idle(500);
			hub.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getCurrentRecordID() > 0, 30000);
			// The extra idle lets the entry show the saved record before its rows are read.
			AppSession.idle(2000);

			ListView questions = AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getView().findViewById(R.id.lvORASGeneralQuestion);
			assertTrue(((RadioButton) questions.getChildAt(2).findViewById(R.id.rdoOption1)).isChecked());
			// This taps No on the third question, which was saved as Yes.
			questions.getChildAt(2).findViewById(R.id.noButton).performClick();
			// The first save may already have left a Saved Successfully toast, which would let the
			// poll below pass at once.
			ShadowToast.reset();
			hub.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			AppSession.idle(2000);
			View saved = ((ListView) AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getView()
					.findViewById(R.id.lvORASGeneralQuestion)).getChildAt(2);
			// The rows are read again after the save, so the radio buttons show the answer as
			// reloaded: No is checked and Yes is not.
			assertEquals(false, ((RadioButton) saved.findViewById(R.id.rdoOption1)).isChecked());
			assertEquals(true, ((RadioButton) saved.findViewById(R.id.rdoOption2)).isChecked());
		}
	}

	/**
	 * A second assessment started from Add, with its first general question ticked Yes, and saved
	 * twice: the list holds it once, and it opens with that answer Yes.
	 */
	@Test
	public void anAssessmentSavedTwiceIsListedOnceWithItsYes() throws Exception {
		OralAssessmentListFragment.listData = new java.util.ArrayList<>();
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentActivity forms = FormsHub.openPanel(home, "Margaret Ellis");
			View hub = FormsHub.panel(forms);
			// The first record is saved with no general question answered.
			startEntry(forms, hub);
			hub.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getCurrentRecordID() > 0, 30000);
			int first = AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getCurrentRecordID();
			hub.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			shadowOf(forms).clickMenuItem(R.id.menu_refresh);
			// The list must hold one row before the second Add, so that a count of two later comes
			// from the second record alone.
			AppSession.idleUntil(() -> OralAssessmentListFragment.listData.size() == 1, 30000);

			hub.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(2000);
			// Ticks rdoOption1, the Yes option, of the first general question.
			View second = AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getView();
			((ListView) second.findViewById(R.id.lvORASGeneralQuestion)).getChildAt(0).findViewById(R.id.rdoOption1).performClick();
			hub.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getCurrentRecordID() != first, 30000);
			AppSession.idle(1000);
			// This second Save runs on a record that already has an ID. The count of two below
			// shows that it updated that record and did not add a third.
			hub.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);
			hub.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(1000);
			shadowOf(forms).clickMenuItem(R.id.menu_refresh);
			AppSession.idle(3000);
			assertEquals(2, OralAssessmentListFragment.listData.size());
			// Row 0 holds the newer record, as in the first test, so it is the second assessment
			// and should show its Yes.
			View opened = FormsHub.openRow(forms, OralAssessmentListFragment.class, 0, OralAssessmentEntryFragment.class);
			assertTrue(((RadioButton) ((ListView) opened.findViewById(R.id.lvORASGeneralQuestion)).getChildAt(0).findViewById(R.id.rdoOption1)).isChecked());
		}
	}

	@Test
	public void theYesDetailsKeepTheirQuestionWhenTheTabletTurns() throws Exception {
		OralAssessmentListFragment.listData = new java.util.ArrayList<>();
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			// Opening Forms by hand, instead of through FormsHub.openPanel, keeps the
			// ActivityController so the activity can be recreated later.
			home.onMenuSelected("Forms", ResidentScreens.resident(home, "Margaret Ellis"));
			ActivityController<AssessmentActivity> controller = ResidentScreens.startedController(home, AssessmentActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(controller.get(), DetailedAssessmentFragment.class) != null, 30000);
			AppSession.idle(1000);
			yesDetails(startEntry(controller.get(), FormsHub.panel(controller.get()))).setText("Sore gums");
			// The question text is taken from the open dialog before recreation, so it can be
			// compared with the restored dialog afterwards.
			String question = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtQuestion)).getText().toString();

			// recreate destroys the activity and rebuilds it from saved state, as a rotation does.
			AssessmentActivity turned = controller.recreate().get();
			AppSession.idle(1000);
			// The restored dialog is a platform fragment, so it is looked up by its tag in the new
			// activity's getFragmentManager.
			Dialog details = ((OralHealthGeneralQuestionDialog) turned.getFragmentManager().findFragmentByTag("OralHealthGeneralQuestionDialog")).getDialog();
			assertEquals(question, ((TextView) details.findViewById(R.id.txtQuestion)).getText().toString());
			assertEquals("Sore gums", ((EditText) details.findViewById(R.id.edtAssessmentDetails)).getText().toString());
		}
	}

	/** Opens Oral Health, starts an entry from Add and fills its dentures, dentist and carer fields. */
	private static View startEntry(AssessmentActivity forms, View hub) throws Exception {
		ResidentScreens.clickText(hub, "Oral Health");
		// Add belongs to the open form, so the list fragment has to be attached before Add is
		// tapped.
		AppSession.idleUntil(() -> AppSession.findFragment(forms, OralAssessmentListFragment.class) != null, 30000);
		hub.findViewById(R.id.btnAdd).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(forms, OralAssessmentEntryFragment.class) != null, 30000);
		// Lets the new entry settle before its fields are set.
		AppSession.idle(1000);
		View entry = AppSession.findFragment(forms, OralAssessmentEntryFragment.class).getView();
		((RadioButton) entry.findViewById(R.id.rdoORASWearDenturesNo)).setChecked(true);
		((EditText) entry.findViewById(R.id.edtORASDentistName)).setText("Dr Priya Shah");
		((RadioButton) entry.findViewById(R.id.rdoORASWhoUndertakeCareCarer)).setChecked(true);
		return entry;
	}

	/** Taps Yes on the open entry's third general question and gives the details dialog's field. */
	private static EditText yesDetails(View entry) {
		((ListView) entry.findViewById(R.id.lvORASGeneralQuestion)).getChildAt(2).findViewById(R.id.yesButton).performClick();
		// Half a second lets the details dialog show before getLatestDialog is read.
		AppSession.idle(500);
		return ShadowDialog.getLatestDialog().findViewById(R.id.edtAssessmentDetails);
	}
}
