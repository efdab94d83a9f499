/*
 * Keeps the transport filter. onCreate seeds default flags and, on a first start, opens
 * TransportFilterDialog; the dialog's callback then replaces the kept flags and selections. Both
 * maps are written to the saved state and read back on recreation, so a rotation keeps the last
 * choice and does not reopen the dialog. The Filter menu item reopens the dialog with the current
 * flags.
 */
package com.garvotia.hopes.cura.view.transport;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import java.util.HashMap;

/**
 * Transport / Ambulance: the bookings filter (TransportFilterDialog: period, confirmation,
 * resident, escort, pickup and destination), opened at start and from the Filter item. The first
 * commit holds no bookings list, so the chosen filter is only kept here.
 */
public class TransportActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, TransportFilterDialog.ITransportFilterDialogFragment {

	public static final String TAG = "TransportActivity";
	private static final int MENU_FILTER = 1203;

	/**
	 * Filter flags keyed by TransportFilterDialog constants. The defaults set in onCreate select
	 * today's bookings, both confirmed and unconfirmed.
	 */
	HashMap<String, Boolean> filters = new HashMap<String, Boolean>();
	/**
	 * Text selections the dialog returns along with the flags. It stays empty until the dialog
	 * first reports.
	 */
	HashMap<String, String> selectionMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Transport / Ambulance");
		filters.put(TransportFilterDialog.DURATION_OVER_DUE, false);
		filters.put(TransportFilterDialog.DURATION_TODAY, true);
		filters.put(TransportFilterDialog.DURATION_TOMORROW, false);
		filters.put(TransportFilterDialog.DURATION_NEXT_7_DAYS, false);
		filters.put(TransportFilterDialog.DURATION_NEXT_30_DAYS, false);
		filters.put(TransportFilterDialog.UNCONFIRMED, true);
		filters.put(TransportFilterDialog.CONFIRMED, true);
		// The defaults above are written on every creation. On recreation the saved maps replace
		// them whole.
		if (savedInstanceState == null) {
			showFilter();
		} else {
			filters = (HashMap<String, Boolean>) savedInstanceState.getSerializable("filters");
			selectionMap = (HashMap<String, String>) savedInstanceState.getSerializable("selectionMap");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("filters", filters);
		outState.putSerializable("selectionMap", selectionMap);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		// Filter is added in code after the inflated menu and is always shown in the bar.
		// onOptionsItemSelected matches its MENU_FILTER ID.
		menu.add(Menu.NONE, MENU_FILTER, Menu.NONE, "Filter").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_FILTER) {
			showFilter();
		} else if (item.getItemId() != R.id.menu_refresh) {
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

	void showFilter() {
		// The dialog receives the live flags map, and its result comes back through
		// onTransportListFilterAction.
		TransportFilterDialog.newInstance(TAG, filters).show(getSupportFragmentManager(), "TransportFilterDialog");
	}

	@Override
	public void onTransportListFilterAction(String actionId, HashMap<String, Boolean> filters, HashMap<String, String> selectionMap) {
		// The dialog's maps replace the kept ones rather than being merged. They are what
		// onSaveInstanceState stores next.
		this.filters = filters;
		this.selectionMap = selectionMap;
	}
}
