/*
 * Shows a titled multi-choice list whose initial ticks come from a list of item positions, and
 * keeps that same list in step as the user ticks and unticks items. When the positive button is
 * pressed it hands the list to a static listener. The negative button only closes the dialog.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.hopes.cura.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class ToDoListMultiChoiceAutonotesDialogFragment extends MobiDialog {
    private static final String TAG = ToDoListMultiChoiceAutonotesDialogFragment.class.getSimpleName();
    /**
     * Holds the positions list read from the arguments; the click handler adds and removes
     * positions in it directly.
     */
    ArrayList mSelectedItems;

    public interface ToDoListMultiChoiceAutonotesDialogListener {
        void onPositiveAction(ArrayList selectedItems);
    }

    /**
     * Static, so every instance shares it; it must be set before the positive button is tapped, or
     * the call there throws NullPointerException.
     */
    public static ToDoListMultiChoiceAutonotesDialogListener mListener;
    public static ToDoListMultiChoiceAutonotesDialogFragment newInstance(String title,ArrayList<CharSequence> listItems, ArrayList<Integer> selectedItems, int purpose, String strPositiveText, String strNegativeText){
        ToDoListMultiChoiceAutonotesDialogFragment dialogFragment = new ToDoListMultiChoiceAutonotesDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("purpose", purpose);
        bundle.putIntegerArrayList("selectedPositions",selectedItems);
        bundle.putString("strPositiveText",strPositiveText);
        bundle.putString("strNegativeText",strNegativeText);
        bundle.putCharSequenceArrayList("listItems",listItems);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        getArguments().getInt("purpose");
        String strPositiveText = getArguments().getString("strPositiveText");
        String strNegativeText = getArguments().getString("strNegativeText");
        ArrayList<CharSequence> listItems = getArguments().getCharSequenceArrayList("listItems");
        mSelectedItems = getArguments().getIntegerArrayList("selectedPositions");
        Logger.showFilteredLog(TAG, "mSelectedItems:" + mSelectedItems.size());

        ArrayList selectedValues = mSelectedItems;

        int checkedValues = listItems.size();
        boolean[] checked = new boolean[checkedValues];

        // Each saved position must lie between 0 and listItems.size() - 1, or the array write
        // throws; a repeated position just sets true again.
        Iterator<Integer> iter = selectedValues.iterator();
        while (iter.hasNext()) {
            checked[iter.next()] = true;
        }
        Logger.showFilteredLog(TAG, "checkedValues:" + checkedValues);



        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setTitle(title).setMultiChoiceItems(listItems.toArray(new CharSequence[listItems.size()]), checked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            mSelectedItems.add(which);
                        } else if (mSelectedItems.contains(which)) {
                            // Integer.valueOf makes this remove(Object), so for which = 2 the
                            // value 2 is removed rather than the element at index 2.
                            mSelectedItems.remove(Integer.valueOf(which));
                        }
                    }
                })
                .setPositiveButton(strPositiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes the live list, which holds the starting positions plus the user's
                        // changes.
                        mListener.onPositiveAction(mSelectedItems);
                    }
                })
                .setNegativeButton(strNegativeText, new DialogInterface.OnClickListener() {
                    // Nothing runs besides the dialog closing, but ticks made before cancelling
                    // stay in mSelectedItems.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });


        return builder.create();
    }

}
