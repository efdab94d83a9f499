/*
 * Saves tabs of a resident's final wishes and checks that they come back when the screen is opened
 * a second time from the resident menu. Each test waits for finalWishData and for the tab's
 * fragment before touching any views. On reopening, it waits on the hasData flag of the tab just
 * saved, so the check reads loaded data. The third test clicks the will tab's first document slot
 * and answers the intent it started for a result with a temporary PDF.
 */
package com.garvotia.hopes.cura.view.finalwishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The resident's "Final Wishes"; the DNACPR tab offers the review periods, and a DNACPR
 * "Yes" and a special request saved on their tabs are there again when the final wishes are opened
 * anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class FinalWishesActivityTest {

	@Test
	public void aSavedSpecialRequestComesBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			FinalWishesActivity wishes = ResidentScreens.open(home, "Final Wishes", resident, FinalWishesActivity.class);
			AppSession.idleUntil(() -> wishes.finalWishData != null
					&& AppSession.findFragment(wishes, FinalWishesFragment.SpecialRequestFragment.class) != null, 30000);
			android.view.View organ = AppSession.findFragment(wishes, FinalWishesFragment.OrganDonorFragment.class).getView();
			// Choosing Yes on these three questions shows the fields that depend on them, which
			// the height check below relies on.
			for (int yes : new int[]{R.id.rdo_have, R.id.rdo_yes, R.id.rdoWouldLikeFuneralService}) ((RadioButton) organ.findViewById(yes)).setChecked(true);
			AppSession.idle(300);
			assertTrue(organ.findViewById(R.id.editWhereHeld).getHeight() > 0); // the organ donor page, all its fields shown, scrolls down to the funeral service
			android.view.View dnacpr = AppSession.findFragment(wishes, FinalWishesFragment.ResuscitationFragment.class).getView();
			// The next review spinner must offer exactly seven entries; any change to the list of
			// review periods changes this count.
			assertEquals(7, ((android.widget.Spinner) dnacpr.findViewById(R.id.nextreviewoption_spinner_view)).getCount());
			assertTrue(dnacpr.findViewById(R.id.rdoResuscitateYes).getHeight() > 0); // the page scrolls down to the DNAR choice
			((RadioButton) dnacpr.findViewById(R.id.rdoResuscitateYes)).setChecked(true);
			((EditText) dnacpr.findViewById(R.id.edtNextReviewDate)).setText("01-01-2030");
			((EditText) dnacpr.findViewById(R.id.edtReviewDateTime)).setText("01-01-2025 10:00");
			// The DNACPR tab is saved with its own Save before the special request tab, so both
			// records exist when the screen is reopened.
			dnacpr.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);
			android.view.View tab = AppSession.findFragment(wishes, FinalWishesFragment.SpecialRequestFragment.class).getView();
			((EditText) tab.findViewById(R.id.editSpecialRequestPet)).setText("Daughter to look after Whiskers");
			((RadioButton) tab.findViewById(R.id.rdo_financial_have_not)).setChecked(true);
			((RadioButton) tab.findViewById(R.id.rdo_leave_message_no)).setChecked(true);
			tab.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			// A new FinalWishesActivity loads afresh, so what it shows is what was saved, not what
			// the first screen's fields still hold.
			FinalWishesActivity again = ResidentScreens.open(home, "Final Wishes", resident, FinalWishesActivity.class);
			AppSession.idleUntil(() -> again.finalWishData != null && again.finalWishData.hasData_SpecialRequest
					&& AppSession.findFragment(again, FinalWishesFragment.SpecialRequestFragment.class) != null, 30000);
			AppSession.idle(1000);
			android.view.View shown = AppSession.findFragment(again, FinalWishesFragment.SpecialRequestFragment.class).getView();
			assertEquals("Daughter to look after Whiskers", ((EditText) shown.findViewById(R.id.editSpecialRequestPet)).getText().toString());
			android.view.View dnacprAgain = AppSession.findFragment(again, FinalWishesFragment.ResuscitationFragment.class).getView();
			// The DNACPR choice saved earlier must also come back, so saving the special request
			// after it must not have undone it.
			assertTrue(((RadioButton) dnacprAgain.findViewById(R.id.rdoResuscitateYes)).isChecked());
		}
	}

	@Test
	public void aBurialWishWithoutAPlotComesBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			FinalWishesActivity wishes = ResidentScreens.open(home, "Final Wishes", resident, FinalWishesActivity.class);
			AppSession.idleUntil(() -> wishes.finalWishData != null
					&& AppSession.findFragment(wishes, FinalWishesFragment.FuneralFragment.class) != null, 30000);
			android.view.View funeral = AppSession.findFragment(wishes, FinalWishesFragment.FuneralFragment.class).getView();
			((RadioButton) funeral.findViewById(R.id.rdo_buried)).setChecked(true);
			((RadioButton) funeral.findViewById(R.id.rdo_burial_plot_have_not)).setChecked(true);
			((EditText) funeral.findViewById(R.id.editPlotHavenot)).setText("Beside her husband at St Mary's");
			// The plot text goes in the "have not" field, so this covers a burial wish whose place
			// is given only as free text.
			funeral.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			FinalWishesActivity again = ResidentScreens.open(home, "Final Wishes", resident, FinalWishesActivity.class);
			// hasData_Funeral is awaited so the plot text is read only after the funeral data has
			// loaded.
			AppSession.idleUntil(() -> again.finalWishData != null && again.finalWishData.hasData_Funeral
					&& AppSession.findFragment(again, FinalWishesFragment.FuneralFragment.class) != null, 30000);
			AppSession.idle(1000);
			android.view.View shown = AppSession.findFragment(again, FinalWishesFragment.FuneralFragment.class).getView();
			assertEquals("Beside her husband at St Mary's", ((EditText) shown.findViewById(R.id.editPlotHavenot)).getText().toString());
		}
	}

	@Test
	public void aWillDocumentIsAttachedToAnEmptySlot() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			FinalWishesActivity wishes = ResidentScreens.open(home, "Final Wishes", resident, FinalWishesActivity.class);
			AppSession.idleUntil(() -> wishes.finalWishData != null
					&& AppSession.findFragment(wishes, FinalWishesFragment.WillFragment.class) != null, 30000);
			// The storage permission is granted before the click, so the click goes straight to
			// starting the picker.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			android.view.View will = AppSession.findFragment(wishes, FinalWishesFragment.WillFragment.class).getView();
			will.findViewById(R.id.ivSelectWillDocument1).performClick();
			File document = File.createTempFile("lastwill", ".pdf");
			// getNextStartedActivityForResult takes the intent the click started, and
			// receiveResult answers it with the temp file's Uri, as a chooser's reply would.
			shadowOf(wishes).receiveResult(shadowOf(wishes).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
			AppSession.idle(200);
			String shown = ((TextView) will.findViewById(R.id.lblDocumentFileName1)).getText().toString();
			// startsWith because createTempFile adds characters after the prefix, for example
			// lastwill1234567.pdf.
			assertTrue(shown, shown.startsWith("lastwill"));
		}
	}
}
