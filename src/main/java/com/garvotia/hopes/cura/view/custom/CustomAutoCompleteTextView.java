/*
 * An autocomplete field that filters on any text length, including empty text. It opens its
 * suggestion list on gaining focus, provided an adapter is set and its window is visible.
 */
package com.garvotia.hopes.cura.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An AutoCompleteTextView that shows its suggestions as soon as it gets focus, even before
 * anything is typed.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true removes the usual minimum number of typed characters, so empty text
        // filters too.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The adapter and visibility checks keep showDropDown from running with no suggestions, or
        // before the window is on screen.
        if (focused && getAdapter() != null && getWindowVisibility() == VISIBLE) {
            performFiltering(getText(), 0);
            showDropDown();
        }
    }
}
