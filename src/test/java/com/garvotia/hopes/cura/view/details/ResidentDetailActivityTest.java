package com.garvotia.hopes.cura.view.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The resident menu's "{Resident}'s Details" shows the resident's biodata the server
 * holds, and its edit dialog opens with the resident's names, gender and date of birth, so it
 * saves as it opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ResidentDetailActivityTest {

	@Test
	public void showsTheBiodataOfTheResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = margaretEllisAfterHerForms(home);
			ResidentDetailActivity details = ResidentScreens.open(home, MenuResidentActivity.RESIDENT_DETAILS, resident, ResidentDetailActivity.class);
			AppSession.idleUntil(() -> Screen.parts(details).get("screen").contains("Female"), 30000);
			String screen = Screen.parts(details).get("screen");
			assertTrue(screen, screen.contains("BIODATA") && screen.contains("86") && screen.contains("Margaret Ellis"));
			assertTrue(AppSession.findFragment(details, BiodataDetailsFragment.class).getView().findViewById(R.id.surname_label).getHeight() > 0); // the biodata column scrolls

			AppSession.findFragment(details, BiodataDetailsFragment.class).getView().findViewById(R.id.edit_image_view).performClick();
			AppSession.idleUntil(() -> Screen.parts(details).toString().contains("[Margaret]"), 30000);
			String dialog = Screen.parts(details).get("dialog ResidentBioDataEditDialog");
			assertTrue(dialog, dialog.contains("[Ellis]") && dialog.contains("Female"));
			assertTrue(AppSession.findFragment(details, ResidentBioDataEditDialog.class).getDialog().findViewById(R.id.surname_edit_text).getHeight() > 0); // the names have room: the dialog scrolls
			AppSession.findFragment(details, ResidentBioDataEditDialog.class).getDialog().findViewById(R.id.btnPositive).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			// the lifestyle page's texts have room (the justice placeholder above them takes none)
			assertTrue(AppSession.findFragment(details, LifestyleDetailsFragment.class).getView().findViewById(R.id.justiceSystemInvolvement).getHeight() > 0);
			assertTrue(AppSession.findFragment(details, DimentiaPatientPhotosFragment.class).getView().findViewById(R.id.gvPhotos).getHeight() > 0); // the photos grid gets the page's height left
		}
	}

	@Test
	public void thePersonalDetailsStayWhenTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = margaretEllisAfterHerForms(home);
			// the contacts screen reads the server's labels, which the personal details table shows
			ResidentContactsActivity contacts = ResidentScreens.open(home, MenuResidentActivity.RESIDENT_CONTACT_DETAILS, resident, ResidentContactsActivity.class);
			AppSession.idleUntil(() -> Screen.parts(contacts).get("screen").contains("Susan Ellis"), 30000);
			home.onMenuSelected(MenuResidentActivity.RESIDENT_DETAILS, resident);
			ActivityController<ResidentDetailActivity> controller = ResidentScreens.startedController(home, ResidentDetailActivity.class);
			ResidentDetailActivity details = controller.get();
			AppSession.idleUntil(() -> Screen.parts(details).get("screen").contains("Female"), 30000);
			AppUtils.addFragmentPanel(details.getSupportFragmentManager(), R.id.content_frame, new PersonalDetailsFragment(resident), true, PersonalDetailsFragment.TAG);
			AppSession.idle(1000);
			String before = String.join(" | ", Screen.texts(AppSession.findFragment(details, PersonalDetailsFragment.class).getView()));

			ResidentDetailActivity turned = controller.recreate().get();
			AppSession.idle(1000);
			String after = String.join(" | ", Screen.texts(AppSession.findFragment(turned, PersonalDetailsFragment.class).getView()));
			assertTrue(before, before.contains("Margaret"));
			assertEquals(before, after);
		}
	}

	/** Opens Margaret Ellis's Forms first, as a resident screen's menu (its left drawer) names its items after the resident label, and gives her profile. */
	private static PatientProfile margaretEllisAfterHerForms(HomeActivity home) {
		PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
		ResidentScreens.open(home, "Forms", resident, AssessmentActivity.class);
		return resident;
	}
}
