package com.garvotia.hopes.cura.viewpagerindicator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles; the current
 * page's tab is highlighted and a tap on a tab shows its page. In landscape the tabs share the
 * width; otherwise the row scrolls. The "alternate link" is the same choice offered as a list of
 * the page names with their icons.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private boolean fillWidth = false;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager == viewPager) return;
		if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setCurrentItem(int item) {
		if (mViewPager == null) return;
		mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	/**
	 * Lays the tabs out for the device's configuration.
	 */
	public void setDisplayForDeviceConfig(Configuration configuration) {
		fillWidth = configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		if (mViewPager == null || mViewPager.getAdapter() == null) return;
		PagerAdapter adapter = mViewPager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(v -> mViewPager.setCurrentItem(index));
			LinearLayout.LayoutParams params = fillWidth
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tabLayout.addView(tab, params);
		}
		selectTab(mViewPager.getCurrentItem());
		requestLayout();
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean selected = i == position;
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			tab.setBackgroundColor(selected ? Color.argb(40, 0, 0, 0) : Color.TRANSPARENT);
			if (selected) {
				post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
			}
		}
	}

	/**
	 * With setupOnly the tabs stay as they are and the link counts as handled. Otherwise the pages
	 * are offered as a list, each with its icon from imageMappers (matched by name, ignoring case),
	 * under iconResId when that is not 0; the page picked is shown. False when there is no pager.
	 */
	public boolean doHandleTabAlternateLink(FragmentActivity activity, FragmentManager fragmentManager, int iconResId,
			ArrayList<TabAlternateLinkImageMapper> imageMappers, boolean setupOnly) {
		if (mViewPager == null || mViewPager.getAdapter() == null) return false;
		if (setupOnly) return true;
		final PagerAdapter adapter = mViewPager.getAdapter();
		final ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			titles.add(title == null ? "" : title.toString());
		}
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setCompoundDrawablesWithIntrinsicBounds(imageFor(imageMappers, titles.get(position)), 0, 0, 0);
				view.setCompoundDrawablePadding((int) (10 * getResources().getDisplayMetrics().density));
				return view;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		if (iconResId != 0) builder.setIcon(iconResId);
		builder.setAdapter(listAdapter, (dialog, which) -> setCurrentItem(which));
		builder.show();
		return true;
	}

	private static int imageFor(ArrayList<TabAlternateLinkImageMapper> mappers, String name) {
		if (mappers == null || name == null) return 0;
		for (TabAlternateLinkImageMapper mapper : mappers) {
			if (mapper.LinkName != null && mapper.LinkName.equalsIgnoreCase(name)) return mapper.ImageResourceID;
		}
		return 0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) mListener.onPageScrollStateChanged(state);
	}
}
