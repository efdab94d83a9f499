package com.garvotia.hopes.cura.view.incidentreportbase;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.cura.common.view.CSpinner;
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

/** Job 23: drawer "Incident Report" -> a new report saved on the entry form is listed with its description. */
@RunWith(RobolectricTestRunner.class)
public class IncidentReportBaseActivityTest {

	@Test
	public void aSavedReportIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			IncidentReportBaseActivity screen = ResidentScreens.openCommon(home, "Incident Report", IncidentReportBaseActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(screen, IncidentReportListFragment.class) != null, 10000);

			AppSession.findFragment(screen, IncidentReportListFragment.class).getView().findViewById(R.id.btnAdd).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, IncidentReportEntryFragment.class) != null
					&& AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView() != null, 10000);
			View entry = AppSession.findFragment(screen, IncidentReportEntryFragment.class).getView();
			AppSession.idleUntil(() -> ((CSpinner) entry.findViewById(R.id.spinBranch)).getCount() > 0, 20000);
			pick(entry.findViewById(R.id.spinIncidentType));
			pick(entry.findViewById(R.id.spinIncidentLocation));
			((EditText) entry.findViewById(R.id.edtIncidentDetail)).setText("Slipped beside the dining table");
			entry.findViewById(R.id.chkIsInvolvedOthers).performClick();
			((EditText) entry.findViewById(R.id.edtInvolvedOthers)).setText("Visitor");
			((CheckBox) entry.findViewById(R.id.noWitness)).setChecked(true);
			entry.findViewById(R.id.rdoIncidentResultedNo).performClick();
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			entry.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(300);
			AppSession.optionsMenu(screen).performIdentifierAction(R.id.menu_refresh, 0);
			IncidentReportListFragment list = AppSession.findFragment(screen, IncidentReportListFragment.class);
			ListView rows = list.getView().findViewById(R.id.lvList);
			AppSession.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 20000);
			String row = String.join(" ", Screen.texts(rows.getAdapter().getView(0, null, rows)));
			assertTrue(row, row.contains("Slipped beside the dining table"));
		}
	}

	/** Activates the spinner as its first touch does (CSpinner's touch listener) and picks the first row. */
	private static void pick(CSpinner spinner) {
		spinner.isActivated = true;
		spinner.listener.onCSpinnerActivated(spinner);
		spinner.selectByIndex(0);
		AppSession.idle(200);
	}
}
