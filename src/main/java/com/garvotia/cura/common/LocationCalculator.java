package com.garvotia.cura.common;

import android.location.Location;

/**
 * Distances between places given by latitude and longitude.
 */
public class LocationCalculator {

	/** The distance in metres along the earth's surface. */
	public static double distanceInMetres(double latitude1, double longitude1, double latitude2, double longitude2) {
		float[] results = new float[1];
		Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
		return results[0];
	}
}
