/*
 * Fills in the Deprivation of Liberty Safeguards form reached from the forms hub, saves it, then
 * builds a fresh activity from the same intent and checks that each entered value comes back. The
 * form lives in a fragment, and every field is looked up from that fragment's root view. Page 4's
 * button is pressed first and its visible text is checked, so the fields set next are on the
 * expected page. Before saving, the next-review-by spinner is touched and the date picker is
 * confirmed. The reopened activity is polled until the medical history text reappears, and only
 * then are the radio, spinner, country and phone values compared.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The forms hub's Deprivation of Liberty Safeguards: a standard authorisation (no urgent
 * checklist item ticked) with a reviewer, a next review date and an urgent authorisation period
 * is saved, and the form opened again shows it, with the stand-in's country in both country lists,
 * a page 7 period and a religion chosen from the stand-in's options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DeprivationOfLibertySafeguardsActivityTest {

	@Test
	public void aSavedAuthorisationShowsWhenReopened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			DeprivationOfLibertySafeguardsActivity dols = FormsHub.start(server, "Margaret Ellis",
					"Deprivation of Liberty Safeguards", DeprivationOfLibertySafeguardsActivity.class);
			AppSession.idle(2000);
			// The fixed two-second idle lets the fragment build its form before its view is read.
			View form = AppSession.findFragment(dols, DeprivationOfLibertySafeguardsFragment.class).getView();
			form.findViewById(R.id.btnPage4).performClick();
			// Every visible text of the form is joined with " | ", so the check below matches
			// captions and options in their on-screen order and prints the whole page when it
			// fails.
			String page4 = String.join(" | ", Screen.texts(form));
			assertTrue(page4, page4.contains("IMCA | Yes | No | Valid Advance Decision | Yes | No | Not Known | Mental Health Act")
					&& !page4.contains("Relevant Medical History"));
			((RadioButton) form.findViewById(R.id.radioButtonStandard)).setChecked(true);
			((EditText) form.findViewById(R.id.edtRelevantMedicalHistory)).setText("Vascular dementia since 2019");
			((EditText) form.findViewById(R.id.edtDiffAddressOfficePhoneNumber)).setText("01632 960111");
			((EditText) form.findViewById(R.id.edtDiffAddressMobilePhoneNumber)).setText("07700 900222");
			long now = SystemClock.uptimeMillis();
			// Next review by is set with a single ACTION_DOWN at (1, 1), timed now, dispatched to
			// its spinner and not through setSelection.
			form.findViewById(R.id.spinNextReviewBy).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			form.findViewById(R.id.imgNextReviewDate).performClick();
			// The picker is accepted as it opens, so the saved next review date is whatever the
			// picker starts on.
			AppSession.confirmDateTimePicker(dols);
			((Spinner) form.findViewById(R.id.spinForcePeriod)).setSelection(3);
			((Spinner) form.findViewById(R.id.spinpage7SupervisoryAuthorityDays)).setSelection(2);
			((RadioButton) ((RadioGroup) form.findViewById(R.id.radioGroupReligion)).getChildAt(1)).setChecked(true);
			// Gives the spinner and radio changes time to reach their listeners before Save is
			// pressed.
			AppSession.idle(500);
			form.findViewById(R.id.btnSave).performClick();
			// A fixed three-second idle is the only wait for the save; no toast is checked here.
			AppSession.idle(3000);

			// setup() takes the new activity through create, start and resume with the first one's
			// intent, so it loads the same resident's record.
			DeprivationOfLibertySafeguardsActivity again = Robolectric.buildActivity(DeprivationOfLibertySafeguardsActivity.class,
					dols.getIntent()).setup().get();
			// The fragment is looked up again on every poll, because it may not exist yet when
			// polling starts.
			AppSession.idleUntil(() -> "Vascular dementia since 2019".equals(((EditText) AppSession.findFragment(again,
					DeprivationOfLibertySafeguardsFragment.class).getView().findViewById(R.id.edtRelevantMedicalHistory)).getText().toString()), 30000);
			assertTrue(((RadioButton) again.findViewById(R.id.radioButtonStandard)).isChecked());
			assertEquals(3, ((Spinner) again.findViewById(R.id.spinForcePeriod)).getSelectedItemPosition());
			assertEquals(2, ((Spinner) again.findViewById(R.id.spinpage7SupervisoryAuthorityDays)).getSelectedItemPosition());
			assertTrue(((RadioButton) ((RadioGroup) again.findViewById(R.id.radioGroupReligion)).getChildAt(1)).isChecked());
			assertEquals("United Kingdom", SpinnerTextValueData.getSelectedText((Spinner) again.findViewById(R.id.spinCountry)));
			assertEquals("United Kingdom", SpinnerTextValueData.getSelectedText((Spinner) again.findViewById(R.id.spinDiffAddressCountry)));
			assertEquals("01632 960111", ((EditText) again.findViewById(R.id.edtDiffAddressOfficePhoneNumber)).getText().toString());
			assertEquals("07700 900222", ((EditText) again.findViewById(R.id.edtDiffAddressMobilePhoneNumber)).getText().toString());
		}
	}
}
