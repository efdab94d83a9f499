package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** General Risk Assessment 2 from the forms hub: a new risk is saved and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class GeneralRiskAssessment2ActivityTest {

	@Test
	public void newRiskIsSavedAndListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			GeneralRiskAssessment2Activity screen = FormsHub.start(server, "Harold Brooks", "General Risk Assessment 2",
					GeneralRiskAssessment2Activity.class);
			ListView list = screen.findViewById(R.id.lvData);
			AppSession.idleUntil(() -> list.getAdapter() != null, 30000);

			for (String title : new String[] {"Wet floor by the bath", "Loose stair rail"}) { // two Adds: two risks
				screen.findViewById(R.id.btnAdd).performClick();
				AppSession.idle(300);
				assertTrue(screen.findViewById(R.id.riskTitle).getHeight() > 0); // Risk Title, which saving requires
				((EditText) screen.findViewById(R.id.riskTitle)).setText(title);
				CSpinner category = screen.findViewById(R.id.spinRiskCategory);
				category.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				category.setSelection(1);
				((RadioGroup) screen.findViewById(R.id.hazardLevelRadioGroup)).getChildAt(2).performClick();
				((RadioGroup) screen.findViewById(R.id.likelihoodRadioGroup)).getChildAt(1).performClick();
				assertEquals("6", ((EditText) screen.findViewById(R.id.riskRating)).getText().toString());
				ShadowToast.reset();
				screen.findViewById(R.id.btnSave).performClick();
				AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

				// back on the list, the user refreshes it (its reloads on return race with a cached read)
				screen.onBackPressed();
				AppSession.idle(2000);
				shadowOf(screen).clickMenuItem(R.id.menu_refresh);
				AppSession.idleUntil(() -> rows(screen).contains(title), 30000);
			}
			String row = rows(screen);
			assertTrue(row, row.contains("Mobility") && row.contains("Medium") && row.contains("Wet floor by the bath"));

			// each risk's row opens its own record, which reopens with its own title
			java.util.Set<String> opened = new java.util.HashSet<>();
			for (int i = 0; i < 2; i++) {
				((ListView) screen.findViewById(R.id.lvData)).performItemClick(null, i, 0);
				AppSession.idleUntil(() -> ((ListView) screen.findViewById(R.id.lvData)).getAdapter() != null && AppSession.findFragment(screen, GeneralRiskAssessment2ListFragment.class) != null, 30000);
				((ListView) screen.findViewById(R.id.lvData)).performItemClick(null, 0, 0);
				AppSession.idle(1000);
				opened.add(((EditText) screen.findViewById(R.id.riskTitle)).getText().toString());
				screen.onBackPressed();
				screen.onBackPressed();
				AppSession.idle(2000);
			}
			assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Wet floor by the bath", "Loose stair rail")), opened);
		}
	}

	private static String rows(GeneralRiskAssessment2Activity screen) {
		ListView list = screen.findViewById(R.id.lvData);
		return list == null ? "" : String.join(" | ", Screen.texts(list));
	}
}
