package com.garvotia.hopes.cura.view.videocall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video call item of the options menu (hidden in the app, its handler kept)
 * opens the call list, which tells the user the feature comes in a later
 * version (the prototype binds none of its sample data and makes no server calls);
 * its caregiver sheet takes a tap on a row's radio as the choice of that caregiver.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallMainListDialogTest {

	@Test
	public void theVideoCallItemOpensTheCallListThatSaysItIsComing() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			home.handleSelectedOption(R.id.menu_video_call);
			AppSession.idle(1000);

			assertNotNull("the call list did not open", AppSession.findFragment(home, VideoCallMainListDialog.class));
			String shown = Screen.parts(home).toString();
			assertTrue(shown, shown.contains("dialog VideoCallMainListDialog")
					&& shown.contains("We are working on this feature. It will come in an upcoming version."));
		}
	}

	@Test
	public void aTapOnACareGiversRadioChoosesThatCareGiver() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MobiApplication.loadUsers(true);
			AppSession.idleUntil(() -> MobiApplication.userModelList != null && !MobiApplication.userModelList.isEmpty(), 30000);
			home.handleSelectedOption(R.id.menu_video_call);
			AppSession.idle(1000);
			SelectCareGiverDialog.Companion.newInstance(-1).show(AppSession.findFragment(home, VideoCallMainListDialog.class).getChildFragmentManager());
			AppSession.idle(1000);
			SelectCareGiverDialog sheet = AppSession.findFragment(home, SelectCareGiverDialog.class);
			UserModel[] chosen = new UserModel[1];
			sheet.setListener((position, data) -> chosen[0] = data);
			RecyclerView rows = sheet.requireView().findViewById(R.id.recyclerViewCareGivers);
			rows.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			rows.layout(0, 0, 1280, 800);
			rows.getChildAt(0).findViewById(R.id.radioButton).performClick();
			AppSession.idle(500);
			assertSame(MobiApplication.userModelList.get(0), chosen[0]);
		}
	}
}
