/*
 * Works like the resident main grid, but for three sub-menu titles. It binds to the host through
 * MenuResidentFragment's listener interface and reports through the same onMenuSelected and
 * onMenuResumed calls. The host handles these titles in the same method as the main grid's.
 */
package com.garvotia.hopes.cura.view.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.custom.CustomGridView;

/**
 * Grid of the personal care sub-menu of the resident menu screen. The hosting activity must
 * implement MenuResidentFragment.OnMenuSelectedListener; a tapped cell goes to it as its title.
 */
public class MenuSubDeliveryOfCare extends MobiFragment {

	/**
	 * Grid order: a tap at position i sends title i to the host.
	 */
	private String[] menuTitles = {MenuResidentActivity.GROOMING_SERVICE, MenuResidentActivity.DELIVERY_OF_CARE_CONSUMABLES_DElIVERY,
			MenuResidentActivity.DAILY_EVENT_CRC_ATTENDANCE};

	private CustomGridView gvMenuItems;
	private MenuResidentFragment.OnMenuSelectedListener menuSelectedListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// This is the main grid's listener type, so the host can tell the two grids apart only
			// by the title it receives.
			menuSelectedListener = (MenuResidentFragment.OnMenuSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, as in the main grid.
		menuSelectedListener.onMenuResumed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmemt_menu, container, false);

		// All cells share the blank button image, and the title supplies the label.
		int[] menuArray = new int[menuTitles.length];
		for (int i = 0; i < menuArray.length; i++) {
			menuArray[i] = R.drawable.btn_menu_blank;
		}
		gvMenuItems = (CustomGridView) rootView.findViewById(R.id.menuGrid);
		gvMenuItems.setAdapter(new MenuItemsAdapter(menuArray, menuTitles, getLifecycleActivity()));
		gvMenuItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				menuSelectedListener.onMenuSelected(menuTitles[position]);
			}
		});
		return rootView;
	}
}
