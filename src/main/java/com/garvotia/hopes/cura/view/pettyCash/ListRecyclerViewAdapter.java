/*
 * Binds petty-cash history entries to rows of a RecyclerView. The constructor's option value
 * selects the row layout in onCreateViewHolder, the views looked up in the ViewHolder constructor,
 * and the fields filled in onBindViewHolder, so these three switches must list the same views for
 * each mode. Receipt links open a PDF viewer or an image dialog, depending on the URL. When
 * editing is allowed, the edit button sends the row to the callback.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ListRecyclerViewAdapter extends RecyclerView.Adapter<ListRecyclerViewAdapter.ViewHolder> {
    /**
     * The caller's list is stored by reference, so getItemCount and binding read whatever that
     * list holds at the time.
     */
    ArrayList<SDMPettyCash.HistoryList> HistoryList;
    String CurrencySymbol;
    FragmentActivity activity;
    // 0: all entries, 1: top-ups only, 2: expenses only
    int option;
    /**
     * Decides whether each row's edit button is visible.
     */
    boolean isAllow;
    Callback callback;
    /**
     * One toast is shared by all rows, so mode 0 can cancel the previous loading message before it
     * shows a new one.
     */
    Toast toast;

    public ListRecyclerViewAdapter(FragmentActivity activity, ArrayList<SDMPettyCash.HistoryList> items, String CurrencySymbol, int option, boolean isAllow, Callback callback) {
        this.activity = activity;
        HistoryList = items;
        this.CurrencySymbol = CurrencySymbol;
        this.option = option;
        this.isAllow = isAllow;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Each value picks its own layout; the mode changes which fields a row shows, not which
        // entries are in the list.
        switch (option) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_petty_cash_list_item, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_petty_cash_list_item_top_up, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_petty_cash_list_item_expense, parent, false);
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Declared final so the click handlers below capture this row's entry.
        final SDMPettyCash.HistoryList data = HistoryList.get(position);
        switch (option) {
            case 0:
                holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(data.TransactionDate));
                // Cleared before the amount check because a recycled holder still has the text of
                // the row it showed before. For example, ReceivedAmount 0 leaves the field blank
                // and 50 shows convertString(50).
                holder.received.setText("");
                if (data.ReceivedAmount > 0)
                    holder.received.setText(CommonUtils.convertString(data.ReceivedAmount));
                holder.paymentFrom.setText(CommonUtils.convertString(data.PaymentFrom));
                holder.receivedBy.setText(CommonUtils.convertString(data.ReceivedBy));

                holder.payment.setText("");
                if (data.PaymentAmount > 0)
                    holder.payment.setText(CommonUtils.convertString(data.PaymentAmount));
                holder.purpose.setText(CommonUtils.convertString(data.Purpose));
                holder.purchasedBy.setText(CommonUtils.convertString(data.PurchasedBy));
                holder.disbursedBy.setText(CommonUtils.convertString(data.DisbursedBy));
                // The receipt view is shown only for a URL that is neither empty nor whitespace.
                if (!Strings.isEmptyOrWhitespace(data.ReceiptURL)) {
                    holder.receipt.setVisibility(View.VISIBLE);
                    // isPdf chooses between the PDF icon with the PDF viewer and the layout's own
                    // image with the image dialog.
                    if (CommonUtils.isPdf(data.ReceiptURL)) {
                        holder.receipt.setImageResource(R.drawable.ic_pdf_black_24dp);
                        holder.receipt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Cancels the toast still on screen so that repeated taps replace
                                // the message instead of adding to the queue.
                                if (toast != null)
                                    toast.cancel();
                                toast = Toast.makeText(activity, "Loading pdf file...", Toast.LENGTH_LONG);
                                toast.show();
                                // The file name comes from the current time in milliseconds. For
                                // example, 1000 gives "PDF_1000.pdf", so taps in different
                                // milliseconds get different names.
                                String name = "PDF_" + Calendar.getInstance().getTimeInMillis() + ".pdf";
                                CommonUtils.showPdf(activity, data.ReceiptURL, name);
                            }
                        });
                    } else {
                        // Restores the drawable saved when the holder was created, because a
                        // recycled holder may still show the PDF icon of an earlier row.
                        holder.receipt.setImageDrawable(holder.receiptIcon);
                        holder.receipt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.showImageDialog(activity, data.ReceiptURL);
                            }
                        });
                    }

                } else {
                    // INVISIBLE keeps the view's layout space, unlike GONE.
                    holder.receipt.setVisibility(View.INVISIBLE);
                }
                break;
            // Top-up mode fills only the date and the received fields; its holder never looks up
            // the receipt or expense views.
            case 1:
                holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(data.TransactionDate));
                holder.received.setText("");
                if (data.ReceivedAmount > 0)
                    holder.received.setText(CommonUtils.convertString(data.ReceivedAmount));
                holder.paymentFrom.setText(CommonUtils.convertString(data.PaymentFrom));
                holder.receivedBy.setText(CommonUtils.convertString(data.ReceivedBy));
                break;

            // Expense mode fills the payment, purpose and people fields and handles the receipt
            // the same way as mode 0.
            case 2:
                holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(data.TransactionDate));
                holder.payment.setText("");
                if (data.PaymentAmount > 0)
                    holder.payment.setText(CommonUtils.convertString(data.PaymentAmount));
                holder.purpose.setText(CommonUtils.convertString(data.Purpose));
                holder.purchasedBy.setText(CommonUtils.convertString(data.PurchasedBy));
                holder.disbursedBy.setText(CommonUtils.convertString(data.DisbursedBy));
                if (!Strings.isEmptyOrWhitespace(data.ReceiptURL)) {
                    holder.receipt.setVisibility(View.VISIBLE);
                    if (CommonUtils.isPdf(data.ReceiptURL)) {
                        holder.receipt.setImageResource(R.drawable.ic_pdf_black_24dp);

                        holder.receipt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toast = Toast.makeText(activity, "Loading pdf file...", Toast.LENGTH_LONG);
                                toast.show();
                                String name = "PDF_" + Calendar.getInstance().getTimeInMillis() + ".pdf";
                                CommonUtils.showPdf(activity, data.ReceiptURL, name);
                            }
                        });
                    } else {
                        holder.receipt.setImageDrawable(holder.receiptIcon);
                        holder.receipt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.showImageDialog(activity, data.ReceiptURL);
                            }
                        });
                    }
                } else {
                    holder.receipt.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // findViewById returns null when the inflated layout has no edit view, so this check
        // covers every mode.
        if (holder.edit != null) {
            // INVISIBLE rather than GONE, so the button keeps its space when editing is not
            // allowed.
            holder.edit.setVisibility(isAllow ? View.VISIBLE : View.INVISIBLE);
            holder.edit.setOnClickListener(v -> {
                // With no callback, tapping edit does nothing.
                if (callback != null) {
                    callback.onEdit(data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list passed to the constructor, so that list must not be
        // null.
        return HistoryList.size();
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's option and look up only
     * the views that mode's layout has.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView date, received, paymentFrom, receivedBy, payment, purpose, purchasedBy, disbursedBy;
        ImageView receipt;
        Drawable receiptIcon;
        FloatingActionButton edit;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            switch (option) {
                case 0:
                    // The date id comes from a different R class than the other ids in this
                    // holder.
                    date = (TextView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.date);
                    received = (TextView) view.findViewById(R.id.received);
                    paymentFrom = (TextView) view.findViewById(R.id.paymentFrom);
                    receivedBy = (TextView) view.findViewById(R.id.receivedBy);
                    payment = (TextView) view.findViewById(R.id.payment);
                    purpose = (TextView) view.findViewById(R.id.purpose);
                    purchasedBy = (TextView) view.findViewById(R.id.purchasedBy);
                    disbursedBy = (TextView) view.findViewById(R.id.disbursedBy);
                    receipt = (ImageView) view.findViewById(R.id.receipt);
                    // Saves the layout's original receipt image before any binding changes it, so
                    // later bindings can restore it.
                    receiptIcon = receipt.getDrawable();
                    edit = (FloatingActionButton) view.findViewById(R.id.edit);
                    break;
                case 1:
                    date = (TextView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.date);
                    received = (TextView) view.findViewById(R.id.received);
                    paymentFrom = (TextView) view.findViewById(R.id.paymentFrom);
                    receivedBy = (TextView) view.findViewById(R.id.receivedBy);
                    edit = (FloatingActionButton) view.findViewById(R.id.edit);
                    break;
                case 2:
                    date = (TextView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.date);
                    payment = (TextView) view.findViewById(R.id.payment);
                    purpose = (TextView) view.findViewById(R.id.purpose);
                    purchasedBy = (TextView) view.findViewById(R.id.purchasedBy);
                    disbursedBy = (TextView) view.findViewById(R.id.disbursedBy);
                    receipt = (ImageView) view.findViewById(R.id.receipt);
                    receiptIcon = receipt.getDrawable();
                    edit = (FloatingActionButton) view.findViewById(R.id.edit);
                    break;
            }
        }
    }

    /**
     * Package-private; outside callers implement ItemSelect instead.
     */
    interface Callback {
        void onEdit(SDMPettyCash.HistoryList data);
    }

    /** A row picked for editing. */
    public interface ItemSelect extends Callback {
        void onSelect(SDMPettyCash.HistoryList selectedItem);

        /**
         * Forwards edit taps to onSelect, so an ItemSelect implementation only has to supply
         * onSelect.
         */
        default void onEdit(SDMPettyCash.HistoryList data) {
            onSelect(data);
        }
    }
}
