package com.garvotia.hopes.cura.view.DailyLivingScale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Daily Living Assessment from the forms hub: the answers are saved, listed and open again with their score;
 * a list that cannot load the branch's staff says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DailyLivingScaleActivityTest {

	@Test
	public void answersAreSavedListedAndOpened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			DailyLivingScaleActivity screen = FormsHub.start(server, "Harold Brooks", "Daily Living Assessment",
					DailyLivingScaleActivity.class);
			DailyLivingScaleListFragment list = AppSession.findFragment(screen, DailyLivingScaleListFragment.class);
			// Add is only tapped once draftListData is set, the test's sign that the list
			// fragment's first load is done.
			AppSession.idleUntil(() -> list.draftListData != null, 30000);

			screen.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(300);
			ViewGroup questions = screen.findViewById(R.id.lltQuestions);
			// Only RadioGroup children are answered; other children of the questions layout are
			// skipped. The last-child test compares against the layout's last index, so it only
			// changes the answer when a RadioGroup is the last child.
			for (int i = 0; i < questions.getChildCount(); i++) {
				if (questions.getChildAt(i) instanceof RadioGroup) {
					// the first answer of each question, one of its independent ones; the last question's second
					RadioGroup group = (RadioGroup) questions.getChildAt(i);
					group.getChildAt(i == questions.getChildCount() - 1 ? 2 : 0).performClick();
				}
			}
			// The same total is checked again after reopening, so a mismatch there points at
			// saving or loading rather than at scoring.
			assertEquals("7", score(screen));
			screen.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			// lvData may not exist until the saved screen returns to its list, so the wait checks
			// for the view before its adapter.
			AppSession.idleUntil(() -> screen.findViewById(R.id.lvData) != null
					&& ((ListView) screen.findViewById(R.id.lvData)).getAdapter() != null, 30000);
			ListView rows = screen.findViewById(R.id.lvData);
			// The first row's view is built through the adapter so that performItemClick receives
			// a real row when it opens the saved record.
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			AppSession.idle(300);
			assertEquals("7", score(screen));
			assertEquals("High risk", ((TextView) screen.findViewById(R.id.txtLevelOfRisk)).getText().toString());
		}
	}

	@Test
	public void aListThatCannotLoadItsStaffSaysSo() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			DailyLivingScaleActivity screen = FormsHub.start(server, "Harold Brooks", "Daily Living Assessment",
					DailyLivingScaleActivity.class);
			DailyLivingScaleListFragment list = AppSession.findFragment(screen, DailyLivingScaleListFragment.class);
			AppSession.idleUntil(() -> list.draftListData != null, 30000);

			// A server that was closed early is closed again when the try block ends.
			server.close(); // the server is gone, so the refresh cannot load the branch's staff
			shadowOf(screen).clickMenuItem(R.id.menu_refresh);
			// infoOk waits up to 20 s for the info dialog and returns its text, which the
			// assertion also prints when it fails.
			String shown = AppSession.infoOk(screen, 20000);
			assertTrue(shown, shown.contains(WebServiceException.ERROR_MESSAGE_NO_CONNECTION));
		}
	}

	/**
	 * Reads the total score label as a string, so callers compare against text such as "7".
	 */
	private static String score(DailyLivingScaleActivity screen) {
		return ((TextView) screen.findViewById(R.id.txtTotalScore)).getText().toString();
	}
}
