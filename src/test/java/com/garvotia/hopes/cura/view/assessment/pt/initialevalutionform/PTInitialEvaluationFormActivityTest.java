package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.ptotforms.AssessmentPTOTActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A PT initial evaluation saved over Retrofit, with options chosen and a goal added,
 * shows again when the form is reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class PTInitialEvaluationFormActivityTest {

	@Test
	public void aSavedEvaluationIsShownAgain() throws Exception {
		// Try-with-resources closes the server even when an assertion fails, so the next test can
		// start its own.
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentPTOTActivity hub = ResidentScreens.open(home, "PT/OT Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), AssessmentPTOTActivity.class);
			// The hub fills its list after a load, and clicking before the title appears would
			// find no text to click.
			AppSession.idleUntil(() -> Screen.parts(hub).get("screen").contains("PT Initial Evaluation Form"), 30000);
			// The helper returns only once the entry fragment has its result, so the fields below
			// are set on a loaded form.
			PTInitialEvaluationFormActivity form = open(hub);

			((EditText) form.findViewById(R.id.edtDiagnosis)).setText("Left hemiparesis after stroke");
			((EditText) form.findViewById(R.id.edtChiefComplaints)).setText("Unsteady when standing");
			((Spinner) form.findViewById(R.id.spinnerOccupation)).setSelection(2); // "Select", then the options
			((RadioGroup) form.findViewById(R.id.rdoGroupTone)).getChildAt(1).performClick();
			((LinearLayout) form.findViewById(R.id.dynamicLayoutOrientation)).getChildAt(0).findViewById(R.id.chk2).performClick();
			// The degree rows, with Feeding first, sit on the second page, so the test moves there
			// before reading them.
			form.findViewById(com.garvotia.hopes.cura.staging.R.id.page2).performClick();
			RadioGroup feeding = ((LinearLayout) form.findViewById(R.id.dynamicLayoutDegree)).getChildAt(0).findViewById(R.id.rdoGroupDegree);
			assertEquals(LinearLayout.HORIZONTAL, feeding.getOrientation()); // the grades sit under their captions
			assertTrue(Screen.texts(form.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Feeding", "Independent", "Needs help", "Dependent", "Next Review Date")));
			feeding.getChildAt(1).performClick();
			form.findViewById(R.id.addShortTerm).performClick();
			// The add button opens the goal dialog, which is taken as the latest dialog shown.
			AlertDialog goal = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) goal.findViewById(R.id.edtGoal)).setText("Stand for two minutes");
			((EditText) goal.findViewById(R.id.edtPlan)).setText("Daily standing practice");
			// The positive button adds the goal row, and the short idle lets the row appear before
			// the save reads the form.
			goal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idle(500);
			form.findViewById(R.id.save).performClick();
			// Saving goes over the network, so the test waits up to thirty seconds for the success
			// toast.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			// This is a fresh activity opened from the same hub, so every value below has to come
			// from the saved record.
			PTInitialEvaluationFormActivity again = open(hub);
			assertEquals("Left hemiparesis after stroke", ((EditText) again.findViewById(R.id.edtDiagnosis)).getText().toString());
			assertEquals("Unsteady when standing", ((EditText) again.findViewById(R.id.edtChiefComplaints)).getText().toString());
			// Index 2 set earlier counts the "Select" entry at 0, so it is the second real option,
			// "Employed".
			assertEquals("Employed", ((Spinner) again.findViewById(R.id.spinnerOccupation)).getSelectedItem());
			assertTrue(((RadioButton) ((RadioGroup) again.findViewById(R.id.rdoGroupTone)).getChildAt(1)).isChecked());
			assertTrue(((CheckBox) ((LinearLayout) again.findViewById(R.id.dynamicLayoutOrientation)).getChildAt(0).findViewById(R.id.chk2)).isChecked());
			assertTrue(((RadioButton) ((RadioGroup) ((LinearLayout) again.findViewById(R.id.dynamicLayoutDegree)).getChildAt(0)
					.findViewById(R.id.rdoGroupDegree)).getChildAt(1)).isChecked());
			// A goal row shows its goal text in textView1, so the first row proves the dialog's
			// entry was saved.
			assertEquals("Stand for two minutes", ((TextView) ((LinearLayout) again.findViewById(R.id.dynamicLayoutShortTerm))
					.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		}
	}

	@Test
	public void entriesStayWhenTheFormComesBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentPTOTActivity hub = ResidentScreens.open(home, "PT/OT Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), AssessmentPTOTActivity.class);
			AppSession.idleUntil(() -> Screen.parts(hub).get("screen").contains("PT Initial Evaluation Form"), 30000);
			ResidentScreens.clickText(hub.getWindow().getDecorView(), "PT Initial Evaluation Form");
			// The controller is kept so the test can drive this activity's lifecycle itself.
			ActivityController<PTInitialEvaluationFormActivity> controller = ResidentScreens.startedController(hub, PTInitialEvaluationFormActivity.class);
			PTInitialEvaluationFormActivity form = controller.get();
			// This is the same readiness wait that open uses.
			AppSession.idleUntil(() -> AppSession.findFragment(form, PTInitialEvaluationEntryFragment.class).getResult() != null, 30000);

			// the user types, leaves the app for a moment and comes back to the form
			((EditText) form.findViewById(R.id.edtDiagnosis)).setText("Left hemiparesis after stroke");
			// Leaving and returning without destroying the activity, so the same form instance is
			// read again.
			controller.pause().stop().start().resume();
			// The three-second idle gives any reload started on resume time to run, so an
			// overwrite of the typed text would show.
			AppSession.idle(3000);
			assertEquals("Left hemiparesis after stroke", ((EditText) form.findViewById(R.id.edtDiagnosis)).getText().toString());
		}
	}

	/**
	 * Clicks the form's entry in the hub, waits until the entry fragment's result is non-null, and
	 * returns the started form.
	 */
	private static PTInitialEvaluationFormActivity open(AssessmentPTOTActivity hub) {
		ResidentScreens.clickText(hub.getWindow().getDecorView(), "PT Initial Evaluation Form");
		PTInitialEvaluationFormActivity form = ResidentScreens.started(hub, PTInitialEvaluationFormActivity.class);
		AppSession.idleUntil(() -> AppSession.findFragment(form, PTInitialEvaluationEntryFragment.class).getResult() != null, 30000);
		return form;
	}
}
