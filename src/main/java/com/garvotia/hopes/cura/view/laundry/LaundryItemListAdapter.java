/*
 * Builds the rows of the laundry item list. It keeps each row's chosen quantity and cleaning-type
 * spinner indexes in two sparse arrays keyed by position, and these outlive the row views. Each
 * getView inflates a fresh row, restores both spinners from those arrays and attaches one shared
 * listener. That listener records the new index and asks the LaundryListItemListener to recompute
 * that row's amount. Remark taps and cart taps reach the listener with the row position. The
 * package-visible arrays let classes in this package read the stored choices.
 */
package com.garvotia.hopes.cura.view.laundry;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.entity.LaundryItem;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The laundry items a provider takes: per row a quantity (its position is the count), a cleaning
 * type (1 dry, 2 wash and press, 3 press only, 4 wash only), the amount, a remark and the cart
 * button. The listener computes the amount and fills the cart.
 */
public class LaundryItemListAdapter extends BaseAdapter {

    public interface LaundryListItemListener {
        void onRemarkEdit(View view, int position);

        void onCalcuateAmount(int position);

        void onAddToCart(int position);
    }

    /**
     * Index 0 is the placeholder, so cleaning-type indexes 1 to 4 match the codes listed in the
     * class comment.
     */
    static final String[] CLEANING_TYPES = {"Select", "Dry", "Wash & Press", "Press Only", "Wash Only"};
    /**
     * The quantity spinner lists 0 to MAX_QTY, which is 21 entries, so a spinner index equals the
     * quantity chosen.
     */
    static final int MAX_QTY = 20;

    Context context;
    LaundryListItemListener listener;
    ArrayList<LaundryItem> list;
    /**
     * Keyed by row position, not by item. An unset position reads as 0, which means quantity 0 or
     * the "Select" entry. If the list changes order or size, each position keeps its stored
     * choices.
     */
    SparseIntArray qtySelections = new SparseIntArray();
    SparseIntArray cleaningSelections = new SparseIntArray();

    public LaundryItemListAdapter(Context context, LaundryListItemListener listener, ArrayList<LaundryItem> list) {
        this.context = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Not reused: the row state lives in its views; the spinner choices are kept per position.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_laundry, parent, false);
        ((TextView) view.findViewById(R.id.txtLaundryItem)).setText(list.get(position).getItemName());
        ArrayList<String> quantities = new ArrayList<>();
        // Entry i is the text of i, so index 5 shows "5".
        for (int i = 0; i <= MAX_QTY; i++) quantities.add(String.valueOf(i));
        AdapterView.OnItemSelectedListener recalculate = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selected, int pos, long id) {
                (parentView.getId() == R.id.spinQty ? qtySelections : cleaningSelections).put(position, pos);
                listener.onCalcuateAmount(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        };
        Spinner spinQty = view.findViewById(R.id.spinQty);
        spinQty.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, quantities));
        Spinner spinCleaning = view.findViewById(R.id.spinCleaning);
        spinCleaning.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, CLEANING_TYPES));
        // Restores the stored indexes. A position with nothing stored gets index 0.
        spinQty.setSelection(qtySelections.get(position));
        spinCleaning.setSelection(cleaningSelections.get(position));
        spinQty.setOnItemSelectedListener(recalculate);
        spinCleaning.setOnItemSelectedListener(recalculate);
        view.findViewById(R.id.txtRemark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the tapped view with the position, so it can anchor or fill
                // its remark editing there.
                listener.onRemarkEdit(v, position);
            }
        });
        view.findViewById(R.id.btnAddtoCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddToCart(position);
            }
        });
        return view;
    }
}
