/*
 * Drives the resident dashboard from the home screen's resident grid and menu, with a server
 * started for each test and closed by try-with-resources. The first test opens the standard
 * dashboard and turns on its personalised switch. It then taps the same resident in the home grid
 * again and checks that the dynamic fragment opens, with its panels filled. The second test adds
 * the dynamic fragment by hand, calls the shared helper's openScreen directly, then drains every
 * activity the dashboard started to prove that a form builder link starts exactly one screen.
 */
package com.garvotia.hopes.cura.view.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The resident menu's Dashboard opens the dashboard of that resident, with the DNACPR
 * label of a resident flagged so (stubs/data.json); the personalised dashboard, once chosen, is
 * what tapping the resident opens next: its switch on, each panel its title over its rows (the
 * resident's four panels of stubs/data.json, the fourth in the second group), and the button back
 * to the standard dashboard with its icon.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardResidentFragmentTest {

	@Test
	public void theDashboardShowsTheResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Harold Brooks");
			ResidentDashboardActivity dashboard = ResidentScreens.open(home, "Dashboard", resident, ResidentDashboardActivity.class);
			// Waiting on the DNACPR label means the header checks below run on a screen already
			// filled with the resident's data.
			AppSession.idleUntil(() -> Screen.parts(dashboard).get("screen").contains("DNACPR"), 30000);

			String screen = Screen.parts(dashboard).get("screen");
			// The header must be the title, a newline, then the resident's name and ward joined by
			// " | ", built from the same profile the grid returned.
			assertTrue(screen, screen.startsWith("title: Dashboard\n" + resident.getPatientName() + " | " + resident.getPatientWard()));
			assertTrue(screen, screen.contains("Personalised Dashboard"));

			((Switch) dashboard.findViewById(R.id.switchDashBoard)).setChecked(true);
			AppSession.idle(1000);
			// Empties the home's queue of started intents, so the wait below can only be met by
			// the activity the grid tap starts and not by the first dashboard.
			shadowOf(home).clearNextStartedActivities();
			GridView grid = home.findViewById(R.id.gvPatients);
			// Finds the resident by name rather than by a fixed position, since the grid's order
			// is not fixed here; performItemClick gets no view and uses the position as the id
			// too.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (resident.getPatientName().equals(((PatientProfile) grid.getAdapter().getItem(i)).getPatientName())) {
					grid.performItemClick(null, i, i);
				}
			}
			// Once an activity is queued, started reads it as a ResidentDashboardActivity, which
			// must now host the dynamic fragment because the switch was turned on.
			AppSession.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 30000);
			ResidentDashboardActivity again = ResidentScreens.started(home, ResidentDashboardActivity.class);
			assertNotNull(AppSession.findFragment(again, DashboardResidentFragmentDynamic.class));
			// panel4 turning visible is the sign that the dynamic panels are loaded; without this
			// wait the text checks could run before the panels fill.
			AppSession.idleUntil(() -> again.findViewById(R.id.panel4).getVisibility() == View.VISIBLE, 30000);
			assertTrue(((Switch) again.findViewById(R.id.switchDashBoard2)).isChecked());
			assertEquals(Arrays.asList("About Harry", "Allergies", "None known", "Diet", "Diabetic", "DNACPR", "Yes"),
					Screen.texts(again.findViewById(R.id.panel1)));
			assertEquals(Arrays.asList("Charts", "Fluid balance", "Food chart"), Screen.texts(again.findViewById(R.id.panelGroup2)));
			assertNotNull(((FloatingActionButton) again.findViewById(R.id.showDashboard1)).getDrawable());
		}
	}

	@Test
	public void aFormBuilderLinkOpensOnlyItsForm() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Harold Brooks");
			ResidentDashboardActivity dashboard = ResidentScreens.open(home, "Dashboard", resident, ResidentDashboardActivity.class);
			DashboardResidentFragmentDynamic panel = DashboardResidentFragmentDynamic.newInstance(resident);
			// commitNow attaches the fragment at once, so its views exist before openScreen is
			// handed it as the panel.
			dashboard.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel, "panel").commitNow();
			AppSession.idle(1000);
			shadowOf(dashboard).clearNextStartedActivities();

			// an assessment link whose code is the data file's form builder menu (Wellbeing Check)
			DashboardFragmentHelper.INSTANCE.openScreen(dashboard, panel, resident, "A", "MN_FB_WELLBEING", 0);
			AppSession.idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null, 20000);
			// A further second of idling after the first start gives any second start time to be
			// queued, so the drain below would catch a duplicate.
			AppSession.idle(1000);
			List<String> started = new ArrayList<>();
			// getNextStartedActivity removes each intent as it returns it, so the loop collects
			// every started class in order until the queue is empty.
			for (Intent intent; (intent = shadowOf(dashboard).getNextStartedActivity()) != null; ) {
				started.add(intent.getComponent().getClassName());
			}
			// A single entry is required: a link that also started another screen would make the
			// list two long and fail.
			assertEquals(Arrays.asList(DynamicFormBuilderActivity.class.getName()), started);
		}
	}
}
