package com.garvotia.cura.view.dynamicform;

import android.view.View;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.dynamicforms.DynamicFormFragment;
import com.garvotia.hopes.cura.view.dynamicforms.DynamicFormHistoryFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 92: the resident's "Dynamic Forms" list the server's forms; a form's entry is drawn from its
 * template, and a saved entry shows in the form's history with its score; the opened record shows
 * each question with its answer, a chosen option by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicFormActivityTest {

	@Test
	public void aSavedEntryShowsInTheHistory() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			DynamicFormActivity forms = ResidentScreens.open(home, "Dynamic Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), DynamicFormActivity.class);
			AppSession.idleUntil(() -> Screen.parts(forms).get("screen").contains("Sleep Pattern Review"), 30000);
			ResidentScreens.clickText(forms.getWindow().getDecorView(), "Sleep Pattern Review");
			AppSession.idle(1000);
			forms.findViewById(R.id.btnAdd).performClick();
			AppSession.idleUntil(() -> {
				DynamicFormFragment entry = AppSession.findFragment(forms, DynamicFormFragment.class);
				return entry != null && entry.getView() != null && Screen.texts(entry.getView()).toString().contains("Woke at night");
			}, 30000);
			View entry = AppSession.findFragment(forms, DynamicFormFragment.class).getView();
			ResidentScreens.clickText(entry, "Two or more times");
			forms.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> {
				DynamicFormHistoryFragment history = AppSession.findFragment(forms, DynamicFormHistoryFragment.class);
				return history != null && history.getView() != null && Screen.texts(history.getView()).toString().contains("Score: 2");
			}, 30000);
			ListView rows = AppSession.findFragment(forms, DynamicFormHistoryFragment.class).getView().findViewById(R.id.lvData);
			rows.performItemClick(null, 0, 0);
			AppSession.idleUntil(() -> Screen.parts(forms).toString().contains("Woke at night: Two or more times"), 10000);
		}
	}
}
