/*
 * Shows the resident main menu as a grid of twelve titled cells and forwards choices to the host
 * activity. onAttach binds the host as the listener. onCreateView gives every cell the same blank
 * button image, so only the title tells cells apart. A tap passes menuTitles at that position to
 * onMenuSelected, and each resume calls onMenuResumed on the host.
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
 * Grid of a resident's main menu in the resident menu screen. The hosting activity must implement
 * OnMenuSelectedListener; a tapped cell goes to it as its title.
 */
public class MenuResidentFragment extends MobiFragment {

	/**
	 * Implemented by the host of the resident menu grids.
	 */
	public interface OnMenuSelectedListener {
		void onMenuSelected(String menuItem);

		void onMenuResumed();
	}

	/**
	 * This order is the grid order, and the tap handler relies on it: position i is sent as the
	 * title at index i.
	 */
	private String[] menuTitles = {MenuResidentActivity.DASHBOARD, MenuResidentActivity.ASSESSMENT, MenuResidentActivity.CARE_PLAN,
			MenuResidentActivity.MEDICATION, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, MenuResidentActivity.FORMS_PROGRESS_RECORD,
			MenuResidentActivity.VITAL_SIGNS_NEWS2, MenuResidentActivity.NOTES, MenuResidentActivity.TO_DO_LIST,
			MenuResidentActivity.PREFERENCES, MenuResidentActivity.PERSONALISE_CARE, MenuResidentActivity.CONSUMABLES};

	private CustomGridView gvMenuItems;
	private OnMenuSelectedListener menuSelectedListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is checked on attach, and a host without the interface gets an exception
			// that names it.
			menuSelectedListener = (OnMenuSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tells the host every time this fragment resumes, not only on its first showing.
		menuSelectedListener.onMenuResumed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmemt_menu, container, false);

		// One image per title, all the same, so MenuItemsAdapter's two arrays line up in length.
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
