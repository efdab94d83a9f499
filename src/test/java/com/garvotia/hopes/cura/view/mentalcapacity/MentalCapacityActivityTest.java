package com.garvotia.hopes.cura.view.mentalcapacity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 93: the forms hub's "Mental Capacity" opens the mental capacity toolkit; a draft saved
 * there (its decision and its additional information) is what the toolkit shows when it is opened
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class MentalCapacityActivityTest {

	@Test
	public void aSavedDraftShowsWhenReopened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			MentalCapacityActivity toolkit = FormsHub.start(server, "Margaret Ellis", "Mental Capacity", MentalCapacityActivity.class);
			AppSession.idle(2000);
			((EditText) toolkit.findViewById(R.id.general_whatdecision_edit_text)).setText("Whether to have the flu vaccine");
			((EditText) toolkit.findViewById(R.id.riskassessment_additionalinfo_edit_text)).setText("Asked twice, same answer");
			toolkit.findViewById(R.id.btnSavedraft).performClick();
			AppSession.idle(3000);

			MentalCapacityActivity again = Robolectric.buildActivity(MentalCapacityActivity.class, toolkit.getIntent()).setup().get();
			AppSession.idleUntil(() -> "Whether to have the flu vaccine".equals(
					((EditText) again.findViewById(R.id.general_whatdecision_edit_text)).getText().toString()), 30000);
			assertEquals("Asked twice, same answer", ((EditText) again.findViewById(R.id.riskassessment_additionalinfo_edit_text)).getText().toString());
		}
	}
}
