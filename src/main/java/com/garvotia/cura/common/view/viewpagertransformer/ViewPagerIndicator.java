/*
 * Draws one outlined dot per page, centered in a row, and fills the dot of the page the given
 * ViewPager reports as selected. setViewPager must be called first; until then pageCount is 0 and
 * nothing is drawn.
 */
package com.garvotia.cura.common.view.viewpagertransformer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page, with the current page's dot filled. It follows the pager it is
 * given.
 */
public class ViewPagerIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pageCount = 0;
	private int currentPage = 0;

	public ViewPagerIndicator(Context context) {
		super(context);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager, int pageCount) {
		this.pageCount = pageCount;
		this.currentPage = viewPager.getCurrentItem();
		// Each call adds another listener and none is removed.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is 16dp; resolveSize lets the parent's height spec limit or override
		// it.
		int height = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount <= 0) return;
		// At height 32px the radius is 8 and dot centers are 32 apart; for 3 pages the row spans
		// 64px, so startX is (width - 64) / 2 and the row is centered.
		float radius = getHeight() / 4f;
		float gap = radius * 4;
		float startX = (getWidth() - gap * (pageCount - 1)) / 2f;
		float y = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(radius / 3);
		for (int i = 0; i < pageCount; i++) {
			// Only an index equal to currentPage is filled, so a currentPage outside
			// 0..pageCount-1 leaves every dot hollow.
			paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(startX + gap * i, y, radius, paint);
		}
	}
}
