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

/**
 * Job 76 (the first commit reads no contacts; the screen shows the contact table's headings, the
 * server's labels): the resident menu's "{Resident}'s Contact" opens the contacts table.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentContactsActivityTest {

	@Test
	public void showsTheContactTableHeadings() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			// a resident screen's menu (its left drawer) names the item after the resident label
			AssessmentActivity forms = ResidentScreens.open(home, "Forms", resident, AssessmentActivity.class);
			ResidentContactsActivity contacts = ResidentScreens.open(home, MenuResidentActivity.RESIDENT_CONTACT_DETAILS, resident, ResidentContactsActivity.class);
			AppSession.idle(500);
			String screen = Screen.parts(contacts).get("screen");
			assertTrue(forms + screen, screen.contains("Contacts") && screen.contains("Contact") && screen.contains("Phone"));
		}
	}
}
