/*
 * Reads the image list and start position from the intent and shows them one per page in a black
 * full-screen pager built in code, with no layout resource.
 */
package com.garvotia.cura.common.view;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Shows the images of the "list" extra (FullScreenImageAdapter.GridImageListData) one per page,
 * starting at the "position" extra.
 */
public class FullScreenImageViewActivity extends AppCompatActivity {

	public static final String TAG = "FullScreenImageViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		ArrayList<FullScreenImageAdapter.GridImageListData> list =
				(ArrayList<FullScreenImageAdapter.GridImageListData>) getIntent().getSerializableExtra("list");
		// Without the extra, the pager opens on the first image.
		int position = getIntent().getIntExtra("position", 0);

		ViewPager viewPager = new ViewPager(this);
		// Gives the code-made pager an id so it can keep its current page across recreation.
		viewPager.setId(android.R.id.list);
		viewPager.setBackgroundColor(Color.BLACK);
		setContentView(viewPager);
		// A missing list reaches the adapter as null, which it turns into zero pages.
		viewPager.setAdapter(new FullScreenImageAdapter(this, list));
		viewPager.setCurrentItem(position);
	}
}
