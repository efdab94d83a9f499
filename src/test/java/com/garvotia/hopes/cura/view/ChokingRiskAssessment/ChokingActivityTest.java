package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The forms hub's "Risk Assessment for Choking" opens the choking form; a saved
 * assessment is what the form shows when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ChokingActivityTest {

	@Test
	public void aSavedAssessmentShowsWhenReopened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ChokingActivity choking = FormsHub.start(server, "Margaret Ellis", "Risk Assessment for Choking", ChokingActivity.class);
			AppSession.idle(1000);
			((CheckBox) choking.findViewById(R.id.chkCoverSolids)).setChecked(true);
			((EditText) choking.findViewById(R.id.edtMainRisks)).setText("Coughs when eating bread");
			choking.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			// The same intent names the same resident, so the new activity reads the record just
			// saved rather than reusing the first one's views.
			ChokingActivity again = Robolectric.buildActivity(ChokingActivity.class, choking.getIntent()).setup().get();
			AppSession.idleUntil(() -> "Coughs when eating bread".equals(
					((EditText) again.findViewById(R.id.edtMainRisks)).getText().toString()), 30000);
			assertTrue(((CheckBox) again.findViewById(R.id.chkCoverSolids)).isChecked());
			// Cover liquids was never ticked, so it must come back unticked.
			assertTrue(!((CheckBox) again.findViewById(R.id.chkCoverLiquids)).isChecked());
		}
	}

	@Test
	public void theLatestAssessmentShowsWithItsReviewersWhenReopened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ChokingActivity choking = FormsHub.start(server, "Margaret Ellis", "Risk Assessment for Choking", ChokingActivity.class);
			AppSession.idle(1000);
			save(choking, "Coughs when eating bread", 30, "Sam Patel", "Robin Hale");
			save(choking, "Chokes on thin liquids", 60, "Alex Morgan");
			// Read after the second save (60 days ahead) so the reopened form is compared with
			// that save's date, not the first one's.
			String nextReview = ((EditText) choking.findViewById(R.id.edtNextReviewDate)).getText().toString();

			ChokingActivity again = Robolectric.buildActivity(ChokingActivity.class, choking.getIntent()).setup().get();
			// Only "Alex Morgan" means the second save's reviewers replaced the first save's two.
			AppSession.idleUntil(() -> "Alex Morgan".equals(((TextView) again.findViewById(R.id.txtReviewers)).getText().toString()), 30000);
			assertEquals("Chokes on thin liquids", ((EditText) again.findViewById(R.id.edtMainRisks)).getText().toString());
			assertEquals(nextReview, ((EditText) again.findViewById(R.id.edtNextReviewDate)).getText().toString());
		}
	}

	@Test
	public void reviewersPickedAfterTheTabletTurnsShowOnTheForm() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Risk Assessment for Choking");
			// The controller, not just the activity, is kept so the activity can be recreated.
			ActivityController<ChokingActivity> controller = ResidentScreens.startedController(forms, ChokingActivity.class);
			ChokingActivity choking = controller.get();
			AppSession.idle(1000);
			choking.findViewById(R.id.txtReviewers).performClick();
			// The picker must be open before the turn, so the recreated activity has to bring it
			// back.
			AppSession.idleUntil(() -> AppSession.findFragment(choking, Dialog_Choking_selectedUsers.class) != null, 10000);

			// recreate builds a new activity; tick then looks up the picker fragment in that new
			// activity.
			ChokingActivity turned = controller.recreate().get();
			AppSession.idle(1000);
			tick(turned, "Sam Patel");
			AppSession.idle(300);
			assertEquals("Sam Patel", ((TextView) turned.findViewById(R.id.txtReviewers)).getText().toString());
		}
	}

	/** Types the main risks, ticks these reviewers alone in the picker, sets the next review that many days ahead and saves. */
	private static void save(ChokingActivity choking, String mainRisks, int reviewInDays, String... reviewers) {
		((EditText) choking.findViewById(R.id.edtMainRisks)).setText(mainRisks);
		choking.findViewById(R.id.txtReviewers).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(choking, Dialog_Choking_selectedUsers.class) != null, 10000);
		tick(choking, reviewers);
		Calendar nextReview = Calendar.getInstance();
		nextReview.add(Calendar.DAY_OF_MONTH, reviewInDays);
		// Calls the fragment's date callback directly with this action string as it stands,
		// instead of working a date dialog; reviewInDays 30 gives today plus 30 days.
		AppSession.findFragment(choking, ChokingEntryFragment.class).onDateTimePicker1SetAction(nextReview, "ACTIION_NEXT_REIVEW_DATE");
		// The count before saving; the wait ends on any new toast, whatever its text.
		int toasts = ShadowToast.shownToastCount();
		choking.findViewById(R.id.btnSave).performClick();
		AppSession.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 30000);
		AppSession.idle(1000);
	}

	/** Ticks these reviewers alone in the open reviewer picker and confirms it. */
	private static void tick(ChokingActivity choking, String... reviewers) {
		Dialog picker = AppSession.findFragment(choking, Dialog_Choking_selectedUsers.class).getDialog();
		ListView staff = picker.findViewById(R.id.lvData);
		// Each adapter row is a CheckBox; only the named reviewers end up ticked, so with "Sam
		// Patel" and "Robin Hale" every other staff row is unticked.
		for (int i = 0; i < staff.getCount(); i++) {
			CheckBox box = (CheckBox) staff.getAdapter().getView(i, null, staff);
			box.setChecked(Arrays.asList(reviewers).contains(box.getText().toString()));
		}
		// Confirms the picker so the form takes the ticked reviewers.
		picker.findViewById(R.id.btnPositive).performClick();
	}
}
