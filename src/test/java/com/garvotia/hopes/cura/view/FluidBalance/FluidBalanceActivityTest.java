/*
 * Tests the fluid balance screen's daily intake target for one resident, reached from home through
 * the resident menu. One test saves 1500 and waits for the recent-target label to show it; the
 * other enters 1.5 and expects an info dialog about whole numbers.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A saved daily intake target is shown as the resident's most recent target. */
@RunWith(RobolectricTestRunner.class)
public class FluidBalanceActivityTest {

	@Test
	public void aSavedTargetIsShownAsTheRecentOne() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			FluidBalanceActivity fluid = ResidentScreens.open(home, MenuResidentActivity.FLUIDBALANCE,
					ResidentScreens.resident(home, "Margaret Ellis"), FluidBalanceActivity.class);
			// Gives the screen time to load before the target is typed.
			AppSession.idle(1000);

			((EditText) fluid.findViewById(R.id.txtDailyIntake)).setText("1500");
			fluid.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			TextView recent = fluid.findViewById(R.id.txtRecentDailyIntake);
			// The recent label is filled after the save, so it is polled for up to 20 s rather
			// than read once.
			AppSession.idleUntil(() -> "1500".contentEquals(recent.getText()), 20000);
		}
	}

	@Test
	public void aTargetThatIsNotAWholeNumberIsRefused() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			FluidBalanceActivity fluid = ResidentScreens.open(home, MenuResidentActivity.FLUIDBALANCE,
					ResidentScreens.resident(home, "Margaret Ellis"), FluidBalanceActivity.class);
			AppSession.idle(1000);

			((EditText) fluid.findViewById(R.id.txtDailyIntake)).setText("1.5");
			fluid.findViewById(R.id.btnSave).performClick();
			// 1.5 has a fraction, so the save is expected to stop at an info dialog, returned here
			// as text.
			String shown = AppSession.infoOk(fluid, 10000);
			// Only part of the message is matched, so its exact wording may change.
			assertTrue(shown, shown.contains("whole number"));
		}
	}
}
