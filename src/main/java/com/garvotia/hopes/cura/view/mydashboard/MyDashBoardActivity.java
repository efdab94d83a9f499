/*
 * Hosts the dashboard fragment inside the shared menu layout. onCreate sets up the action bar and
 * drawers, then adds the fragment under its tag. The refresh menu item is passed on to that
 * fragment. Other menu items go to the base class handler, and so do the drawer's common actions.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

/**
 * My Dashboard: the user's contacts, details, training and own notes (MyDashBoardFragment).
 * selectedMenu names the page last opened from it.
 */
public class MyDashBoardActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

	public static final String TAG = "MyDashBoardActivity";

	/**
	 * Static, so one value is shared by every instance and lasts through activity recreation while
	 * the process lives; it starts as an empty string.
	 */
	public static String selectedMenu = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("My Dashboard");

		// After recreation (for example, on rotation) the fragment manager restores the fragment
		// itself, so this check stops a second copy from being stacked on top.
		if (getSupportFragmentManager().findFragmentByTag(MyDashBoardFragment.TAG) == null) {
			MyDashBoardFragment fragment = new MyDashBoardFragment();
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, MyDashBoardFragment.TAG);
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
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		} else {
			MyDashBoardFragment fragment = (MyDashBoardFragment) getSupportFragmentManager().findFragmentByTag(MyDashBoardFragment.TAG);
			// When the fragment is missing or hidden, the refresh is dropped.
			if (fragment != null && fragment.isVisible()) {
				fragment.refreshMenuClicked();
			}
		}
		// Every item is reported as handled, including refresh when nothing was refreshed.
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		// The menus close first so the drawer is not left open over the page that the action
		// opens.
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}
}
