/*
 * Drives the home screen's resident grid after a forced refresh: each test opens home with the
 * StandInServer's residents, runs the options-menu Refresh, waits for the location view's branch
 * layout to gain children, then acts on the grid's adapter. One test taps the last tile and reads
 * the started intent, switches to the location view and opens the pending list; the other narrows
 * the grid by a scanned tag.
 */
package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After the options-menu Refresh the grid's last tile opens its resident's dashboard; the
 * location view shows the residents by name; drawer "My Resident List (Pending)" -> the resident
 * list shows the pending residents, not the admitted ones.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientGridFragmentTest {

	@Test
	public void thePendingListShowsPendingResidents() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientGridFragment grid = AppSession.findFragment(home, PatientGridFragment.class);
			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_refresh, 0);
			AppSession.idle(2500);
			AppSession.idleUntil(() -> grid.branchViewLayout.getChildCount() > 0, 30000);
			// Position of the last tile; with 5 residents in the adapter this is 4.
			int last = grid.gvPatients.getAdapter().getCount() - 1;
			PatientProfile tapped = (PatientProfile) grid.gvPatients.getAdapter().getItem(last);
			// Cleared so the intent read below is the one the tap starts, not one left over from
			// login.
			shadowOf(home).clearNextStartedActivities();
			grid.gvPatients.performItemClick(null, last, last);
			// peek leaves the intent queued; getNextStartedActivity then takes it off the queue.
			AppSession.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 30000);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(ResidentDashboardActivity.class.getName(), next.getComponent().getClassName());
			// The resident travels as a Serializable extra under THE_RESIDENT; matching by name
			// ties it to the tapped tile.
			assertEquals(tapped.getPatientName(), ((PatientProfile) next.getSerializableExtra("THE_RESIDENT")).getPatientName());

			grid.switchAlternateView.setChecked(true);
			AppSession.idleUntil(() -> Screen.parts(home).get("screen").contains("Margaret Ellis"), 30000);

			home.handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING);
			HomeActivity pending = ResidentScreens.startedController(home, HomeActivity.class).get();
			AppSession.idleUntil(() -> ResidentScreens.resident(pending, "Walter Finch") != null, 30000);
			// The admitted resident just seen in the location view must be absent from the pending
			// list.
			assertNull(ResidentScreens.resident(pending, "Margaret Ellis"));
		}
	}

	@Test
	public void aTagScannedAfterTheLocationViewIsBuiltFindsItsResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientGridFragment grid = AppSession.findFragment(home, PatientGridFragment.class);
			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_refresh, 0);
			AppSession.idle(2500);
			AppSession.idleUntil(() -> grid.branchViewLayout.getChildCount() > 0, 30000);
			grid.displayResidentRecordByRFID("04A1B2C3"); // Harold Brooks's tag; his ward is not the last one built
			// Count and name are joined so a single failure message shows both; a grid narrowed to
			// the tag reads "1 " followed by the tag owner's name.
			assertEquals("1 Harold Brooks", grid.gvPatients.getAdapter().getCount() + " "
					+ ((PatientProfile) grid.gvPatients.getAdapter().getItem(0)).getPatientName());
		}
	}
}
