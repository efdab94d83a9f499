package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A long press on a resident shows the resident's pending task from the server; picking it
 * opens the resident's to-do list; its tiles are named and the contacts tile opens the resident's
 * contacts. The options menu's quick links open once, with the resident features the user may view,
 * each named.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentQuickAccessDialogTest {

	@Test
	public void aPendingTaskOpensItsScreen() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			GridView grid = AppSession.findFragment(home, PatientGridFragment.class).getView().findViewById(R.id.gvPatients);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if ("Margaret Ellis".equals(((PatientProfile) grid.getAdapter().getItem(i)).getPatientName())) {
					grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
				}
			}
			AppSession.idleUntil(() -> AppSession.findFragment(home, ResidentQuickAccessDialog.class) != null, 20000);
			GridView links = AppSession.findFragment(home, ResidentQuickAccessDialog.class).getDialog().findViewById(R.id.gvLinks);
			int contacts = tile(links, ResourceStringHelper.getResidentLabelText() + "'s Contact");
			tile(links, ResourceStringHelper.getResidentLabelText() + "'s Money");
			ListView tasks = AppSession.findFragment(home, ResidentQuickAccessDialog.class).getDialog().findViewById(R.id.lvTasks);
			assertEquals("Fluid Round", tasks.getAdapter().getItem(0));
			shadowOf(home).clearNextStartedActivities();
			tasks.performItemClick(null, 0, 0);
			AppSession.idle(300);

			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals("ResidentToDoListActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			assertEquals("Margaret Ellis", ((PatientProfile) next.getSerializableExtra("THE_RESIDENT")).getPatientName());

			// the long press again: the contacts tile opens the resident's contacts
			grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
			AppSession.idleUntil(() -> AppSession.findFragment(home, ResidentQuickAccessDialog.class) != null, 20000);
			((GridView) AppSession.findFragment(home, ResidentQuickAccessDialog.class).getDialog().findViewById(R.id.gvLinks)).performItemClick(null, contacts, 0);
			AppSession.idle(300);
			assertEquals("ResidentContactsActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_quickLink, 0);
			AppSession.idle(300);
			assertEquals(1, AppSession.allFragments(home.getSupportFragmentManager()).stream().filter(QuickLinkDialog.class::isInstance).count());
			String quickLinks = Screen.parts(home).toString();
			assertTrue(quickLinks, quickLinks.contains("Care Plan"));
			QuickLinkDialog quick = AppSession.findFragment(home, QuickLinkDialog.class);
			tile(quick.getDialog().findViewById(R.id.gvLinks), ResourceStringHelper.getResidentLabelText() + "'s Details");
		}
	}

	/** Each tile has a name, none a placeholder; returns the position of the one named so. */
	private static int tile(GridView links, String name) {
		int at = -1;
		for (int i = 0; i < links.getAdapter().getCount(); i++) {
			String text = (String) links.getAdapter().getItem(i);
			assertTrue(text, !text.isEmpty() && !text.contains("{"));
			if (text.equals(name)) at = i;
		}
		assertTrue(name, at >= 0);
		return at;
	}
}
