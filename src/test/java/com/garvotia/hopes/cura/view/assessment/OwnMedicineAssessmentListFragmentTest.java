package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 86: the forms hub's own-medicine assessment: Add, fill in and Save; the hub's list then
 * shows the saved assessment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class OwnMedicineAssessmentListFragmentTest {

	@Test
	public void aSavedAssessmentIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Own Medicine Administration");
			assertTrue(AppSession.findFragment(forms, OwnMedicineAssessmentListFragment.class) != null);

			forms.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(1000);
			View entry = AppSession.findFragment(forms, OwnMedicineAssessmentEntryFragment.class).getView();
			((RadioButton) entry.findViewById(R.id.rdoResidentInvolvedYes)).setChecked(true);
			assertTrue(entry.findViewById(R.id.rdoResidentInvolvedYes).getHeight() > 0 && entry.findViewById(R.id.spinNextReviewType).getHeight() > 0);
			((EditText) entry.findViewById(R.id.edtObservation)).setText("Takes inhaler unaided");
			forms.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(forms, OwnMedicineAssessmentEntryFragment.class)
					.getCurrentRecordID() > 0, 30000);

			forms.findViewById(R.id.btnCancel).performClick();
			AppSession.idleUntil(() -> {
				OwnMedicineAssessmentListFragment list = AppSession.findFragment(forms, OwnMedicineAssessmentListFragment.class);
				return list != null && Screen.texts(list.getView()).toString().contains("Takes inhaler unaided");
			}, 30000);
		}
	}
}
