package com.garvotia.hopes.cura.view.gaf;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 112: the forms hub's "Global Assessment Functioning" opens its screen; a GAF code saved
 * through the entry form is listed when the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class GAFEntryFragmentTest {

	@Test
	public void savedGafCodeIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "Global Assessment Functioning");
			GAFActivity gaf = ResidentScreens.started(forms, GAFActivity.class);

			gaf.findViewById(R.id.btnAdd).performClick();
			AppSession.idle(500);
			View entry = AppSession.findFragment(gaf, GAFEntryFragment.class).getView();
			((EditText) entry.findViewById(R.id.edtGafCode)).setText("63");
			((EditText) entry.findViewById(R.id.edtNextReviewDate)).setText("01/02/2027");
			long now = SystemClock.uptimeMillis();
			entry.findViewById(R.id.spinNextReviewBy).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
			AppSession.idle(500);
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			ResidentScreens.clickText(forms.getWindow().getDecorView(), "Global Assessment Functioning");
			GAFActivity again = ResidentScreens.started(forms, GAFActivity.class);
			AppSession.idleUntil(() -> Screen.parts(again).toString().contains("GAF code"), 30000);
			String screen = Screen.parts(again).toString();
			assertTrue(screen, screen.contains("GAF code: 63"));
		}
	}
}
