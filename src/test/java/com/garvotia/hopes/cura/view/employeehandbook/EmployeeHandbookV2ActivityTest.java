/*
 * Takes one handbook document through upload, assignment and reading on a logged-in home screen,
 * with no resident picked. The test uploads a temporary text file through the upload fragment,
 * assigns it to all users, ticks it read in Your Books and finally reopens the handbook. Each
 * step's result is awaited, by the document count, a saved toast or the reader line, rather than
 * read at once.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A document uploaded in drawer "Staff Handbook" comes back in the handbook's document list;
 * assigned to the users, it shows under the user's own books, and ticked read it comes back read.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeHandbookV2ActivityTest {

	@Test
	public void anUploadedDocumentIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			EmployeeHandbookV2Activity handbook = ResidentScreens.openCommon(home, "Staff Handbook", EmployeeHandbookV2Activity.class);
			// Starting from zero documents means the later count of one shows that exactly the
			// uploaded document was added.
			AppSession.idleUntil(() -> Screen.parts(handbook).get("screen").contains("Name of Document (0)"), 20000);

			ResidentScreens.clickText(handbook.getWindow().getDecorView(), "Upload");
			HandBookFileUploadFragmentV2 upload = AppSession.findFragment(handbook, HandBookFileUploadFragmentV2.class);
			// the file the user picks in the document chooser the screen opens
			File file = File.createTempFile("fire-safety", ".txt");
			Files.write(file.toPath(), "Leave by the nearest exit.".getBytes(StandardCharsets.UTF_8));
			// Hands the file straight to the fragment's onActivityResult, with 7101 as the request
			// code and RESULT_OK, in place of a reply from the document chooser.
			upload.onActivityResult(7101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			View form = upload.getView();
			((EditText) form.findViewById(R.id.edtChapter)).setText("Safety");
			((EditText) form.findViewById(R.id.edtTitle)).setText("Fire safety");
			((EditText) form.findViewById(R.id.edtVersion)).setText("v2");
			((EditText) form.findViewById(R.id.edtDescription)).setText("Evacuation");
			// Upload is pressed only after all four fields are filled, so the listed row can be
			// matched on the title and version typed here.
			form.findViewById(R.id.btnUpload).performClick();

			AppSession.idleUntil(() -> Screen.parts(handbook).get("screen").contains("Name of Document (1)"), 20000);
			String shown = Screen.parts(handbook).get("screen");
			assertTrue(shown, shown.contains("Fire safety") && shown.contains("v2") && shown.contains(file.getName()));

			ResidentScreens.clickText(handbook.getWindow().getDecorView(), "Assign");
			AppSession.idleUntil(() -> AppSession.findFragment(handbook, HandBookAssignDialog.class) != null, 10000);
			Dialog assign = AppSession.findFragment(handbook, HandBookAssignDialog.class).getDialog();
			// Select all ticks every user in the dialog, so the logged-in user is among those
			// assigned and the document can appear under Your Books.
			assign.findViewById(R.id.selectall_checkbox).performClick();
			assign.findViewById(R.id.btnPositive).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			ResidentScreens.clickText(handbook.getWindow().getDecorView(), "Your Books");
			AppSession.idleUntil(() -> handbook.getSupportFragmentManager().findFragmentByTag(YourHandBooksFragmentV2.TAG) != null, 10000);
			View yours = handbook.getSupportFragmentManager().findFragmentByTag(YourHandBooksFragmentV2.TAG).getView();
			// The wait needs both the count and the Read toggle, because the click below looks up
			// btnRead in this view.
			AppSession.idleUntil(() -> String.join(" ", Screen.texts(yours)).contains("Name of Document (1)") && yours.findViewById(R.id.btnRead) != null, 20000);

			// ticked Read in Your Books, Back shows the handbook's pages again with the user as a reader,
			// and reopened once, the book comes back read and the handbook's row names the reader
			ShadowToast.reset();
			yours.findViewById(R.id.btnRead).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			handbook.onBackPressed();
			// Back must both remove Your Books and show the reader's name on the handbook's row
			// before the handbook is reopened.
			AppSession.idleUntil(() -> handbook.getSupportFragmentManager().findFragmentByTag(YourHandBooksFragmentV2.TAG) == null
					&& Screen.parts(handbook).get("screen").contains("Read by: Alex Morgan"), 20000);
			EmployeeHandbookV2Activity again = ResidentScreens.openCommon(home, "Staff Handbook", EmployeeHandbookV2Activity.class);
			AppSession.idleUntil(() -> {
				View page = AppSession.findFragment(again, YourHandBooksFragmentV2.class).getView();
				// The fragment's view may still be null while the reopened screen loads, so it is
				// checked before btnRead is looked up.
				return page != null && page.findViewById(R.id.btnRead) != null && ((CompoundButton) page.findViewById(R.id.btnRead)).isChecked()
						&& Screen.parts(again).get("screen").contains("Read by: Alex Morgan");
			}, 20000);
		}
	}
}
