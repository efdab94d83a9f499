package com.garvotia.hopes.cura.view.residentOfTheDay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The resident's "Of The Day Monitoring" opens its history; Add shows the server's
 * question template, a draft answered there is saved, opens again with its answer, next review
 * date and the name of who saved it, and is listed; a second saved review shows in the list beside it,
 * opens on a tap, and History shows each question's answer. A draft whose weight question (its row has no action
 * box) is answered No saves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ResidentOfTheDayActivityTest {

	@Test
	public void aSavedDraftOpensAgainAndIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			ResidentOfTheDayActivity screen = ResidentScreens.open(home, MenuResidentActivity.RESIDENT_OF_THE_DAY,
					ResidentScreens.resident(home, "Margaret Ellis"), ResidentOfTheDayActivity.class);
			AppSession.idleUntil(() -> {
				ResidentOfTheDayMainListFragment list = AppSession.findFragment(screen, ResidentOfTheDayMainListFragment.class);
				return list != null && list.userList != null && list.userList.size() > 0;
			}, 30000);
			ResidentOfTheDayMainListFragment list = AppSession.findFragment(screen, ResidentOfTheDayMainListFragment.class);
			View entry = add(screen, list);
			assertTrue(Screen.texts(entry).contains("[Action taken]")); // each question's action box is named
			assertTrue(entry.findViewById(R.id.submit).getHeight() > 0); // Submit, below the questions and the review fields, has room
			answerYes(entry, "Family contacted");
			((Spinner) entry.findViewById(R.id.nextReviewBy)).setSelection(1);
			((Spinner) entry.findViewById(R.id.period)).setSelection(2);
			AppSession.idle(500);
			String nextReview = ((TextView) entry.findViewById(R.id.nextReviewDate)).getText().toString();
			entry.findViewById(R.id.saveDraft).performClick();
			// the entry reads the saved review back: its status, and the answer on its question
			AppSession.idleUntil(() -> "Draft".equals(((TextView) entry.findViewById(R.id.status)).getText().toString())
					&& ((LinearLayout) entry.findViewById(R.id.dynamicLayout)).getChildCount() == 2, 30000);
			AppSession.idle(500);
			assertTrue(yesOf(entry, "Family contacted").isChecked());
			assertTrue(!yesOf(entry, "Hair and nails done").isChecked());
			assertEquals(nextReview, ((TextView) entry.findViewById(R.id.nextReviewDate)).getText().toString());
			String draftLine = ((TextView) entry.findViewById(R.id.draftInfo)).getText().toString();
			assertTrue(draftLine, draftLine.startsWith("Last Updated by Alex Morgan on "));

			RecyclerView rows = closeToList(entry, list, 1);
			List<String> row = Screen.texts(rows.getChildAt(0));
			assertTrue(row.toString(), row.contains("Draft") && row.contains("Alex Morgan"));

			// a second saved review is listed too: both rows are laid out within the list's height
			View second = add(screen, list);
			answerYes(second, "Family contacted");
			((Spinner) second.findViewById(R.id.nextReviewBy)).setSelection(1);
			((Spinner) second.findViewById(R.id.period)).setSelection(2);
			AppSession.idle(500);
			second.findViewById(R.id.saveDraft).performClick();
			AppSession.idleUntil(() -> "Draft".equals(((TextView) second.findViewById(R.id.status)).getText().toString()), 30000);
			RecyclerView both = closeToList(second, list, 2);
			assertEquals(2, both.getChildCount());
			assertTrue(both.getChildAt(1).getTop() >= both.getChildAt(0).getBottom() && both.getChildAt(1).getBottom() <= both.getHeight());
			// History has its height too; its review shows each question's answer, and a tapped row opens its review
			View history = list.getView().findViewById(R.id.history);
			assertTrue(history.getHeight() > 0);
			history.performClick();
			AppSession.idle(500);
			ResidentOfTheDayHistoryDialog dialog = AppSession.findFragment(screen, ResidentOfTheDayHistoryDialog.class);
			dialog.lvHistory.performItemClick(null, 0, 0);
			AppSession.idleUntil(() -> dialog.lvDetails.getAdapter() != null, 30000);
			List<String> details = Screen.texts(dialog.lvDetails);
			assertTrue(details.toString(), details.stream().anyMatch(t -> t.startsWith("Yes ")));
			dialog.dismiss();
			both.getChildAt(0).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, ResidentOfTheDayEntryFragment.class) != null, 30000);
		}
	}

	@Test
	public void aDraftSavesWhenAnItemHasNoAnswerObject() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			ResidentOfTheDayActivity screen = ResidentScreens.open(home, MenuResidentActivity.RESIDENT_OF_THE_DAY,
					ResidentScreens.resident(home, "Margaret Ellis"), ResidentOfTheDayActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(screen, ResidentOfTheDayMainListFragment.class) != null, 30000);
			View entry = add(screen, AppSession.findFragment(screen, ResidentOfTheDayMainListFragment.class));
			answerYes(entry, "Family contacted");
			AppSession.findFragment(screen, ResidentOfTheDayEntryFragment.class).DynamicItems.get(0).Items.get(0).AnswerItem = null; // an item the server sent with none
			((Spinner) entry.findViewById(R.id.nextReviewBy)).setSelection(1);
			((Spinner) entry.findViewById(R.id.period)).setSelection(2);
			AppSession.idle(500);
			entry.findViewById(R.id.saveDraft).performClick();
			AppSession.idleUntil(() -> "Draft".equals(((TextView) entry.findViewById(R.id.status)).getText().toString()), 30000);
		}
	}

	@Test
	public void aDraftSavesWithTheWeightQuestionAnsweredNo() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			ResidentOfTheDayActivity screen = ResidentScreens.open(home, MenuResidentActivity.RESIDENT_OF_THE_DAY,
					ResidentScreens.resident(home, "Margaret Ellis"), ResidentOfTheDayActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(screen, ResidentOfTheDayMainListFragment.class) != null, 30000);
			View entry = add(screen, AppSession.findFragment(screen, ResidentOfTheDayMainListFragment.class));
			((View) yesOf(entry, "Weight checked").getParent()).findViewById(R.id.no).performClick(); // its row has no action box
			((Spinner) entry.findViewById(R.id.nextReviewBy)).setSelection(1);
			((Spinner) entry.findViewById(R.id.period)).setSelection(2);
			AppSession.idle(500);
			entry.findViewById(R.id.saveDraft).performClick();
			AppSession.idleUntil(() -> "Draft".equals(((TextView) entry.findViewById(R.id.status)).getText().toString()), 30000);
		}
	}

	/** Add on the history: the entry, once its question template is drawn. */
	private static View add(ResidentOfTheDayActivity screen, ResidentOfTheDayMainListFragment list) {
		list.getView().findViewById(R.id.add).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, ResidentOfTheDayEntryFragment.class) != null
				&& ((LinearLayout) AppSession.findFragment(screen, ResidentOfTheDayEntryFragment.class).getView()
				.findViewById(R.id.dynamicLayout)).getChildCount() == 2, 30000);
		AppSession.idle(500);
		return AppSession.findFragment(screen, ResidentOfTheDayEntryFragment.class).getView();
	}

	/** Closes the entry; the history's list as laid out on the screen, once it holds this many records. */
	private static RecyclerView closeToList(View entry, ResidentOfTheDayMainListFragment list, int count) {
		entry.findViewById(R.id.close).performClick();
		AppSession.idleUntil(() -> list.getView() != null && list.HistoryList != null && list.HistoryList.size() == count, 30000);
		AppSession.idle(500);
		return list.getView().findViewById(R.id.recyclerView);
	}

	private static RadioButton yesOf(View entry, String question) {
		ViewGroup sections = entry.findViewById(R.id.dynamicLayout);
		for (int s = 0; s < sections.getChildCount(); s++) {
			ViewGroup questions = sections.getChildAt(s).findViewById(R.id.dynamicQuestionsLayout);
			for (int q = 0; q < questions.getChildCount(); q++) {
				View row = questions.getChildAt(q);
				if (question.equals(((TextView) row.findViewById(R.id.question)).getText().toString())) {
					return row.findViewById(R.id.yes);
				}
			}
		}
		throw new AssertionError("no question " + question);
	}

	private static void answerYes(View entry, String question) {
		yesOf(entry, question).performClick();
	}
}
