package com.garvotia.hopes.cura;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvotia.hopes.cura.view.home.HomeActivity;

/**
 * Opened from a tapped notification: brings the app's home screen to the front with the
 * notification's "notifDataIdentifier" and "notifDatadata" extras, and closes itself.
 */
public class NotificationIntentHandler extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("notifDataIdentifier", getIntent().getIntExtra("notifDataIdentifier", 0));
		intent.putExtra("notifDatadata", getIntent().getStringExtra("notifDatadata"));
		startActivity(intent);
		finish();
	}
}
