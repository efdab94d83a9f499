/*
 * Draws the bars for a series as a GraphView subclass, splitting the graph width evenly into one
 * column per value and scaling each bar between minY and minY + diffY.
 */
package com.garvotia.hopes.cura.view.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Draws each value of a series as a bar in its own column, in the order of the values.
 */
public class BarGraphView extends GraphView {

	public BarGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight,
			float border, double minY, double diffY, float horstart) {
		if (values == null || values.length == 0) return;
		// Every value gets an equal column, null ones included; for example, a width of 400 and 4
		// values give columns of 100.
		float colwidth = graphwidth / values.length;
		paint.setColor(Color.rgb(0, 119, 204));
		for (int i = 0; i < values.length; i++) {
			// A null value leaves its column empty, but the columns after it keep their places.
			if (values[i] == null) continue;
			// When all values are equal, diffY is 0; the ratio is forced to 0 so every bar gets
			// zero height instead of dividing by zero.
			double ratY = diffY == 0 ? 0 : (values[i].getY() - minY) / diffY;
			float top = (float) (border + graphheight - ratY * graphheight);
			// The bar fills the middle half of its column. With horstart 50, colwidth 100 and i 1,
			// it runs from 175 to 225.
			float left = horstart + i * colwidth + colwidth / 4;
			canvas.drawRect(left, top, left + colwidth / 2, border + graphheight, paint);
		}
	}
}
