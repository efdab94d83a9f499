package com.garvotia.hopes.cura.view.seizurechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Two seizures saved on the entry screen are listed when the user goes back to the chart,
 * each reopens with its own type, mood and fields, the history shows their date, type and mood,
 * and the chart marks their day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SeizureChartActivityTest {

	@Test
	public void aSavedSeizureIsListed() throws Exception {
		// Clears the shared flag so this test starts from a known state.
		SeizureChartStatusHelper.isReloadRequired_SeizureListScreen = false;
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			SeizureChartActivity chart = ResidentScreens.open(home, MenuResidentActivity.SEIZURE_CHART,
					ResidentScreens.resident(home, "Margaret Ellis"), SeizureChartActivity.class);
			// Lets the chart finish its first load before Add is clicked.
			AppSession.idle(1000);

			// Each entry is {duration, description, type, mood}, the order fill reads; the checks
			// below use indexes 0, 2 and 3.
			String[][] seizures = {{"3 min", "Tonic phase in the lounge", "Tonic-clonic", "Anxious"}, {"1 min", "Staring spell at lunch", "Absence", "Tired"}};
			for (String[] seizure : seizures) {
				chart.findViewById(R.id.btnAdd).performClick();
				AppSession.idle(500);
				// A zero height would mean the form's last field got no room in the layout.
				assertTrue(chart.findViewById(R.id.txt_treatment).getHeight() > 0); // the form's last field has room (it scrolls)
				fill(chart, seizure);
				((EditText) chart.findViewById(R.id.txt_remarks)).setText("GP informed");
				// Without the reset, the previous save's toast would already match the wait below.
				ShadowToast.reset();
				chart.findViewById(R.id.btnSave).performClick();
				AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
				// Back leaves the entry form and returns to the chart's list.
				chart.onBackPressed();
			}
			// its row laid out (its texts one by one)
			AppSession.idleUntil(() -> Screen.parts(chart).get("screen").contains("| Duration: 1 min Staring spell at lunch"), 20000);
			// The first seizure must be listed as well as the second.
			assertTrue(Screen.parts(chart).get("screen").contains("Duration: 3 min"));
			for (int i = 0; i < seizures.length; i++) { // each row reopens with its own type, mood and fields
				ListView rows = chart.findViewById(R.id.seizure_list_view);
				// Uses the child view at i, so row i is expected to be the i-th saved seizure and
				// both rows must be laid out.
				rows.performItemClick(rows.getChildAt(i), i, i);
				AppSession.idle(500);
				String shown = Screen.parts(chart).get("screen");
				// For i = 0 this expects [Tonic-clonic], [Anxious] and [3 min] in the reopened
				// form.
				assertTrue(shown, shown.contains("[" + seizures[i][2] + "]") && shown.contains("[" + seizures[i][3] + "]") && shown.contains("[" + seizures[i][0] + "]"));
				chart.onBackPressed();
				AppSession.idle(500);
			}
			chart.findViewById(R.id.btnHistory).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(chart, SeizureChartHistoryFragment.class) != null, 10000);
			AppSession.idle(500);
			String history = Screen.parts(chart).get("dialog SeizureChartHistoryFragment"); // each seizure's date, type and mood
			// The pattern needs the Tonic-clonic block before the Absence block, each date
			// starting with two digits and a dash.
			assertTrue(history, history.matches("Date and Time \\| \\d\\d-.* \\| Type \\| Tonic-clonic \\| Antecedent Behaviour / Mood \\| Anxious \\| .*"
					+ "Date and Time \\| \\d\\d-.* \\| Type \\| Absence \\| Antecedent Behaviour / Mood \\| Tired \\| .*"));
			AppSession.findFragment(chart, SeizureChartHistoryFragment.class).dismiss();
			chart.findViewById(R.id.btnDisplayChart).performClick(); // the chart marks today with its two seizures
			// With today as day 9, for example, the chart must show "| 9 (2) |": today's cell with
			// two seizures.
			AppSession.idleUntil(() -> Screen.parts(chart).get("screen").contains("| " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + " (2) |"), 10000);
		}
	}

	@Test
	public void aSecondSaveOfTheSameFormUpdatesItsRecord() throws Exception {
		// Clears the shared flag, as in the first test.
		SeizureChartStatusHelper.isReloadRequired_SeizureListScreen = false;
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			SeizureChartActivity chart = ResidentScreens.open(home, MenuResidentActivity.SEIZURE_CHART,
					ResidentScreens.resident(home, "Margaret Ellis"), SeizureChartActivity.class);
			AppSession.idle(1000);
			chart.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(500);
			fill(chart, new String[]{"1 min", "Staring spell at lunch", "Absence", "Tired"});
			// The form stays open between the two saves; only the remarks change.
			for (String remarks : new String[]{"GP informed", "GP informed, family told"}) { // saved twice on the same open form
				((EditText) chart.findViewById(R.id.txt_remarks)).setText(remarks);
				ShadowToast.reset();
				chart.findViewById(R.id.btnSave).performClick();
				AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			}
			chart.onBackPressed();
			// The saves leave the flag set; the test waits until it is false again, which it takes
			// as the list having reloaded after back.
			AppSession.idleUntil(() -> !SeizureChartStatusHelper.isReloadRequired_SeizureListScreen, 20000);
			AppSession.idle(500);
			// One row means the second save updated the first record instead of adding a new one.
			assertEquals(1, ((ListView) chart.findViewById(R.id.seizure_list_view)).getAdapter().getCount());
		}
	}

	/** Fills the open entry form with this seizure's {duration, description, type, mood}; the remarks are left to the caller. */
	private static void fill(SeizureChartActivity chart, String[] seizure) {
		// Spinners are set by their shown label, so the strings must match the loaded options.
		AppSession.choose(chart.findViewById(R.id.spin_type), seizure[2]);
		AppSession.choose(chart.findViewById(R.id.spin_antecedent), seizure[3]);
		((EditText) chart.findViewById(R.id.txt_duration)).setText(seizure[0]);
		((EditText) chart.findViewById(R.id.txt_description)).setText(seizure[1]);
		((EditText) chart.findViewById(R.id.txt_intervention)).setText("Recovery position");
		((EditText) chart.findViewById(R.id.txt_activity)).setText("Watching television");
		((EditText) chart.findViewById(R.id.txt_behaviour)).setText("Drowsy for 20 minutes");
		((EditText) chart.findViewById(R.id.txt_treatment)).setText("None");
	}
}
