package com.garvotia.cura.repairmaintanance;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

/**
 * Repair & Maintenance. The app has no repair or maintenance screen (this package holds only
 * the resident search), so the screen tells the user so, as the menu does for a module it does
 * not know.
 */
public class RepairMaintananceActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

	public static final String TAG = "RepairMaintananceActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Repair & Maintenance");
		AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.",
				"Sorry, We are working on this module.", "OK");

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
}
