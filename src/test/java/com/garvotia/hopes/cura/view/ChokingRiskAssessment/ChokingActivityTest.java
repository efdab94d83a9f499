package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 98: the forms hub's "Risk Assessment for Choking" opens the choking form; a saved
 * assessment is what the form shows when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ChokingActivityTest {

	@Test
	public void aSavedAssessmentShowsWhenReopened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			ChokingActivity choking = FormsHub.start(server, "Margaret Ellis", "Risk Assessment for Choking", ChokingActivity.class);
			AppSession.idle(1000);
			((CheckBox) choking.findViewById(R.id.chkCoverSolids)).setChecked(true);
			((EditText) choking.findViewById(R.id.edtMainRisks)).setText("Coughs when eating bread");
			choking.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			ChokingActivity again = Robolectric.buildActivity(ChokingActivity.class, choking.getIntent()).setup().get();
			AppSession.idleUntil(() -> "Coughs when eating bread".equals(
					((EditText) again.findViewById(R.id.edtMainRisks)).getText().toString()), 30000);
			assertTrue(((CheckBox) again.findViewById(R.id.chkCoverSolids)).isChecked());
			assertTrue(!((CheckBox) again.findViewById(R.id.chkCoverLiquids)).isChecked());
		}
	}
}
