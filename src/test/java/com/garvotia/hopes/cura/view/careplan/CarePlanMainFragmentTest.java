package com.garvotia.hopes.cura.view.careplan;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 79 (as far as the stand-in allows): the resident's "Care Plan" menu opens the general and
 * night care plans, and Add opens the new care plan form with the care plan categories to pick.
 */
@RunWith(RobolectricTestRunner.class)
public class CarePlanMainFragmentTest {

	@Test
	public void addOpensTheCarePlanFormWithItsCategories() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			CarePlanActivity plan = ResidentScreens.open(home, "Care Plan",
					ResidentScreens.resident(home, "Margaret Ellis"), CarePlanActivity.class);
			AppSession.idle(2000);
			String screen = Screen.parts(plan).toString();
			assertTrue(screen, screen.contains("GENERAL CARE PLANS") && screen.contains("NIGHT CARE PLANS"));

			plan.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			View detail = AppSession.findFragment(plan, CarePlanDetailFragment.class).getView();
			Spinner category = detail.findViewById(R.id.spinCategoryEdit);
			assertTrue("categories: " + category.getCount(), category.getCount() > 1);
			assertTrue(detail.findViewById(R.id.edtAssessmentDetail) instanceof EditText);
		}
	}
}
