package com.garvotia.hopes.cura;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragmentDynamic;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.io.Serializable;

/**
 * A resident's dashboard: the standard one, or the personalised one when the intent asks for it
 * (without that extra, when the resident's saved DisplayPersonalisedDashboard does), with the
 * resident's menus in the left drawer and the common actions in the right one.
 */
public class ResidentDashboardActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		MenuResidentListFragment.OnMenuListSelectedListener {

	public static final String TAG = "ResidentDashboardActivity";
	private static final String EXTRA_PERSONALISED = "IS_PERSONALISED_DASHBOARD";

	/**
	 * Set by a screen that opens the dashboard and wants the resident's menu shown at once; the
	 * next dashboard opens its left drawer and clears the flag.
	 */
	public static boolean expandLeftMenuByDefault = false;

	PatientProfile theResident;

	public static Intent getInstance(Context context, PatientProfile theResident, boolean isPersonalisedDashboard) {
		Intent intent = new Intent(context, ResidentDashboardActivity.class);
		intent.putExtra("THE_RESIDENT", (Serializable) theResident);
		intent.putExtra(EXTRA_PERSONALISED, isPersonalisedDashboard);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateHeader("Dashboard");
		setContentView(R.layout.activity_menu);
		getAppActionBar().setTitle("Dashboard");
		hidePageProgress();
		theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();
		if (getIntent().getBooleanExtra(EXTRA_PERSONALISED, theResident != null && Boolean.parseBoolean(theResident.DisplayPersonalisedDashboard))) {
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
					DashboardResidentFragmentDynamic.newInstance(theResident), false, DashboardResidentFragmentDynamic.TAG);
		} else {
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
					DashboardResidentFragment.newInstance(theResident), false, DashboardResidentFragment.TAG);
		}
		if (expandLeftMenuByDefault) {
			expandLeftMenuByDefault = false;
			DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			FrameLayout leftDrawer = (FrameLayout) findViewById(R.id.left_drawer);
			if (drawerLayout != null && leftDrawer != null) drawerLayout.openDrawer(leftDrawer);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		handleSelectedOption(item.getItemId());
		return true;
	}

	@Override
	public void onMenuSelected(String menuName) {
		super.onMenuSelected(menuName, theResident);
	}

	@Override
	public void onMenuActionSelected(String actionName) {
		closeAllMenu();
		handleSelectedCommonAction(actionName);
	}

	@Override
	public void onMenuResumed() {
	}
}
