package com.garvotia.hopes.cura.view.Repositioning;

import static org.junit.Assert.assertNotNull;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.bodymap.BedSoreTurningDialog;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 63: the resident's turning schedule saved from the repositioning chart comes back when reopened. */
@RunWith(RobolectricTestRunner.class)
public class RepositionOrTurningChartActivityTest {

	@Test
	public void aSavedScheduleComesBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			RepositionOrTurningChartActivity chart = ResidentScreens.open(home, MenuResidentActivity.REPOSITIONING,
					ResidentScreens.resident(home, "Margaret Ellis"), RepositionOrTurningChartActivity.class);
			AppSession.idle(1000);

			AlertDialog schedule = openSchedule(chart);
			((EditText) schedule.findViewById(R.id.edtFirstTurn)).setText("08:00");
			((EditText) schedule.findViewById(R.id.edtLastTurn)).setText("20:00");
			((EditText) schedule.findViewById(R.id.edtRepeatHour)).setText("2");
			schedule.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idleUntil(() -> "Saved.".equals(ShadowToast.getTextOfLatestToast())
					&& AppSession.findFragment(chart, BedSoreTurningDialog.class) == null, 20000);

			AlertDialog again = openSchedule(chart);
			AppSession.idleUntil(() -> "08:00".contentEquals(((EditText) again.findViewById(R.id.edtFirstTurn)).getText())
					&& "2".contentEquals(((EditText) again.findViewById(R.id.edtRepeatHour)).getText()), 20000);
			again.dismiss();

			// Done on a turning task opens the entry dialog with its current and next position.
			AppSession.findFragment(chart, RepositioningListFragment.class).onDone(new RequestBedSoreTurning.DataContractRepositioningItems());
			AppSession.idleUntil(() -> AppSession.findFragment(chart, RepositioningEntryDialog.class) != null, 10000);
			assertNotNull(AppSession.findFragment(chart, RepositioningEntryDialog.class).spinNextPosition);
		}
	}

	private static AlertDialog openSchedule(RepositionOrTurningChartActivity chart) {
		chart.findViewById(R.id.btnAddSchedule).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(chart, BedSoreTurningDialog.class) != null, 10000);
		AppSession.idle(300);
		return (AlertDialog) AppSession.findFragment(chart, BedSoreTurningDialog.class).getDialog();
	}
}
