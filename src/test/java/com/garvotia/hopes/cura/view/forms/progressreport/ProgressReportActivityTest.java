package com.garvotia.hopes.cura.view.forms.progressreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A daily report note saved under a category is listed in the resident's daily report with
 * its writer's name (as the night check's rows show it); the save's handover question shows
 * its assign-to link. A tapped row opens its edit form with the plain note, the form's date icon sets
 * its date, and the updated note is listed. Its writer voids it with a reason, and the row shows the
 * reason and the voider. A care plan's details closed before the server's reply comes leave the
 * report open and working.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ProgressReportActivityTest {

	@Test
	public void aSavedNoteIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			ProgressReportActivity report = ResidentScreens.open(home, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT,
					ResidentScreens.resident(home, "Margaret Ellis"), ProgressReportActivity.class);
			CSpinner category = report.findViewById(R.id.spinCategory);
			AppSession.idleUntil(() -> category.getAdapter() != null && category.getAdapter().getCount() > 1, 20000);

			category.setSelection(2); // the stand-in's category "Personal Care" (0 is All, 1 Night Check)
			AppSession.idle(500);
			((EditText) report.findViewById(R.id.edtProgressReportNote)).setText("Enjoyed the garden walk after lunch");
			report.findViewById(R.id.btnSave).performClick();
			AppSession.idle(300);
			Dialog handover = ShadowDialog.getLatestDialog();
			assertEquals("Select", ((TextView) handover.findViewById(R.id.assignToLink_textView)).getText().toString());
			assertTrue(handover.findViewById(R.id.noButton).getHeight() > 0); // not squeezed out by the placeholders
			handover.findViewById(R.id.noButton).performClick();
			View list = report.findViewById(R.id.lvList);
			assertTrue(list.getHeight() > 0); // below the note's controls, the page scrolls to it
			AppSession.idleUntil(() -> Screen.texts(list).toString().contains("Enjoyed the garden walk after lunch"), 20000);
			assertTrue(Screen.texts(list).toString(), Screen.texts(list).contains("Updated By : Alex Morgan"));

			// a row tapped on its note (a touch, as a user's) opens its edit form with the plain note; the user's own row
			// shows Void but no Check Out; the form's date icon sets its date; the update is listed
			ListView rows = (ListView) list;
			View row = rows.getChildAt(rows.getLastVisiblePosition() - rows.getFirstVisiblePosition());
			View header = row.findViewById(R.id.txtHeader);
			float x = row.getLeft() + header.getLeft() + header.getWidth() / 2f, y = row.getTop() + header.getTop() + header.getHeight() / 2f;
			rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			AppSession.idle(300);
			EditText notes = report.findViewById(R.id.edtNotes);
			assertEquals("Enjoyed the garden walk after lunch", notes == null ? null : notes.getText().toString());
			assertFalse(Screen.texts(row).toString(), Screen.texts(row).contains("Check Out"));
			assertTrue(Screen.texts(row).toString(), Screen.texts(row).contains("Void"));
			TextView date = report.findViewById(R.id.txtDueDate);
			String shownDate = date.getText().toString();
			report.findViewById(R.id.imgDueDate).performClick();
			report.getSupportFragmentManager().executePendingTransactions(); // not idled while open: its calendar keeps the looper busy here
			Dialog picker = AppSession.findFragment(report, DateTimePickerDialogFragment.class).getDialog();
			TimePicker time = picker.findViewById(R.id.tpDueDate);
			time.setCurrentHour((time.getCurrentHour() + 1) % 24);
			picker.findViewById(R.id.btnPositive).performClick();
			assertNotEquals(shownDate, date.getText().toString());
			notes.setText("Enjoyed the garden walk and a cup of tea");
			report.findViewById(R.id.btnSave).performClick();
			AppSession.infoOk(report, 20000);
			AppSession.idleUntil(() -> Screen.texts(report.findViewById(R.id.lvList)).toString().contains("Enjoyed the garden walk and a cup of tea"), 20000);

			// Void asks a reason: none leaves the note as it is; with one, the reloaded row is struck out with it and its voider
			voidLastRow(report, "");
			assertEquals("Enter Reason for Void", ShadowToast.getTextOfLatestToast());
			AppSession.idle(500);
			assertFalse(Screen.texts(report.findViewById(R.id.lvList)).toString().contains("Reason for void"));
			voidLastRow(report, "Written for the wrong resident");
			AppSession.idleUntil(() -> Screen.texts(report.findViewById(R.id.lvList)).contains("Reason for void : Written for the wrong resident"), 20000);
			List<String> voided = Screen.texts(report.findViewById(R.id.lvList));
			assertTrue(voided.toString(), voided.contains("Void By : Alex Morgan") && !voided.contains("Void"));
		}
	}

	@Test
	public void carePlanDetailsClosedBeforeTheReply() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile margaret = ResidentScreens.resident(home, "Margaret Ellis");
			ProgressReportActivity report = ResidentScreens.open(home, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT,
					margaret, ProgressReportActivity.class);
			JsonObject plan = new JsonObject();
			plan.addProperty("PatientReferenceNo", margaret.getPatientReferenceNo());
			plan.addProperty("CarePlanID", 9001);
			plan.addProperty("CarePlanName", "Mobility");
			JsonObject review = new JsonObject();
			review.addProperty("AssessmentID", 1);
			review.addProperty("Evaluation", "Walks with her frame to the lounge");
			JsonArray history = new JsonArray();
			history.add(review);
			plan.add("HistoryList", history);
			server.holds("SaveDynamicCarePlanRecord", plan);

			DynamicCarePlanDetailsDialog details = DynamicCarePlanDetailsDialog.newInstance(margaret, 9001);
			details.show(report.getSupportFragmentManager(), DynamicCarePlanDetailsDialog.TAG);
			report.getSupportFragmentManager().executePendingTransactions(); // its view asks the server for the plans
			details.getView().findViewById(com.garvotia.hopes.cura.staging.R.id.close).performClick();
			report.getSupportFragmentManager().executePendingTransactions(); // closed before the reply is read
			AppSession.idle(3000); // the reply comes to the closed dialog
			assertFalse(details.isAdded());
			assertFalse(report.isFinishing());
		}
	}

	private static void voidLastRow(ProgressReportActivity report, String reason) {
		ListView rows = report.findViewById(R.id.lvList);
		rows.getChildAt(rows.getLastVisiblePosition() - rows.getFirstVisiblePosition()).findViewById(R.id.btnVoid).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) prompt.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(reason);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle(300);
	}
}
