package com.garvotia.hopes.cura.view.tubeFeeding;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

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

/**
 * A feed recorded on the resident's tube feeding entry, with a witness, is listed in the
 * history, its row shows the feed as saved, and Back from it leaves the row listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class TubeFeedingActivityTest {

	@Test
	public void aRecordedFeedIsReadBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			TubeFeedingActivity tube = ResidentScreens.open(home, MenuResidentActivity.TUBE_FEEDING_FORM,
					ResidentScreens.resident(home, "Margaret Ellis"), TubeFeedingActivity.class);
			AppSession.idleUntil(() -> tube.findViewById(R.id.empty).getVisibility() == View.VISIBLE, 20000);
			tube.findViewById(R.id.add).performClick();
			AppSession.idleUntil(() -> Screen.parts(tube).get("screen").contains("Tube Feeding - Margaret Ellis"), 20000);
			((EditText) tube.findViewById(R.id.txtRateOfFeed)).setText("60");
			((EditText) tube.findViewById(R.id.txtAmount)).setText("250");
			((Spinner) tube.findViewById(R.id.spnWitness1)).setSelection(1);
			assertTrue(tube.findViewById(R.id.btnSave).getHeight() > 0); // Save has room at the foot of the form (it scrolls)
			tube.findViewById(R.id.btnSave).performClick();

			AppSession.idleUntil(() -> Screen.parts(tube).get("screen").contains("Pump 250 ml"), 20000);
			((RecyclerView) tube.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
			AppSession.idleUntil(() -> Screen.parts(tube).get("screen").contains("Feed | [Pump] | Aspiration | [pH 5.5 or below] | [60.0] | [250]")
					&& Screen.parts(tube).get("screen").contains("[Alex Morgan]"), 20000);
			tube.findViewById(R.id.cancel).performClick(); // Back: the list holds the feed again
			AppSession.idleUntil(() -> Screen.parts(tube).get("screen").contains("Pump 250 ml"), 20000);
		}
	}
}
