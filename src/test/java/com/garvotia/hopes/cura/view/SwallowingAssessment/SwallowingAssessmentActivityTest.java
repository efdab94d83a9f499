package com.garvotia.hopes.cura.view.SwallowingAssessment;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The forms hub's SALT swallowing assessment: Add shows the stand-in's observations, a
 * high-risk one ticked and saved gives a high-risk assessment in the resident's list, also when
 * it is ticked after a first save on the same screen; the calendar icon changes the assessment date,
 * and one dated before a saved assessment is refused; a save that cannot reach the server says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SwallowingAssessmentActivityTest {

	@Test
	public void aHighRiskObservationGivesAHighRiskAssessment() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SwallowingAssessmentActivity salt = FormsHub.start(server, "Margaret Ellis", "Swallowing Assessment",
					SwallowingAssessmentActivity.class);
			View entry = openNewEntryWithItsObservations(salt);
			ListView high = entry.findViewById(R.id.listviewObservationsHigh);
			assertTrue(entry.findViewById(R.id.radioYes).getHeight() > 0); // the medication question's answers have room below the lists
			ResidentScreens.clickText(high.getAdapter().getView(0, null, high), "Coughs or chokes when swallowing");
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			backToTheListShowingAHighRisk(salt);
		}
	}

	@Test
	public void saveWithTheObservationsUnloadedKeepsTheEntryOpen() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SwallowingAssessmentActivity salt = FormsHub.start(server, "Margaret Ellis", "Swallowing Assessment",
					SwallowingAssessmentActivity.class);
			server.close(); // the server is gone, so the entry's observations don't load
			AppSession.findFragment(salt, SwallowingAssessmentListFragment.class).getView().findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			SwallowingAssessmentEntryFragment entry = AppSession.findFragment(salt, SwallowingAssessmentEntryFragment.class);
			entry.getView().findViewById(R.id.btnSave).performClick();
			AppSession.idle(500);
			assertTrue(entry.isAdded());
		}
	}

	@Test
	public void aSaveThatCannotReachTheServerSaysSo() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SwallowingAssessmentActivity salt = FormsHub.start(server, "Margaret Ellis", "Swallowing Assessment",
					SwallowingAssessmentActivity.class);
			View entry = openNewEntryWithItsObservations(salt);
			server.close(); // the server is gone, so the assessment is not saved
			entry.findViewById(R.id.btnSave).performClick();
			String shown = AppSession.infoOk(salt, 20000);
			assertTrue(shown, shown.contains(WebServiceException.ERROR_MESSAGE_NO_CONNECTION));
		}
	}

	@Test
	public void anObservationTickedAfterASaveGoesWithTheSecondSave() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SwallowingAssessmentActivity salt = FormsHub.start(server, "Margaret Ellis", "Swallowing Assessment",
					SwallowingAssessmentActivity.class);
			View entry = openNewEntryWithItsObservations(salt);
			ListView high = entry.findViewById(R.id.listviewObservationsHigh);
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);
			ResidentScreens.clickText(high.getAdapter().getView(0, null, high), "Coughs or chokes when swallowing");
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			backToTheListShowingAHighRisk(salt);
		}
	}

	@Test
	public void theCalendarIconChangesTheAssessmentDate() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SwallowingAssessmentActivity salt = FormsHub.start(server, "Margaret Ellis", "Swallowing Assessment",
					SwallowingAssessmentActivity.class);
			View entry = openNewEntryWithItsObservations(salt);
			EditText date = entry.findViewById(R.id.edtAssessmentDateTime);
			String now = date.getText().toString();
			entry.findViewById(R.id.imgAssessmentDate).performClick();
			String picked = pickDayOfTheFirstWeekShown(salt);
			assertTrue(date.getText().toString(), date.getText().toString().startsWith(picked) && !now.startsWith(picked));
		}
	}

	@Test
	public void anAssessmentDatedBeforeASavedOneIsRefused() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SwallowingAssessmentActivity salt = FormsHub.start(server, "Margaret Ellis", "Swallowing Assessment",
					SwallowingAssessmentActivity.class);
			View entry = openNewEntryWithItsObservations(salt);
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			AppSession.idle(2000);
			entry.findViewById(R.id.imgAssessmentDate).performClick();
			pickDayOfTheFirstWeekShown(salt);
			entry.findViewById(R.id.btnSave).performClick();
			assertTrue(AppSession.infoOk(salt, 10000).contains("An assessment already exists for a later date"));
		}
	}

	/** In the open date picker, taps the last day of its calendar's first week shown and sets it; gives the date it then showed. */
	private static String pickDayOfTheFirstWeekShown(SwallowingAssessmentActivity salt) {
		ShadowChoreographer.setPaused(true); // the calendar scrolls smoothly, which ends only when frames take time
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		AppSession.idleUntil(() -> AppSession.findFragment(salt, DateTimePicker1DialogFragment.class) != null, 10000);
		AppSession.idle(500);
		Dialog picker = AppSession.findFragment(salt, DateTimePicker1DialogFragment.class).getDialog();
		View week = ((ViewGroup) picker.findViewById(R.id.calView).findViewById(android.R.id.list)).getChildAt(0);
		long time = SystemClock.uptimeMillis();
		week.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, week.getWidth() * 0.95f, week.getHeight() / 2f, 0));
		week.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, week.getWidth() * 0.95f, week.getHeight() / 2f, 0));
		String picked = ((TextView) picker.findViewById(R.id.txtDateTime)).getText().toString();
		picker.findViewById(R.id.btnPositive).performClick();
		ShadowChoreographer.setPaused(false);
		AppSession.idle(300);
		return picked;
	}

	/** Taps the list's Add and waits until the new entry lists its two high-risk observations; gives the entry's view. */
	private static View openNewEntryWithItsObservations(SwallowingAssessmentActivity salt) {
		AppSession.findFragment(salt, SwallowingAssessmentListFragment.class).getView().findViewById(R.id.btnAdd).performClick();
		AppSession.idle(1000);
		View entry = AppSession.findFragment(salt, SwallowingAssessmentEntryFragment.class).getView();
		ListView high = entry.findViewById(R.id.listviewObservationsHigh);
		AppSession.idleUntil(() -> high.getAdapter() != null && high.getAdapter().getCount() == 2, 30000);
		return entry;
	}

	/** Goes back and waits until the list shows "Level of risk: High". */
	private static void backToTheListShowingAHighRisk(SwallowingAssessmentActivity salt) {
		salt.onBackPressed();
		AppSession.idleUntil(() -> {
			SwallowingAssessmentListFragment list = AppSession.findFragment(salt, SwallowingAssessmentListFragment.class);
			return list != null && list.getView() != null
					&& Screen.texts(list.getView()).toString().contains("Level of risk: High");
		}, 30000);
	}
}
