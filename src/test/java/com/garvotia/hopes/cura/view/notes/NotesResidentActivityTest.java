/*
 * Checks that a special note typed into the Add Note pane is saved and then appears in the
 * resident's notes list, both on a first opening and after the activity is recreated with the form
 * open. Both tests log in first and then build the activity directly from notesIntent. The
 * w1280dp-h800dp qualifier gives the wide screen on which the list pane and the Add Note pane are
 * laid out together.
 */
package com.garvotia.hopes.cura.view.notes;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.SpecialNote;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A special note added on the resident's notes screen comes back in its list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class NotesResidentActivityTest {

	@Test
	public void anAddedNoteIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.loggedInHome(server.getBaseUrl());
			// setup takes the activity through create, start and resume, so its views are laid out
			// before anything is clicked.
			NotesResidentActivity notes = Robolectric.buildActivity(NotesResidentActivity.class, notesIntent()).setup().get();

			notes.findViewById(R.id.icMenuAdd).performClick();
			AppSession.idle(200);
			assertTrue(notes.findViewById(R.id.btnSave).getHeight() > 0); // the Add Note pane has room (the list's pane took all the height)
			((EditText) notes.findViewById(R.id.edtNewNotes)).setText("Prefers tea without sugar");
			notes.findViewById(R.id.btnSave).performClick();
			AppSession.infoOk(notes, 30000);
			AppSession.idleUntil(() -> Screen.parts(notes).get("screen").contains("Prefers tea without sugar"), 30000);
			String screen = Screen.parts(notes).get("screen");
			// The title must come first on the screen, the resident name from the intent extra
			// must be shown, and no field label "RecordID" may appear in the listed notes.
			assertTrue(screen, screen.startsWith("title: Notes") && screen.contains("Margaret Ellis") && !screen.contains("RecordID"));
		}
	}

	@Test
	public void aNoteSavedAfterTheScreenIsRecreatedIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.loggedInHome(server.getBaseUrl());
			ActivityController<NotesResidentActivity> controller = Robolectric.buildActivity(NotesResidentActivity.class, notesIntent()).setup();
			controller.get().findViewById(R.id.icMenuAdd).performClick();
			AppSession.idle(200);
			// a rotation: the system rebuilds the panes and the open Add Note form
			NotesResidentActivity notes = controller.recreate().get();
			AppSession.idle(200);
			((EditText) notes.findViewById(R.id.edtNewNotes)).setText("Likes the window seat");
			notes.findViewById(R.id.btnSave).performClick();
			AppSession.infoOk(notes, 30000);
			AppSession.idleUntil(() -> Screen.parts(notes).get("screen").contains("Likes the window seat"), 30000);
		}
	}

	/** Nothing in the app opens this screen; the extras are those its onCreate reads. */
	private static Intent notesIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesResidentActivity.class);
		intent.putExtra("pref_key_user_token", "R0001");
		intent.putExtra("pref_key_resident_name", "Margaret Ellis");
		// The notes extra is an empty ArrayList, so the list starts with no notes and any note
		// found on screen came from the save.
		intent.putExtra("pref_key_resident_notes", new ArrayList<SpecialNote>());
		return intent;
	}
}
