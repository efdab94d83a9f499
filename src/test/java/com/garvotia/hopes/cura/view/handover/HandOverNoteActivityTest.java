/*
 * Drives the handover note screen opened from the home screen's common actions, with a
 * StandInServer for each test. The first test checks the filter dialog's date field, then creates
 * a note for the spinner's first resident, assigned to a user chosen in a dialog. It answers the
 * success dialog, checks the summary, opens the note, marks it Done, checks it shows once under
 * History, and steps right twice to a view without it. The second test finds a resident by typing
 * in the search field and completing from the single suggestion. The third has the server hold a
 * note before the screen opens, opens that note, recreates the activity and waits for the note to
 * show again.
 */
package com.garvotia.hopes.cura.view.handover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvotia.cura.common.view.Dialog_SelectUsers;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Drawer "Handover Note" -> a resident's note assigned to a user is saved (header, then
 * detail) and the summary reads it back with its header, priority and resident; the note's row
 * opens it, and Done puts it under History once; stepping to another resident leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class HandOverNoteActivityTest {

	@Test
	public void aNewNoteIsSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// loggedInHome is given this server's base URL, so the app's calls go to it.
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			HandOverNoteActivity screen = ResidentScreens.openCommon(home, "Handover Note", HandOverNoteActivity.class);
			AppSession.idle(500);

			AppSession.optionsMenu(screen).performIdentifierAction(1202, 0); // Filter: its task choice has room
			AppSession.idleUntil(() -> AppSession.findFragment(screen, HandOverNoteFilterDialogFragment.class) != null, 10000);
			// A height above zero shows the My Tasks radio is laid out inside the dialog.
			assertTrue(AppSession.findFragment(screen, HandOverNoteFilterDialogFragment.class).getDialog().findViewById(R.id.radioMyTasks).getHeight() > 0);
			HandOverNoteFilterDialogFragment filter = AppSession.findFragment(screen, HandOverNoteFilterDialogFragment.class);
			filter.getDialog().findViewById(R.id.btn_time).performClick(); // From: a day tapped in its picker and set shows in the field
			// The text pickDate returns must equal the From field's text.
			assertEquals(AppSession.pickDate(screen), filter.in_time.getText().toString());
			filter.dismiss();
			// After action 1201 the test expects a HandOverNotesNewEntryFragment to be attached.
			AppSession.optionsMenu(screen).performIdentifierAction(1201, 0);
			AppSession.idle(300);
			View entry = AppSession.findFragment(screen, HandOverNotesNewEntryFragment.class).getView();
			entry.findViewById(R.id.radioResident).performClick();
			Spinner resident = entry.findViewById(R.id.spinResident);
			resident.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
			// The touch, then index 0, picks the spinner's first resident; the summary check below
			// expects that resident next to High.
			resident.setSelection(0);
			((EditText) entry.findViewById(R.id.edtHandOverNotes)).setText("Room 4 window latch broken");
			entry.findViewById(R.id.assignToLink_textView).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, Dialog_SelectUsers.class) != null, 20000);
			View users = AppSession.findFragment(screen, Dialog_SelectUsers.class).getDialog().findViewById(android.R.id.content);
			ListView list = users.findViewById(R.id.lvData);
			// Waits for at least one user row so clickText has a row to hit.
			AppSession.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
			ResidentScreens.clickText(users, "Alex Morgan");
			users.findViewById(R.id.btnPositive).performClick();
			AppSession.idle(200);
			// No text in the form may consist only of digits and commas, so after the dialog
			// closes the assign field must show names, not raw ids.
			assertFalse(Screen.texts(entry).toString(), Screen.texts(entry).stream().anyMatch(t -> t.matches("[\\d,]+")));
			entry.findViewById(R.id.btnSave).performClick();

			AppSession.idleUntil(() -> AppSession.findFragment(screen, InfoDialogFragment.class) != null, 20000);
			AlertDialog info = (AlertDialog) AppSession.findFragment(screen, InfoDialogFragment.class).getDialog();
			// Collects text from the whole dialog window, since the message may sit in any of its
			// views.
			String shown = String.join(" ", Screen.texts(info.getWindow().getDecorView()));
			assertTrue(shown, shown.contains("New Handover Note Details added successfully"));
			info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idle(300);
			// Pressing OK must remove the entry form.
			assertTrue(AppSession.findFragment(screen, HandOverNotesNewEntryFragment.class) == null);
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Room 4 window latch broken"), 20000);
			String summary = Screen.parts(screen).get("screen");
			assertTrue(summary, summary.contains("Margaret Ellis High") && summary.contains("latch broken - Room 4"));

			ListView newer = screen.findViewById(R.id.lvImportant);
			// Opens the first row of lvImportant, passing that row's view.
			newer.performItemClick(newer.getChildAt(0), 0, 0);
			AppSession.idle(300);
			AppSession.findFragment(screen, HandOverNoteActionDetailsFragment.class).getView().findViewById(R.id.btnDone).performClick();
			AppSession.infoOk(screen, 20000);
			// After Done, the note must leave the main summary before History is opened.
			AppSession.idleUntil(() -> !Screen.parts(screen).get("screen").contains("latch broken"), 20000);
			screen.findViewById(R.id.rlHistoryRecords).performClick();
			summary = Screen.parts(screen).get("screen");
			// indexOf equal to lastIndexOf means "(Done)" appears exactly once, so a note listed
			// twice fails.
			assertTrue(summary, summary.contains("(Done)") && summary.indexOf("(Done)") == summary.lastIndexOf("(Done)"));

			screen.findViewById(R.id.right).performClick();
			// Two presses on right move two steps, and the note must not be shown there.
			screen.findViewById(R.id.right).performClick();
			AppSession.idle(500);
			assertFalse(Screen.parts(screen).get("screen").contains("Room 4 window latch broken"));
		}
	}

	/** A resident found by name in the note's search is the one the note is for. */
	@Test
	public void aResidentFoundByNameIsChosen() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			HandOverNoteActivity screen = ResidentScreens.openCommon(home, "Handover Note", HandOverNoteActivity.class);
			AppSession.idle(500);
			AppSession.optionsMenu(screen).performIdentifierAction(1201, 0);
			AppSession.idle(300);
			View entry = AppSession.findFragment(screen, HandOverNotesNewEntryFragment.class).getView();
			entry.findViewById(R.id.radioResident).performClick();
			entry.findViewById(R.id.actionSearch).performClick();
			AutoCompleteTextView search = entry.findViewById(R.id.autoCompleteTVResident);
			search.setText("Harold");
			// Waits for exactly one suggestion, so list position 0 is the match.
			AppSession.idleUntil(() -> search.getAdapter().getCount() == 1, 10000);
			search.showDropDown();
			AppSession.idle(300);
			search.setListSelection(0);
			// performCompletion applies the selected suggestion, and this must set the resident
			// spinner.
			search.performCompletion();
			AppSession.idle(300);
			Spinner resident = entry.findViewById(R.id.spinResident);
			String chosen = Screen.texts(resident).toString();
			assertTrue(chosen, chosen.contains("Harold Brooks"));
		}
	}

	/** A note opened from the summary survives the tablet turning. */
	@Test
	public void anOpenNoteSurvivesTheTabletTurning() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			JsonObject note = new JsonObject();
			note.addProperty("Notes", "Room 4 window latch broken");
			note.addProperty("PatientReferenceNo", "R0001");
			note.addProperty("Priority", "High");
			note.addProperty("AssignedTo", "101");
			// holds is given the record name and the note before the screen opens; the test then
			// expects the note on the summary's first load.
			server.holds("SaveHandOverNotesDetailRecord", note);
			home.handleSelectedCommonAction("Handover Note");
			ActivityController<HandOverNoteActivity> controller = ResidentScreens.startedController(home, HandOverNoteActivity.class);
			AppSession.idleUntil(() -> Screen.parts(controller.get()).get("screen").contains("Room 4 window latch broken"), 20000);
			ListView newer = controller.get().findViewById(R.id.lvImportant);
			newer.performItemClick(newer.getChildAt(0), 0, 0);
			AppSession.idle(300);

			// the system rebuilds the open note, then the screen shows the summary with the note again
			HandOverNoteActivity turned = controller.recreate().get();
			// Waits on the recreated instance, not on the one the controller held before.
			AppSession.idleUntil(() -> Screen.parts(turned).get("screen").contains("Room 4 window latch broken"), 20000);
		}
	}
}
