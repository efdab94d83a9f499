/*
 * Opens Eating And Drinking from the forms hub three times and checks that the first answer box
 * round-trips through saving. open taps the hub entry, takes the started screen and waits for a
 * question caption, and firstAnswer reaches into the layout by child index. The first save stores
 * text, and the second save, on a fresh screen, stores it cleared; a third open reads the stored
 * value back.
 */
package com.garvotia.hopes.cura.view.EatingAndDrinking;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Eating And Drinking from the forms hub: the answers are saved and the form opens with them; a cleared answer is saved empty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class EatingAndDrinkingActivityTest {

	@Test
	public void answersAreSavedAndShownAgain() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// One hub activity is kept for the whole test, and every open below starts a new
			// screen from it.
			AssessmentActivity forms = FormsHub.open(server, "Harold Brooks");

			EatingAndDrinkingActivity screen = open(forms);
			firstAnswer(screen).setText("Likes porridge, no fish");
			screen.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			EatingAndDrinkingActivity again = open(forms);
			assertEquals("Likes porridge, no fish", firstAnswer(again).getText().toString());

			// a cleared answer is saved empty
			firstAnswer(again).setText("");
			// Reset so that the first save's toast cannot satisfy this wait.
			ShadowToast.reset();
			again.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);
			// A third screen is opened to read back what the second save stored.
			assertEquals("", firstAnswer(open(forms)).getText().toString());
		}
	}

	private static EatingAndDrinkingActivity open(AssessmentActivity forms) {
		ResidentScreens.clickText(forms.getWindow().getDecorView(), "Eating And Drinking");
		EatingAndDrinkingActivity screen = ResidentScreens.started(forms, EatingAndDrinkingActivity.class);
		// Waiting for a caption ensures the question views are built before firstAnswer reads
		// them.
		AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Food likes and dislikes"), 30000);
		return screen;
	}

	/** The answer box under the form's first question. */
	private static EditText firstAnswer(EatingAndDrinkingActivity screen) {
		// Assumes the container's child at index 1 is the questions layout; a changed layout fails
		// here with a ClassCastException or a null.
		LinearLayout questions = (LinearLayout) ((LinearLayout) screen.findViewById(R.id.lltContainer)).getChildAt(1);
		// Inside it, child 1 is taken as the first question's answer box.
		return (EditText) questions.getChildAt(1);
	}
}
