/*
 * Shows event-calendar photos, one image view per entry, loading each encrypted image through
 * EncyrptedImageLoadHelper over a placeholder. Tapping a photo that has a URL opens a full-screen
 * viewer with the tapped position and the whole list. getItem and getItemId return fixed values,
 * so callers cannot look entries up through the adapter.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.view.EventCalendarFullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.GetEventCalendarPhotosListResult;

import java.util.ArrayList;

public class EventCalendarPhotoAdapter  extends BaseAdapter {
    public static final String TAG = "EventCalendarPhotoAdapter";

    private Context mContext;
    LayoutInflater mInflater;

    private ArrayList<GetEventCalendarPhotosListResult> arrList;
    private EncyrptedImageLoadHelper encLoadHelper ;
    public EventCalendarPhotoAdapter(Context baseContext, ArrayList<GetEventCalendarPhotosListResult> arrMonitoringDimensiaListItem) {
        mContext = baseContext;
        arrList = arrMonitoringDimensiaListItem;
        // No inflater is created without a context. getCount then reports 0, so getView is not
        // called with a null inflater.
        if (baseContext != null)
        	mInflater = (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        encLoadHelper= new EncyrptedImageLoadHelper();
    }

    @Override
    public int getCount() {
        // Any exception while counting is swallowed and the count falls back to 0.
        int i = 0;
        try {
            if (mContext != null && arrList != null) {
                i = arrList.size();
            }
        } catch (Exception e) {
        }
        return i;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetEventCalendarPhotosListResult item = arrList.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.itemlist_dimensiaresidentphoto, parent, false);
        }
        MyViewHolder holder = new MyViewHolder();
        holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
        convertView.setTag(holder);
        holder.imageView.setImageResource(R.drawable.imageplaceholder);
        // The click handler is cleared on every bind. A recycled view must not keep the previous
        // photo's handler when this entry has no URL.
        holder.imageView.setOnClickListener(null);

        if (item.eventCalanderImageURL != null) {
            encLoadHelper.displayImage(item.eventCalanderImageURL,  holder.imageView, true );
            holder.imageView.setOnClickListener(new OnImageClickListener(position) );
        }

        return convertView;
    }

    private static class MyViewHolder {
        private ImageView imageView;
    }


    class OnImageClickListener implements View.OnClickListener {
        int _postion;

        public OnImageClickListener(int position) {
            this._postion = position;
        }

        @Override
        public void onClick(View v) {
            if(arrList == null) {
                return;
            }

            // The cast requires the adapter to have been built with an Activity context; any other
            // Context fails here when a photo is tapped.
            Activity activity = (Activity) mContext;
            Intent intent = new Intent(activity, EventCalendarFullScreenImageViewActivity.class);
            intent.putExtra("position", _postion);
            // The ArrayList goes in through the Serializable overload of putExtra, so its elements
            // must be serializable when the intent is delivered.
            intent.putExtra("list", arrList);
            activity.startActivity(intent);
        }

    }

}
