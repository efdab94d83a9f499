/*
 * Shows a two-cell grid menu and forwards taps to the hosting activity, which acts as a
 * MenuResidentFragment.OnMenuSelectedListener. onAttach binds the activity as that listener,
 * onCreateView fills the grid from menuArray and menuTitles, and onResume reports the resume to
 * the listener. A tap sends the title at the tapped position to onMenuSelected.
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

public class MenuSubMedicationFragment extends MobiFragment {
	
	// Variables
	private int[] menuArray = { R.drawable.btn_menu_blank, R.drawable.btn_menu_blank };
	/**
	 * Indexed in step with menuArray and the tap positions; the second cell has an empty title,
	 * and a tap on it still reports that empty string.
	 */
	private String[] menuTitles = { "Medication Status Update", "" };
	
	// Controls
	private CustomGridView gvMenuItems;
	private MenuResidentFragment.OnMenuSelectedListener menuSelectedListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			menuSelectedListener = (MenuResidentFragment.OnMenuSelectedListener) activity;
		} catch (ClassCastException e) {
			// Fails at attach time, naming the activity, when the host does not implement the
			// listener interface.
			throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		menuSelectedListener.onMenuResumed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmemt_menu, container, false);

		gvMenuItems = (CustomGridView) rootView.findViewById(R.id.menuGrid);
		gvMenuItems.setOnItemClickListener(listenerMenuItems);

		MenuItemsAdapter adapter = new MenuItemsAdapter(menuArray, menuTitles, getLifecycleActivity());
		gvMenuItems.setAdapter(adapter);

		return rootView;
	}
	
	AdapterView.OnItemClickListener listenerMenuItems = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// Positions other than 0 and 1 report nothing.
			switch (position) {
				case 0:
					menuSelectedListener.onMenuSelected(menuTitles[0]);
					break;
				case 1:
					menuSelectedListener.onMenuSelected(menuTitles[1]);
					break;
			}
		}
	};

}
