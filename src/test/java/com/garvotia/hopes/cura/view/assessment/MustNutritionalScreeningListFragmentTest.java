package com.garvotia.hopes.cura.view.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The forms hub's MUST screening: Add, enter height and weight (the BMI step scores),
 * Save, and the list shows the saved weight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class MustNutritionalScreeningListFragmentTest {

	@Test
	public void aScreeningIsScoredSavedAndListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = newScreening(server);
			View entry = AppSession.findFragment(forms, MustNutritionalScreeningEntryFragment.class).getView();
			// BMI 19.4 scores 1 in step 1
			assertEquals(Screen.texts(entry).toString(), "1", ((TextView) entry.findViewById(R.id.lblScoreStep1)).getText().toString());
			forms.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			forms.findViewById(R.id.btnCancel).performClick();
			AppSession.idleUntil(() -> {
				MustNutritionalScreeningListFragment list = AppSession.findFragment(forms, MustNutritionalScreeningListFragment.class);
				return list != null && list.getView() != null && Screen.texts(list.getView()).toString().contains("56.0 KG");
			}, 30000);
			assertTrue(forms.findViewById(R.id.llWeightChart).getHeight() > 0); // the weight graph link below the list is seen

			// a second screening (62 kg) is listed too, and each row opens its own weight
			add(forms, "62");
			forms.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);
			java.util.Set<String> opened = new java.util.HashSet<>();
			for (int row = 0; row < 2; row++) {
				forms.findViewById(R.id.btnCancel).performClick();
				AppSession.idleUntil(() -> {
					MustNutritionalScreeningListFragment list = AppSession.findFragment(forms, MustNutritionalScreeningListFragment.class);
					ListView rows = list == null || list.getView() == null ? null : list.getView().findViewById(R.id.lvData);
					return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() == 2;
				}, 30000);
				opened.add(((EditText) FormsHub.openRow(forms, MustNutritionalScreeningListFragment.class, row, MustNutritionalScreeningEntryFragment.class).findViewById(R.id.edtWeight)).getText().toString());
			}
			assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("56.0", "62.0")), opened);
		}
	}

	/** The weight graph of a resident with no screenings draws nothing, after another resident's graph was drawn. */
	@Test
	public void theWeightGraphOfAResidentWithoutScreeningsIsEmpty() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentActivity margarets = FormsHub.openPanel(home, "Margaret Ellis");
			ResidentScreens.clickText(FormsHub.panel(margarets), "MUST Nutritional Screening");
			AppSession.idle(1000);
			add(margarets, "56");
			margarets.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);
			margarets.findViewById(R.id.btnCancel).performClick();
			AppSession.idleUntil(() -> {
				MustNutritionalScreeningListFragment list = AppSession.findFragment(margarets, MustNutritionalScreeningListFragment.class);
				return list != null && list.getView() != null && Screen.texts(list.getView()).toString().contains("56.0 KG");
			}, 30000);
			MUSTNutritionalGraph graph = weightGraph(margarets);
			assertEquals(1, graph.llGraph.getChildCount());
			graph.ivClose.performClick();
			AppSession.idle(500);

			// the list read last is kept app-wide until the next one arrives
			MustNutritionalScreeningListFragment.arrData = null;
			AssessmentActivity harolds = FormsHub.openPanel(home, "Harold Brooks");
			ResidentScreens.clickText(FormsHub.panel(harolds), "MUST Nutritional Screening");
			AppSession.idleUntil(() -> MustNutritionalScreeningListFragment.arrData != null && MustNutritionalScreeningListFragment.arrData.isEmpty(), 30000);
			assertEquals(0, weightGraph(harolds).llGraph.getChildCount());
		}
	}

	/** Taps the weight graph link below the list and gives the graph it opens. */
	private static MUSTNutritionalGraph weightGraph(AssessmentActivity forms) {
		forms.findViewById(R.id.llWeightChart).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(forms, MUSTNutritionalGraph.class) != null, 10000);
		return AppSession.findFragment(forms, MUSTNutritionalGraph.class);
	}

	/** Opens a new MUST screening for Margaret Ellis with height 170, weight 56 and no acute disease effect. */
	public static AssessmentActivity newScreening(StandInServer server) throws Exception {
		AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", "MUST Nutritional Screening");
		add(forms, "56");
		return forms;
	}

	/** Adds a new MUST screening in the picked form: height 170, this weight, no acute disease effect. */
	static void add(AssessmentActivity forms, String weight) {
		forms.findViewById(R.id.btnAdd).performClick();
		AppSession.idle(1500);
		View entry = AppSession.findFragment(forms, MustNutritionalScreeningEntryFragment.class).getView();
		((EditText) entry.findViewById(R.id.edtHeight)).setText("170");
		((EditText) entry.findViewById(R.id.edtWeight)).setText(weight);
		((RadioButton) entry.findViewById(R.id.rdoPersonAcuteDiseaseEffectNo)).setChecked(true);
		((Spinner) entry.findViewById(R.id.spinNextReviewType)).setSelection(1); // Weekly
		AppSession.idle(300);
	}
}
