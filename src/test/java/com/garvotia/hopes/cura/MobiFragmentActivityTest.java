/*
 * Tests app-wide behaviour of HomeActivity, each test against its own StandInServer closed by
 * try-with-resources. One test hands a speech recognizer result back to home and checks which
 * activity it starts. The other walks home and a second screen through a screen switch and back,
 * checking MobiApplication.isActivityActive after each step.
 */
package com.garvotia.hopes.cura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.cura.training.staff.StaffTrainingActivity;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.handover.HandOverNoteActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Options menu "speak" -> the recognizer's heard text ("handover notes") opens the handover screen. */
@RunWith(RobolectricTestRunner.class)
public class MobiFragmentActivityTest {

	@Test
	public void aSpokenFeatureNameOpensIt() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			// no resident chosen: the general features are matched
			MobiApplication.theSelectedResident = null;

			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_speak, 0);
			// Robolectric records the recognizer request instead of running it. The recorded
			// intent is checked and then passed back to receiveResult, so the app gets the answer
			// to its own request.
			ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
			assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
			Intent heard = new Intent();
			heard.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("handover notes")));
			// This delivers RESULT_OK with the heard phrase as if the recognizer had answered. The
			// short idle lets posted work run before the started activity is read.
			shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, heard);
			AppSession.idle(300);

			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(HandOverNoteActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void theAppStaysActiveWhileAScreenIsInFront() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			ActivityController<HomeActivity> homeController = AppSession.launchHome();
			HomeActivity home = homeController.get();
			AppSession.logInActivated(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);

			// another screen opens over home
			home.handleSelectedCommonAction("Staff Training");
			ActivityController<StaffTrainingActivity> other = ResidentScreens.startedController(home, StaffTrainingActivity.class);
			// The other screen is already started before home pauses and stops, as in a real
			// switch. The flag must stay true while home is stopped.
			homeController.pause().stop();
			AppSession.idle(300);
			assertTrue(MobiApplication.isActivityActive);

			// back from it to home
			other.pause();
			// Home restarts and resumes before the other screen stops and is destroyed, the order
			// of a return to home. The flag is checked again once both steps are done.
			homeController.restart().resume();
			other.stop().destroy();
			AppSession.idle(300);
			assertTrue(MobiApplication.isActivityActive);
		}
	}
}
