package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.entity.OfflineDataUpdateEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A doctor's note signed with a wrong password is refused; signed with the doctor's login it is listed under "All" doctors.
 * Offline, each resident's screen lists that resident's own notes from the cache; a note queued offline with a wrong
 * password is kept at upload as refused, with a message and its resident.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorsNotesFragmentTest {

	/**
	 * Note texts serve both to find each note on screen and to prove the other resident's screen
	 * does not show it.
	 */
	private static final String MARGARETS_NOTE = "Reduce evening dose of furosemide";
	private static final String EDITHS_NOTE = "Start daily vitamin D";

	@Test
	public void aSignedNoteIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			MedicationActivity medication = openNotes(home, "Margaret Ellis");
			View notes = AppSession.findFragment(medication, DoctorsNotesFragment.class).getView();

			notes.findViewById(R.id.btnAdd).performClick();
			((EditText) notes.findViewById(R.id.edtSubject)).setText("Review");
			((EditText) notes.findViewById(R.id.edtRemarks)).setText(MARGARETS_NOTE);
			((EditText) notes.findViewById(R.id.edtUsername)).setText("nevans");
			((EditText) notes.findViewById(R.id.edtPassword)).setText("Nurse#2024");
			notes.findViewById(R.id.btnSave).performClick();
			// The first save uses a password that is not the doctor's, so it is refused with a
			// toast; only then is the password corrected and saved again.
			AppSession.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Please enter a valid assigned doctor's"), 20000);
			((EditText) notes.findViewById(R.id.edtPassword)).setText("Doctor#2024");
			notes.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			// The saved note is looked for only after the doctor filter is worked, as the list
			// shows through that filter.
			showAll(medication, MARGARETS_NOTE);

			// Edith's note, listed online too, so both residents' notes are cached
			MedicationActivity ediths = openNotes(home, "Edith Clarke");
			View edithsNotes = AppSession.findFragment(ediths, DoctorsNotesFragment.class).getView();
			edithsNotes.findViewById(R.id.btnAdd).performClick();
			((EditText) edithsNotes.findViewById(R.id.edtRemarks)).setText(EDITHS_NOTE);
			((EditText) edithsNotes.findViewById(R.id.edtUsername)).setText("nevans");
			((EditText) edithsNotes.findViewById(R.id.edtPassword)).setText("Doctor#2024");
			edithsNotes.findViewById(R.id.btnSave).performClick();
			// Success for this save is waited for as the remarks field emptying after Save.
			AppSession.idleUntil(() -> ((EditText) edithsNotes.findViewById(R.id.edtRemarks)).length() == 0, 20000);
			showAll(ediths, EDITHS_NOTE);

			// From here offline mode is on: each screen opened must list its resident's note
			// without the server, and not the other resident's.
			NetworkHelper.toggleToOfflineMode(true);
			MedicationActivity margaretsOffline = openNotes(home, "Margaret Ellis");
			showAll(margaretsOffline, MARGARETS_NOTE);
			assertFalse(Screen.parts(margaretsOffline).get("screen").contains(EDITHS_NOTE));
			MedicationActivity edithsOffline = openNotes(home, "Edith Clarke");
			showAll(edithsOffline, EDITHS_NOTE);
			assertFalse(Screen.parts(edithsOffline).get("screen").contains(MARGARETS_NOTE));

			// Offline a note with a wrong password is queued; the server refuses it at upload, so it stays as a conflict naming Margaret
			View offline = AppSession.findFragment(margaretsOffline, DoctorsNotesFragment.class).getView();
			offline.findViewById(R.id.btnAdd).performClick();
			((EditText) offline.findViewById(R.id.edtRemarks)).setText("Stop aspirin");
			((EditText) offline.findViewById(R.id.edtUsername)).setText("nevans");
			((EditText) offline.findViewById(R.id.edtPassword)).setText("Nurse#2024");
			offline.findViewById(R.id.btnSave).performClick();
			// The wrong password cannot be checked offline, so the save is only queued, which the
			// pending-update flag shows.
			AppSession.idleUntil(() -> MobiApplication.HasPendingOfflineUpdate, 20000);
			NetworkHelper.toggleToOfflineMode(false);
			OfflineDataUpdateSqliteHelper rows = new OfflineDataUpdateSqliteHelper(home);
			// Back online, the upload is run directly for the first pending parent row with the
			// current token; once the pending flag clears, the refused row is read from the
			// conflict rows.
			WebServiceOfflineUpdateHelper.uploadOfflineData(home, rows.fetchOnlyPendingParentData().get(0), SharedPreferenceUtils.getTokenId(home), null);
			AppSession.idleUntil(() -> !MobiApplication.HasPendingOfflineUpdate, 20000);
			OfflineDataUpdateEntity refused = rows.fetchOnlyConflictParentData().get(0);
			// The conflict row keeps the resident's reference number and a non-empty status
			// message from the refusal.
			assertEquals(ResidentScreens.resident(home, "Margaret Ellis").getPatientReferenceNo(), refused.PatientReferenceNo);
			assertFalse(refused.StatusMessage.isEmpty());
		}
	}

	private static MedicationActivity openNotes(HomeActivity home, String resident) {
		MedicationActivity medication = ResidentScreens.open(home, MenuResidentActivity.MEDICATION_DOCTORSNOTES,
				ResidentScreens.resident(home, resident), MedicationActivity.class);
		// Waits for the fragment, then idles 1000 ms so its lists have loaded before the test
		// types or filters.
		AppSession.idleUntil(() -> AppSession.findFragment(medication, DoctorsNotesFragment.class) != null, 20000);
		AppSession.idle(1000);
		return medication;
	}

	/** The user touches the doctor filter (CSpinner's first touch) and keeps "All"; the note shows. */
	private static void showAll(MedicationActivity medication, String note) {
		CSpinner doctor = AppSession.findFragment(medication, DoctorsNotesFragment.class).getView().findViewById(R.id.spinDoctor);
		// Sets the activated flag and calls the listener by hand as a first touch would, then
		// selects index 0, which the test takes as All, and waits for the note to appear.
		doctor.isActivated = true;
		doctor.listener.onCSpinnerActivated(doctor);
		doctor.selectByIndex(0);
		AppSession.idleUntil(() -> Screen.parts(medication).get("screen").contains(note), 20000);
	}
}
