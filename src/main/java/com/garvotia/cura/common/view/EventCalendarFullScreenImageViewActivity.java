/*
 * Turns the event photos from the intent into the adapter's image records and shows them in a
 * pager built in code, opening at the tapped page. Each record carries only the photo URL and the
 * encrypted flag, which sends it down the adapter's encrypted loading path.
 */
package com.garvotia.cura.common.view;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.hopes.cura.model.json.response.model.GetEventCalendarPhotosListResult;

import java.util.ArrayList;

/**
 * Full-screen pages for the photos of a calendar event: the "list" extra holds the event's
 * photos, and the "position" extra the one tapped. Event photos are stored encrypted.
 */
public class EventCalendarFullScreenImageViewActivity extends AppCompatActivity {

	public static final String TAG = "EventCalendarFullScreenImageViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		ArrayList<GetEventCalendarPhotosListResult> photos =
				(ArrayList<GetEventCalendarPhotosListResult>) getIntent().getSerializableExtra("list");
		int position = getIntent().getIntExtra("position", 0);

		ArrayList<FullScreenImageAdapter.GridImageListData> list = new ArrayList<FullScreenImageAdapter.GridImageListData>();
		// A missing "list" extra gives an empty pager instead of a crash.
		if (photos != null) {
			for (GetEventCalendarPhotosListResult photo : photos) {
				FullScreenImageAdapter.GridImageListData data = new FullScreenImageAdapter.GridImageListData();
				data.ImageURL = photo.eventCalanderImageURL;
				// Every photo is marked encrypted, so none of them takes the adapter's plain URL
				// or local file path.
				data.IsImageEncrypted = true;
				list.add(data);
			}
		}

		ViewPager viewPager = new ViewPager(this);
		// A view made in code has no id; with one, the pager can save and restore its current
		// page.
		viewPager.setId(android.R.id.list);
		viewPager.setBackgroundColor(Color.BLACK);
		setContentView(viewPager);
		viewPager.setAdapter(new FullScreenImageAdapter(this, list));
		// ViewPager clamps a position outside the list to the nearest valid page.
		viewPager.setCurrentItem(position);
	}
}
