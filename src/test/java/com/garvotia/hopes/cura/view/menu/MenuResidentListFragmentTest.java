package com.garvotia.hopes.cura.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.appcompat.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.Alerts.ResidentAlertFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A resident feature opens for the chosen resident, with the resident's drawer beside it;
 * that drawer's high-care switch saves the status, and the resident list shows it. The drawer lists Forms for a
 * user with the forms right (TABL_R_ASSESSMENT) but not the dashboard's.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuResidentListFragmentTest {

	/**
	 * Every test finds its resident by this exact name in the home grid.
	 */
	private static final String RESIDENT = "Margaret Ellis";

	@Test
	public void aResidentFeatureOpensForTheResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ActivityController<HomeActivity> controller = loggedIn(server);
			ResidentAlertFragment alerts = ResidentScreens.open(controller.get(), "Alerts", resident(controller.get()), ResidentAlertFragment.class);

			String screen = Screen.parts(alerts).toString();
			assertTrue(screen, screen.contains(RESIDENT));
			// The drawer fragment must be found from the alerts fragment, so it is shown beside
			// the feature.
			assertNotNull(AppSession.findFragment(alerts, MenuResidentListFragment.class));
		}
	}

	@Test
	public void formsIsListedForTheFormsRightNotTheDashboardOne() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ActivityController<HomeActivity> controller = loggedIn(server);
			// The permission list is edited after login and before Alerts opens, so the drawer
			// built then sees the dashboard as not viewable.
			for (SDMPermission.DataModelPermissionFeature feature : MobiApplication.arrPermissionResidentMenu) {
				if ("TABL_R_DASHBOARD".equals(feature.featureCode)) {
					feature.canView = false; // a role that may see the resident's forms but not the dashboard
				}
			}
			ResidentAlertFragment alerts = ResidentScreens.open(controller.get(), "Alerts", resident(controller.get()), ResidentAlertFragment.class);
			ListView menu = AppSession.findFragment(alerts, MenuResidentListFragment.class).getView().findViewById(R.id.lvListMain);
			List<Object> rows = new ArrayList<>();
			// Items are kept as objects; contains("Forms") matches only if an item equals that
			// string.
			for (int i = 0; i < menu.getAdapter().getCount(); i++) {
				rows.add(menu.getAdapter().getItem(i));
			}

			assertTrue(rows.toString(), rows.contains("Forms"));
		}
	}

	@Test
	public void theHighCareSwitchSavesAndTheListShowsIt() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ActivityController<HomeActivity> controller = loggedIn(server);
			HomeActivity home = controller.get();
			PatientProfile resident = resident(home);
			boolean before = resident.isInCriticalList();
			ResidentAlertFragment alerts = ResidentScreens.open(home, "Alerts", resident, ResidentAlertFragment.class);
			MenuResidentListFragment drawer = AppSession.findFragment(alerts, MenuResidentListFragment.class);
			CompoundButton highCare = drawer.getView().findViewById(R.id.highCareStatus);
			// Flipping the switch raises a confirmation dialog, taken below as the latest dialog.
			highCare.setChecked(!before);
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The same profile object is polled, so it must be updated in place once the save
			// returns.
			AppSession.idleUntil(() -> resident.isInCriticalList() != before, 30000);

			// The pause and resume cycle makes the home screen reload its residents.
			controller.pause().resume();
			// A different profile instance carrying the flipped flag shows the value came back
			// from a new load, not from the object changed in place.
			AppSession.idleUntil(() -> resident(home) != resident && resident(home).isInCriticalList() != before, 30000);
		}
	}

	@Test
	public void aCancelledHighCarePromptPutsTheSwitchBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ActivityController<HomeActivity> controller = loggedIn(server);
			PatientProfile resident = resident(controller.get());
			boolean before = resident.isInCriticalList();
			ResidentAlertFragment alerts = ResidentScreens.open(controller.get(), "Alerts", resident, ResidentAlertFragment.class);
			CompoundButton highCare = AppSession.findFragment(alerts, MenuResidentListFragment.class).getView().findViewById(R.id.highCareStatus);
			// Flipping the switch raises the confirmation dialog, which is cancelled on the next
			// line.
			highCare.setChecked(!before);
			((AlertDialog) ShadowDialog.getLatestDialog()).cancel();
			// A short idle lets the cancel's handling run before the switch is read.
			AppSession.idle(300);

			// The switch must be back at its starting value after the cancel.
			assertEquals(before, highCare.isChecked());
		}
	}

	private static ActivityController<HomeActivity> loggedIn(StandInServer server) {
		AppSession.pointServerSettingAt(server.getBaseUrl());
		ActivityController<HomeActivity> controller = AppSession.launchHome();
		AppSession.logInActivated(controller.get(), AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
		// The pause and resume cycle runs the home screen's resume path again after the login.
		controller.pause().resume();
		// Polls up to 30 seconds until the resident's tile is in the grid, so callers can rely on
		// resident() not being null.
		AppSession.idleUntil(() -> resident(controller.get()) != null, 30000);
		return controller;
	}

	/** The resident's tile in the home screen's grid, or null. */
	private static PatientProfile resident(HomeActivity home) {
		GridView grid = home.findViewById(R.id.gvPatients);
		// Null grid and adapter are checked on every pass, so a missing grid returns null rather
		// than throwing.
		for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			PatientProfile profile = (PatientProfile) grid.getAdapter().getItem(i);
			// The first profile whose name matches is returned; a null item is skipped.
			if (profile != null && RESIDENT.equals(profile.getPatientName())) {
				return profile;
			}
		}
		return null;
	}
}
