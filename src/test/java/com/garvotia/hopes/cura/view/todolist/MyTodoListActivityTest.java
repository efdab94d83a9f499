package com.garvotia.hopes.cura.view.todolist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 25: drawer "My To Do List" shows the task the stand-in holds, its name decrypted, with its details. */
@RunWith(RobolectricTestRunner.class)
public class MyTodoListActivityTest {

	@Test
	public void theUsersTaskIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			AppSession.logInActivated(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			home.handleSelectedCommonAction("My To Do List");
			Intent intent = shadowOf(home).getNextStartedActivity();
			MyTodoListActivity screen = Robolectric.buildActivity(MyTodoListActivity.class, intent).setup().get();

			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Order continence pads"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("Two packs for room 4") && shown.contains("Assigned By : Alex Morgan"));
		}
	}
}
