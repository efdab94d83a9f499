package com.garvotia.hopes.cura.view.graphview;

/**
 * One point of a graph series: X is its position along the horizontal axis, Y its value.
 */
public interface GraphViewDataInterface {
	public double getX();
	public double getY();
}
