/*
 * Shows one petty cash history entry, read back from JSON stored in the arguments. It shows a date
 * line, then either top-up fields or expense fields chosen by the transaction type. A receipt
 * image appears only when the entry has a receipt URL. Because the item travels as a Gson string,
 * the dialog can be rebuilt from its Bundle alone, without a live object.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One petty cash transaction in full: a top-up (type 1) or an expense with its receipt.
 */
public class PettyCashDetailsDialog extends MobiDialog {
    public static final String TAG = "PettyCashDetailsDialog";

    public static PettyCashDetailsDialog newInstance(SDMPettyCash.HistoryList item) {
        PettyCashDetailsDialog fragment = new PettyCashDetailsDialog();
        Bundle args = new Bundle();
        // Serialised with Gson under "item"; onCreateView parses the same key back into a
        // HistoryList before building the text.
        args.putString("item", new Gson().toJson(item));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SDMPettyCash.HistoryList item = new Gson().fromJson(getArguments().getString("item"), SDMPettyCash.HistoryList.class);
        View view = inflater.inflate(R.layout.dialog_petty_cash_details, container, false);
        String text = "Date: " + CommonUtils.convertServerDateTimeStringToClientDateTimeString(item.TransactionDate) + "\n";
        // Only type 1 counts as a top-up. Any other type ID, including 0, is shown with the
        // expense fields.
        if (item.TransactionTypeID == 1) {
            text += "Top Up\nReceived Amount: " + item.ReceivedAmount
                    + "\nPayment From: " + CommonUtils.convertString(item.PaymentFrom)
                    + "\nReceived By: " + CommonUtils.convertString(item.ReceivedBy);
        } else {
            text += "Expense\nPayment Amount: " + item.PaymentAmount
                    + "\nPurpose: " + CommonUtils.convertString(item.Purpose)
                    + "\nPurchased By: " + CommonUtils.convertString(item.PurchasedBy)
                    + "\nDisbursed By: " + CommonUtils.convertString(item.DisbursedBy);
        }
        ((TextView) view.findViewById(R.id.details)).setText(text);
        // The image view keeps its layout visibility unless the URL is non-empty, so a null or
        // empty URL loads nothing and shows no image.
        if (item.ReceiptURL != null && item.ReceiptURL.length() > 0) {
            ImageView image = view.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.ReceiptURL, image);
        }
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
