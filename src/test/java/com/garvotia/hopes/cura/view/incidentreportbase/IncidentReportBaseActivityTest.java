package com.garvotia.hopes.cura.view.incidentreportbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.incidentreport.IncidentReportEntryFragment;
import com.garvotia.hopes.cura.view.incidentreport.IncidentReportListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Drawer "Incident Report" -> a new report saved on the entry form is listed with its description on coming back; a second
 * one gets its own reference number, reopens from the list as saved and saves an edit. The first one tells an involved resident's
 * relative (picked from the resident's) and notifies an authority, each added as a row under its name; the second notifies the
 * same authority, and each reopens with its own rows. A witness's name shows under its signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class IncidentReportBaseActivityTest {

	@Test
	public void aSavedReportIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			IncidentReportBaseActivity screen = ResidentScreens.openCommon(home, "Incident Report", IncidentReportBaseActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(screen, IncidentReportListFragment.class) != null, 10000);

			View entry = add(screen);
			pick(entry.findViewById(R.id.spinIncidentType));
			pick(entry.findViewById(R.id.spinIncidentLocation));
			((EditText) entry.findViewById(R.id.edtIncidentDetail)).setText("Slipped beside the dining table");
			entry.findViewById(R.id.chkIsInvolvedOthers).performClick();
			((EditText) entry.findViewById(R.id.edtInvolvedOthers)).setText("Visitor");
			entry.findViewById(R.id.chkIsInvolvedResident).performClick();
			entry.findViewById(R.id.lnkAddInvolvedResident).performClick();
			choose(screen, Dialog_SelectResidents.class, "Margaret Ellis");
			entry.findViewById(R.id.rdoFamilyInformedYes).performClick();
			String informed = addRow(screen, entry, R.id.ivAddInformedRelatives, entry.findViewById(R.id.lvFamilyInformed), "Margaret Ellis", "Susan Ellis");
			String notified = addRow(screen, entry, R.id.ivAddNotificationToAuthority, entry.findViewById(R.id.lvNotificationToAuthority), "Police", "PN-4471");
			((CheckBox) entry.findViewById(R.id.noWitness)).setChecked(true);
			entry.findViewById(R.id.rdoIncidentResultedNo).performClick();
			save(entry);
			ListView rows = reloadedList(screen, 1);
			String row = String.join(" ", Screen.texts(rows.getAdapter().getView(0, null, rows)));
			assertTrue(row, row.contains("Slipped beside the dining table"));

			// a second report (type Others, time picked via the icon) gets the next reference number; reopened
			// from the list it shows what was saved (blank before), and an edit of it saves
			entry = add(screen);
			AppSession.choose(entry.findViewById(R.id.spinIncidentType), "Others");
			entry.findViewById(R.id.imgIncidentDateTime).performClick();
			assertTrue(AppSession.dateTimePickerDays(screen).getHeight() > 0); // the picker's days have room, not only its time
			AppSession.confirmDateTimePicker(screen);
			String time = text(entry, R.id.edtIncidentDateTime);
			AppSession.choose(entry.findViewById(R.id.spinIncidentLocation), "Others");
			((EditText) entry.findViewById(R.id.edtIncidentDetail)).setText("Found on the floor of room 12");
			entry.findViewById(R.id.chkIsInvolvedStaff).performClick();
			entry.findViewById(R.id.lnkAddInvolvedStaff).performClick();
			choose(screen, Dialog_SelectStaffs.class, "Sam Patel");
			AppSession.idle(300); // the involved staff's dialog is gone
			entry.findViewById(R.id.chkIsWitnessedStaff).performClick();
			entry.findViewById(R.id.lnkAddWitnessedStaff).performClick();
			choose(screen, Dialog_SelectStaffs.class, "Sam Patel");
			View witnesses = entry.findViewById(R.id.witnessStaffLayout);
			AppSession.idleUntil(() -> witnesses.findViewById(R.id.signedUser) != null && witnesses.findViewById(R.id.signedUser).getHeight() > 0, 5000); // the witness's name under the signature has room
			witnesses.findViewById(R.id.remove).performClick();
			((CheckBox) entry.findViewById(R.id.noWitness)).setChecked(true);
			entry.findViewById(R.id.chkHistoryOfFalls).performClick();
			String notifiedAgain = addRow(screen, entry, R.id.ivAddNotificationToAuthority, entry.findViewById(R.id.lvNotificationToAuthority), "Police", "PN-5520");
			entry.findViewById(R.id.rdoIncidentResultedNo).performClick();
			save(entry);
			rows = reloadedList(screen, 2);
			String refNo = Screen.texts(rows.getAdapter().getView(1, null, rows)).get(0).split(" ")[0];
			assertNotEquals(refNo, Screen.texts(rows.getAdapter().getView(0, null, rows)).get(0).split(" ")[0]);

			entry = open(screen, rows, 1, "Found on the floor of room 12");
			assertEquals("Others Others " + refNo + " Sam Patel, true", selected(entry.findViewById(R.id.spinIncidentType)) + " "
					+ selected(entry.findViewById(R.id.spinIncidentLocation)) + " " + text(entry, R.id.edtIncidentRefNo) + " "
					+ text(entry, R.id.lblInvolvedStaffDetail).trim() + " " + ((CheckBox) entry.findViewById(R.id.chkHistoryOfFalls)).isChecked());
			assertEquals(time, text(entry, R.id.edtIncidentDateTime));
			assertEquals(notifiedAgain, rowText(entry, R.id.lvNotificationToAuthority)); // its own notice, beside the first report's to the same authority
			assertEquals(View.GONE, entry.findViewById(R.id.hdInvolvedStaffIDS).getVisibility());
			((EditText) entry.findViewById(R.id.edtIncidentDetail)).setText("Found on the floor of room 14");
			save(entry);
			entry = open(screen, reloadedList(screen, 2), 1, "Found on the floor of room 14");
			assertEquals(refNo, text(entry, R.id.edtIncidentRefNo));
			entry = open(screen, reloadedList(screen, 2), 0, "Slipped beside the dining table");
			assertEquals(informed + " | " + notified, rowText(entry, R.id.lvFamilyInformed) + " | " + rowText(entry, R.id.lvNotificationToAuthority));
		}
	}

	private static View add(IncidentReportBaseActivity screen) {
		AppSession.findFragment(screen, IncidentReportListFragment.class).getView().findViewById(R.id.btnAdd).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, IncidentReportEntryFragment.class) != null
				&& AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView() != null, 10000);
		View entry = AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView();
		AppSession.idleUntil(() -> ((CSpinner) entry.findViewById(R.id.spinBranch)).getCount() > 0, 20000);
		return entry;
	}

	private static void save(View entry) {
		ShadowToast.reset();
		entry.findViewById(R.id.btnSave).performClick();
		AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/** Leaves the entry (Cancel) and waits until the list, reloaded on coming back, holds this many reports. */
	private static ListView reloadedList(IncidentReportBaseActivity screen, int count) {
		AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView().findViewById(R.id.btnCancel).performClick();
		ListView rows = AppSession.findFragment(screen, IncidentReportListFragment.class).getView().findViewById(R.id.lvList);
		AppSession.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count, 20000);
		return rows;
	}

	/** Opens this report of the list and waits until its entry shows this detail. */
	private static View open(IncidentReportBaseActivity screen, ListView rows, int at, String detail) {
		rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
		AppSession.idleUntil(() -> AppSession.findFragment(screen, IncidentReportEntryFragment.class) != null
				&& AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView() != null
				&& detail.equals(text(AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView(), R.id.edtIncidentDetail)), 20000);
		return AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView();
	}

	/** In the selection dialog of this type, once it lists its names, ticks this one and confirms. */
	private static void choose(IncidentReportBaseActivity screen, Class<? extends DialogFragment> type, String name) {
		AppSession.idleUntil(() -> AppSession.findFragment(screen, type) != null
				&& ((ListView) AppSession.findFragment(screen, type).getDialog().findViewById(R.id.lvData)).getCount() > 0, 20000);
		Dialog dialog = AppSession.findFragment(screen, type).getDialog();
		ResidentScreens.clickText(dialog.getWindow().getDecorView(), name);
		dialog.findViewById(R.id.btnPositive).performClick();
	}

	/**
	 * Adds a row to an informed relatives or authorities list through its entry row, as laid out: picks this name, picks (a
	 * relative, once the resident's are read) or types the second field, picks the date time through the row's own picker and
	 * adds the row; the list then shows the added row with both, and its text is returned. The entry row offers the names the
	 * screen has loaded when it is drawn, so its + button draws it anew until it does.
	 */
	private static String addRow(IncidentReportBaseActivity screen, View entry, int add, ListView list, String name, String second) {
		AppSession.idleUntil(() -> {
			entry.findViewById(add).performClick();
			AppSession.idle(300);
			return lastRow(list) != null && select(lastRow(list).findViewById(R.id.spinName), name);
		}, 20000);
		AppSession.idle(300);
		if (lastRow(list).findViewById(R.id.spinSecond).getVisibility() == View.VISIBLE) {
			AppSession.idleUntil(() -> select(lastRow(list).findViewById(R.id.spinSecond), second), 20000);
			AppSession.idle(300);
		} else {
			((EditText) lastRow(list).findViewById(R.id.edtSecond)).setText(second);
		}
		lastRow(list).findViewById(R.id.txtDateTime).performClick();
		AppSession.confirmDateTimePicker(screen);
		AppSession.idle(300);
		String entered = String.join(" ", Screen.texts(lastRow(list)));
		lastRow(list).findViewById(R.id.btnAdd).performClick();
		AppSession.idle(300);
		String added = String.join(" ", Screen.texts(list.getChildAt(0)));
		assertTrue(entered + " -> " + added, added.contains(name) && added.contains(second));
		return added;
	}

	/** Selects this item of the spinner, if it lists it. */
	private static boolean select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				return true;
			}
		}
		return false;
	}

	/** The first row of the entry's list, as shown once the list has one. */
	private static String rowText(View entry, int list) {
		AppSession.idleUntil(() -> ((ListView) entry.findViewById(list)).getChildCount() > 0, 20000);
		return String.join(" ", Screen.texts(((ListView) entry.findViewById(list)).getChildAt(0)));
	}

	private static View lastRow(ListView list) {
		return list.getChildCount() == 0 ? null : list.getChildAt(list.getChildCount() - 1);
	}

	private static String text(View entry, int id) {
		return ((TextView) entry.findViewById(id)).getText().toString();
	}

	private static String selected(CSpinner spinner) {
		return ((SpinnerTextValueData) spinner.getSelectedItem()).text;
	}

	/** Activates the spinner as its first touch does (CSpinner's touch listener) and picks the first row. */
	private static void pick(CSpinner spinner) {
		spinner.isActivated = true;
		spinner.listener.onCSpinnerActivated(spinner);
		spinner.selectByIndex(0);
		AppSession.idle(200);
	}
}
