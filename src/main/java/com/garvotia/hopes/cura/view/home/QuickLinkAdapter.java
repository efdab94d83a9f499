/*
 * Shows a list of quick-link names, each drawn in blue with an icon chosen from a fixed table that
 * maps names to drawables. That table is a static list that every constructor rebuilds.
 * getTabAlternateLinkImage looks it up ignoring case, and other code can call it statically once
 * an adapter has been built.
 */
package com.garvotia.hopes.cura.view.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabAlternateLinkImageMapper;

import java.util.ArrayList;

public class QuickLinkAdapter  extends BaseAdapter {
    /**
     * Static, so all instances share it, and each new adapter replaces it. It stays null until the
     * first adapter is constructed.
     */
    private static ArrayList<TabAlternateLinkImageMapper> sImageMappers;
    ArrayList<String> mLinkItem ;
    LayoutInflater mInflater;
    public QuickLinkAdapter(Context selectPaymentMode, ArrayList<String> linkItem){
        mLinkItem = linkItem;
        mInflater = (LayoutInflater) selectPaymentMode.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        populateImageMapper();

    }
    /**
     * The lookup returns the first matching entry, so order matters only when two names match the
     * same link. Some names share a drawable, such as "NEWS 2" and "Vital Signs+".
     */
    private void populateImageMapper() {
        sImageMappers = new ArrayList<TabAlternateLinkImageMapper>();
        sImageMappers.add(new TabAlternateLinkImageMapper("Alerts", R.drawable.ic_action_alert));
        sImageMappers.add(new TabAlternateLinkImageMapper("Care Plan", R.drawable.ic_action_care_plan));
        sImageMappers.add(new TabAlternateLinkImageMapper("Comment & Feedback", R.drawable.ic_action_complaints));
        sImageMappers.add(new TabAlternateLinkImageMapper("Consumables Issued", R.drawable.ic_action_consumable_issued));
        sImageMappers.add(new TabAlternateLinkImageMapper("Dashboard", R.drawable.ic_action_dashboard));
        sImageMappers.add(new TabAlternateLinkImageMapper("Daily Report", R.drawable.ic_action_daily_report));
        sImageMappers.add(new TabAlternateLinkImageMapper("Discussion", R.drawable.ic_action_discussion));
        sImageMappers.add(new TabAlternateLinkImageMapper("Extras", R.drawable.ic_action_employee_handbook));
        sImageMappers.add(new TabAlternateLinkImageMapper("Final Wishes", R.drawable.ic_action_final_wishes));
        sImageMappers.add(new TabAlternateLinkImageMapper("Forms", R.drawable.ic_action_assessment));
        sImageMappers.add(new TabAlternateLinkImageMapper("Health & Safety", R.drawable.ic_action_h_and_s));
        sImageMappers.add(new TabAlternateLinkImageMapper("Incident Report", R.drawable.ic_action_incidentreport));
        sImageMappers.add(new TabAlternateLinkImageMapper("Medication", R.drawable.ic_action_medication));
        sImageMappers.add(new TabAlternateLinkImageMapper("Events", R.drawable.ic_action_events));
        sImageMappers.add(new TabAlternateLinkImageMapper("Meals", R.drawable.ic_action_meal));
        sImageMappers.add(new TabAlternateLinkImageMapper("Shower", R.drawable.ic_action_shower));
        sImageMappers.add(new TabAlternateLinkImageMapper("NEWS 2", R.drawable.ic_action_vital_signs));
        sImageMappers.add(new TabAlternateLinkImageMapper("Progress Record", R.drawable.ic_action_chart));
        sImageMappers.add(new TabAlternateLinkImageMapper(MenuResidentActivity.PETTY_CASH, R.drawable.petty_cash));
        sImageMappers.add(new TabAlternateLinkImageMapper(MenuResidentActivity.RESIDENT_CONTACT_DETAILS, R.drawable.ic_action_resident_detail));
        sImageMappers.add(new TabAlternateLinkImageMapper(MenuResidentActivity.RESIDENT_DETAILS, R.drawable.icon_resident_detail));
        sImageMappers.add(new TabAlternateLinkImageMapper("To Do List", R.drawable.ic_action_to_do_list));
        sImageMappers.add(new TabAlternateLinkImageMapper("Vital Signs+", R.drawable.ic_action_vital_signs));
        sImageMappers.add(new TabAlternateLinkImageMapper("Wound Management", R.drawable.ic_action_body_map));
        sImageMappers.add(new TabAlternateLinkImageMapper("Daily Report (Night Check)", R.drawable.ic_action_daily_report));
        sImageMappers.add(new TabAlternateLinkImageMapper("Fluid Balance", R.drawable.ic_tab_fluid_balance));
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, not an exception.
        if(mLinkItem == null)  return 0;
        return mLinkItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mLinkItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row with no parent, and convertView is not reused.
        View vi = mInflater.inflate(R.layout.item_quicklink, null);


        TextView text = (TextView) vi.findViewById(R.id.textview);
        ImageView image = (ImageView) vi.findViewById(R.id.imageview);

        String item = (String) getItem(position);
        text.setText( item);
        text.setTextColor(Color.BLUE);

        int imgid = getTabAlternateLinkImage(item);
        // The lookup returns 0 only while the table is null, and unknown names already come back
        // as ic_launcher. This fallback therefore covers the case where the table was never built.
        if(imgid>0) {
            image.setImageResource(imgid);
        } else {
            image.setImageResource(R.drawable.ic_launcher);
        }


        return vi;
    }

    /**
     * Both names are lowercased before comparing, so "care plan" matches "Care Plan". A null
     * linkName matches nothing and returns ic_launcher, but a null table returns 0.
     */
    public static int getTabAlternateLinkImage(String linkName){

        if(null == sImageMappers) return 0;

        for(TabAlternateLinkImageMapper item : sImageMappers){
            if(linkName != null && item.LinkName != null && item.LinkName.toLowerCase().equals(linkName.toLowerCase())) return item.ImageResourceID;
        }
        return R.drawable.ic_launcher;
    }
}
