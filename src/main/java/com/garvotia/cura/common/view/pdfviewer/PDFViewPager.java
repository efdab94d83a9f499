package com.garvotia.cura.common.view.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager that shows a PDF one page at a time, through a PDFPagerAdapter.
 */
public class PDFViewPager extends ViewPager {

	public PDFViewPager(Context context) {
		super(context);
	}

	public PDFViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
