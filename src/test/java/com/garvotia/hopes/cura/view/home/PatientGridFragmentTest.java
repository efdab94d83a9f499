package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: the location view shows the residents by name; drawer "My Resident List (Pending)" -> the
 * resident list shows the pending residents, not the admitted ones.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientGridFragmentTest {

	@Test
	public void thePendingListShowsPendingResidents() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AppSession.findFragment(home, PatientGridFragment.class).switchAlternateView.setChecked(true);
			AppSession.idleUntil(() -> Screen.parts(home).get("screen").contains("Margaret Ellis"), 30000);

			home.handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING);
			HomeActivity pending = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
			AppSession.idleUntil(() -> ResidentScreens.resident(pending, "Walter Finch") != null, 30000);
			assertNull(ResidentScreens.resident(pending, "Margaret Ellis"));
		}
	}
}
