package com.garvotia.hopes.cura.view.seizurechart;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 64: a seizure saved on the entry screen is listed when the user goes back to the chart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SeizureChartActivityTest {

	@Test
	public void aSavedSeizureIsListed() throws Exception {
		SeizureChartStatusHelper.isReloadRequired_SeizureListScreen = false;
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			SeizureChartActivity chart = ResidentScreens.open(home, MenuResidentActivity.SEIZURE_CHART,
					ResidentScreens.resident(home, "Margaret Ellis"), SeizureChartActivity.class);
			AppSession.idle(1000);

			chart.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(500);
			assertTrue(chart.findViewById(R.id.txt_treatment).getHeight() > 0); // the form's last field has room (it scrolls)
			((EditText) chart.findViewById(R.id.txt_duration)).setText("3 min");
			((EditText) chart.findViewById(R.id.txt_description)).setText("Tonic phase in the lounge");
			((EditText) chart.findViewById(R.id.txt_intervention)).setText("Recovery position");
			((EditText) chart.findViewById(R.id.txt_activity)).setText("Watching television");
			((EditText) chart.findViewById(R.id.txt_behaviour)).setText("Drowsy for 20 minutes");
			((EditText) chart.findViewById(R.id.txt_treatment)).setText("None");
			((EditText) chart.findViewById(R.id.txt_remarks)).setText("GP informed");
			chart.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			chart.onBackPressed();
			// its row laid out (its texts one by one)
			AppSession.idleUntil(() -> Screen.parts(chart).get("screen").contains("| Duration: 3 min Tonic phase in the lounge"), 20000);
			assertTrue(Screen.parts(chart).get("screen").contains("Duration: 3 min"));
		}
	}
}
