/*
 * Turns each URL from the intent into a GridImageListData that carries the same encryption flag.
 * The list is shown through FullScreenImageAdapter in a black, full-screen ViewPager that is built
 * in code rather than from a layout.
 */
package com.garvotia.hopes.cura.view.common;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.view.FullScreenImageAdapter;

import java.util.ArrayList;

/**
 * Pages through the "PHOTO_URLS" extra, starting at "PHOTO_SELECTED_POSITION". With
 * "PHOTO_RETREIVEFROMWEBSERVICE" set, the URLs are server files, which are stored encrypted.
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing the result is null. The loop below is then skipped, and the
        // pager opens with no pages.
        ArrayList<String> photoUrls = getIntent().getStringArrayListExtra("PHOTO_URLS");
        boolean fromWebService = getIntent().getBooleanExtra("PHOTO_RETREIVEFROMWEBSERVICE", false);
        int position = getIntent().getIntExtra("PHOTO_SELECTED_POSITION", 0);

        ArrayList<FullScreenImageAdapter.GridImageListData> list = new ArrayList<FullScreenImageAdapter.GridImageListData>();
        if (photoUrls != null) {
            for (String url : photoUrls) {
                FullScreenImageAdapter.GridImageListData data = new FullScreenImageAdapter.GridImageListData();
                data.ImageURL = url;
                // The one flag from the intent applies to every URL, so all the images in a single
                // viewer are treated alike.
                data.IsImageEncrypted = fromWebService;
                list.add(data);
            }
        }

        ViewPager viewPager = new ViewPager(this);
        // A view created in code has no id. One is set so the pager's state can be saved and
        // restored with the activity.
        viewPager.setId(android.R.id.list);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
        viewPager.setAdapter(new FullScreenImageAdapter(this, list));
        // This is set after the adapter, because before that there are no pages to move to.
        // ViewPager clamps a position past the end to the last page.
        viewPager.setCurrentItem(position);
    }
}
