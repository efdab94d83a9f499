/*
 * Drives the GAF screens end to end under Robolectric, with a StandInServer started for each test
 * and closed by try-with-resources. Each test reaches GAFActivity through gafList, which opens the
 * resident's forms hub and taps its GAF entry, then works on the GAFEntryFragment found with
 * AppSession.findFragment. The first test saves a code with a quarterly review period and records
 * the next review date shown before saving. It then reopens the list by way of another resident's
 * list and checks both the row and the reopened date against that recorded value. The second test
 * only checks that the code details dialog shows its print icon.
 */
package com.garvotia.hopes.cura.view.gaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.view.Dialog_HtmlPrint;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The forms hub's "Global Assessment Functioning" opens its screen; a GAF code saved
 * through the entry form, which shows the code's band description under it, is listed when the
 * screen is opened again after another resident's, and opened from its row shows the next review
 * date its period gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class GAFEntryFragmentTest {

	@Test
	public void savedGafCodeIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			GAFActivity gaf = gafList(home, "Margaret Ellis");

			gaf.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(500);
			// The idle lets the Add click's work run first; if the fragment is not attached yet,
			// findFragment gives null and getView throws.
			View entry = AppSession.findFragment(gaf, GAFEntryFragment.class).getView();
			((EditText) entry.findViewById(R.id.edtGafCode)).setText("63");
			// The band text follows from setText alone, before any save, so a code typed in
			// changes it at once.
			assertEquals("Mild symptoms such as low mood or poor sleep, or some difficulty day to day, but mostly copes and has close relationships.",
					((TextView) entry.findViewById(R.id.gafDetail)).getText().toString());
			((Spinner) entry.findViewById(R.id.spinNextReviewType)).setSelection(4); // Quarterly
			// Idles so the review date worked out from the chosen period is written before the
			// next line reads it.
			AppSession.idle(500);
			// Captured here and compared with the reopened record at the end, so the check holds
			// whatever today's date is.
			String nextReview = ((EditText) entry.findViewById(R.id.edtNextReviewDate)).getText().toString();
			long now = SystemClock.uptimeMillis();
			// A raw ACTION_DOWN at the spinner's top-left corner, with current uptime as its event
			// times, touches the reviewer spinner as a finger would.
			entry.findViewById(R.id.spinNextReviewBy).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
			AppSession.idle(500);
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			// opened after another resident's list, the list is read again
			GAFActivity edith = gafList(home, "Edith Clarke");
			// The other resident's list must have its adapter before the test switches back, so
			// that list really loaded.
			AppSession.idleUntil(() -> listOf(edith).getAdapter() != null, 30000);
			GAFActivity again = gafList(home, "Margaret Ellis");
			// The screen is read only once some row text appears; then the saved code 63 must be
			// in it.
			AppSession.idleUntil(() -> Screen.parts(again).toString().contains("GAF code"), 30000);
			String screen = Screen.parts(again).toString();
			assertTrue(screen, screen.contains("GAF code: 63"));

			// reopened from its row, it shows the saved next review date
			listOf(again).performItemClick(null, 0, 0);
			AppSession.idle(500);
			View reopened = AppSession.findFragment(again, GAFEntryFragment.class).getView();
			assertEquals(nextReview, ((EditText) reopened.findViewById(R.id.edtNextReviewDate)).getText().toString());
		}
	}

	@Test
	public void theCodeDetailsOfferPrinting() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			GAFActivity gaf = gafList(home, "Margaret Ellis");

			gaf.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(500);
			AppSession.findFragment(gaf, GAFEntryFragment.class).getView().findViewById(R.id.imgInfo).performClick();
			// The info icon opens a Dialog_HtmlPrint fragment, and the wait polls for up to 10
			// seconds until it is attached.
			AppSession.idleUntil(() -> AppSession.findFragment(gaf, Dialog_HtmlPrint.class) != null, 10000);
			View print = AppSession.findFragment(gaf, Dialog_HtmlPrint.class).getDialog().findViewById(R.id.ivPrint);
			assertEquals(View.VISIBLE, print.getVisibility());
		}
	}

	/** Opens the resident's forms hub and, from it, the GAF screen. */
	private static GAFActivity gafList(HomeActivity home, String residentName) {
		// The GAF screen is started by tapping its label in the hub's window and is then picked up
		// with ResidentScreens.started.
		AssessmentActivity forms = FormsHub.openPanel(home, residentName);
		ResidentScreens.clickText(forms.getWindow().getDecorView(), "Global Assessment Functioning");
		return ResidentScreens.started(forms, GAFActivity.class);
	}

	private static ListView listOf(GAFActivity gaf) {
		// Throws a NullPointerException if no GAFListFragment is attached or it has no view yet.
		return AppSession.findFragment(gaf, GAFListFragment.class).getView().findViewById(R.id.lvData);
	}
}
