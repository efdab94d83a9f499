package com.garvotia.hopes.cura.view.roundsNightCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 43 (no round screen of its own in the first commit): drawer "Night Check Rounds" lists the
 * stand-in's residents; picking one opens that resident's night check (the daily report screen, job 56)
 * on its category "Night Check".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class NightCheckRoundsActivityTest {

	@Test
	public void aPickedResidentOpensTheNightCheck() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			NightCheckRoundsActivity round = ResidentScreens.openCommon(home, "Night Check Rounds", NightCheckRoundsActivity.class);
			Intent intent = ResidentScreens.pickInRound(round, "Margaret Ellis");
			assertTrue(intent.toString(), intent.getComponent().getClassName().endsWith(".ProgressReportActivity"));
			assertEquals("R0001", ((PatientProfile) intent.getSerializableExtra("THE_RESIDENT")).getPatientReferenceNo());
			assertTrue(intent.getBooleanExtra("IS_NIGHT_CHECK_LIST", false));
			ProgressReportActivity report = Robolectric.buildActivity(ProgressReportActivity.class, intent).setup().get();
			AppSession.idleUntil(() -> "Night Check".equals(SpinnerTextValueData.getSelectedText(report.findViewById(R.id.spinCategory))), 20000);
			assertTrue(report.findViewById(R.id.spinCategory).getHeight() > 0); // the category picker, below the night check's list
		}
	}
}
