/*
 * Checks the food chart screen for one resident: the meal entry's fields are as wide as their
 * column, and a saved meal is listed by the history fragment. The test waits for the description
 * box, measures the layout, types a meal, picks a portion, saves, waits for the toast and then
 * opens History and reads the combined screen text.
 */
package com.garvotia.hopes.cura.view.FoodChart;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The meal form spans the page's column, and a meal saved on the food chart is listed in
 * its history with meal time and portion.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodChartActivityTest {

	@Test
	public void aSavedMealIsInTheHistory() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			FoodChartActivity food = ResidentScreens.open(home, MenuResidentActivity.MY_MEALS_FOODCHART,
					ResidentScreens.resident(home, "Margaret Ellis"), FoodChartActivity.class);
			// The description box is polled for because the entry appears only after the screen
			// loads.
			AppSession.idleUntil(() -> food.findViewById(R.id.edit_text_selectedMealDescription) != null, 20000);

			int column = food.findViewById(R.id.entry_layout).getWidth(); // the typed meal and its All/Half/None choices span the meal column
			// A zero width is ruled out first, so equal widths mean both views fill a measured
			// column.
			assertTrue(column > 0 && food.findViewById(R.id.edit_text_selectedMealDescription).getWidth() == column && food.findViewById(R.id.radioGroupPortion).getWidth() == column);
			((EditText) food.findViewById(R.id.edit_text_selectedMealDescription)).setText("Porridge with honey");
			((RadioGroup) food.findViewById(R.id.radioGroupPortion)).check(1);
			// The portion above was picked with check(1), which selects the button whose id is 1,
			// not the one at position 1; the history is expected to show it as "All".
			food.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			// The extra idle lets work that follows the save finish before History is tapped.
			AppSession.idle(1500);

			food.findViewById(R.id.btnHistory).performClick();
			// History replaces the entry with a fragment, so the test waits for that fragment to
			// exist.
			AppSession.idleUntil(() -> AppSession.findFragment(food, FoodChartHistoryFragment.class) != null, 10000);
			String shown = Screen.parts(food).toString();
			// The test never picks a meal time, so "Breakfast" is the one the screen was on when
			// the meal was saved.
			assertTrue(shown, shown.contains("Breakfast") && shown.contains("All: Porridge with honey"));
		}
	}
}
