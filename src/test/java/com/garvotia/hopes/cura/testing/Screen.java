package com.garvotia.hopes.cura.testing;

import android.app.Dialog;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the screen shows, as text: the activity's title, options menu and visible texts, and each
 * dialog that is showing.
 */
public final class Screen {

	private Screen() {
	}

	/**
	 * One entry per part of the screen: "screen" (title and the window's texts), "menu" (the
	 * visible options menu items) and one per showing dialog, named after its DialogFragment.
	 */
	public static Map<String, String> parts(AppCompatActivity activity) {
		Map<String, String> parts = new LinkedHashMap<>();
		ActionBar bar = activity.getSupportActionBar();
		CharSequence title = bar != null && bar.getTitle() != null ? bar.getTitle() : activity.getTitle();
		parts.put("screen", "title: " + title + "\n" + String.join(" | ", texts(activity.getWindow().getDecorView())));
		Menu menu = AppSession.optionsMenu(activity);
		if (menu != null) {
			List<String> items = new ArrayList<>();
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.isVisible()) {
					items.add(String.valueOf(item.getTitle()));
				}
			}
			parts.put("menu", String.join(" | ", items));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing()) {
				continue;
			}
			DialogFragment owner = AppSession.ownerOf(activity, dialog);
			String name = owner != null ? owner.getClass().getSimpleName() : dialog.getClass().getSimpleName();
			String key = "dialog " + name;
			for (int n = 2; parts.containsKey(key); n++) {
				key = "dialog " + name + " (" + n + ")";
			}
			parts.put(key, String.join(" | ", texts(dialog.getWindow().getDecorView())));
		}
		return parts;
	}

	/** The texts a user sees in this view tree, in drawing order; fields as [text] or [hint]. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			int position = spinner.getSelectedItemPosition();
			if (spinner.getAdapter() != null && position >= 0) {
				texts.add("[" + String.join(" ", texts(spinner.getAdapter().getView(position, null, spinner))) + "]");
			}
		} else if (view instanceof EditText) {
			EditText field = (EditText) view;
			String text = field.getText().toString();
			int variation = field.getInputType() & InputType.TYPE_MASK_VARIATION;
			boolean password = variation == InputType.TYPE_TEXT_VARIATION_PASSWORD;
			texts.add("[" + (text.isEmpty() ? (field.getHint() == null ? "" : field.getHint().toString()) : password ? "****" : text) + "]");
		} else if (view instanceof TextView) {
			String text = String.valueOf(((TextView) view).getText()).trim();
			if (!text.isEmpty()) {
				texts.add(text.replaceAll("\\s+", " "));
			}
		} else if (view instanceof AdapterView) {
			// the rows laid out as shown; the others (not laid out yet, or scrolled out of view) as the adapter makes them
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			int first = list.getFirstVisiblePosition();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (i >= first && i < first + list.getChildCount()) {
					collect(list.getChildAt(i - first), texts);
				} else {
					texts.add(String.join(" ", texts(adapter.getView(i, null, list))));
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
