package com.garvotia.hopes.cura.view.graphview;

/**
 * The values of one series, in the order they are drawn.
 */
public class GraphViewSeries {

	final GraphViewDataInterface[] values;

	public GraphViewSeries(GraphViewDataInterface[] values) {
		this.values = values;
	}
}
