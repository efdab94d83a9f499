package com.garvotia.cura.view.doctorappointment;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Drawer "Appointments" -> new appointment saved in the entry dialog comes back in the list,
 * pending, with its resident; "Availability" then shows the doctor booked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DoctorAppointmentActivityTest {

	@Test
	public void aSavedAppointmentIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			DoctorAppointmentActivity screen = ResidentScreens.openCommon(home, "Appointments", DoctorAppointmentActivity.class);

			Dialog_DoctorAppointmentEntry entry = newEntryWithResidentAndDoctor(screen);
			entry.getDialog().findViewById(R.id.ivRequestTime).performClick();
			assertTrue(AppSession.dateTimePickerDays(screen).getHeight() > 0); // the picker's days have room, not only its time
			AppSession.confirmDateTimePicker(screen);
			Calendar tomorrow = saveForTomorrowInSurgeryRoom4(screen, entry);
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains(new java.text.SimpleDateFormat("dd-MM-yyyy").format(tomorrow.getTime()))
					&& shown.contains("Edith Clarke") && shown.contains("(P)"));

			DoctorAvailabilityActivity availability = ResidentScreens.openCommon(home, "Availability", DoctorAvailabilityActivity.class);
			AppSession.idleUntil(() -> Screen.parts(availability).get("screen").contains("Dr. Nia Evans booked"), 20000);
		}
	}

	/**
	 * The doctor filter keeps the chosen doctor's appointments when the doctor's user account
	 * (DoctorUserID) has another id than the doctor (DoctorID).
	 */
	@Test
	public void theDoctorFilterKeepsThatDoctorsAppointments() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			DoctorAppointmentActivity screen = ResidentScreens.openCommon(home, "Appointments", DoctorAppointmentActivity.class);

			Dialog_DoctorAppointmentEntry entry = newEntryWithResidentAndDoctor(screen);
			saveForTomorrowInSurgeryRoom4(screen, entry);

			DoctorAppointmentListFragment list = AppSession.findFragment(screen, DoctorAppointmentListFragment.class);
			ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> appointments = ReflectionHelpers.getField(list, "arrDoctorAppointmentList");
			for (SDMDoctorAppointmentContainer.DataContractDoctorAppointment appointment : appointments) {
				appointment.DoctorUserID = 7;
			}
			AppSession.choose(screen.findViewById(R.id.spinFilterDoctor), "Dr. Nia Evans");
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("Surgery room 4"));
		}
	}

	/** Taps Add, waits for the entry dialog and picks its first resident and first doctor. */
	private static Dialog_DoctorAppointmentEntry newEntryWithResidentAndDoctor(DoctorAppointmentActivity screen) {
		AppSession.idle(1500);
		screen.findViewById(R.id.btnAdd).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, Dialog_DoctorAppointmentEntry.class) != null, 10000);
		Dialog_DoctorAppointmentEntry entry = AppSession.findFragment(screen, Dialog_DoctorAppointmentEntry.class);
		AppSession.idle(1500);
		Dialog dialog = entry.getDialog();
		pick(dialog.findViewById(R.id.spinResident));
		pick(dialog.findViewById(R.id.spinDoctor));
		return entry;
	}

	/** Sets the entry to tomorrow in "Surgery room 4", saves, closes it and waits for the list to show it; gives tomorrow. */
	private static Calendar saveForTomorrowInSurgeryRoom4(DoctorAppointmentActivity screen, Dialog_DoctorAppointmentEntry entry) {
		Dialog dialog = entry.getDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		entry.onDateTimePicker1SetAction(tomorrow, "ACTION_APPOINTMENTTIME");
		((EditText) dialog.findViewById(R.id.edtLocation)).setText("Surgery room 4");
		dialog.findViewById(R.id.btnPositive).performClick();
		AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		dialog.findViewById(R.id.ivClose).performClick();
		AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Surgery room 4"), 20000);
		return tomorrow;
	}

	/** Activates the spinner as its first touch does (CSpinner's touch listener) and picks the first row. */
	private static void pick(CSpinner spinner) {
		spinner.isActivated = true;
		spinner.listener.onCSpinnerActivated(spinner);
		spinner.selectByIndex(0);
		AppSession.idle(200);
	}
}
