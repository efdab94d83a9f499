/*
 * Sets up the shared activity chrome, then puts one HandBookTabFragment in the content frame and
 * copies its tab changes into the action bar title. A document chosen in the viewer opens by
 * starting the given intent, and the viewer's destroy callback needs nothing here. The public
 * static isRefreshRequired flag is shared across screens; the search screen sets it after marking
 * a document read.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

/**
 * Staff Handbook: the handbooks and the user's own ones in tabs (HandBookTabFragment).
 * isRefreshRequired asks the handbook list to reload when it shows again.
 */
public class EmployeeHandbookV2Activity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, HandBookTabFragment.IHandBookTabListener,
		EmployeeHandbookViewerFragment.IHandBookViewer, EmployeeHandbookViewerFragment.IHandBookViewerForFragment {

	public static final String TAG = "EmployeeHandbookV2Activity";

	/**
	 * Static, so it holds one value for the whole process, not one per activity instance.
	 */
	public static boolean isRefreshRequired = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Staff Handbook");

		HandBookTabFragment fragment = HandBookTabFragment.newInstance();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, HandBookTabFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The refresh item is ignored; other items go to the shared handler, and true is returned
		// for all items.
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		}
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onTabChanged(String tabName) {
		// The title follows the selected tab's name, replacing the "Staff Handbook" set in
		// onCreate.
		getAppActionBar().setTitle(tabName);
	}

	/** A handbook document opens in the app that views its kind of file. */
	@Override
	public void onOpenDocument(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void onHandBookViewerDestory() {
	}
}
