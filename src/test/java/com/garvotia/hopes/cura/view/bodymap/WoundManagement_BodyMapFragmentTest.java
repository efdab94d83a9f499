package com.garvotia.hopes.cura.view.bodymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.children24hoursform.BodyMapDrawerDialog;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.medication.BodyMapDrawerFragment;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationAdministrationEntryFragment;
import com.garvotia.hopes.cura.view.medication.MedicationFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Wound Management's body map opens on the front view; a wound double-tapped and assessed there,
 * with a choice of each group, is on the body map when the user comes back to it, and reopened shows the choices saved.
 * The medicine body map opens from a cream's dose taken in the medication round; a double tap on a side there opens
 * the medicine's assessment in the dialog. A body map drawer that the system recreates still saves its portion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class WoundManagement_BodyMapFragmentTest {

	@Test
	public void anAssessedWoundIsOnTheBodyMap() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			WoundManagement_BodyMapActivity wounds = ResidentScreens.openShowing(home, "Wound Management", "Harold Brooks",
					WoundManagement_BodyMapActivity.class, WoundManagement_BodyMapFragment.class);
			// the map opens on the front view, whose picture shows; a double tap at a point starts a new assessment there
			View body = AppSession.findFragment(wounds, WoundManagement_BodyMapFragment.class).getView();
			assertNotNull(((ImageView) body.findViewById(R.id.ivBodyMapPlaceHoder)).getDrawable());
			View bodyMap = body.findViewById(R.id.bodyMapLayout);
			doubleTap(bodyMap);
			AppSession.idleUntil(() -> AppSession.findFragment(wounds, WoundManagement_BodyMap_AssessmentFragment.class) != null, 30000);
			AppSession.idle(1000);
			View form = AppSession.findFragment(wounds, WoundManagement_BodyMap_AssessmentFragment.class).getView();
			// the wound origin's free text shows only once "Others" (the group's last choice) is picked
			assertFalse(form.findViewById(R.id.edtWoundOriginOthers).isShown());
			RadioGroup origin = form.findViewById(R.id.rgpWoundOrigin);
			origin.getChildAt(origin.getChildCount() - 1).performClick();
			assertTrue(form.findViewById(R.id.edtWoundOriginOthers).isShown());
			assertTrue(origin.getChildCount() > 1); // the data file's origins before "Others"
			for (int group : new int[]{R.id.lltFactorWhichCouldDelayHealing, R.id.lltSignsOfInfection, R.id.lltTreatmentObjective,
					R.id.rgpAnalgesia, R.id.rgpPeriWoundSkin, R.id.rgpStageGrade, R.id.rgpWoundAppearance, R.id.rgpWoundOdour}) {
				((ViewGroup) form.findViewById(group)).getChildAt(0).performClick(); // each group offers its choices
			}
			((EditText) form.findViewById(R.id.edtLocation)).setText("Left heel");
			pick(form.findViewById(R.id.spinPainScore));
			pick(form.findViewById(R.id.spinInjuiryIndicator));
			form.findViewById(R.id.btnSave).performClick();
			AppSession.idle(2000);

			wounds.onBackPressed();
			AppSession.idleUntil(() -> {
				WoundManagement_BodyMapFragment map = AppSession.findFragment(wounds, WoundManagement_BodyMapFragment.class);
				return map != null && map.dataHolder.fetchAllAssessments("Y", false).size() == 1;
			}, 30000);
			WoundManagement_BodyMapFragment map = AppSession.findFragment(wounds, WoundManagement_BodyMapFragment.class);
			SDMWoundManagement.WoundDressingAssessmentDC saved = map.dataHolder.fetchAllAssessments("Y", false).get(0);
			assertEquals("Left heel", saved.LocationDescription);
			// reopened (as its hotspot's tap does), the assessment shows the choices saved
			wounds.navigateToWoundDressingAssessment(saved.WoundCoordinateInImage, "Y", map.dataHolder, saved.DressingChartID, saved.DressingChartDetailID, saved.UniqueRecordIdentifier);
			AppSession.idleUntil(() -> AppSession.findFragment(wounds, WoundManagement_BodyMap_AssessmentFragment.class) != null, 30000);
			AppSession.idle(1000);
			View reopened = AppSession.findFragment(wounds, WoundManagement_BodyMap_AssessmentFragment.class).getView();
			RadioGroup origin2 = reopened.findViewById(R.id.rgpWoundOrigin);
			assertEquals(origin2.getChildAt(origin2.getChildCount() - 1).getId(), origin2.getCheckedRadioButtonId());
			assertTrue(((CheckBox) ((ViewGroup) reopened.findViewById(R.id.lltSignsOfInfection)).getChildAt(0)).isChecked());
			// its care plan opens, its Assign To (below the schedule) has room
			reopened.findViewById(R.id.btnCarePlan).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(wounds, WoundManagement_BodyMap_CarePlanFragment.class) != null, 30000);
			AppSession.idle(1000);
			assertTrue(AppSession.findFragment(wounds, WoundManagement_BodyMap_CarePlanFragment.class).getView().findViewById(R.id.spinAssignTo).getHeight() > 0);
		}
	}

	@Test
	public void aCreamsDoseOpensItsBodyMap() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = homeForTheRound(server);
			MedicationActivity screen = ResidentScreens.medicationRound(home, "Harold Brooks");

			// the stand-in's cream, applied to the skin: taken, its dose offers the body map
			openDoseBodyMap(screen);
			AppSession.idle(500);
			WoundManagementBodyMapDialog map = AppSession.findFragment(screen, WoundManagementBodyMapDialog.class);
			View bodyMap = map.getDialog().findViewById(R.id.bodyMapLayout);
			assertTrue(bodyMap.getHeight() > 0);
			AppSession.idleUntil(() -> map.data != null, 20000); // the resident's earlier assessments, loaded as the map opens

			// a side picked shows its picture; a double tap on it opens the medicine's assessment in the dialog
			map.getDialog().findViewById(R.id.rdo_front).performClick();
			assertNotNull(((ImageView) map.getDialog().findViewById(R.id.ivBodyMapPlaceHoder)).getDrawable());
			View assessment = openMedicineAssessment(screen, bodyMap).getView();
			assertEquals(map.getDialog().findViewById(R.id.selectPositionLayout), assessment.getParent());
			assertEquals("Hydrocortisone 1% cream", ((TextView) assessment.findViewById(R.id.medicationName)).getText().toString());
			assertTrue(assessment.findViewById(R.id.medicationName).getHeight() > 0);
			map.getDialog().findViewById(R.id.lnkHistory).performClick(); // the map's history link opens its history
			AppSession.idleUntil(() -> AppSession.findFragment(screen, Dialog_Bodymap_History.class) != null, 5000);
		}
	}

	@Test
	public void aWoundOnTheFrontShowsOnTheMedicineBodyMap() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = homeForTheRound(server);
			// a wound on Harold Brooks's front, as the body map's assessment saves it
			MedicationActivity screen = roundWithAWoundAt(home, "40,100,5");
			WoundManagementBodyMapDialog map = AppSession.findFragment(screen, WoundManagementBodyMapDialog.class);

			// the front picked, the wound's hot spot is on it
			map.getDialog().findViewById(R.id.rdo_front).performClick();
			ViewGroup bodyMap = map.getDialog().findViewById(R.id.bodyMapLayout);
			boolean hotSpot = false;
			for (int i = 0; i < bodyMap.getChildCount(); i++) {
				hotSpot |= bodyMap.getChildAt(i) instanceof Button;
			}
			assertTrue(hotSpot);
		}
	}

	@Test
	public void anAssessmentSavedOfflineReloadsTheBodyMap() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = homeForTheRound(server);
			// a wound on Harold Brooks's front, away from where the new one is tapped
			MedicationActivity screen = roundWithAWoundAt(home, "300,600,5");
			WoundManagementBodyMapDialog map = AppSession.findFragment(screen, WoundManagementBodyMapDialog.class);
			map.getDialog().findViewById(R.id.rdo_front).performClick();
			View bodyMap = map.getDialog().findViewById(R.id.bodyMapLayout);
			WoundManagementBodyMap_Assessment assessment = openMedicineAssessment(screen, bodyMap);
			View form = assessment.getView();
			((EditText) form.findViewById(R.id.edtLocation)).setText("Left shoulder");
			((EditText) form.findViewById(R.id.edtRemarks)).setText("Applied thinly");

			// saved in offline mode (no audio or video picked): kept for upload, and the body map read again
			NetworkHelper.toggleToOfflineMode(true);
			try {
				AppSession.idle(300);
				form.findViewById(R.id.btnSave).performClick();
				AppSession.idleUntil(() -> assessment.dataHolder.container.size() == 1, 20000);
			} finally {
				NetworkHelper.toggleToOfflineMode(false);
			}
		}
	}

	@Test
	public void theDrawerKeepsItsPortionWhenTheTabletTurns() throws Exception {
		ActivityController<HomeActivity> controller = AppSession.launchHome();
		File earlier = new File(controller.get().getFilesDir(), "earlier.png");
		try (FileOutputStream out = new FileOutputStream(earlier)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AtomicReference<String> savedPortion = new AtomicReference<>();
		BodyMapDrawerDialog.handler = (name, path, key, context, drawings, portionCode, toServer, editable, image) -> savedPortion.set(portionCode);
		BodyMapDrawerDialog.newInstance(null, earlier.getPath(), "", "", "F", null, true, null, null)
				.show(controller.get().getSupportFragmentManager(), BodyMapDrawerDialog.TAG);
		AppSession.idle(1000);

		HomeActivity turned = controller.recreate().get();
		AppSession.idle(1000);
		AppSession.findFragment(turned, BodyMapDrawerDialog.class).getView().findViewById(R.id.save).performClick();
		assertEquals("F", savedPortion.get());
	}

	@Test
	public void aBodyMapAssessmentWithNoPainScoreIsNotSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// the Wound Management's page "body map" opens the drawer; a double tap on the front starts an assessment
			WoundManagement_BodyMapActivity wounds = ResidentScreens.openShowing(ResidentScreens.homeWithResidents(server), "Wound Management",
					"Harold Brooks", WoundManagement_BodyMapActivity.class, WoundManagement_BodyMapFragment.class);
			((CSpinner) AppSession.findFragment(wounds, WoundManagement_BodyMapFragment.class).getView().findViewById(R.id.spinPage)).setSelection(3);
			AppSession.idleUntil(() -> AppSession.findFragment(wounds, BodyMapDrawerFragment.class) != null, 20000);
			Dialog map = AppSession.findFragment(wounds, BodyMapDrawerFragment.class).getDialog();
			map.findViewById(R.id.rdo_front).performClick();
			View form = openMedicineAssessment(wounds, map.findViewById(R.id.bodyMapLayout)).getView();
			for (int field : new int[]{R.id.edtLocation, R.id.edtDescription, R.id.edtNursingCare, R.id.edtRemarks, R.id.nextreview_edit_text}) {
				((EditText) form.findViewById(field)).setText("Left heel");
			}
			form.findViewById(R.id.btnSave).performClick(); // no pain score picked
			AppSession.idle(500);
			assertEquals("Please select Pain Score", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Activates the spinner as its first touch does (CSpinner's touch listener) and picks its first entry. */
	private static void pick(CSpinner spinner) {
		spinner.isActivated = true;
		if (spinner.listener != null) spinner.listener.onCSpinnerActivated(spinner);
		spinner.selectByIndex(0);
		AppSession.idle(200);
	}

	/** Home with the stand-in's residents, set for a medication round: storage granted and the Administer tab on, as the round's test sets it. */
	private static HomeActivity homeForTheRound(StandInServer server) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MedicationFragment.isAdministerTab = true;
		return ResidentScreens.homeWithResidents(server);
	}

	/** Double-taps the body map at one point (down, up, down), as the user starts an assessment there. */
	private static void doubleTap(View bodyMap) {
		for (int[] tap : new int[][]{{0, MotionEvent.ACTION_DOWN}, {10, MotionEvent.ACTION_UP}, {100, MotionEvent.ACTION_DOWN}}) {
			bodyMap.dispatchTouchEvent(MotionEvent.obtain(0, tap[0], tap[1], 80, 200, 0));
		}
	}

	/** Double-taps the body map and gives the medicine's assessment it opens, half a second after it shows. */
	private static WoundManagementBodyMap_Assessment openMedicineAssessment(FragmentActivity screen, View bodyMap) {
		doubleTap(bodyMap);
		AppSession.idleUntil(() -> AppSession.findFragment(screen, WoundManagementBodyMap_Assessment.class) != null, 20000);
		AppSession.idle(500);
		return AppSession.findFragment(screen, WoundManagementBodyMap_Assessment.class);
	}

	/** Takes the round's first dose and opens its body map. */
	private static void openDoseBodyMap(MedicationActivity screen) {
		RecyclerView medicines = AppSession.findFragment(screen, MedicationAdministrationEntryFragment.class).getView()
				.findViewById(R.id.medication_recycler_view);
		AppSession.idleUntil(() -> medicines.getChildCount() > 0, 20000);
		View dose = medicines.getChildAt(0);
		dose.findViewById(R.id.offered_checkbox).performClick();
		AppSession.choose(dose.findViewById(R.id.spinAction), "Taken");
		dose.findViewById(R.id.imgShowBodyMap).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, WoundManagementBodyMapDialog.class) != null, 20000);
	}

	/** Saves a wound at that place on Harold Brooks's front, then opens his dose's body map with it loaded. */
	private static MedicationActivity roundWithAWoundAt(HomeActivity home, String position) throws Exception {
		SDMBodyMap.SDMBodyMapSave wound = new SDMBodyMap.SDMBodyMapSave(home);
		wound.residentRefNo = "R0002";
		wound.isFront = "Y";
		wound.position = position;
		AtomicBoolean saved = new AtomicBoolean();
		JSONWebService.doSavePatientBodyMap1(313, new JSONWebServiceInterface() {
			public void onJSONResponse(ResponseStatus status, String response, int requestCode) { saved.set(true); }
			public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) { }
		}, wound);
		AppSession.idleUntil(saved::get, 20000);

		MedicationActivity screen = ResidentScreens.medicationRound(home, "Harold Brooks");
		openDoseBodyMap(screen);
		WoundManagementBodyMapDialog map = AppSession.findFragment(screen, WoundManagementBodyMapDialog.class);
		AppSession.idleUntil(() -> map.data != null && map.data.size() == 1, 20000);
		return screen;
	}
}
