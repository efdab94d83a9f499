package com.garvotia.hopes.cura.view.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Confirming the logout ends the session and returns to the login screen; with a resident
 * still checked in at the night check, Logout lists her to check out instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutConfirmationDialogFragmentTest {

	@Before
	@After
	public void noneCheckedIn() {
		MobiApplication.checkedInResidents.clear(); // static: a night check here or in another test leaves its check-in
	}

	@Test
	public void confirmingTheLogoutReturnsToTheLoginScreen() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			// Clearing the started-activity queue first means the intent read after confirming is
			// the one the logout started.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_logout, 0);
			AppSession.idle(200);
			LogoutConfirmationDialogFragment confirm = AppSession.findFragment(home, LogoutConfirmationDialogFragment.class);
			assertNotNull("the logout confirmation did not open", confirm);
			// btnPositive confirms the logout; the idle lets it finish before the token and the
			// next activity are read.
			confirm.getDialog().findViewById(R.id.btnPositive).performClick();
			AppSession.idle(200);

			assertEquals("", SharedPreferenceUtils.getTokenId(home));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull("the app started no screen", next);
			assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
			// Building the activity from the captured intent checks the screen the logout actually
			// asked for, not a fresh launch.
			HomeActivity again = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
			AppSession.idle(200);
			assertTrue(AppSession.optionsMenu(again).findItem(R.id.menu_login).isVisible());
		}
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void logoutListsAResidentStillCheckedIn() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			ProgressReportActivity report = ResidentScreens.open(home, MenuResidentActivity.FORMS_DAILY_PROGRESSS_REPORT_NIFHGT_CHECK_LIST,
					ResidentScreens.resident(home, "Margaret Ellis"), ProgressReportActivity.class);
			// Check In is pressed only once the category spinner shows Night Check, which the
			// opened form sets asynchronously.
			AppSession.idleUntil(() -> "Night Check".equals(SpinnerTextValueData.getSelectedText(report.findViewById(R.id.spinCategory))), 20000);
			report.findViewById(R.id.btnCheckIn).performClick();
			// Check In asks for confirmation in an AlertDialog; the test waits until it is the
			// latest dialog and is showing before pressing its positive button.
			AppSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Save and Check In
			AppSession.idle(300);

			AppSession.optionsMenu(report).performIdentifierAction(R.id.menu_logout, 0);
			AppSession.idle(300);
			// With someone checked in, the confirmation must not open at all; the list fragment
			// takes its place.
			assertNull("the logout confirmation opened", AppSession.findFragment(report, LogoutConfirmationDialogFragment.class));
			LogoutCheckInListDialogFragment list = AppSession.findFragment(report, LogoutCheckInListDialogFragment.class);
			assertNotNull("the checked-in list did not open", list);
			String shown = Screen.parts(report).get("dialog LogoutCheckInListDialogFragment");
			assertTrue(shown, shown.contains("Checked in residents") && shown.contains("Margaret Ellis"));

			list.getDialog().findViewById(R.id.btn_check_out).performClick();
			// The defaults passed to getBooleanExtra are the opposite of the expected values, so a
			// missing extra fails both flag checks.
			Intent next = shadowOf(report).getNextStartedActivity();
			assertEquals(ProgressReportActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("R0001", ((PatientProfile) next.getSerializableExtra("THE_RESIDENT")).getPatientReferenceNo());
			assertTrue(next.getBooleanExtra("IS_NIGHT_CHECK_LIST", false));
			assertFalse(next.getBooleanExtra("IS_AUTO_CHECKIN", true));
		}
	}
}
