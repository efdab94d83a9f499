package com.garvotia.hopes.cura.view.roundsNightCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 43 (no round screen of its own in the first commit): drawer "Night Check Rounds" lists the
 * stand-in's residents; picking one opens that resident's night check (the daily report screen, job 56).
 */
@RunWith(RobolectricTestRunner.class)
public class NightCheckRoundsActivityTest {

	@Test
	public void aPickedResidentOpensTheNightCheck() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			home.handleSelectedCommonAction("Night Check Rounds");
			NightCheckRoundsActivity round = ResidentScreens.started(home, NightCheckRoundsActivity.class);
			AppSession.idleUntil(() -> Screen.parts(round).get("screen").contains("Margaret Ellis"), 20000);

			while (shadowOf(round).getNextStartedActivity() != null) {
				// the screen's start asks for the location permission
			}
			ListView list = round.findViewById(R.id.resident_list_view);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if ("Margaret Ellis".equals(((PatientProfile) list.getAdapter().getItem(i)).getPatientName())) {
					list.performItemClick(null, i, i);
				}
			}
			AppSession.idleUntil(() -> shadowOf(round).peekNextStartedActivity() != null, 20000);
			Intent intent = shadowOf(round).getNextStartedActivity();
			assertTrue(intent.toString(), intent.getComponent().getClassName().endsWith(".ProgressReportActivity"));
			assertEquals("R0001", ((PatientProfile) intent.getSerializableExtra("THE_RESIDENT")).getPatientReferenceNo());
			assertTrue(intent.getBooleanExtra("IS_NIGHT_CHECK_LIST", false));
		}
	}
}
