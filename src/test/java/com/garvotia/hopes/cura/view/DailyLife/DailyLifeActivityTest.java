package com.garvotia.hopes.cura.view.DailyLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The month's social activity summary saved on the daily life screen comes back on refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DailyLifeActivityTest {

	@Test
	public void aSavedSummaryComesBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			DailyLifeActivity daily = ResidentScreens.open(home, MenuResidentActivity.DAILYLIFEACTIVITY,
					ResidentScreens.resident(home, "Margaret Ellis"), DailyLifeActivity.class);
			AppSession.idle(1500);
			// A positive height shows the spinner was laid out and not squeezed to nothing by the
			// lists above it.
			assertTrue(daily.findViewById(R.id.year_spinner).getHeight() > 0); // the year choice has room below the lists

			EditText summary = daily.findViewById(R.id.remarks_edit_text);
			summary.setText("Joined the music group on Friday");
			daily.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			// The extra second after the toast lets any work that follows the save finish before
			// the box is cleared.
			AppSession.idle(1000);

			// Blanking the box first makes the wait below meaningful, because only a reload can
			// put the text back.
			summary.setText("");
			AppSession.optionsMenu(daily).performIdentifierAction(R.id.menu_refresh, 0);
			// No assertion follows, so this wait, up to 20 s, carries the check that the refresh
			// refilled the box.
			AppSession.idleUntil(() -> "Joined the music group on Friday".contentEquals(summary.getText()), 20000);
		}
	}

	@Test
	public void aSummaryTypedAfterPickingAnotherMonthIsNotSavedUnderIt() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			DailyLifeActivity daily = ResidentScreens.open(home, MenuResidentActivity.DAILYLIFEACTIVITY,
					ResidentScreens.resident(home, "Margaret Ellis"), DailyLifeActivity.class);
			AppSession.idle(1500);
			Spinner month = daily.findViewById(R.id.month_spinner);
			// Picks index 1 when index 0 is selected and index 0 otherwise, so the chosen month
			// always differs from the loaded one.
			month.setSelection(month.getSelectedItemPosition() == 0 ? 1 : 0); // not loaded until the search icon
			AppSession.idle(500);

			EditText summary = daily.findViewById(R.id.remarks_edit_text);
			summary.setText("Typed before the month was loaded");
			daily.findViewById(R.id.btnSave).performClick();
			// A fixed wait instead of a toast, since this save may not succeed at all.
			AppSession.idle(3000);

			ListView days = daily.findViewById(R.id.dailylife_listview);
			daily.findViewById(R.id.search_imageview).performClick();
			// An adapter on the days list is taken as the sign that the searched month has loaded.
			AppSession.idleUntil(() -> days.getAdapter() != null, 20000);
			// An empty box means the summary typed before the search was not stored under the
			// month just picked.
			assertEquals("", summary.getText().toString());
		}
	}
}
