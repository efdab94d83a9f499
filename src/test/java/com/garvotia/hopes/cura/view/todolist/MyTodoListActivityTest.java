package com.garvotia.hopes.cura.view.todolist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garvotia.cura.common.view.Dialog_SelectUsers;
import com.garvotia.hopes.cura.R;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.bodymap.WoundManagement_BodyMapActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drawer "My To Do List" shows the task the stand-in holds, its name decrypted, with its
 * details; a to-do saved through the list's Add comes back among its tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class MyTodoListActivityTest {

	@Test
	public void theUsersTaskIsListedAndAnAddedOneToo() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MyTodoListActivity screen = ResidentScreens.openCommon(home, "My To Do List", MyTodoListActivity.class);

			// On timeout the AssertionError is rethrown with all the screen's parts as its
			// message, so a failure shows what was on screen rather than only that the wait ran
			// out.
			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Order continence pads"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("Two packs for room 4") && shown.contains("Assigned By : Alex Morgan"));
			assertTrue(screen.findViewById(R.id.tabContainer).getHeight() > 0); // the page tabs below the pager are seen

			screen.findViewById(R.id.btnFilter).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, ToDoListFilterDialogFragment.class) != null, 10000);
			assertTrue(AppSession.findFragment(screen, ToDoListFilterDialogFragment.class).getDialog().findViewById(R.id.radioMyTasks).getHeight() > 0); // the filter's task choice has room
			// The filter is only checked for layout here and is closed before the Add form is
			// opened.
			AppSession.findFragment(screen, ToDoListFilterDialogFragment.class).dismiss();
			View add = addFormAssignedToAlex(screen);
			String form = String.join(" | ", Screen.texts(add));
			assertTrue(form, form.contains("Alex Morgan") && !form.contains("101,"));
			// Opens the date and time picker; confirming it fills the due date before Save.
			add.findViewById(R.id.imgDueDateTime).performClick();
			assertTrue(AppSession.dateTimePickerDays(screen).getHeight() > 0); // the picker's days have room, not only its time
			AppSession.confirmDateTimePicker(screen);
			add.findViewById(R.id.btnSave).performClick();
			// Waits on the latest toast's text, the sign of the save's result on this screen.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			// Cancel leaves the Add form so the list pages show again.
			add.findViewById(R.id.btnCancel).performClick();
			// Searches the fragments for the list page at pager index 0 whose texts, joined with "
			// | ", have the new to-do's description directly followed by its Assigned By line; the
			// row is matched on the description, not on the subject.
			try {
				// the new row, laid out as shown on the summary page (its texts one by one), overdue or not
				AppSession.idleUntil(() -> AppSession.allFragments(screen.getSupportFragmentManager()).stream().anyMatch(f -> f instanceof TodoListPageFragment
						&& ((TodoListPageFragment) f).currentViewPagerIndex == 0 && String.join(" | ", Screen.texts(f.getView())).contains("Before the lunch transfers | Assigned By : Alex Morgan")), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}
		}
	}

	@Test
	public void aSaveThatCannotReachTheServerSaysSoAndFreesTheForm() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MyTodoListActivity screen = ResidentScreens.openCommon(home, "My To Do List", MyTodoListActivity.class);
			View add = addFormAssignedToAlex(screen);
			add.findViewById(R.id.imgDueDateTime).performClick();
			AppSession.confirmDateTimePicker(screen);
			// Closing the server before Save makes the save request fail, which must end in the
			// failure toast with the busy dialog closed.
			server.close();
			add.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Failed to save the data, Please try again.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the busy spinner of the save is gone
		}
	}

	@Test
	public void theFilterOpensAgainWithItsSavedDuration() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MyTodoListActivity screen = ResidentScreens.openCommon(home, "My To Do List", MyTodoListActivity.class);
			// Chooses All Tasks and Today and confirms; the dialog opened a second time must come
			// back with Today checked, so the choice outlives the dialog.
			Dialog filter = filter(screen);
			filter.findViewById(R.id.radioAllTasks).performClick();
			filter.findViewById(R.id.radioButtonToday).performClick();
			filter.findViewById(R.id.btnPositive).performClick();
			// Gives the applied filter time to settle before the dialog is opened again.
			AppSession.idle(1000);
			Dialog again = filter(screen);
			assertTrue(((RadioButton) again.findViewById(R.id.radioButtonToday)).isChecked());
		}
	}

	@Test
	public void aWoundDressingTaskOpensTheResidentsWounds() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			JsonObject task = new JsonObject();
			task.addProperty("TaskName", "Redress the heel wound");
			task.addProperty("ModuleCode", "WOUND_DRESSING");
			task.addProperty("PatientReferenceNo", "R0001");
			task.addProperty("AssignedTo", "101");
			task.addProperty("TaskDueDate", "31-12-2099 11:00:00 AM");
			server.holds("SaveTaskListRecord", task);
			MyTodoListActivity screen = ResidentScreens.openCommon(home, "My To Do List", MyTodoListActivity.class);
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Redress the heel wound"), 20000);
			TodoListPageFragment page = AppSession.findFragment(screen, TodoListPageFragment.class);
			// Clicks each row whose task type code is WOUND_DRESSING, passing no row view and the
			// position as both position and id.
			for (int i = 0; i < page.items.size(); i++) {
				if ("WOUND_DRESSING".equals(page.items.get(i).getTaskTypeCode())) {
					page.lvTasks.performItemClick(null, i, i);
				}
			}
			// a screen, not the home's request for the location permission that waits below it
			AppSession.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null
					&& shadowOf(screen).peekNextStartedActivity().getComponent() != null, 20000);
			// Expects the started activity to be the wound body map screen.
			ResidentScreens.started(screen, WoundManagement_BodyMapActivity.class);
		}
	}

	/** Opens the filter dialog. */
	private static Dialog filter(MyTodoListActivity screen) {
		screen.findViewById(R.id.btnFilter).performClick();
		// A dialog fragment is found before its dialog exists, so the wait checks both before the
		// dialog is returned.
		AppSession.idleUntil(() -> AppSession.findFragment(screen, ToDoListFilterDialogFragment.class) != null
				&& AppSession.findFragment(screen, ToDoListFilterDialogFragment.class).getDialog() != null, 10000);
		return AppSession.findFragment(screen, ToDoListFilterDialogFragment.class).getDialog();
	}

	/** Opens the Add form, fills in its texts and assigns it to Alex Morgan. */
	private static View addFormAssignedToAlex(MyTodoListActivity screen) {
		screen.findViewById(R.id.btnAdd).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, ToDoListAddNewFragment.class) != null, 10000);
		View add = AppSession.findFragment(screen, ToDoListAddNewFragment.class).getView();
		((EditText) add.findViewById(R.id.edtSubject)).setText("Check the hoist battery");
		((EditText) add.findViewById(R.id.edtDescription)).setText("Before the lunch transfers");
		// Opens the user chooser; its list fills asynchronously, so the wait below holds until the
		// adapter has at least one row before Alex Morgan is clicked.
		add.findViewById(R.id.lnkAssignToStaff).performClick();
		AppSession.idleUntil(() -> AppSession.findFragment(screen, Dialog_SelectUsers.class) != null, 10000);
		View users = AppSession.findFragment(screen, Dialog_SelectUsers.class).getDialog().findViewById(android.R.id.content);
		ListView list = users.findViewById(R.id.lvData);
		AppSession.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
		ResidentScreens.clickText(users, "Alex Morgan");
		// Confirms the choice, which puts Alex Morgan on the form returned to the caller.
		users.findViewById(R.id.btnPositive).performClick();
		return add;
	}
}
