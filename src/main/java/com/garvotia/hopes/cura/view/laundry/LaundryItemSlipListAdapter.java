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
 * The items of an opened voucher, each with the quantity sent and a choice of how many came back
 * (0 up to the quantity sent).
 */
public class LaundryItemSlipListAdapter extends BaseAdapter {

    public interface LaundryItemSlipListListener {
        void onReceivedQtyChanged(int position);
    }

    Context context;
    LaundryItemSlipListListener listener;
    ArrayList<LaundryItem> list;
    /**
     * Maps position to received count. It is held outside the row views, so a row that is inflated
     * again keeps its choice.
     */
    private final SparseIntArray receivedQty = new SparseIntArray();

    public LaundryItemSlipListAdapter(Context context, LaundryItemSlipListListener listener, ArrayList<LaundryItem> list) {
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

    public int getReceivedQty(int position) {
        // The default of 0 covers rows whose spinner was never changed.
        return receivedQty.get(position, 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_laundry_slip, parent, false);
        LaundryItem item = list.get(position);
        ((TextView) view.findViewById(R.id.txtLaundryItem)).setText(item.getItemName());
        ((TextView) view.findViewById(R.id.txtQty)).setText(String.valueOf(item.getQty()));
        ArrayList<String> quantities = new ArrayList<>();
        // Gives qty + 1 entries, 0 to qty, so the index equals the count. A qty of 3 offers 0, 1,
        // 2 and 3. A qty of 0 offers only 0.
        for (int i = 0; i <= item.getQty(); i++) quantities.add(String.valueOf(i));
        Spinner spinReceivedQty = view.findViewById(R.id.spinReceivedQty);
        spinReceivedQty.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, quantities));
        // The stored count doubles as the spinner index. The false argument turns off the
        // selection animation.
        spinReceivedQty.setSelection(receivedQty.get(position, 0), false);
        spinReceivedQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selected, int pos, long id) {
                receivedQty.put(position, pos);
                // Called after the new count is stored, so the listener can read it back through
                // getReceivedQty.
                listener.onReceivedQtyChanged(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        return view;
    }
}
