package com.garvotia.hopes.cura.view.GeneralRiskAssessment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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
 * The forms hub's "General Risk Assessment" opens the resident's list; Add, fill in and
 * Save, and back on the list the saved assessment is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class GeneralRiskAssessmentActivityTest {

	@Test
	public void aSavedAssessmentIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			GeneralRiskAssessmentActivity risks = FormsHub.start(server, "Margaret Ellis", "General Risk Assessment",
					GeneralRiskAssessmentActivity.class);
			// Add lives in the list fragment's own view, not the activity's, so it is reached
			// through that fragment; the pause comes before the entry fragment is searched for.
			AppSession.findFragment(risks, GeneralRiskListFragment.class).getView().findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			View entry = AppSession.findFragment(risks, GeneralRiskAssessmentEntryFragment.class).getView();
			assertTrue(entry.findViewById(R.id.spinNextReviewBy).getHeight() > 0); // Next Review By, which saving requires
			type(entry, R.id.edtRisk, "Leaves the home alone at night");
			type(entry, R.id.edtBackGroundOfRisk, "Twice in March");
			type(entry, R.id.edtActionsToDate, "Door sensor fitted");
			type(entry, R.id.edtActionRequired, "Hourly checks");
			type(entry, R.id.edtActionReferral, "Community team");
			type(entry, R.id.edtDesignation, "Nurse");
			AppSession.pickFirstReviewerAndSave(risks); // the next review date is filled from the default period

			risks.onBackPressed();
			// The list may not be back straight after Back, so the check is retried for up to 30
			// seconds and also guards against the fragment or its view still being null.
			AppSession.idleUntil(() -> {
				GeneralRiskListFragment list = AppSession.findFragment(risks, GeneralRiskListFragment.class);
				return list != null && list.getView() != null
						&& Screen.texts(list.getView()).toString().contains("Leaves the home alone at night");
			}, 30000);
		}
	}

	/**
	 * Sets the text directly, with no key events, on the field with the given id inside the form
	 * view; a missing id or a view that is not an EditText makes the test fail with an exception.
	 */
	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}
}
