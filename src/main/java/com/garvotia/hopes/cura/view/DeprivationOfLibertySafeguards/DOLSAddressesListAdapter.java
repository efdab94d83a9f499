/*
 * Builds the address form as a list of editable rows, one per template address item. The
 * constructor first copies saved values onto the template items with a matching LookupID. getView
 * then fills each row's fields from its item and, through bind, writes every edit straight back
 * into that same item. The template list is therefore the shared state: what the user types lives
 * in those items, and reading arrData after editing gives the current form.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;

import java.util.ArrayList;

/**
 * One editable row per address of the form (the template list): street, state, postal code, email
 * and phones. What is typed is written into the template item, which the fragment saves. The saved
 * addresses fill the rows with the same LookupID.
 */
public class DOLSAddressesListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMDeprivationOfLibertySafeguards.SDMAddressesDC> arrData;
    ArrayList<SDMDeprivationOfLibertySafeguards.SDMCountryDC> countryList;

    /**
     * A null template list becomes an empty one, so getCount returns 0, and a null saved list
     * leaves the template untouched. Every saved entry is compared with every template item, so
     * when two saved entries share a LookupID the later one's values win. Saved entries with no
     * matching template item are dropped.
     */
    public DOLSAddressesListAdapter(Context context, ArrayList<SDMDeprivationOfLibertySafeguards.SDMAddressesDC> arrData,
                                    ArrayList<SDMDeprivationOfLibertySafeguards.SDMAddressesDC> selectedAddresses,
                                    ArrayList<SDMDeprivationOfLibertySafeguards.SDMCountryDC> countryList) {
        mContext = context;
        this.arrData = arrData != null ? arrData : new ArrayList<SDMDeprivationOfLibertySafeguards.SDMAddressesDC>();
        this.countryList = countryList;
        if (selectedAddresses == null) return;
        for (SDMDeprivationOfLibertySafeguards.SDMAddressesDC item : this.arrData)
            for (SDMDeprivationOfLibertySafeguards.SDMAddressesDC saved : selectedAddresses)
                if (CommonFunctions.ifStringsSame(item.LookupID, saved.LookupID)) {
                    item.StreetAddress1 = saved.StreetAddress1;
                    item.StreetAddress2 = saved.StreetAddress2;
                    item.State = saved.State;
                    item.PostalCodeID = saved.PostalCodeID;
                    item.EmailID = saved.EmailID;
                    item.MobilePhone = saved.MobilePhone;
                    item.HomePhone = saved.HomePhone;
                    item.OfficePhone = saved.OfficePhone;
                }
    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Lets bind write an edit into one field of the captured item without knowing which field that
     * is.
     */
    interface Setter {
        void set(String value);
    }

    /**
     * The text is set before the watcher is added, so filling the field does not call the setter.
     * After that, each change, including clearing the field, passes the whole current text to the
     * setter.
     */
    static void bind(View row, int id, String value, final Setter setter) {
        EditText editText = row.findViewById(id);
        editText.setText(value);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setter.set(s.toString());
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so no row carries
        // watchers from an earlier position. Each watcher writes only into the item captured for
        // this position.
        View row = View.inflate(mContext, R.layout.item_list_dols_address, null);
        final SDMDeprivationOfLibertySafeguards.SDMAddressesDC item = arrData.get(position);
        ((TextView) row.findViewById(R.id.txtAddressName)).setText(item.AddressName);
        bind(row, R.id.edtStreetAddress1, item.StreetAddress1, new Setter() { public void set(String v) { item.StreetAddress1 = v; } });
        bind(row, R.id.edtStreetAddress2, item.StreetAddress2, new Setter() { public void set(String v) { item.StreetAddress2 = v; } });
        bind(row, R.id.edtState, item.State, new Setter() { public void set(String v) { item.State = v; } });
        bind(row, R.id.edtPostalCode, item.PostalCodeID, new Setter() { public void set(String v) { item.PostalCodeID = v; } });
        bind(row, R.id.edtEmail, item.EmailID, new Setter() { public void set(String v) { item.EmailID = v; } });
        bind(row, R.id.edtMobilePhone, item.MobilePhone, new Setter() { public void set(String v) { item.MobilePhone = v; } });
        bind(row, R.id.edtHomePhone, item.HomePhone, new Setter() { public void set(String v) { item.HomePhone = v; } });
        bind(row, R.id.edtOfficePhone, item.OfficePhone, new Setter() { public void set(String v) { item.OfficePhone = v; } });
        return row;
    }
}
