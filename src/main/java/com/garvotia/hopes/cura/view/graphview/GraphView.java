package com.garvotia.hopes.cura.view.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.View;

import java.util.ArrayList;

/**
 * A graph drawn on a canvas: the vertical labels run down the left side from the top, the
 * horizontal labels along the bottom, with one grid line per label. Subclasses draw the series
 * themselves in drawSeries. Without manual bounds the Y axis runs from the smallest to the
 * largest value of all series.
 */
public abstract class GraphView extends View {

	/**
	 * Colours and text size of the labels and grid.
	 */
	public static class GraphViewStyle {
		private int verticalLabelsColor = Color.WHITE;
		private int horizontalLabelsColor = Color.WHITE;
		private int gridColor = Color.DKGRAY;
		private float textSize = 30f;

		public int getVerticalLabelsColor() {
			return verticalLabelsColor;
		}

		public void setVerticalLabelsColor(int verticalLabelsColor) {
			this.verticalLabelsColor = verticalLabelsColor;
		}

		public int getHorizontalLabelsColor() {
			return horizontalLabelsColor;
		}

		public void setHorizontalLabelsColor(int horizontalLabelsColor) {
			this.horizontalLabelsColor = horizontalLabelsColor;
		}

		public int getGridColor() {
			return gridColor;
		}

		public void setGridColor(int gridColor) {
			this.gridColor = gridColor;
		}

		public float getTextSize() {
			return textSize;
		}

		public void setTextSize(float textSize) {
			this.textSize = textSize;
		}
	}

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GraphViewStyle graphViewStyle = new GraphViewStyle();
	private final ArrayList<GraphViewSeries> graphSeries = new ArrayList<GraphViewSeries>();
	private String title;
	private String[] horizontalLabels;
	private String[] verticalLabels;
	private boolean manualYAxis = false;
	private double manualMaxYValue;
	private double manualMinYValue;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title == null ? "" : title;
		setMinimumHeight((int) (300 * context.getResources().getDisplayMetrics().density));
	}

	public GraphViewStyle getGraphViewStyle() {
		return graphViewStyle;
	}

	public void setHorizontalLabels(String[] horlabels) {
		this.horizontalLabels = horlabels;
		invalidate();
	}

	public void setVerticalLabels(String[] verlabels) {
		this.verticalLabels = verlabels;
		invalidate();
	}

	public void addSeries(GraphViewSeries series) {
		graphSeries.add(series);
		invalidate();
	}

	/**
	 * Fixes the Y axis to run from min at the bottom to max at the top.
	 */
	public void setManualYAxisBounds(double max, double min) {
		manualMaxYValue = max;
		manualMinYValue = min;
		manualYAxis = true;
		invalidate();
	}

	protected double getMinY() {
		if (manualYAxis) return manualMinYValue;
		double smallest = Double.MAX_VALUE;
		for (GraphViewSeries series : graphSeries)
			for (GraphViewDataInterface value : series.values)
				if (value != null && value.getY() < smallest) smallest = value.getY();
		return smallest == Double.MAX_VALUE ? 0 : smallest;
	}

	protected double getMaxY() {
		if (manualYAxis) return manualMaxYValue;
		double largest = -Double.MAX_VALUE;
		for (GraphViewSeries series : graphSeries)
			for (GraphViewDataInterface value : series.values)
				if (value != null && value.getY() > largest) largest = value.getY();
		return largest == -Double.MAX_VALUE ? 0 : largest;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = graphViewStyle.getTextSize();
		paint.setTextSize(textSize);
		paint.setStrokeWidth(0);

		float border = textSize * 2;
		float labelWidth = 0;
		if (verticalLabels != null)
			for (String label : verticalLabels)
				if (label != null) labelWidth = Math.max(labelWidth, paint.measureText(label));
		float horstart = labelWidth + textSize;
		float width = getWidth() - horstart - textSize;
		float height = getHeight();
		float graphheight = height - 2 * border;
		float graphwidth = width;

		if (title.length() > 0) {
			paint.setColor(graphViewStyle.getHorizontalLabelsColor());
			paint.setTextAlign(Align.CENTER);
			canvas.drawText(title, horstart + graphwidth / 2, textSize, paint);
		}

		// Vertical labels and the horizontal grid lines, first label at the top.
		if (verticalLabels != null && verticalLabels.length > 0) {
			int vers = verticalLabels.length - 1;
			paint.setTextAlign(Align.RIGHT);
			for (int i = 0; i < verticalLabels.length; i++) {
				float y = vers == 0 ? border : border + graphheight / vers * i;
				paint.setColor(graphViewStyle.getGridColor());
				canvas.drawLine(horstart, y, horstart + graphwidth, y, paint);
				paint.setColor(graphViewStyle.getVerticalLabelsColor());
				if (verticalLabels[i] != null)
					canvas.drawText(verticalLabels[i], horstart - textSize / 2, y + textSize / 3, paint);
			}
		}

		// Horizontal labels under the bottom line, one per column.
		if (horizontalLabels != null && horizontalLabels.length > 0) {
			int hors = horizontalLabels.length;
			float columnWidth = graphwidth / hors;
			paint.setTextAlign(Align.CENTER);
			for (int i = 0; i < hors; i++) {
				float x = horstart + columnWidth * i + columnWidth / 2;
				paint.setColor(graphViewStyle.getGridColor());
				canvas.drawLine(x, border, x, border + graphheight, paint);
				paint.setColor(graphViewStyle.getHorizontalLabelsColor());
				if (horizontalLabels[i] != null)
					canvas.drawText(horizontalLabels[i], x, height - textSize / 2, paint);
			}
		}

		double minY = getMinY();
		double diffY = getMaxY() - minY;
		for (GraphViewSeries series : graphSeries) {
			drawSeries(canvas, series.values, graphwidth, graphheight, border, minY, diffY, horstart);
		}
	}

	/**
	 * Draws one series inside the graph area, which starts at horstart from the left and at
	 * border from the top. A value of minY sits on the bottom line, minY + diffY on the top line.
	 */
	protected abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight,
			float border, double minY, double diffY, float horstart);
}
