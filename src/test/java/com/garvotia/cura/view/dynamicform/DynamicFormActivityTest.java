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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The resident's "Dynamic Forms" list the server's forms; a form's entry is drawn from its
 * template, and a saved entry shows in the form's history with its score; the opened record shows
 * each question with its answer, a chosen option by its name. A record is started through Save As
 * New (the list shows no Add); a draft is not listed, and Save As New reopens it to be finished.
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
			ResidentScreens.clickText(entry(forms, "Save as New"), "Two or more times");
			save(forms, "Save");
			ListView rows = history(forms, "Cancel", "Score: 2");
			rows.performItemClick(null, 0, 0);
			AppSession.idleUntil(() -> Screen.parts(forms).toString().contains("Woke at night: Two or more times"), 10000);

			// a draft is not listed; Save As New reopens it with its answer, and its save lists it
			ResidentScreens.clickText(entry(forms, "Save as New"), "Once");
			save(forms, "Save as Draft");
			assertEquals(1, history(forms, "Cancel", "Score: 2").getCount());
			entry(forms, "Save as New");
			save(forms, "Save");
			assertEquals(2, history(forms, "Cancel", "Score: 1").getCount());
		}
	}

	/** Clicks this button of the forms list and waits for the form's entry to show its questions. */
	private static View entry(DynamicFormActivity forms, String button) {
		ResidentScreens.clickText(forms.getWindow().getDecorView(), button);
		AppSession.idleUntil(() -> {
			DynamicFormFragment entry = AppSession.findFragment(forms, DynamicFormFragment.class);
			return entry != null && entry.getView() != null && Screen.texts(entry.getView()).toString().contains("Woke at night");
		}, 30000);
		return AppSession.findFragment(forms, DynamicFormFragment.class).getView();
	}

	/** Clicks this save button and waits until the save is done. */
	private static void save(DynamicFormActivity forms, String button) {
		ShadowToast.reset();
		ResidentScreens.clickText(forms.getWindow().getDecorView(), button);
		AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
	}

	/** Clicks this button and waits for the form's history to show this text; its rows. */
	private static ListView history(DynamicFormActivity forms, String button, String text) {
		ResidentScreens.clickText(forms.getWindow().getDecorView(), button);
		AppSession.idleUntil(() -> {
			DynamicFormHistoryFragment history = AppSession.findFragment(forms, DynamicFormHistoryFragment.class);
			return history != null && history.getView() != null && Screen.texts(history.getView()).toString().contains(text);
		}, 30000);
		return AppSession.findFragment(forms, DynamicFormHistoryFragment.class).getView().findViewById(R.id.lvData);
	}
}
