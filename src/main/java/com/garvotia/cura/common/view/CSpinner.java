package com.garvotia.cura.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

/**
 * A spinner that shows its prompt until it is activated. The first touch marks it activated and
 * calls listener.onCSpinnerActivated, so the listener can build the adapter with the spinner's
 * new isActivated state before the list opens. Screens also set isActivated themselves when they
 * restore a stored value.
 */
public class CSpinner extends Spinner {

	public interface CSpinnerListener {
		void onCSpinnerActivated(CSpinner spinner);
	}

	public boolean isActivated = false;
	public CSpinnerListener listener;

	public CSpinner(Context context) {
		super(context);
		setOnTouchListener(selectPromptListener);
	}

	public CSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(selectPromptListener);
	}

	public CSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnTouchListener(selectPromptListener);
	}

	/**
	 * Returning false lets the touch reach the spinner, so the list opens on the rebound adapter.
	 */
	private final View.OnTouchListener selectPromptListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !isActivated && isEnabled()) {
				isActivated = true;
				if (listener != null) {
					listener.onCSpinnerActivated(CSpinner.this);
				}
			}
			return false;
		}
	};

	/**
	 * Puts the spinner back to its prompt state: not activated, with the prompt touch listener
	 * attached again, so the next touch reports to the given listener.
	 */
	public void reAttachSelectPromptListener(CSpinnerListener cSpinnerListener) {
		isActivated = false;
		listener = cSpinnerListener;
		setOnTouchListener(selectPromptListener);
	}

	/**
	 * Selects the row at index, which is the position in the list the adapter was built from.
	 */
	public void selectByIndex(int index) {
		setSelection(index);
	}
}
