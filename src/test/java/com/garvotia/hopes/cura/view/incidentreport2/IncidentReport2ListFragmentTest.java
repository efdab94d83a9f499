/*
 * Walks one incident report from the list through the entry screen and back: the list's add button
 * opens the entry, whose spinners and date and time pickers are driven by the helpers at the end,
 * and a draft save must toast success before page 2 adds a person and page 6 takes a debrief
 * signed with the manager's login. Closing returns to the list fragment held from the start, whose
 * laid-out row must match the picked values; reopening that row must show the same incident date,
 * debrief answer, signer and debrief date.
 */
package com.garvotia.hopes.cura.view.incidentreport2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.signdialog.SignDialog;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Drawer "Incident Report 2" -> a report saved as draft on the entry screen, with a person involved, comes back in the list. */
@RunWith(RobolectricTestRunner.class)
public class IncidentReport2ListFragmentTest {

	@Test
	public void aDraftReportIsListed() throws Exception {
		// The refresh flag lives on the Kotlin companion object, so it is shared across instances;
		// it is set false before the screen is opened.
		IncidentReport2ListFragment.Companion.setRefreshRequired(false);
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			IncidentReportBaseActivity screen = ResidentScreens.openCommon(home, "Incident Report 2", IncidentReportBaseActivity.class);
			// Ready once the list fragment exists and its incident type has been set.
			AppSession.idleUntil(() -> {
				IncidentReport2ListFragment list = AppSession.findFragment(screen, IncidentReport2ListFragment.class);
				return list != null && list.getIncidentType() != null;
			}, 30000);
			IncidentReport2ListFragment list = AppSession.findFragment(screen, IncidentReport2ListFragment.class);

			list.requireView().findViewById(R.id.add).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, IncidentReport2EntryFragment.class) != null, 10000);
			View entry = AppSession.findFragment(screen, IncidentReport2EntryFragment.class).requireView();
			// Captions are joined with a separator so a failing check prints all of them.
			String captions = String.join(" | ", Screen.texts(entry));
			assertTrue(captions, captions.contains("Incident Date") && captions.contains("Start Time") && captions.contains("End Time")
					&& captions.contains("Next Review Date"));
			// with no incident type picked, the category part is hidden with its caption
			AppSession.idle(200);
			assertFalse(Screen.texts(entry).contains("Category"));
			// Type is chosen before category, since the category spinner is shown only once a type
			// is picked.
			select(entry, R.id.spinnerIncidentType, "Fall");
			select(entry, R.id.spinnerIncidentCategory, "Slip or trip");
			select(entry, R.id.spinnerLocation1, "Ground floor");
			select(entry, R.id.spinnerLocation2, "Dining room");
			// Three days back; the button's resulting text is kept to compare after the report is
			// reopened.
			String incidentDay = pickDate(entry.findViewById(R.id.incidentDate), 3);
			// Start 10:15 and end 10:40, so the end falls after the start.
			pickTime(entry.findViewById(R.id.startTime), 10, 15);
			pickTime(entry.findViewById(R.id.endTime), 10, 40);
			entry.findViewById(R.id.saveDraft).performClick();
			try {
				AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 10000);
			} catch (AssertionError e) {
				throw new AssertionError("not saved: " + ShadowToast.getTextOfLatestToast(), e);
			}

			// a person involved, added on the saved report's page 2, is a row of the entry
			entry.findViewById(R.id.page2).performClick();
			String page2 = String.join(" | ", Screen.texts(entry));
			// The absence of page 1's Incident Type caption shows that page 2 replaced it.
			assertTrue(page2, page2.contains("Add Person Involved") && !page2.contains("Incident Type"));
			entry.findViewById(R.id.addPersonInvolve).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, PersonInvolveDialog.class) != null, 10000);
			View person = AppSession.findFragment(screen, PersonInvolveDialog.class).requireView();
			person.findViewById(R.id.typeOther).performClick();
			((EditText) person.findViewById(R.id.othersName)).setText("Jo Reed");
			person.findViewById(R.id.save).performClick();
			LinearLayout persons = entry.findViewById(R.id.dynamicLayoutPersonInvolved);
			// Both must hold: the new row exists and the dialog has gone.
			AppSession.idleUntil(() -> persons.getChildCount() > 0 && AppSession.findFragment(screen, PersonInvolveDialog.class) == null, 10000);
			// The row's texts in order: the person type chosen with typeOther, then the typed
			// name.
			assertEquals("Others | Jo Reed", String.join(" | ", Screen.texts(persons)));

			// page 6's debrief, answered and signed by login, is saved with the report
			entry.findViewById(R.id.page6).performClick();
			String page6 = String.join(" | ", Screen.texts(entry));
			assertTrue(page6, page6.contains("Debrief Date | Debrief Time") && page6.contains("Assessment Date"));
			((EditText) entry.findViewById(R.id.debrief_q1)).setText("Noise at lunch");
			String debriefDay = pickDate(entry.findViewById(R.id.debriefDate), 1);
			// Storage write permission is granted before the sign dialog is opened.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			entry.findViewById(R.id.signStaff).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, SignDialog.class) != null, 10000);
			// The sign form is reached by position: the custom view's first child holds the user
			// field at index 1, the password field at 2 and the confirm control at 3, so a layout
			// change there breaks these casts.
			ViewGroup sign = (ViewGroup) ((ViewGroup) AppSession.findFragment(screen, SignDialog.class).getDialog().findViewById(android.R.id.custom)).getChildAt(0);
			((EditText) sign.getChildAt(1)).setText(AppSession.MANAGER);
			((EditText) sign.getChildAt(2)).setText(AppSession.MANAGER_PASSWORD);
			sign.getChildAt(3).performClick();
			// The sign button turning INVISIBLE marks the signature as accepted.
			AppSession.idleUntil(() -> entry.findViewById(R.id.signStaff).getVisibility() == View.INVISIBLE, 20000);

			entry.findViewById(R.id.close).performClick();
			RecyclerView rows = list.requireView().findViewById(R.id.recyclerView);
			AppSession.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0, 20000);
			// the rows as the list lays them out on a tablet's screen
			rows.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			rows.layout(0, 0, 1280, 800);
			String shown = String.join(" | ", Screen.texts(rows));
			// One row's texts: an IR- number, category, type, a date in any form, the first
			// location and Draft status.
			assertTrue(shown, shown.matches("IR-\\d+ \\| Slip or trip \\| Fall \\| .+ \\| Ground floor \\| Draft"));
			// reopened, the report shows the debrief
			rows.getChildAt(0).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, IncidentReport2EntryFragment.class) != null, 20000);
			View reopened = AppSession.findFragment(screen, IncidentReport2EntryFragment.class).requireView();
			// with the dates picked on pages 1 and 6
			assertEquals(incidentDay, ((Button) reopened.findViewById(R.id.incidentDate)).getText().toString());
			reopened.findViewById(R.id.page6).performClick();
			String debrief = String.join(" | ", Screen.texts(reopened));
			// The debrief answer appears in brackets, along with the signer's name.
			assertTrue(debrief, debrief.contains("[Noise at lunch]") && debrief.contains("Alex Morgan"));
			assertEquals(debriefDay, ((Button) reopened.findViewById(R.id.debriefDate)).getText().toString());
		}
	}

	/**
	 * Selects the first item equal to the text and idles so the spinner's listener runs; throws
	 * when no item matches, naming the text.
	 */
	private static void select(View root, int spinnerId, String text) {
		Spinner spinner = root.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (text.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				AppSession.idle(200);
				return;
			}
		}
		throw new AssertionError("no " + text + " to pick");
	}

	/** Opens the picker dialog of the button, as the user does. */
	private static <T extends Dialog> T picker(View button, Class<T> type) {
		// All dialogs shown so far are scanned and the last one of the type still showing is kept,
		// so an older dismissed picker is skipped.
		button.performClick();
		AppSession.idle(100);
		T picker = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog) && dialog.isShowing()) {
				picker = type.cast(dialog);
			}
		}
		if (picker == null) {
			throw new AssertionError("no picker: " + ShadowDialog.getShownDialogs());
		}
		return picker;
	}

	/**
	 * Sets the time on the open picker and confirms it with the positive button, as a user would.
	 */
	private static void pickTime(View button, int hour, int minute) {
		TimePickerDialog picker = picker(button, TimePickerDialog.class);
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle(100);
	}

	/** Picks the day the given days before today; the button's text then. */
	private static String pickDate(View button, int daysAgo) {
		DatePickerDialog picker = picker(button, DatePickerDialog.class);
		Calendar day = Calendar.getInstance();
		// add carries across months, so on the 2nd of a month, 3 days back lands in the previous
		// month.
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		// Calendar months are 0-based, as updateDate expects, so the month passes through
		// unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle(100);
		// Read after the confirm, so the text is the date as the entry screen formats it.
		return ((Button) button).getText().toString();
	}
}
