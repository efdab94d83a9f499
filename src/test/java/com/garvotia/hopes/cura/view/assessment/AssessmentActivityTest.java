package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resident's "Forms" menu opens the forms hub, which lists the forms to pick. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class AssessmentActivityTest {

	@Test
	public void formsHubListsTheFormsOfTheResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.open(server, "Harold Brooks");
			String screen = Screen.parts(forms).toString();
			assertTrue(screen, screen.contains("Harold Brooks") && screen.contains("Waterlow Pressure Risk")
					&& screen.contains("Sheehan Disability Scale") && screen.contains("Global Assessment Functioning"));
			assertTrue(forms.findViewById(R.id.tabIndicator).getHeight() > 0); // the section tabs below the pager are seen
			int grid = FormsHub.panel(forms).findViewById(R.id.gridViewLink).getHeight(), page = FormsHub.panel(forms).getHeight();
			assertTrue(grid + " of " + page, grid > page * 2 / 3); // before a form is picked the grid has the page (no empty form panel)
		}
	}
}
