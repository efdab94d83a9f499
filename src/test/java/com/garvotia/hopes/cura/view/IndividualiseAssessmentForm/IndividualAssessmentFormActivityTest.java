package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Individualized Assessment Form from the forms hub: a new assessment is saved, listed and opens with what was entered;
 * files picked one after another or several at once are all kept for the upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class IndividualAssessmentFormActivityTest {

	@Test
	public void newAssessmentIsSavedListedAndOpened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			IndividualAssessmentFormActivity screen = openNewAssessment(server);
			((EditText) screen.findViewById(R.id.edtClientStrength)).setText("Keen gardener, good humour");
			assertFalse(screen.findViewById(R.id.spinNextReviewBy).isShown()); // only the first tab shows
			screen.findViewById(R.id.txt_Review_button).performClick();
			assertTrue(screen.findViewById(R.id.spinNextReviewBy).isShown() && !screen.findViewById(R.id.edtClientStrength).isShown());
			// Saving and reopening leave the same activity showing the opened entry, so the field
			// is read from it again.
			saveWeeklyAndReopenTheListedEntry(screen);
			assertEquals("Keen gardener, good humour", ((EditText) screen.findViewById(R.id.edtClientStrength)).getText().toString());
		}
	}

	@Test
	public void anOpenedAssessmentShowsItsAgeApartFromItsGafScore() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// Age and GAF score get different numbers, 84 and 61, so a reopened form that swapped
			// or merged the two fields fails one of the assertions below.
			IndividualAssessmentFormActivity screen = openNewAssessment(server);
			((EditText) screen.findViewById(R.id.edtClientStrength)).setText("Keen gardener, good humour");
			((EditText) screen.findViewById(R.id.edtAge)).setText("84");
			((EditText) screen.findViewById(R.id.edtGAFScore)).setText("61");
			screen.findViewById(R.id.txt_Review_button).performClick();
			saveWeeklyAndReopenTheListedEntry(screen);
			assertEquals("84", ((EditText) screen.findViewById(R.id.edtAge)).getText().toString());
			assertEquals("61", ((EditText) screen.findViewById(R.id.edtGAFScore)).getText().toString());
		}
	}

	@Test
	public void aSecondPickedFileIsAddedToTheFirst() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			IndividualAssessmentFormActivity screen = openNewAssessment(server);
			IndividualiseAssessmentEntryFragment entry = AppSession.findFragment(screen, IndividualiseAssessmentEntryFragment.class);
			// Each file is delivered by its own result call with its Uri as the intent data, as
			// two separate picks would be; both are written as 3000 zero bytes in the cache
			// directory so they exist with a known size.
			for (String name : new String[] {"care-plan.png", "gp-letter.png"}) {
				File file = new File(screen.getCacheDir(), name);
				Files.write(file.toPath(), new byte[3000]);
				entry.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			}
			// The label must show the sum of both picks, 3000 + 3000 = 6000 bytes, formatted by
			// the app's own getFileSize; a second pick that replaced the first would show 3000.
			assertEquals("Selected files size: " + AppUtils.getFileSize(6000),
					((TextView) screen.findViewById(R.id.txtTotalSelectedFiles)).getText().toString());
		}
	}

	@Test
	public void twoFilesPickedAtOnceAreBothKept() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			IndividualAssessmentFormActivity screen = openNewAssessment(server);
			IndividualiseAssessmentEntryFragment entry = AppSession.findFragment(screen, IndividualiseAssessmentEntryFragment.class);
			// The first file creates the ClipData and each further file is added to it as an item,
			// giving one clip that holds both Uris.
			ClipData picked = null;
			for (String name : new String[] {"care-plan.png", "gp-letter.png"}) {
				File file = new File(screen.getCacheDir(), name);
				Files.write(file.toPath(), new byte[3000]);
				if (picked == null) {
					picked = ClipData.newRawUri(name, Uri.fromFile(file));
				} else {
					picked.addItem(new ClipData.Item(Uri.fromFile(file)));
				}
			}
			Intent result = new Intent();
			result.setClipData(picked); // the picker allows several files, which come back as clip data
			// Only clip data is set and the intent carries no data Uri, so the expected 6000 bytes
			// can come only from both clip items.
			entry.onActivityResult(2, Activity.RESULT_OK, result);
			assertEquals("Selected files size: " + AppUtils.getFileSize(6000),
					((TextView) screen.findViewById(R.id.txtTotalSelectedFiles)).getText().toString());
		}
	}

	/** Opens Harold Brooks's Individualized Assessment Form from the forms hub and taps Add for a new assessment. */
	private static IndividualAssessmentFormActivity openNewAssessment(StandInServer server) {
		// The pauses after starting and after Add come before the caller looks up views on the
		// list and then on the new entry.
		IndividualAssessmentFormActivity screen = FormsHub.start(server, "Harold Brooks", "Individualized Assessment Form", IndividualAssessmentFormActivity.class);
		AppSession.idle(2000);
		screen.findViewById(R.id.btnAdd).performClick();
		AppSession.idle(500);
		return screen;
	}

	/** On the review tab: picks a weekly review and the first reviewer, saves, goes back, refreshes and opens the one listed entry until its client strength shows. */
	private static void saveWeeklyAndReopenTheListedEntry(IndividualAssessmentFormActivity screen) {
		((Spinner) screen.findViewById(R.id.nextreviewoption_spinner_view)).setSelection(1); // Weekly
		AppSession.idle(300);
		// The reviewer is picked and the form saved only after the weekly option has been set and
		// the short pause has passed.
		AppSession.pickFirstReviewerAndSave(screen);

		// Back returns from the entry to the list, and the refresh menu item is then clicked
		// through Robolectric's shadow so the list is loaded again.
		screen.onBackPressed();
		AppSession.idle(2000);
		shadowOf(screen).clickMenuItem(R.id.menu_refresh);
		ListView list = screen.findViewById(R.id.lvData);
		// The adapter is polled for exactly one row, the saved assessment; the item click builds
		// row 0's view and passes position 0, and the last wait ends once the reopened entry's
		// client strength field has text.
		AppSession.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 30000);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppSession.idleUntil(() -> screen.findViewById(R.id.edtClientStrength) != null
				&& ((EditText) screen.findViewById(R.id.edtClientStrength)).getText().length() > 0, 30000);
	}
}
