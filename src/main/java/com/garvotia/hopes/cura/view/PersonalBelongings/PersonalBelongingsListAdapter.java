package com.garvotia.hopes.cura.view.PersonalBelongings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;

import java.util.ArrayList;

/**
 * Rows of a resident's belongings in one category: item name with the category's extra label
 * value, then the additional information.
 */
public class PersonalBelongingsListAdapter extends BaseAdapter {
    Context context;
    ArrayList<SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData> list;

    public PersonalBelongingsListAdapter(Context context, ArrayList<SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData> list) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData item = list.get(position);
        String name = item.PersonalBelongingsItemName;
        if (item.PersonalBelongingsExtraLabelValue != null && item.PersonalBelongingsExtraLabelValue.length() > 0) {
            name += " (" + item.PersonalBelongingsExtraLabel + ": " + item.PersonalBelongingsExtraLabelValue + ")";
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.PersonalBelongingsAddInfo);
        return convertView;
    }
}
