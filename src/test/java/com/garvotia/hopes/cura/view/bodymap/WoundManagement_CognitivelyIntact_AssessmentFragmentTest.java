package com.garvotia.hopes.cura.view.bodymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Wound Management -> the page "pain assessment (cognitively intact)"; a saved assessment
 * is read back as the latest assessment of the location. The page "cognitively impaired" shows its
 * observations and the latest temperature, and an assessment saved there is read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class WoundManagement_CognitivelyIntact_AssessmentFragmentTest {

	@Test
	public void aSavedPainAssessmentIsReadBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// Index 1 of the body map's page list is the cognitively intact page, so its fragment
			// class is what the helper waits for.
			WoundManagement_CognitivelyIntact_AssessmentFragment pain = page(ResidentScreens.homeWithResidents(server), 1, WoundManagement_CognitivelyIntact_AssessmentFragment.class);
			// Idling gives the form time to load and lay out before the test measures it or taps
			// its buttons.
			AppSession.idle(1000);
			View form = pain.getView();
			assertTrue(form.findViewById(R.id.svContentPlaceHolder).getHeight() > 0); // the form gets room (the drawingview id holder takes none)
			// Mark On Image hides the location field and shows a close icon, so closing it is
			// needed before the location can be typed.
			form.findViewById(R.id.btnMarkOnImage).performClick();
			assertFalse(form.findViewById(R.id.edtLocation).isShown());
			assertTrue(form.findViewById(R.id.ivMarkOnImageClose).isShown());
			form.findViewById(R.id.ivMarkOnImageClose).performClick();
			((EditText) form.findViewById(R.id.edtLocation)).setText("Left knee");
			((EditText) form.findViewById(R.id.edtDiagnosis)).setText("Osteoarthritis");
			// Saving is asynchronous, so lastAssessmentData stays null until the saved assessment
			// has been read back.
			form.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> pain.lastAssessmentData != null, 30000);
			// LocationDescription comes from the read-back assessment, so it proves the typed
			// location went through the save.
			assertEquals("Left knee", pain.lastAssessmentData.LocationDescription);
			// The diagnosis field still holds the typed text after the form reloads with the
			// read-back data.
			assertEquals("Osteoarthritis", ((EditText) form.findViewById(R.id.edtDiagnosis)).getText().toString());
		}
	}

	@Test
	public void aPainAssessmentThatCannotReachTheServerSaysSo() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			WoundManagement_CognitivelyIntact_AssessmentFragment pain = page(ResidentScreens.homeWithResidents(server), 1, WoundManagement_CognitivelyIntact_AssessmentFragment.class);
			AppSession.idle(1000);
			((EditText) pain.getView().findViewById(R.id.edtLocation)).setText("Left knee");
			// Closing the server before Save makes the save request fail to connect.
			server.close();
			pain.getView().findViewById(R.id.btnSave).performClick();
			// The text returned by infoOk is checked for the no-connection message and also serves
			// as the assertion message, so a failure shows what appeared.
			String shown = AppSession.infoOk((AppCompatActivity) pain.getActivity(), 20000);
			assertTrue(shown, shown.contains(WebServiceException.ERROR_MESSAGE_NO_CONNECTION));
		}
	}

	@Test
	public void anImpairedPainAssessmentIsReadBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// Index 2 of the page list is the cognitively impaired page.
			WoundManagement_CognitivelyImpaired_AssessmentFragment pain = page(ResidentScreens.homeWithResidents(server), 2, WoundManagement_CognitivelyImpaired_AssessmentFragment.class);
			// The wait needs the observations grid to have rows and Checked By to be activated, so
			// both have their data before layout is measured.
			AppSession.idleUntil(() -> pain.gridAdapter != null && pain.gridAdapter.getCount() > 0 && pain.spinCheckedBy.isActivated, 30000);
			AppSession.idle(200);
			assertTrue(pain.spinCheckedBy.getHeight() > 0); // Checked By has room below the observations (the form scrolls)
			assertTrue(pain.txtLastTemperature.getText().toString().startsWith(" 37.5- ")); // the latest temperature keeps its decimal
			pain.edtDiagnosis.setText("Vascular dementia");
			pain.getView().findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> pain.lastAssessmentData != null, 30000);
			assertEquals("Vascular dementia", pain.lastAssessmentData.Diagnosis);
		}
	}

	@Test
	public void thePainAssessmentOpensForAResidentWithoutGender() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			// The gender is cleared on the resident's profile before the page opens, so the page
			// is built for a resident whose gender is null.
			ResidentScreens.resident(home, "Harold Brooks").setGender(null);
			WoundManagement_CognitivelyIntact_AssessmentFragment pain = page(home, 1, WoundManagement_CognitivelyIntact_AssessmentFragment.class);
			AppSession.idle(1000);
			// A visible Save button shows the page opened and laid out with a null gender.
			assertTrue(pain.getView().findViewById(R.id.btnSave).isShown());
		}
	}

	/** Harold Brooks's wound management, turned to this page (its index in the page list). */
	static <T extends Fragment> T page(HomeActivity home, int index, Class<T> type) throws Exception {
		// This opens the drawer item for Harold Brooks and waits until the body map activity shows
		// its body map fragment.
		WoundManagement_BodyMapActivity wounds = ResidentScreens.openShowing(home, "Wound Management", "Harold Brooks",
				WoundManagement_BodyMapActivity.class, WoundManagement_BodyMapFragment.class);
		// spinPage is the body map fragment's page chooser; its index picks which assessment page
		// is added.
		CSpinner page = AppSession.findFragment(wounds, WoundManagement_BodyMapFragment.class).getView().findViewById(R.id.spinPage);
		// The page fragment is added after the selection, so it cannot be found right away.
		page.setSelection(index);
		// The wait allows up to 30 seconds for a fragment of the requested class to appear. The
		// lookup is then done again, because the lambda cannot hand back what it found.
		AppSession.idleUntil(() -> AppSession.findFragment(wounds, type) != null, 30000);
		return AppSession.findFragment(wounds, type);
	}
}
