package com.garvotia.hopes.cura.view.reviewform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A review form added from the Forms hub's "Review Form" comes back in its list and
 * opens again with what was typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ReviewFormActivityTest {

	@Test
	public void anAddedReviewIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ReviewFormActivity review = FormsHub.start(server, "Margaret Ellis", "Review Form", ReviewFormActivity.class);
			// Polls for up to 30 s until the list has an adapter, so that the add click comes
			// after the first load and not during it.
			AppSession.idleUntil(() -> ((ListView) review.findViewById(R.id.lvData)).getAdapter() != null, 30000);

			review.findViewById(R.id.btnAdd).performClick();
			// Gives the add click time to show the empty form before its fields are looked up.
			AppSession.idle(300);
			((Spinner) review.findViewById(R.id.spinReviewReason)).setSelection(1);
			((EditText) review.findViewById(R.id.edtDignosis)).setText("Mild cognitive impairment");
			review.findViewById(R.id.btnSave).performClick();

			// The counsellor text is shown only once the saved review is listed, so this wait
			// covers the whole save round trip.
			AppSession.idleUntil(() -> Screen.parts(review).get("screen").contains("Counsellor: Ruth Hale"), 30000);
			String screen = Screen.parts(review).get("screen");
			// The reason picked at spinner position 1 is expected to be listed as this text.
			assertTrue(screen, screen.contains("Change in condition"));
			ListView list = review.findViewById(R.id.lvData);
			// Clicks position 0 with a row view built by the adapter, so the test expects the new
			// review to be the first row.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			AppSession.idle(300);
			// The diagnosis typed before saving must come back in the reopened form.
			assertTrue(Screen.parts(review).get("screen").contains("[Mild cognitive impairment]"));
		}
	}

	@Test
	public void aReviewSavedWithoutTerminationDateKeepsItEmpty() throws Exception {
		// The reason spinner and termination date are left untouched here; only the diagnosis is
		// filled.
		try (StandInServer server = StandInServer.start()) {
			ReviewFormActivity review = FormsHub.start(server, "Margaret Ellis", "Review Form", ReviewFormActivity.class);
			AppSession.idleUntil(() -> ((ListView) review.findViewById(R.id.lvData)).getAdapter() != null, 30000);

			review.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(300);
			((EditText) review.findViewById(R.id.edtDignosis)).setText("Mild cognitive impairment");
			review.findViewById(R.id.btnSave).performClick();

			AppSession.idleUntil(() -> Screen.parts(review).get("screen").contains("Counsellor: Ruth Hale"), 30000);
			ListView list = review.findViewById(R.id.lvData);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			AppSession.idle(300);
			// An empty string, not a filled-in default date, is expected after the round trip
			// through the server.
			assertEquals("", ((EditText) review.findViewById(R.id.edtTerminationDate)).getText().toString());
		}
	}
}
