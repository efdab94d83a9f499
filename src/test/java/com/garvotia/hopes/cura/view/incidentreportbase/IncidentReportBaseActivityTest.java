package com.garvotia.hopes.cura.view.incidentreportbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Job 23: drawer "Incident Report" -> a new report saved on the entry form is listed with its description on coming back; a second
 * one gets its own reference number, reopens from the list as saved and saves an edit.
 */
@RunWith(RobolectricTestRunner.class)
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
			AppSession.confirmDateTimePicker(screen);
			String time = text(entry, R.id.edtIncidentDateTime);
			AppSession.choose(entry.findViewById(R.id.spinIncidentLocation), "Others");
			((EditText) entry.findViewById(R.id.edtIncidentDetail)).setText("Found on the floor of room 12");
			entry.findViewById(R.id.chkIsInvolvedStaff).performClick();
			entry.findViewById(R.id.lnkAddInvolvedStaff).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, Dialog_SelectStaffs.class) != null
					&& ((ListView) AppSession.findFragment(screen, Dialog_SelectStaffs.class).getDialog().findViewById(R.id.lvData)).getCount() > 0, 20000);
			Dialog staff = AppSession.findFragment(screen, Dialog_SelectStaffs.class).getDialog();
			ResidentScreens.clickText(staff.getWindow().getDecorView(), "Sam Patel");
			staff.findViewById(R.id.btnPositive).performClick();
			((CheckBox) entry.findViewById(R.id.noWitness)).setChecked(true);
			entry.findViewById(R.id.chkHistoryOfFalls).performClick();
			entry.findViewById(R.id.rdoIncidentResultedNo).performClick();
			save(entry);
			rows = reloadedList(screen, 2);
			String refNo = Screen.texts(rows.getAdapter().getView(1, null, rows)).get(0).split(" ")[0];
			assertNotEquals(refNo, Screen.texts(rows.getAdapter().getView(0, null, rows)).get(0).split(" ")[0]);

			entry = open(screen, rows, "Found on the floor of room 12");
			assertEquals("Others Others " + refNo + " Sam Patel, true", selected(entry.findViewById(R.id.spinIncidentType)) + " "
					+ selected(entry.findViewById(R.id.spinIncidentLocation)) + " " + text(entry, R.id.edtIncidentRefNo) + " "
					+ text(entry, R.id.lblInvolvedStaffDetail).trim() + " " + ((CheckBox) entry.findViewById(R.id.chkHistoryOfFalls)).isChecked());
			assertEquals(time, text(entry, R.id.edtIncidentDateTime));
			assertEquals(View.GONE, entry.findViewById(R.id.hdInvolvedStaffIDS).getVisibility());
			((EditText) entry.findViewById(R.id.edtIncidentDetail)).setText("Found on the floor of room 14");
			save(entry);
			entry = open(screen, reloadedList(screen, 2), "Found on the floor of room 14");
			assertEquals(refNo, text(entry, R.id.edtIncidentRefNo));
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

	/** Opens the last report of the list and waits until its entry shows this detail. */
	private static View open(IncidentReportBaseActivity screen, ListView rows, String detail) {
		int last = rows.getAdapter().getCount() - 1;
		rows.performItemClick(rows.getAdapter().getView(last, null, rows), last, last);
		AppSession.idleUntil(() -> AppSession.findFragment(screen, IncidentReportEntryFragment.class) != null
				&& AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView() != null
				&& detail.equals(text(AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView(), R.id.edtIncidentDetail)), 20000);
		return AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView();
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
