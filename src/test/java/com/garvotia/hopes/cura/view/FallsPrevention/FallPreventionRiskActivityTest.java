/*
 * Runs the falls prevention risk flow from the forms hub: the list fragment's Add opens the entry
 * fragment, which is filled, given a recommended action from a dialog and saved. Back returns to
 * the list, which is polled until the new row shows its score and risk text. The first row is then
 * reopened, a manager review is confirmed through the sign-in dialog and saved, and a final reopen
 * checks the reviewer and remarks. Each step waits on a fixed idle or a polled condition, because
 * the list and entry fragments swap inside one activity.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The forms hub's fall risk assessment: Add, describe the risk, pick probability,
 * severity and a recommended action, Save, and back on the list the assessment shows its score;
 * reopened from the list, a manager reviews it, and reopened again it shows the review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class FallPreventionRiskActivityTest {

	@Test
	public void aScoredAssessmentIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			FallPreventionRiskActivity falls = FormsHub.start(server, "Margaret Ellis", "Falls Prevention",
					FallPreventionRiskActivity.class);
			AppSession.idle(1500);
			// Add belongs to the list fragment's view, so the button is looked up there rather
			// than on the activity.
			AppSession.findFragment(falls, FallsPreventionRiskListFragment.class).getView().findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			View entry = AppSession.findFragment(falls, FallsPreventionRiskEntryFragment.class).getView();
			((EditText) entry.findViewById(R.id.risk_edit_text)).setText("Gets up at night without her frame");
			((EditText) entry.findViewById(R.id.resident_info_edit_text)).setText("Unsteady when tired");
			((EditText) entry.findViewById(R.id.how_it_is_managed_edit_text)).setText("Frame kept by the bed");
			((Spinner) entry.findViewById(R.id.probability_spinner)).setSelection(2);
			((Spinner) entry.findViewById(R.id.severity_spinner)).setSelection(3);
			AppSession.idle(500);
			// txtSelect opens the dialog of recommended actions.
			entry.findViewById(R.id.txtSelect).performClick();
			AppSession.idle(500);
			// The newest dialog is taken to be the one that txtSelect just opened.
			AlertDialog tools = (AlertDialog) ShadowDialog.getLatestDialog();
			// Builds the first item's view through the adapter and clicks it, choosing the first
			// action before the positive button confirms the choice.
			tools.getListView().performItemClick(tools.getListView().getAdapter().getView(0, null, tools.getListView()), 0, 0);
			tools.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idle(500);
			entry.findViewById(R.id.btnSave).performClick();
			// Only a fixed wait covers the save; the list text checked later confirms it.
			AppSession.idle(3000);

			// Back pops the entry fragment so the list fragment shows again.
			falls.onBackPressed();
			AppSession.idleUntil(() -> {
				FallsPreventionRiskListFragment list = AppSession.findFragment(falls, FallsPreventionRiskListFragment.class);
				// The fragment or its view can be null while navigation is under way; such polls
				// count as not yet done.
				String texts = list == null || list.getView() == null ? "" : Screen.texts(list.getView()).toString();
				// The score and label come from the probability and severity positions chosen
				// above.
				return texts.contains("Risk score: 12 MEDIUM RISK") && texts.contains("Gets up at night without her frame");
			}, 30000);

			View reopened = reopen(falls);
			reopened.findViewById(R.id.review_button).performClick();
			// openConfirmByUser taps the reviewer icon and returns the sign-in dialog it opens.
			Dialog confirm = AppSession.openConfirmByUser(falls, reopened.findViewById(R.id.review_reviewer_imageview));
			// Signing in as the manager is what fills the reviewer name, which the wait below
			// checks.
			AppSession.confirmAs(confirm, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			EditText reviewer = reopened.findViewById(R.id.review_reviewername_edit_text);
			AppSession.idleUntil(() -> "Alex Morgan".equals(reviewer.getText().toString()), 20000);
			((EditText) reopened.findViewById(R.id.review_remarks_edit_text)).setText("Sensor checked, keep frame by the bed");
			reopened.findViewById(R.id.btnSaveReview).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			// The extra idle after the toast lets the save finish before back navigation.
			AppSession.idle(1000);

			falls.onBackPressed();
			AppSession.idle(1500);
			View again = reopen(falls);
			assertEquals("Sensor checked, keep frame by the bed",
					((EditText) again.findViewById(R.id.review_remarks_edit_text)).getText().toString());
			assertEquals("Alex Morgan", ((EditText) again.findViewById(R.id.review_reviewername_edit_text)).getText().toString());
		}
	}

	/** Opens the list's first assessment. */
	private static View reopen(FallPreventionRiskActivity falls) {
		ListView rows = AppSession.findFragment(falls, FallsPreventionRiskListFragment.class).getView().findViewById(R.id.lvData);
		// A null view is passed, and position 0 opens the first row.
		rows.performItemClick(null, 0, 0);
		AppSession.idle(1000);
		// The fixed one-second idle lets the entry fragment replace the list before its view is
		// read.
		return AppSession.findFragment(falls, FallsPreventionRiskEntryFragment.class).getView();
	}
}
