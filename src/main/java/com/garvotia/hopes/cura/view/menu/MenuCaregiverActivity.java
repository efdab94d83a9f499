/*
 * Hosts the caregiver menu. onCreate sets the header, marks CAREGIVER_VIEW as the current window,
 * shows the action bar with no resident and disables the left drawer, then places
 * MenuCommonActionsListFragment in the content frame. Options-menu taps and the list's menu
 * choices are both passed to inherited handlers.
 */
package com.garvotia.hopes.cura.view.menu;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;

/**
 * The caregiver view (the action bar's switch icon): the general features the user may open, as
 * a full-screen menu. The switch icon on this screen goes back.
 */
public class MenuCaregiverActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

	public static final String TAG = "MenuCaregiverActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		updateHeader("Caregiver View");
		updateCurrentWindow(CAREGIVER_VIEW);
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		// On recreation the fragment manager restores the list fragment itself, so it is added
		// only on a first start and no second copy appears.
		if (savedInstanceState == null) {
			addFragmentPanel(R.id.content_frame, new MenuCommonActionsListFragment(), false, MenuCommonActionsListFragment.TAG, false);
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
		// Every item counts as handled once it is passed on, so the framework does not process it
		// further.
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}
}
