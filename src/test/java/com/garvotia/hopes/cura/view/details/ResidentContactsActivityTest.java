/*
 * Checks the resident contacts screen reached from the home screen's resident menu. Both tests
 * first open the resident's Forms, then wait until the contact Susan Ellis appears. The second
 * test reaches the screen through an ActivityController and recreates it, as turning the tablet
 * would. After that it expects the contact's name and phone number to still be on the new
 * instance.
 */
package com.garvotia.hopes.cura.view.details;

import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The resident menu's "{Resident}'s Contact" opens the contacts table: the headings (the
 * server's labels) and a column for each of the resident's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentContactsActivityTest {

	@Test
	public void showsTheResidentsContacts() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			// a resident screen's menu (its left drawer) names the item after the resident label
			AssessmentActivity forms = ResidentScreens.open(home, "Forms", resident, AssessmentActivity.class);
			// The menu key comes from MenuResidentActivity's constant rather than a literal, so
			// the test follows whatever text that item is given.
			ResidentContactsActivity contacts = ResidentScreens.open(home, MenuResidentActivity.RESIDENT_CONTACT_DETAILS, resident, ResidentContactsActivity.class);
			AppSession.idleUntil(() -> Screen.parts(contacts).get("screen").contains("Susan Ellis"), 30000);
			String screen = Screen.parts(contacts).get("screen");
			// forms is put in the failure message so a failed run also shows the Forms screen that
			// was opened first.
			assertTrue(forms + screen, screen.contains("Contact") && screen.contains("Phone") && screen.contains("07700 900123"));
		}
	}

	@Test
	public void theContactsStayWhenTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			ResidentScreens.open(home, "Forms", resident, AssessmentActivity.class);
			// Selecting through onMenuSelected and then taking the controller, rather than calling
			// open, keeps a handle that can recreate the activity.
			home.onMenuSelected(MenuResidentActivity.RESIDENT_CONTACT_DETAILS, resident);
			ActivityController<ResidentContactsActivity> controller = ResidentScreens.startedController(home, ResidentContactsActivity.class);
			AppSession.idleUntil(() -> Screen.parts(controller.get()).get("screen").contains("Susan Ellis"), 30000);

			// recreate destroys and rebuilds the activity, and get returns the new instance; its
			// contacts are read after only one idle second, without the wait the first load
			// needed.
			ResidentContactsActivity turned = controller.recreate().get();
			AppSession.idle(1000);
			String screen = Screen.parts(turned).get("screen");
			assertTrue(screen, screen.contains("Susan Ellis") && screen.contains("07700 900123"));
		}
	}
}
