package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Key Risks and Care Summary from the forms hub: a new summary is saved, listed and opens with its text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class KeyRiskAndSummaryActivityTest {

	@Test
	public void newSummaryIsSavedListedAndOpened() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			KeyRiskAndSummaryActivity screen = FormsHub.start(server, "Harold Brooks", "Key Risks and Care Summary",
					KeyRiskAndSummaryActivity.class);

			screen.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(300);
			((EditText) screen.findViewById(R.id.edtMobilityRisks)).setText("Unsteady on stairs");
			screen.findViewById(R.id.btnSave).performClick();
			// The success toast text is the sign that the save finished; the list view and its
			// adapter may not exist yet at that point, so they are waited for separately.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			AppSession.idleUntil(() -> screen.findViewById(R.id.lvData) != null
					&& ((ListView) screen.findViewById(R.id.lvData)).getAdapter() != null, 30000);
			ListView list = screen.findViewById(R.id.lvData);
			assertEquals(1, list.getAdapter().getCount());
			// Row 0's view is built from the adapter and passed with position 0 and id 0 to open
			// the saved summary.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			AppSession.idle(300);
			assertEquals("Unsteady on stairs", ((EditText) screen.findViewById(R.id.edtMobilityRisks)).getText().toString());
		}
	}
}
