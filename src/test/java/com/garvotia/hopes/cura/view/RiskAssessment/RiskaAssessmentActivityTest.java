package com.garvotia.hopes.cura.view.RiskAssessment;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Risk Assessment, opened by the label the forms hub and the dashboard route to (the hub
 * lists it only as a server form): a new assessment with its next reviewer (Sam Patel, user name "carer") is saved and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskaAssessmentActivityTest {

	@Test
	public void newAssessmentIsSavedAndListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			RiskaAssessmentActivity screen = ResidentScreens.open(home, "Risk Assessment",
					ResidentScreens.resident(home, "Harold Brooks"), RiskaAssessmentActivity.class);

			screen.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(300);
			Spinner reviewer = screen.findViewById(R.id.spinNextReviewBy);
			AppSession.idleUntil(() -> reviewer.getAdapter() != null && reviewer.getAdapter().getCount() > 1, 30000);
			reviewer.setSelection(1);
			screen.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			AppSession.idle(2000);
			shadowOf(screen).clickMenuItem(R.id.menu_refresh);
			AppSession.idleUntil(() -> rows(screen).contains("carer"), 30000);
		}
	}

	private static String rows(RiskaAssessmentActivity screen) {
		ListView list = screen.findViewById(R.id.lvData);
		return list == null ? "" : String.join(" | ", Screen.texts(list));
	}
}
