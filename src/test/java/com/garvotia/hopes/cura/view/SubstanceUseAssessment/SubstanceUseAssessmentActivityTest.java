/*
 * Two Robolectric tests open Substance Use Assessment for Harold Brooks from the forms hub and
 * wait until the list fragment's draftListData is set. They then press Add, answer the four yes/no
 * questions, set review type 1, give a reviewer and save. After going back to the list they open
 * its first row. The first test checks that the saved answers are ticked again and that the listed
 * row reads Moderate risk. The second checks that the saved reviewer stays selected after the
 * reviewer spinner is touched.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Substance Use Assessment from the forms hub: a new assessment is saved, listed and opens with its answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SubstanceUseAssessmentActivityTest {

	@Test
	public void newAssessmentIsSavedListedAndOpened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SubstanceUseAssessmentActivity screen = FormsHub.start(server, "Harold Brooks", "Substance Use Assessment", SubstanceUseAssessmentActivity.class);
			// Waiting for draftListData to be non-null means Add is pressed only after the list
			// read has set it.
			AppSession.idleUntil(() -> AppSession.findFragment(screen, SubstanceUseAssessmentListFragment.class).draftListData != null, 30000);

			screen.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(300);
			// A height above zero checks that the answers are laid out with room, not merely
			// present in the layout.
			assertTrue(screen.findViewById(R.id.radioeyeopeneryes).getHeight() > 0); // the last question's answers
			assertTrue(Screen.parts(screen).get("screen").contains("Cut down | No | Yes | Annoyed | No | Yes | Guilty | No | Yes | Eye-opener | No | Yes")); // each pair under its question
			assertTrue(screen.findViewById(R.id.spinNextReviewBy).getHeight() > 0); // the reviewer, which saving requires
			// Yes, no, yes, no: two yes answers, after which the listed row is expected to read
			// Moderate risk.
			screen.findViewById(R.id.radiocutdownyes).performClick();
			screen.findViewById(R.id.radioannoyedno).performClick();
			screen.findViewById(R.id.radioguiltyyes).performClick();
			screen.findViewById(R.id.radioeyeopenerno).performClick();
			((Spinner) screen.findViewById(R.id.spinNextReviewType)).setSelection(1); // Weekly
			AppSession.idle(300);
			AppSession.pickFirstReviewerAndSave(screen);

			// Back from the entry to the list, where the new assessment should appear.
			screen.onBackPressed();
			AppSession.idleUntil(() -> rows(screen).contains("Moderate risk"), 30000);
			ListView list = screen.findViewById(R.id.lvData);
			// The first row is taken as the assessment just saved and opened with a simulated item
			// click.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			AppSession.idle(300);
			assertTrue(((RadioButton) screen.findViewById(R.id.radiocutdownyes)).isChecked()
					&& ((RadioButton) screen.findViewById(R.id.radioannoyedno)).isChecked()
					&& ((RadioButton) screen.findViewById(R.id.radioguiltyyes)).isChecked()
					&& ((RadioButton) screen.findViewById(R.id.radioeyeopenerno)).isChecked());
		}
	}

	@Test
	public void anOpenedAssessmentKeepsItsReviewerWhenTheReviewerListIsOpened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SubstanceUseAssessmentActivity screen = FormsHub.start(server, "Harold Brooks", "Substance Use Assessment", SubstanceUseAssessmentActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(screen, SubstanceUseAssessmentListFragment.class).draftListData != null, 30000);
			screen.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(300);
			screen.findViewById(R.id.radiocutdownyes).performClick();
			screen.findViewById(R.id.radioannoyedno).performClick();
			// Guilty is answered no here, unlike the first test, so the wait below asks only for
			// any row and not for a risk label.
			screen.findViewById(R.id.radioguiltyno).performClick();
			screen.findViewById(R.id.radioeyeopenerno).performClick();
			((Spinner) screen.findViewById(R.id.spinNextReviewType)).setSelection(1); // Weekly
			AppSession.idle(300);
			// The reviewer is chosen by name, so the value expected after reopening is known.
			AppSession.choose((CSpinner) screen.findViewById(R.id.spinNextReviewBy), "Sam Patel");
			screen.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			screen.onBackPressed();
			AppSession.idleUntil(() -> rows(screen).length() > 0, 30000);
			ListView list = screen.findViewById(R.id.lvData);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			AppSession.idle(300);
			CSpinner reviewer = screen.findViewById(R.id.spinNextReviewBy);
			// One ACTION_DOWN with down time 0 at the view's top-left corner; no matching up event
			// is sent.
			reviewer.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0)); // the user opens the reviewer list
			AppSession.idle(300);
			// The selected item is read as SpinnerTextValueData and its text is compared with the
			// reviewer chosen before saving.
			assertEquals("Sam Patel", ((SpinnerTextValueData) reviewer.getSelectedItem()).text);
		}
	}

	/**
	 * Returns an empty string while lvData is not on screen, so polling conditions stay false
	 * instead of failing with a null list.
	 */
	private static String rows(SubstanceUseAssessmentActivity screen) {
		ListView list = screen.findViewById(R.id.lvData);
		return list == null ? "" : String.join(" | ", Screen.texts(list));
	}
}
