/*
 * Logs in as the carer and waits for the right drawer's list to include Alerts. It then checks
 * that Incident Report is not listed and that firing the list's item listener on the Alerts row
 * starts GeneralAlertsActivity. The rows helper reads the adapter's items as strings and returns
 * an empty list while the drawer or its view is missing, so it can be polled before the drawer
 * exists.
 */
package com.garvotia.hopes.cura.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.Alerts.GeneralAlertsActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The right drawer lists the features the user's role may view, and a row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuCommonActionsListFragmentTest {

	@Test
	public void theDrawerListsTheCarersFeaturesAndOpensAlerts() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			ActivityController<HomeActivity> controller = AppSession.launchHome();
			HomeActivity home = controller.get();
			AppSession.logInActivated(home, AppSession.CARER, AppSession.CARER_PASSWORD);
			// The pause and resume cycle runs the home screen's resume path again after the login,
			// before the drawer is polled.
			controller.pause().resume();
			AppSession.idleUntil(() -> rows(home).contains("Alerts"), 30000);

			List<String> rows = rows(home);
			// The row list is the failure message, so an unexpected row shows in the report.
			assertFalse(rows.toString(), rows.contains("Incident Report"));
			ListView list = AppSession.findFragment(home, MenuCommonActionsListFragment.class).getView().findViewById(R.id.lvListMain);
			// Position is found by label rather than fixed, so the test does not depend on the
			// drawer's row order.
			int position = rows.indexOf("Alerts");
			// Calls the listener directly with a null view and the row's position as both position
			// and id.
			list.getOnItemClickListener().onItemClick(list, null, position, position);
			// The shadow returns the intent the click started, or null when nothing was started.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertNotNull("no screen was opened", next);
			assertEquals(GeneralAlertsActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	private static List<String> rows(HomeActivity home) {
		List<String> rows = new ArrayList<>();
		MenuCommonActionsListFragment drawer = AppSession.findFragment(home, MenuCommonActionsListFragment.class);
		if (drawer == null || drawer.getView() == null) {
			return rows;
		}
		ListView list = drawer.getView().findViewById(R.id.lvListMain);
		// The adapter check is made on every pass, so a list with no adapter yields no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// String.valueOf turns each item into the label compared against, and a null item into
			// "null".
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}
}
