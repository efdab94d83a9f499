/*
 * Checks that the logged-in role's rights decide both what the home drawer lists and how the
 * resident-level permission checks answer. The test starts a StandInServer, points the app's
 * server setting at it, launches HomeActivity and logs in as the carer. It then waits for the
 * drawer's main list to fill, reads its rows as strings and compares them with the features the
 * carer should and should not see. Clicking the Extras row must leave the drawer's sub list with
 * only the dashboard entry.
 */
package com.garvotia.cura.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer of HomeActivity lists only the general features that the logged-in user's rights
 * (TABL_G_ codes the server sends for the user's role, stubs/data.json) let them view.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

	@Test
	public void drawerShowsOnlyTheCarersPermittedFeatures() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			AppSession.logIn(home, AppSession.CARER, AppSession.CARER_PASSWORD);
			ListView main = drawerList(home, R.id.lvListMain);
			// The adapter is filled only after the login's server calls finish, so the test polls
			// for up to 30 seconds for a non-null, non-empty adapter; reading the rows earlier
			// would see nothing.
			AppSession.idleUntil(() -> main.getAdapter() != null && !main.getAdapter().isEmpty(), 30000);

			List<String> rows = rows(main.getAdapter());
			assertTrue(rows.toString(), rows.containsAll(List.of("Alerts", "Discussion", "Events", "Handover Note")));
			assertFalse(rows.toString(), rows.contains("Birthdays"));
			assertFalse(rows.toString(), rows.contains("Comment & Feedback"));
			assertFalse(rows.toString(), rows.contains(MenuCommonActionsListFragment.MEDICATION));
			// These static checks read the rights loaded by the same login: the carer may view and
			// add progress records but not edit them, and may not view petty cash.
			assertTrue(PermissionHelper.ResidentMenuCanView("TABL_R_PROGRESSRECORD"));
			assertTrue(PermissionHelper.ResidentMenuCanAdd("TABL_R_PROGRESSRECORD"));
			assertFalse(PermissionHelper.ResidentMenuCanEdit("TABL_R_PROGRESSRECORD"));
			assertFalse(PermissionHelper.ResidentMenuCanView("TABL_R_PETTY_CASH"));

			// The Extras position is found by its label, so the click does not depend on row
			// order; indexOf gives -1 if the row is missing.
			int extras = rows.indexOf(MenuCommonActionsListFragment.EXTRAS);
			main.performItemClick(null, extras, extras);
			assertEquals(List.of(MenuCommonActionsListFragment.MY_DASHBOARD), rows(drawerList(home, R.id.lvListSub).getAdapter()));
		}
	}

	private static ListView drawerList(HomeActivity home, int id) {
		// Both lists live inside the drawer fragment's own view, so each lookup goes through the
		// fragment rather than the activity.
		MenuCommonActionsListFragment drawer = AppSession.findFragment(home, MenuCommonActionsListFragment.class);
		return drawer.getView().findViewById(id);
	}

	private static List<String> rows(ListAdapter adapter) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each adapter item is cast to String; an adapter holding other item types would fail
			// here with a ClassCastException.
			rows.add((String) adapter.getItem(i));
		}
		return rows;
	}
}
