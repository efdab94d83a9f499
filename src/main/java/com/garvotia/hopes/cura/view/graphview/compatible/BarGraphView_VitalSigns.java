/*
 * Adds the reading above each bar by reusing the BarGraphView drawing and then drawing text with
 * the same shared paint.
 */
package com.garvotia.hopes.cura.view.graphview.compatible;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvotia.hopes.cura.view.graphview.BarGraphView;
import com.garvotia.hopes.cura.view.graphview.GraphViewDataInterface;

/**
 * Bar graph of readings (vital signs, weights): each value is a bar in its own column, with the
 * value written above its bar.
 */
public class BarGraphView_VitalSigns extends BarGraphView {

	public BarGraphView_VitalSigns(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight,
			float border, double minY, double diffY, float horstart) {
		// The bars are drawn first, so the labels land on top of them; the text keeps the bar
		// colour that the parent left on the paint.
		super.drawSeries(canvas, values, graphwidth, graphheight, border, minY, diffY, horstart);
		if (values == null || values.length == 0) return;
		float colwidth = graphwidth / values.length;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) continue;
			// This is the same top as the parent computes for the bar, so the text sits 4 pixels
			// above the bar's top edge.
			double ratY = diffY == 0 ? 0 : (values[i].getY() - minY) / diffY;
			float top = (float) (border + graphheight - ratY * graphheight);
			// The text is centred in the column and shows one decimal in the default locale, for
			// example 36.75 as "36.8".
			canvas.drawText(String.format("%.1f", values[i].getY()), horstart + i * colwidth + colwidth / 2, top - 4, paint);
		}
	}
}
