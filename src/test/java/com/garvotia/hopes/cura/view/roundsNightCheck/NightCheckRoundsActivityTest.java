package com.garvotia.hopes.cura.view.roundsNightCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * No round screen of its own in the app: drawer "Night Check Rounds" lists the
 * stand-in's residents; picking one opens that resident's night check (the daily report screen)
 * on its category "Night Check". Each of two rounds (check in, then a note) shows the note field after
 * the check-in and puts the note on the check-in's own row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class NightCheckRoundsActivityTest {

	@Test
	public void aPickedResidentOpensTheNightCheck() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			NightCheckRoundsActivity round = ResidentScreens.openCommon(home, "Night Check Rounds", NightCheckRoundsActivity.class);
			Intent intent = ResidentScreens.pickInRound(round, "Margaret Ellis");
			assertTrue(intent.toString(), intent.getComponent().getClassName().endsWith(".ProgressReportActivity"));
			assertEquals("R0001", ((PatientProfile) intent.getSerializableExtra("THE_RESIDENT")).getPatientReferenceNo());
			assertTrue(intent.getBooleanExtra("IS_NIGHT_CHECK_LIST", false));
			ProgressReportActivity report = Robolectric.buildActivity(ProgressReportActivity.class, intent).setup().get();
			AppSession.idleUntil(() -> "Night Check".equals(SpinnerTextValueData.getSelectedText(report.findViewById(R.id.spinCategory))), 20000);
			assertTrue(report.findViewById(R.id.spinCategory).getHeight() > 0); // the category picker, below the night check's list

			// two rounds: each check-in shows the note field, and its note goes on the check-in's own row
			EditText note = report.findViewById(R.id.edtProgressReportNote);
			ListView list = report.findViewById(R.id.lvList);
			TextView time = report.findViewById(R.id.checkInTime);
			for (String seen : new String[] {"Asleep, breathing easily", "Awake, given a drink of water"}) {
				assertFalse(report.findViewById(R.id.btnSaveNCheckIn).isShown()); // no Save and Check In before the check-in
				report.findViewById(R.id.btnCheckIn).performClick();
				AppSession.idleUntil(() -> question() != null, 20000);
				question().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Save and Check In
				AppSession.idleUntil(() -> note.getVisibility() == View.VISIBLE, 20000);
				assertFalse(report.findViewById(R.id.btnCheckIn).isShown()); // no Check In once checked in
				AppSession.idle(1500); // the open check's note is put in the field 1.2 s after each binding of its row
				assertTrue(time.isShown() && time.getText().toString().startsWith("Check In Time")); // the time shows with the note
				note.setText(seen);
				report.findViewById(R.id.btnSaveNCheckIn).performClick();
				ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick(); // no handover
				AppSession.idleUntil(() -> Screen.texts(list).toString().contains(seen), 20000);
				question().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // don't copy the text
				AppSession.idle(300); // the question closes
			}
			assertEquals(2, list.getCount());
		}
	}

	/** The question the night check shows (check in now, copy the text), or null. */
	private static AlertDialog question() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()) return (AlertDialog) dialog;
		}
		return null;
	}
}
