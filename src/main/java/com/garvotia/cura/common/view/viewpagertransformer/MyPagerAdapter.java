/*
 * One page for each drawable id in the list, each page a fragment that shows its drawable fitted
 * inside the page.
 */
package com.garvotia.cura.common.view.viewpagertransformer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One page per drawable id, each showing its drawable whole.
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {

	private final ArrayList<Integer> drawableIds;

	public MyPagerAdapter(FragmentManager fm, ArrayList<Integer> drawableIds) {
		// With this behavior only the current page's fragment is resumed; the others stay at most
		// started.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.drawableIds = drawableIds;
	}

	@Override
	public Fragment getItem(int position) {
		// The id travels in the fragment arguments, which the framework restores when it recreates
		// the fragment.
		return ImageFragment.newInstance(drawableIds.get(position));
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return drawableIds == null ? 0 : drawableIds.size();
	}

	public static class ImageFragment extends Fragment {

		static ImageFragment newInstance(int drawableId) {
			ImageFragment fragment = new ImageFragment();
			Bundle args = new Bundle();
			args.putInt("drawableId", drawableId);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView imageView = new ImageView(getContext());
			// FIT_CENTER scales the whole drawable to fit inside the page, keeping its
			// proportions.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(getArguments().getInt("drawableId"));
			return imageView;
		}
	}
}
