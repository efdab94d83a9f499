package com.garvotia.cura.common;

import android.view.View;
import android.widget.Toast;

/**
 * A short hint for an icon without a label: a long press on the view shows the text.
 */
public class CheatSheet {

	public static void setup(View view, final CharSequence text) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(v.getContext(), text, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}
}
