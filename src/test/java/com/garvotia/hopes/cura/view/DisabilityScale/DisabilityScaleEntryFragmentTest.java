/*
 * Exercises the Sheehan Disability Scale screen opened from the forms hub, driving its list
 * fragment and entry fragment through small helpers. added taps the list's Add and returns the
 * entry fragment, and scoredSeventeen fills the same answers every time. save touches the
 * next-review spinner, clears old toasts and waits for the success toast. reopened taps the hub
 * entry again and waits for the list to load. The tests call these in order (open, add, score,
 * save as final or as draft, reopen), then check the listed rows, whether Add continues a draft,
 * and the record id carried by the Care Plan intent.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The forms hub's "Sheehan Disability Scale" opens its screen; an assessment scored and
 * saved through the entry form is listed, with its total score, when the screen is opened again; a
 * draft is no row of the list, Add continues it, and its final save leaves one row; the reopened
 * draft's Care Plan is for that draft.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DisabilityScaleEntryFragmentTest {

	@Test
	public void savedAssessmentIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Sheehan Disability Scale");
			DisabilityScaleActivity scale = ResidentScreens.started(forms, DisabilityScaleActivity.class);

			// The entry view is taken once here, and all the layout checks and answers below act
			// on it.
			View entry = added(scale).getView();
			assertTrue(((RadioGroup) entry.findViewById(R.id.radioGroupSocailLife)).getChildAt(6).getHeight() > 0); // a social life score
			RadioGroup work = entry.findViewById(R.id.radioGroupWork);
			assertTrue(String.join(" | ", Screen.texts(entry)).contains("Work | 0 | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | 10") && work.getChildAt(0).getWidth() > 0 && work.getChildAt(10).getTop() == work.getChildAt(0).getTop()); // the work scores in one row under their caption and numbers
			assertTrue(entry.findViewById(R.id.spinNextReviewBy).getHeight() > 0); // Next Review By, which saving requires
			scoredSeventeen(entry);
			assertEquals("Moderately", ((TextView) entry.findViewById(R.id.txt_Assessmentlevelofrisk)).getText().toString()); // 4 + 6 + 7 = 17 is in the band 10-18
			save(entry, R.id.btnSave);

			DisabilityScaleActivity again = reopened(forms);
			// The list fills in after the screen opens, so the wait for "Work: 4" comes before the
			// full text is read.
			AppSession.idleUntil(() -> Screen.parts(again).toString().contains("Work: 4"), 30000);
			String screen = Screen.parts(again).toString();
			assertTrue(screen, screen.contains("Total score: 17") && screen.contains("Work: 4 Social life: 6 Family life: 7"));
		}
	}

	@Test
	public void aDraftIsContinuedByAddAndClosedByTheFinalSave() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Sheehan Disability Scale");
			DisabilityScaleActivity scale = ResidentScreens.started(forms, DisabilityScaleActivity.class);
			View entry = added(scale).getView();
			scoredSeventeen(entry);
			// Saving as a draft goes through the same helper, including the spinner touch and the
			// success toast.
			save(entry, R.id.btnSaveAsDraft);

			DisabilityScaleActivity again = reopened(forms);
			assertFalse(Screen.parts(again).toString().contains("Work: 4")); // the draft is no row
			View draft = added(again).getView();
			assertTrue(((RadioButton) ((RadioGroup) draft.findViewById(R.id.radioGroupWork)).getChildAt(4)).isChecked()); // Add opens the draft
			// The unproductive days typed before the draft save come back too, not only the radio
			// choices.
			assertEquals("3", ((EditText) draft.findViewById(R.id.edtDaysUnproductive)).getText().toString());
			save(draft, R.id.btnSave);

			DisabilityScaleActivity last = reopened(forms);
			AppSession.idleUntil(() -> Screen.parts(last).toString().contains("Work: 4"), 30000);
			assertEquals(1, AppSession.findFragment(last, DisabilityScaleListFragment.class).arrData.size()); // one row
			View blank = added(last).getView();
			assertFalse(((RadioButton) ((RadioGroup) blank.findViewById(R.id.radioGroupWork)).getChildAt(4)).isChecked()); // Add opens a blank form
		}
	}

	@Test
	public void theCarePlanOfAReopenedDraftIsThatDraftsCarePlan() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Sheehan Disability Scale");
			DisabilityScaleActivity scale = ResidentScreens.started(forms, DisabilityScaleActivity.class);
			DisabilityScaleEntryFragment first = added(scale);
			View entry = first.getView();
			scoredSeventeen(entry);
			save(entry, R.id.btnSaveAsDraft);
			// assessmentID is read from the entry fragment after the draft save; it is the value
			// the Care Plan intent is expected to carry later.
			long draftID = first.assessmentID;

			DisabilityScaleActivity again = reopened(forms);
			added(again).getView().findViewById(R.id.btnCarePlan).performClick();
			Intent carePlan = shadowOf(again).getNextStartedActivity();
			// A positive id rules out a match on an unset or default value.
			assertTrue(draftID > 0);
			// -1 is the default for a missing extra; the int is widened to long for the
			// comparison.
			assertEquals(draftID, carePlan.getIntExtra("ASSESSMENT_RECORD_ID", -1));
		}
	}

	private static void save(View entry, int button) {
		long now = SystemClock.uptimeMillis();
		// Every save goes through a touch at (0, 0) on the next-review-by spinner, half a second
		// before its button is pressed.
		entry.findViewById(R.id.spinNextReviewBy).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AppSession.idle(500);
		// Clearing toasts first stops the toast from an earlier save in the same test from
		// satisfying the wait below.
		ShadowToast.reset();
		entry.findViewById(button).performClick();
		AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
	}

	private static DisabilityScaleActivity reopened(AssessmentActivity forms) {
		// Taps the hub's entry again and takes the activity that the tap started, which gives a
		// fresh screen each time.
		ResidentScreens.clickText(forms.getWindow().getDecorView(), "Sheehan Disability Scale");
		DisabilityScaleActivity scale = ResidentScreens.started(forms, DisabilityScaleActivity.class);
		// draftList being set is the test's sign that the list fragment has loaded both rows and
		// drafts; Add before that could find neither.
		AppSession.idleUntil(() -> AppSession.findFragment(scale, DisabilityScaleListFragment.class).draftList != null, 30000);
		return scale;
	}

	/** Taps the list's Add and gives the entry it opens. */
	private static DisabilityScaleEntryFragment added(DisabilityScaleActivity scale) {
		// The same Add either continues a draft or opens a blank entry, depending on what the list
		// loaded.
		scale.findViewById(R.id.btnAdd).performClick();
		AppSession.idle(500);
		return AppSession.findFragment(scale, DisabilityScaleEntryFragment.class);
	}

	/** Scores work 4, social life 6 and family life 7 (17 in all), with 2 days lost, 3 unproductive and a next review. */
	private static void scoredSeventeen(View entry) {
		// 4 + 6 + 7 gives the total of 17 that the tests expect on the list row.
		pick(entry, R.id.radioGroupWork, 4);
		pick(entry, R.id.radioGroupSocailLife, 6);
		pick(entry, R.id.radioGroupFamilyLife, 7);
		((EditText) entry.findViewById(R.id.edtDaysLost)).setText("2");
		((EditText) entry.findViewById(R.id.edtDaysUnproductive)).setText("3");
		((EditText) entry.findViewById(R.id.nextreview_edit_text)).setText("01/02/2027");
	}

	/**
	 * The child at index n is taken as the button for score n, which holds while each group's
	 * children run 0 to 10 in order, as the caption check in the first test shows.
	 */
	private static void pick(View entry, int groupId, int score) {
		RadioGroup group = entry.findViewById(groupId);
		group.getChildAt(score).performClick();
	}
}
