/*
 * Two Robolectric tests drive the repositioning chart against a StandInServer that each test
 * starts and closes through try-with-resources. Both set a schedule of 08:00 to 20:00 every 2
 * hours in the dialog that openSchedule returns. They then refresh from the menu and wait for rows
 * in lvSchedules. The first test reopens the schedule to read it back, then records two turns with
 * recordTurn. The second recreates the activity while CancelRepositionDialog is open, then gives
 * the reason in the new instance.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.bodymap.BedSoreTurningDialog;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The resident's turning schedule saved from the repositioning chart comes back when reopened, and today's
 * turns of it are due: two are recorded with Done on their rows, each turn done leaving the list. A turn whose cancel
 * reason is given after the tablet turns leaves the list too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class RepositionOrTurningChartActivityTest {

	@Test
	public void aSavedScheduleComesBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			RepositionOrTurningChartActivity chart = ResidentScreens.open(home, MenuResidentActivity.REPOSITIONING,
					ResidentScreens.resident(home, "Margaret Ellis"), RepositionOrTurningChartActivity.class);
			// Gives the chart a second of idle time after it opens, before its schedule button is
			// clicked.
			AppSession.idle(1000);

			AlertDialog schedule = openSchedule(chart);
			((EditText) schedule.findViewById(R.id.edtFirstTurn)).setText("08:00");
			((EditText) schedule.findViewById(R.id.edtLastTurn)).setText("20:00");
			((EditText) schedule.findViewById(R.id.edtRepeatHour)).setText("2");
			schedule.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Both conditions are needed: openSchedule next waits for a BedSoreTurningDialog to
			// exist, and one still lingering from this save would satisfy that wait at once and
			// hand back the old dialog.
			AppSession.idleUntil(() -> "Saved.".equals(ShadowToast.getTextOfLatestToast())
					&& AppSession.findFragment(chart, BedSoreTurningDialog.class) == null, 20000);

			AlertDialog again = openSchedule(chart);
			// Polls rather than reading once, so values that the reopened dialog fills in after it
			// shows still count.
			AppSession.idleUntil(() -> "08:00".contentEquals(((EditText) again.findViewById(R.id.edtFirstTurn)).getText())
					&& "2".contentEquals(((EditText) again.findViewById(R.id.edtRepeatHour)).getText()), 20000);
			// Closed without pressing its positive button, so nothing is saved a second time.
			again.dismiss();

			shadowOf(chart).clickMenuItem(R.id.menu_refresh);
			ListView turns = chart.findViewById(R.id.lvSchedules);
			// A child count above zero means at least one row view is laid out, which recordTurn
			// needs for getChildAt(0).
			AppSession.idleUntil(() -> turns.getChildCount() > 0, 20000);
			recordTurn(chart, turns, "Left side", "Right side");
			// The second turn's previous position is the first turn's current one, so "Left side"
			// shows that the first recorded turn was saved and read back.
			assertEquals("Left side", recordTurn(chart, turns, "Right side", "On back")); // the turn before, read back
		}
	}

	@Test
	public void aCancelReasonGivenAfterTheTabletTurnsIsSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			// Starts through a controller rather than ResidentScreens.open, so the test holds an
			// ActivityController that can later recreate the screen.
			home.onMenuSelected(MenuResidentActivity.REPOSITIONING, ResidentScreens.resident(home, "Margaret Ellis"));
			ActivityController<RepositionOrTurningChartActivity> controller = ResidentScreens.startedController(home, RepositionOrTurningChartActivity.class);
			AppSession.idle(1000);
			AlertDialog schedule = openSchedule(controller.get());
			((EditText) schedule.findViewById(R.id.edtFirstTurn)).setText("08:00");
			((EditText) schedule.findViewById(R.id.edtLastTurn)).setText("20:00");
			((EditText) schedule.findViewById(R.id.edtRepeatHour)).setText("2");
			schedule.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(controller.get(), BedSoreTurningDialog.class) == null, 20000);
			shadowOf(controller.get()).clickMenuItem(R.id.menu_refresh);
			ListView turns = controller.get().findViewById(R.id.lvSchedules);
			AppSession.idleUntil(() -> turns.getChildCount() > 0, 20000);
			// The count before the cancel is kept so it can be compared after the recreate, where
			// the old list is no longer shown.
			int due = turns.getCount();
			turns.getChildAt(0).findViewById(R.id.btnCancel).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(controller.get(), CancelRepositionDialog.class) != null, 10000);

			// recreate destroys this instance and returns a new one, as when the tablet turns;
			// every later lookup must use turned, not controller's earlier instance.
			RepositionOrTurningChartActivity turned = controller.recreate().get();
			// Waits for both the restored fragment and its dialog, because the fragment can be
			// found before its dialog exists.
			AppSession.idleUntil(() -> AppSession.findFragment(turned, CancelRepositionDialog.class) != null
					&& AppSession.findFragment(turned, CancelRepositionDialog.class).getDialog() != null, 10000);
			AlertDialog reason = (AlertDialog) AppSession.findFragment(turned, CancelRepositionDialog.class).getDialog();
			((EditText) reason.findViewById(R.id.edtRemarks)).setText("Resident asleep");
			reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Looked up again in the new instance, since the list read earlier belongs to the
			// destroyed one.
			ListView turnedTurns = turned.findViewById(R.id.lvSchedules);
			AppSession.idleUntil(() -> turnedTurns.getCount() == due - 1, 20000);
		}
	}

	/** Done on the first turn due, its positions picked and saved: the turn leaves the list. Gives the previous position shown. */
	private static String recordTurn(RepositionOrTurningChartActivity chart, ListView turns, String current, String next) {
		// Read before Done, so that the drop by one can be checked after the save.
		int due = turns.getCount();
		turns.getChildAt(0).findViewById(R.id.btnDone).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(chart, RepositioningEntryDialog.class) != null, 10000);
		RepositioningEntryDialog entry = AppSession.findFragment(chart, RepositioningEntryDialog.class);
		// The positions are given to choose by their shown text.
		AppSession.choose(entry.spinCurrentPostion, current);
		AppSession.choose(entry.spinNextPosition, next);
		// Read before the save, while the entry dialog is still open.
		String previous = entry.txtPreviousPosition.getText().toString();
		entry.getDialog().findViewById(R.id.btnSave).performClick();
		// Waiting until the entry dialog is gone keeps the next call's wait for a
		// RepositioningEntryDialog from finding this one.
		AppSession.idleUntil(() -> turns.getCount() == due - 1 && AppSession.findFragment(chart, RepositioningEntryDialog.class) == null, 20000);
		return previous;
	}

	private static AlertDialog openSchedule(RepositionOrTurningChartActivity chart) {
		chart.findViewById(R.id.btnAddSchedule).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(chart, BedSoreTurningDialog.class) != null, 10000);
		// Short idle after the fragment appears, so that its dialog has been created before
		// getDialog is read.
		AppSession.idle(300);
		// The cast assumes the fragment's dialog is an AlertDialog; any other type throws
		// ClassCastException here.
		return (AlertDialog) AppSession.findFragment(chart, BedSoreTurningDialog.class).getDialog();
	}
}
