package com.garvotia.hopes.cura.view.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.Supplier;

/**
 * Drawer "Events" -> an event saved on the event screen is listed in the coming week, and reopens with Update;
 * a resident added on its Participants and marked on its Attendance is ticked and keeps the mark when both reopen;
 * Participants, or an Attendance, whose save the server does not take stay open and are not reported saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityEventsTest {

	@Test
	public void aSavedEventIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			CalendarActivity screen = events(server);

			// The returned form belongs to the reopened event, and its Participants and Attendance
			// buttons are what the later steps tap.
			View saved = savedGardenParty(screen);
			SelectEventParticipantSections attendance = markedAttendance(screen, saved);
			// Saving the attendance first asks, in a dialog, whether to add it to the daily
			// report.
			attendance.requireView().findViewById(R.id.btnSave).performClick();
			AppSession.idle(500);
			// getLatestDialog is null when no dialog was made. The assertion message carries the
			// latest toast in case the save stopped with a message instead.
			Dialog addToDailyReport = ShadowDialog.getLatestDialog();
			assertTrue("not asked for the daily report: " + ShadowToast.getTextOfLatestToast(), addToDailyReport != null && addToDailyReport.isShowing());
			// Answering No lets the test go on without adding the attendance to the daily report.
			addToDailyReport.findViewById(R.id.noButton).performClick();
			AppSession.idle(1000);

			// Reopening Participants must show Margaret Ellis ticked, which shows she was kept
			// after the participants were saved in markedAttendance.
			SelectEventAddParticipantSections reopened = opened(screen, saved, R.id.btnParticipants, SelectEventAddParticipantSections.class);
			assertTrue("the resident is ticked on the reopened Participants",
					((CheckBox) row(() -> reopened._participantFragResident, "Margaret Ellis").findViewById(R.id.chkInvite)).isChecked());

			SelectEventParticipantSections again = opened(screen, saved, R.id.btnAttendance, SelectEventParticipantSections.class);
			View kept = row(() -> again._participantFragResident, "Margaret Ellis");
			assertTrue("the resident's attendance mark is kept", ((RadioButton) kept.findViewById(R.id.rdoAttended)).isChecked());
			// "Enjoyed" is the feedback item at index 1 that markedAttendance selected, so this
			// checks the mark and the feedback were both kept.
			assertEquals("Enjoyed", ((Spinner) kept.findViewById(R.id.spinFeedback)).getSelectedItem());
		}
	}

	@Test
	public void aOneOffEventOpensOnUpdateWithoutRepeats() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			CalendarActivity screen = events(server);
			// The current time, converted to the server's date text, is used for the event date,
			// start and end alike.
			String now = CommonUtils.converClienttoServer(Calendar.getInstance());
			// The event is built in code with no repeat set, so the update form should open with
			// Repeats unticked.
			CalendarEventItem event = new CalendarEventItem();
			event.setEventName("Garden party");
			event.setEventDateTime(now);
			event.setStartTime(now);
			event.setEndTime(now);
			// The update form is added straight into content_frame with the back stack flag set,
			// bypassing the event list.
			AppUtils.addFragmentPanel(screen.getSupportFragmentManager(), R.id.content_frame,
					new UpdateEventFragment(Calendar.getInstance(), 1, 1, 1, event), true, "UpdateEventFragment");
			AppSession.idleUntil(() -> AppSession.findFragment(screen, UpdateEventFragment.class) != null, 10000);
			// The extra idle lets the form fill its fields from the event before the checkbox is
			// read.
			AppSession.idle(500);
			assertFalse(((CheckBox) AppSession.findFragment(screen, UpdateEventFragment.class).requireView().findViewById(R.id.chkRepeats)).isChecked());
		}
	}

	@Test
	public void selectAllTappedBeforeTheMembersArriveWaitsForThem() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			CalendarActivity screen = events(server);
			// The resident member picker is built directly and not opened from an event form.
			SelectEventAddParticipants residents = new SelectEventAddParticipants(0,
					SelectEventAddParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeResident, 1,
					CommonUtils.converClienttoServer(Calendar.getInstance()));
			// commitNow creates the view at once, so the select-all box can be tapped before the
			// branch's residents come back.
			screen.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, residents, SelectEventAddParticipants.TAG).commitNow();
			// the select-all box ticked and unticked before the branch's residents have come back
			CheckBox all = residents.requireView().findViewById(R.id.selectall_checkbox);
			// Two taps tick and then untick the box; it must stay unticked even though the list
			// was still empty.
			all.performClick();
			all.performClick();
			assertFalse(all.isChecked());
			row(() -> residents, "Margaret Ellis"); // the residents are listed once they arrive
		}
	}

	@Test
	public void participantsWhoseSaveFailsStayOpenAndAreNotReportedSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			CalendarActivity screen = events(server);
			View saved = savedGardenParty(screen);
			SelectEventAddParticipantSections participants = opened(screen, saved, R.id.btnParticipants, SelectEventAddParticipantSections.class);
			row(() -> participants._participantFragResident, "Margaret Ellis").findViewById(R.id.chkInvite).performClick();
			server.close(); // the server is gone, so the participants are not saved
			// Resetting clears the "Saved Successfully." toast left by savedGardenParty, so only a
			// new toast ends the wait below.
			ShadowToast.reset();
			participants.requireView().findViewById(R.id.btnSave).performClick();
			// Up to 10 seconds are allowed for the failed save to show its toast.
			AppSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
			// The further idle makes sure no later toast, such as a success one, replaces the
			// failure toast.
			AppSession.idle(1000);
			assertEquals("Save failed. Please try again.", ShadowToast.getTextOfLatestToast());
			// lltMemberSelection on the event form is still visible, so the participants screen
			// was not closed as if saved.
			assertEquals(View.VISIBLE, saved.findViewById(R.id.lltMemberSelection).getVisibility());
		}
	}

	@Test
	public void attendanceWhoseSaveFailsStaysOpenAndIsNotReportedSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			CalendarActivity screen = events(server);
			View saved = savedGardenParty(screen);
			SelectEventParticipantSections attendance = markedAttendance(screen, saved);
			server.close(); // the server is gone, so the attendance is not saved
			// The reset keeps the earlier success toast from meeting the wait.
			ShadowToast.reset();
			attendance.requireView().findViewById(R.id.btnSave).performClick();
			AppSession.idle(500);
			// The attendance save asks about the daily report first; answering No leads on to the
			// save, which fails.
			ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
			AppSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
			AppSession.idle(1000);
			assertEquals("Save failed. Please try again.", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, saved.findViewById(R.id.lltMemberSelection).getVisibility());
		}
	}

	/** Logs in and opens the drawer's Events. */
	private static CalendarActivity events(StandInServer server) {
		HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
		CalendarActivity screen = ResidentScreens.openCommon(home, "Events", CalendarActivity.class);
		// A one-second idle lets the Events screen load before callers tap its buttons.
		AppSession.idle(1000);
		return screen;
	}

	/** Adds the event "Garden party" for tomorrow in the conservatory, saves it, checks it is listed and reopens it; gives its form. */
	private static View savedGardenParty(CalendarActivity screen) {
		// Add opens an empty event form in a CalendarEventFragment.
		screen.findViewById(R.id.btnAdd).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, CalendarEventFragment.class) != null, 10000);
		CalendarEventFragment event = AppSession.findFragment(screen, CalendarEventFragment.class);
		// The idle lets the form fill its spinners before the fields are set.
		AppSession.idle(1500);
		View form = event.requireView();
		((EditText) form.findViewById(R.id.edtEventName)).setText("Garden party");
		((EditText) form.findViewById(R.id.edtLocation)).setText("Conservatory");
		((EditText) form.findViewById(R.id.edtCapacity)).setText("10");
		// Tomorrow at hour 14, with the current minutes kept, is handed straight to the fragment's
		// date callback instead of going through the picker dialog.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 14);
		event.onDateTimePicker1SetAction(tomorrow, CalendarEventFragment.ACTIION_EVENT_EVENT_DATE);
		CSpinner owner = form.findViewById(R.id.spinOwner);
		// The owner spinner is used only after its adapter has rows. Setting isActivated and
		// calling its listener by hand stands in for a user opening it, and selectByIndex(0) then
		// picks the first owner.
		AppSession.idleUntil(() -> owner.getAdapter() != null && owner.getAdapter().getCount() > 0, 10000);
		owner.isActivated = true;
		owner.listener.onCSpinnerActivated(owner);
		owner.selectByIndex(0);
		AppSession.idle(200);
		form.findViewById(R.id.btnSave).performClick();
		// A timeout is rethrown with the latest toast text, so a failed save shows its reason.
		try {
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		} catch (AssertionError e) {
			throw new AssertionError("not saved: " + ShadowToast.getTextOfLatestToast(), e);
		}

		// Popping the back stack closes the form and returns to the event list, which must then
		// show the new event.
		screen.getSupportFragmentManager().popBackStack();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, CalendarEventFragment.class) == null, 10000);
		// A list that never shows the event fails with all the screen parts in the message.
		try {
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Garden party"), 20000);
		} catch (AssertionError e) {
			throw new AssertionError(Screen.parts(screen).toString(), e);
		}
		assertTrue(Screen.parts(screen).get("screen").contains("Conservatory"));

		((ListView) screen.findViewById(R.id.lvEventTime)).performItemClick(null, 0, 0);
		AppSession.idleUntil(() -> AppSession.findFragment(screen, CalendarEventFragment.class) != null, 10000);
		// An enabled Update button shows the form opened for an existing event.
		assertTrue(AppSession.findFragment(screen, CalendarEventFragment.class).requireView().findViewById(R.id.btnupdate).isEnabled());

		// The form is fetched again so the view returned is the reopened one.
		return AppSession.findFragment(screen, CalendarEventFragment.class).requireView();
	}

	/** Adds Margaret Ellis on the saved event's Participants, then opens its Attendance and marks her attended, "Enjoyed"; gives the Attendance. */
	private static SelectEventParticipantSections markedAttendance(CalendarActivity screen, View saved) {
		SelectEventAddParticipantSections participants = opened(screen, saved, R.id.btnParticipants, SelectEventAddParticipantSections.class);
		// Ticking the invite box on the resident tab adds Margaret Ellis as a participant.
		row(() -> participants._participantFragResident, "Margaret Ellis").findViewById(R.id.chkInvite).performClick();
		participants.requireView().findViewById(R.id.btnSave).performClick();
		// The idle lets the participants save finish before Attendance is opened.
		AppSession.idle(1000);

		SelectEventParticipantSections attendance = opened(screen, saved, R.id.btnAttendance, SelectEventParticipantSections.class);
		View marked = row(() -> attendance._participantFragResident, "Margaret Ellis");
		// Attendance must already show her ticked, so the participants save is needed first.
		assertTrue("the added resident is ticked on Attendance", ((CheckBox) marked.findViewById(R.id.chkInvite)).isChecked());
		marked.findViewById(R.id.rdoAttended).performClick();
		((Spinner) marked.findViewById(R.id.spinFeedback)).setSelection(1);
		AppSession.idle(500);
		return attendance;
	}

	/** Taps this button of the saved event's form and waits for the screen that it opens. */
	private static <T extends Fragment> T opened(CalendarActivity screen, View form, int button, Class<T> type) {
		// The button is on the given form, so that form must still be attached to the screen.
		form.findViewById(button).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, type) != null, 10000);
		return AppSession.findFragment(screen, type);
	}

	/** The shown row of a participants tab's list (SelectEventAddParticipants or SelectEventParticipants) that names this person. */
	private static View row(Supplier<MobiFragment> tab, String name) {
		// A one-element array lets the polling lambda pass out the row it finds.
		View[] found = new View[1];
		AppSession.idleUntil(() -> {
			// The tab, or its view, may not exist yet, so a missing list just means polling again.
			ListView list = tab.get() == null || tab.get().getView() == null ? null : tab.get().getView().findViewById(R.id.lvData);
			// Only rows the list has laid out as children are searched. When several match, the
			// last one wins.
			for (int i = 0; list != null && i < list.getChildCount(); i++) {
				if (((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString().contains(name)) {
					found[0] = list.getChildAt(i);
				}
			}
			// The wait stops once a row is found and fails after 10 seconds.
			return found[0] != null;
		}, 10000);
		return found[0];
	}
}
