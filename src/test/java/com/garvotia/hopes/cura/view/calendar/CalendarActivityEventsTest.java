package com.garvotia.hopes.cura.view.calendar;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.cura.common.view.CSpinner;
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

import java.util.Calendar;

/** Job 36: drawer "Events" -> an event saved on the event screen is listed in the coming week, and reopens with Update. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityEventsTest {

	@Test
	public void aSavedEventIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			CalendarActivity screen = ResidentScreens.openCommon(home, "Events", CalendarActivity.class);
			AppSession.idle(1000);

			screen.findViewById(R.id.btnAdd).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, CalendarEventFragment.class) != null, 10000);
			CalendarEventFragment event = AppSession.findFragment(screen, CalendarEventFragment.class);
			AppSession.idle(1500);
			View form = event.requireView();
			((EditText) form.findViewById(R.id.edtEventName)).setText("Garden party");
			((EditText) form.findViewById(R.id.edtLocation)).setText("Conservatory");
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			tomorrow.set(Calendar.HOUR_OF_DAY, 14);
			event.onDateTimePicker1SetAction(tomorrow, CalendarEventFragment.ACTIION_EVENT_EVENT_DATE);
			CSpinner owner = form.findViewById(R.id.spinOwner);
			AppSession.idleUntil(() -> owner.getAdapter() != null && owner.getAdapter().getCount() > 0, 10000);
			owner.isActivated = true;
			owner.listener.onCSpinnerActivated(owner);
			owner.selectByIndex(0);
			AppSession.idle(200);
			form.findViewById(R.id.btnSave).performClick();
			try {
				AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 10000);
			} catch (AssertionError e) {
				throw new AssertionError("not saved: " + ShadowToast.getTextOfLatestToast(), e);
			}

			screen.getSupportFragmentManager().popBackStack();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, CalendarEventFragment.class) == null, 10000);
			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Garden party"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}
			assertTrue(Screen.parts(screen).get("screen").contains("Conservatory"));

			((ListView) screen.findViewById(R.id.lvEventTime)).performItemClick(null, 0, 0);
			AppSession.idleUntil(() -> AppSession.findFragment(screen, CalendarEventFragment.class) != null, 10000);
			assertTrue(AppSession.findFragment(screen, CalendarEventFragment.class).requireView().findViewById(R.id.btnupdate).isEnabled());
		}
	}
}
