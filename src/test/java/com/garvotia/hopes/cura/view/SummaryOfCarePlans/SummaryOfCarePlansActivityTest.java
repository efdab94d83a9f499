/*
 * Saves a care plan straight through JSONWebService.doSaveCarePlan against the StandInServer and
 * waits until the response reports success. It then opens the forms panel for Margaret Ellis, taps
 * Summary of Care Plans and waits for the saved plan's "Mobility" code to show. The save uses
 * reference R0001 and the list is opened for Margaret Ellis, so the test expects both to name the
 * same resident on the server.
 */
package com.garvotia.hopes.cura.view.SummaryOfCarePlans;

import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * No screen of its own in the app; its host shows the general care plan list:
 * Forms hub -> Summary of Care Plans lists a care plan saved for the resident through the app's
 * care plan save call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SummaryOfCarePlansActivityTest {

	@Test
	public void listsTheSavedCarePlans() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			// Built with the home activity as its context, then given a fresh DataContractCarePlan
			// to carry the fields below.
			SDMCarePlanContainer.SDMCarePlanSave save = new SDMCarePlanContainer.SDMCarePlanSave(home);
			save.saveObject = new SDMCarePlanContainer.DataContractCarePlan();
			save.saveObject.ResidentRefNo = "R0001";
			save.saveObject.AssessmentDate = "10-12-2026 09:00:00 AM";
			// The review date is set later than the assessment date.
			save.saveObject.NextReviewDate = "10-01-2027 09:00:00 AM";
			save.saveObject.RelatedAssessmentCode = "Mobility";
			save.saveObject.AssessmentDetails = "Walks with a frame";
			// The callback runs outside the test's code path, so the result is held in an
			// AtomicBoolean that both the anonymous class and the polling lambda can reach.
			AtomicBoolean saved = new AtomicBoolean();
			// Request code 1 is passed back to each callback. onJSONParse and onJSONError do
			// nothing, so a failed call leaves the flag false, and the wait below ends only at its
			// 30000 limit.
			JSONWebService.doSaveCarePlan(1, new JSONWebServiceInterface() {
				// Only a successful status sets the flag; an unsuccessful response leaves it false
				// as well.
				@Override public void onJSONResponse(ResponseStatus status, String json, int requestCode) { saved.set(status.isSuccess()); }
				@Override public void onJSONParse(int requestCode, Response response) { }
				@Override public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) { }
			}, save);
			AppSession.idleUntil(saved::get, 30000);

			AssessmentActivity forms = FormsHub.openPanel(home, "Margaret Ellis");
			ResidentScreens.clickText(FormsHub.panel(forms), "Summary of Care Plans");
			// Picks up the activity that the panel click started.
			SummaryOfCarePlansActivity summary = ResidentScreens.started(forms, SummaryOfCarePlansActivity.class);
			// Polls the "screen" part for the RelatedAssessmentCode saved above, since the list
			// arrives after the screen opens.
			AppSession.idleUntil(() -> Screen.parts(summary).get("screen").contains("Mobility"), 30000);
			String screen = Screen.parts(summary).toString();
			// The headings are checked in all parts joined together, not only in the "screen"
			// part.
			assertTrue(screen, screen.contains("Summary of Care Plans") && screen.contains("Next review"));
		}
	}
}
