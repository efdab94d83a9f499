/*
 * Drives the behaviour chart inside the forms hub through its widgets and its static state. The
 * first test goes through Add, typing, Save, the daily report dialog and Cancel, then polls until
 * the list fragment's text holds the entry. The second test gives the server one record through
 * holds, opens that row, clears the static assessmentDetails and recreates the activity, so the
 * entry has to rebuild itself from saved state. Loads and saves finish asynchronously, so each
 * step waits with AppSession.idle or idleUntil.
 */
package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The forms hub's behaviour chart: Add, fill in, Save and answer the daily report
 * question (not shared with the hand-over); the chart's list then shows the saved entry. An opened
 * entry shows its record again when the system recreates it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class BehaviorChartListFragmentTest {

	@Test
	public void aSavedEntryIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Behaviour Chart");
			forms.findViewById(R.id.btnAdd).performClick();
			// The entry fragment is attached only after the click is handled, so idling lets that
			// run before findFragment looks for it.
			AppSession.idle(1000);
			BehaviorChartEntryFragment entry = AppSession.findFragment(forms, BehaviorChartEntryFragment.class);
			((EditText) entry.getView().findViewById(R.id.edtBehavior)).setText("Shouted at a visitor\nThrew a cup\nRefused tea\nWalked to the door");
			((EditText) entry.getView().findViewById(R.id.edtInvention)).setText("Moved to a quiet lounge");
			// getHeight stays zero until a layout pass, so layout has to run after the text change
			// before the heights are checked.
			AppSession.idle(300);
			assertTrue(entry.getView().findViewById(R.id.edtInvention).getHeight() > 0 && entry.getView().findViewById(R.id.imgAssessmentDate).getHeight() > 0);
			forms.findViewById(R.id.btnSave).performClick();
			// The daily report dialog appears only after the save finishes, so the test polls for
			// it for up to ten seconds instead of guessing a fixed wait.
			AppSession.idleUntil(() -> AppSession.findFragment(forms, BehaviourChartDailyReportDialog.class) != null, 10000);
			AppSession.findFragment(forms, BehaviourChartDailyReportDialog.class).getDialog()
					.findViewById(R.id.noButton).performClick();
			AppSession.idle(3000);

			// Cancel goes back to the list, which reloads. The poll checks both the fragment and
			// its view for null because either may not exist yet.
			forms.findViewById(R.id.btnCancel).performClick();
			AppSession.idleUntil(() -> {
				BehaviorChartListFragment list = AppSession.findFragment(forms, BehaviorChartListFragment.class);
				return list != null && list.getView() != null
						&& Screen.texts(list.getView()).toString().contains("Shouted at a visitor");
			}, 30000);
		}
	}

	@Test
	public void anOpenedEntryComesBackWhenTheSystemRecreatesIt() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			JsonObject record = new JsonObject();
			record.addProperty("PatientReferenceNo", "R0001");
			record.addProperty("DateOfAssessment", CommonUtils.converClienttoServer(Calendar.getInstance()));
			record.addProperty("Behavior", "Refused lunch");
			// holds makes the server keep this record under the SaveUpdateBehaviorChartRecord
			// name. The list is later expected to show exactly one row, and the date is written
			// with converClienttoServer from the current time.
			server.holds("SaveUpdateBehaviorChartRecord", record);
			home.onMenuSelected("Forms", ResidentScreens.resident(home, "Margaret Ellis"));
			// startedController gives the ActivityController of the activity the home screen
			// started, and recreate later needs that controller.
			ActivityController<AssessmentActivity> controller = ResidentScreens.startedController(home, AssessmentActivity.class);
			AssessmentActivity forms = controller.get();
			AppSession.idleUntil(() -> AppSession.findFragment(forms, DetailedAssessmentFragment.class) != null, 30000);
			AppSession.idle(1000);
			ResidentScreens.clickText(FormsHub.panel(forms), "Behaviour Chart");
			AppSession.idleUntil(() -> AppSession.findFragment(forms, BehaviorChartListFragment.class) != null
					&& ((ListView) AppSession.findFragment(forms, BehaviorChartListFragment.class).getView().findViewById(R.id.lvData)).getCount() == 1, 30000);
			FormsHub.openRow(forms, BehaviorChartListFragment.class, 0, BehaviorChartEntryFragment.class);

			BehaviorChartEntryFragment.assessmentDetails = null; // a new process starts with it unset
			// recreate destroys the activity and rebuilds it from its saved instance state.
			// Because assessmentDetails was cleared, the behaviour text can only come back through
			// that state.
			AssessmentActivity recreated = controller.recreate().get();
			AppSession.idle(1000);
			assertEquals("Refused lunch", ((EditText) AppSession.findFragment(recreated, BehaviorChartEntryFragment.class).getView()
					.findViewById(R.id.edtBehavior)).getText().toString());
		}
	}
}
