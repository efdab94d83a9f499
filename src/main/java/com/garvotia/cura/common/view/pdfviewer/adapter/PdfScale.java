package com.garvotia.cura.common.view.pdfviewer.adapter;

/**
 * How far a PDF page is zoomed (1 is the whole page) and around which point of the page view.
 */
public class PdfScale {

	private float scale = 1f;
	private float centerX = 0f;
	private float centerY = 0f;

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}
}
