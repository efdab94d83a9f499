package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.medication.dialog.MedicationSummaryImageEntryDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The resident's medication tabs Summary and Admin Record (MAR) show the stand-in's
 * medication, a medicine's MAR chart opens from the Admin Record, and a photo added in the Photo
 * Gallery is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationFragmentTest {

	@Test
	public void summaryAndRecordShowTheMedicationAndAPhotoIsSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// homeWithResidents gives a logged-in home screen whose resident grid is filled, so
			// the resident can be picked by name.
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			MedicationActivity screen = ResidentScreens.open(home, "Medication",
					ResidentScreens.resident(home, "Margaret Ellis"), MedicationActivity.class);
			View root = screen.getWindow().getDecorView();
			// A positive height shows the layout was measured with the arrow view taking space
			// below the pager.
			assertTrue(screen.findViewById(R.id.right).getHeight() > 0); // the arrow below the tabs' pager is seen

			ResidentScreens.clickText(root, "MEDICATION SUMMARY");
			// Both conditions are polled together: the fragment appears when its tab is clicked,
			// and its data arrive from the server later.
			AppSession.idleUntil(() -> AppSession.findFragment(screen, MedicationSummaryFragment.class) != null
					&& Screen.texts(AppSession.findFragment(screen, MedicationSummaryFragment.class).getView()).toString().contains("Paracetamol 500mg"), 20000);
			ResidentScreens.clickText(root, "MEDICATION ADMIN RECORD");
			// The expected text joins the medicine with its route and frequency, so this checks
			// the record row's combined line, not just the name.
			AppSession.idleUntil(() -> AppSession.findFragment(screen, MedicationAdminRecordFragment.class) != null
					&& Screen.texts(AppSession.findFragment(screen, MedicationAdminRecordFragment.class).getView()).toString()
					.contains("Paracetamol 500mg Oral Twice daily"), 20000);
			// The fragment is looked up again here instead of reusing the one seen in the wait.
			ListView record = AppSession.findFragment(screen, MedicationAdminRecordFragment.class).getView().findViewById(R.id.lvList);
			// A null view with position 0 and id 0 fires the list's item listener as a tap on the
			// first row would.
			record.performItemClick(null, 0, 0);
			AppSession.idleUntil(() -> AppSession.findFragment(screen, MARChartDialog.class) != null, 20000);
			// The chart is closed so it does not stay open over the gallery tab that follows.
			AppSession.findFragment(screen, MARChartDialog.class).dismiss();

			ResidentScreens.clickText(root, "MEDICATION PHOTO GALLERY");
			// Add Photo is found by its text inside the gallery fragment's own view, not the whole
			// window.
			ResidentScreens.clickText(AppSession.findFragment(screen, MedicationPhotoFragment.class).getView(), "Add Photo");
			MedicationSummaryImageEntryDialog entry = AppSession.findFragment(screen, MedicationSummaryImageEntryDialog.class);
			entry.getView().findViewById(R.id.selectPhoto).performClick();
			// the photo the user picks in the gallery the screen opens
			File photo = File.createTempFile("blister-pack", ".png");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				// A 40 by 30 ARGB_8888 bitmap compressed to PNG gives a real, decodable image
				// file; PNG is lossless, so the quality value of 100 has no effect.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Feeds the temp file's URI to the dialog as a RESULT_OK reply with request code 2, in
			// place of the gallery's answer to selectPhoto's click.
			entry.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			((EditText) entry.getView().findViewById(R.id.note)).setText("Pack for the week");
			// The save button's id comes from the staging R class, not the app's R used for the
			// other views.
			entry.getView().findViewById(com.garvotia.hopes.cura.staging.R.id.save).performClick();
			// The "Photo saved." toast is the one success signal checked for the photo.
			AppSession.idleUntil(() -> "Photo saved.".equals(ShadowToast.getTextOfLatestToast()), 20000);
		}
	}
}
