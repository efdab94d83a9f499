package com.garvotia.hopes.cura.view.assessment.pt.reassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.ptotforms.AssessmentPTOTActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The PT re-assessments the server holds for the resident (of the last six months) are
 * listed, and a pick opens one with its diagnoses. The app reads them only (its save is empty), so
 * the test puts one in the stand-in's store, dated today, as the server's own records are. Add opens
 * a form with the option lists that the list's load brought.
 */
@RunWith(RobolectricTestRunner.class)
public class PTREAssessmentActivityTest {

	@Test
	public void aHeldReAssessmentIsListedAndOpens() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			JsonObject record = new JsonObject();
			record.addProperty("PatientReferenceNo", "R0001");
			// Today's date, converted to the server's format, keeps the record inside the period
			// the list reads.
			record.addProperty("currentEvaluationDate", CommonUtils.converClienttoServer(Calendar.getInstance()));
			JsonArray diagnosis = new JsonArray();
			diagnosis.add("Parkinson's disease");
			record.add("diagnosis", diagnosis);
			// The record is stored before the hub opens, so the screen's first load already finds
			// it.
			server.holds("SavePTReAssessmentForm", record);

			AssessmentPTOTActivity hub = ResidentScreens.open(home, "PT/OT Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), AssessmentPTOTActivity.class);
			AppSession.idleUntil(() -> Screen.parts(hub).get("screen").contains("PT Re-Assessment Form"), 30000);
			ResidentScreens.clickText(hub.getWindow().getDecorView(), "PT Re-Assessment Form");
			PTREAssessmentActivity form = ResidentScreens.started(hub, PTREAssessmentActivity.class);
			RecyclerView list = form.findViewById(R.id.recyclerViewPTREAssessment);
			// The screen binds rows only after its load returns, so the test waits for the first
			// child.
			AppSession.idleUntil(() -> list.getChildCount() > 0, 30000);
			// Exactly one item means the list shows the stored record and nothing else.
			assertEquals(1, list.getAdapter().getItemCount());

			list.getChildAt(0).performClick();
			AppSession.idle(300);
			String screen = Screen.parts(form).get("screen");
			// The screen text is passed as the assertion message, so a failure shows what was on
			// screen instead.
			assertTrue(screen, screen.contains("Parkinson's disease"));
		}
	}

	@Test
	public void addOffersTheFormsOptions() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentPTOTActivity hub = ResidentScreens.open(home, "PT/OT Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), AssessmentPTOTActivity.class);
			AppSession.idleUntil(() -> Screen.parts(hub).get("screen").contains("PT Re-Assessment Form"), 30000);
			ResidentScreens.clickText(hub.getWindow().getDecorView(), "PT Re-Assessment Form");
			PTREAssessmentActivity form = ResidentScreens.started(hub, PTREAssessmentActivity.class);
			// The two-second idle lets the list's load finish, since that load brings the options
			// the add form uses.
			AppSession.idle(2000);
			form.findViewById(R.id.add).performClick();
			AppSession.idle(1000);
			// The mobility spinner is expected to hold six entries from that load.
			assertEquals(6, ((Spinner) form.findViewById(R.id.spinnerMobilityStatus)).getCount());
			String screen = Screen.parts(form).get("screen");
			assertTrue(screen, screen.contains("Needs help") && screen.contains("Feeding"));
		}
	}
}
