package com.garvotia.hopes.cura.view.PreAdmissionAssessment;

import static org.junit.Assert.assertNotNull;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Pre-Admission Assessment Form from the forms hub: the resident's assessments are read
 * and Add opens the entry form (the app's form has no save of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class PreAdmissionAssessmentActivityTest {

	@Test
	public void listLoadsAndAddOpensTheEntryForm() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			PreAdmissionAssessmentActivity screen = FormsHub.start(server, "Harold Brooks", "Pre-Admission Assessment Form",
					PreAdmissionAssessmentActivity.class);
			PreAdmissionFormListFragment list = AppSession.findFragment(screen, PreAdmissionFormListFragment.class);
			AppSession.idleUntil(() -> list.data != null, 30000);

			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Add");
			assertNotNull(AppSession.findFragment(screen, PreAdmissionAssessmentEntryFragment.class));
			assertNotNull(screen.findViewById(R.id.edtAssessmentDateTime));
		}
	}
}
