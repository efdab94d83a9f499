package com.garvotia.cura.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Turns the Location in LOCATION_DATA_EXTRA into an address text and sends it to the ResultReceiver
 * in RECEIVER under RESULT_DATA_KEY: the address lines joined by line breaks with SUCCESS_RESULT,
 * or the coordinates as "latitude, longitude" with FAILURE_RESULT when no address is found.
 * Declared in the manifest as a non-exported service.
 */
public class ReverseGeoCodingService extends IntentService {

	public static final String TAG = "ReverseGeoCodingService";

	private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress";
	public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
	public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
	public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

	public static final int SUCCESS_RESULT = 0;
	public static final int FAILURE_RESULT = 1;

	public ReverseGeoCodingService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
		Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
		if (receiver == null || location == null) {
			return;
		}

		String addressText = null;
		try {
			if (Geocoder.isPresent()) {
				Geocoder geocoder = new Geocoder(this, Locale.getDefault());
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						if (builder.length() > 0) {
							builder.append("\n");
						}
						builder.append(address.getAddressLine(i));
					}
					addressText = builder.toString();
				}
			}
		} catch (Exception ex) {
			Log.d(TAG, "Reverse geocoding failed", ex);
		}

		Bundle bundle = new Bundle();
		if (addressText != null && !addressText.trim().isEmpty()) {
			bundle.putString(RESULT_DATA_KEY, addressText);
			receiver.send(SUCCESS_RESULT, bundle);
		} else {
			bundle.putString(RESULT_DATA_KEY, location.getLatitude() + ", " + location.getLongitude());
			receiver.send(FAILURE_RESULT, bundle);
		}
	}
}
