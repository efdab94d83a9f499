package com.garvotia.hopes.cura.view.handover;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroupsHOModule;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21: drawer "Handover Note" -> a general note assigned to a user is saved (header, then
 * detail) and the screen returns to the summary. The first commit holds no read of handover notes,
 * so nothing saved is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class HandOverNoteActivityTest {

	@Test
	public void aNewNoteIsSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			HandOverNoteActivity screen = ResidentScreens.openCommon(home, "Handover Note", HandOverNoteActivity.class);
			AppSession.idle(500);

			AppSession.optionsMenu(screen).performIdentifierAction(1201, 0);
			AppSession.idle(300);
			View entry = AppSession.findFragment(screen, HandOverNotesNewEntryFragment.class).getView();
			entry.findViewById(R.id.radioGeneral).performClick();
			((EditText) entry.findViewById(R.id.edtHandOverNotes)).setText("Room 4 window latch broken");
			entry.findViewById(R.id.assignToLink_textView).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, Dialog_SelectUsersAndAllGroupsHOModule.class) != null, 20000);
			View users = AppSession.findFragment(screen, Dialog_SelectUsersAndAllGroupsHOModule.class).getDialog().findViewById(android.R.id.content);
			ListView list = users.findViewById(R.id.lvData);
			AppSession.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
			ResidentScreens.clickText(users, "Alex Morgan");
			users.findViewById(R.id.btnPositive).performClick();
			AppSession.idle(200);
			entry.findViewById(R.id.btnSave).performClick();

			AppSession.idleUntil(() -> AppSession.findFragment(screen, InfoDialogFragment.class) != null, 20000);
			AlertDialog info = (AlertDialog) AppSession.findFragment(screen, InfoDialogFragment.class).getDialog();
			String shown = String.join(" ", Screen.texts(info.getWindow().getDecorView()));
			assertTrue(shown, shown.contains("New Handover Note Details added successfully"));
			info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idle(300);
			assertTrue(AppSession.findFragment(screen, HandOverNotesNewEntryFragment.class) == null);
		}
	}
}
