package com.garvotia.hopes.cura.view.Alerts;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Drawer "Alerts" -> the stand-in's alert is listed and can be acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class GeneralAlertsActivityTest {

	@Test
	public void anAlertIsListedAndAcknowledged() throws Exception {
		// The try block closes the server process even when an assertion fails, so no other test
		// class sees its records.
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			GeneralAlertsActivity screen = ResidentScreens.openCommon(home, "Alerts", GeneralAlertsActivity.class);

			AppSession.idleUntil(() -> AppSession.findFragment(screen, AlertListFragment.class) != null, 10000);
			View list = AppSession.findFragment(screen, AlertListFragment.class).getView();
			ListView rows = list.findViewById(R.id.lvAlerts);
			// The count must be exactly 1; a list that stays at 0 or 2 keeps the wait going until
			// its 20-second limit.
			AppSession.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 20000);
			// The row is built by the adapter rather than taken from the list's children, so it
			// exists whether or not the list has laid it out yet.
			View row = rows.getAdapter().getView(0, null, rows);
			String shown = String.join(" ", Screen.texts(row));
			assertTrue(shown, shown.contains("Fluid intake below target") && shown.contains("Alex Morgan"));

			((CheckBox) row.findViewById(R.id.checkBox)).setChecked(true);
			list.findViewById(R.id.btnAcknowledge).performClick();
			// Waits on the toast text alone.
			AppSession.idleUntil(() -> "Acknowledged.".equals(ShadowToast.getTextOfLatestToast()), 20000);
		}
	}
}
