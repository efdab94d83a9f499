/*
 * Adapts a list of HowDoISub entries to grid cells. Each cell shows long and short text, who
 * updated the entry and when, plus four media icons. Cells are recycled through a ViewHolder kept
 * in the cell's tag. Each icon's own tag holds the cell's current position, so one shared
 * long-click listener can find the entry and route it by view id to the matching listener method.
 * The fragment passed in must implement HowDoISectionListAdapterListener, or the constructor
 * throws ClassCastException. The caller's list is held by reference rather than copied.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.entity.HowDoISub;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class HowDoISearchGridAdapter extends BaseAdapter
{
    Context mContext;
    MobiFragment mFragment;
    Bitmap bitmap,bitmap1;
    View.OnClickListener onClickListener;
    View.OnLongClickListener onLongClickListener;
    private LayoutInflater mInflater;

    HowDoISectionListAdapterListener mListener;

    /**
     * After construction this field holds the caller's list itself. The list must not be null,
     * since getCount and getView call methods on it.
     */
    private ArrayList<HowDoISub> arlHowDoIItem=new ArrayList<HowDoISub>();

    /**
     * Caches the child views of one inflated cell, so a recycled cell skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView txtLongDescription;
        TextView txtShortDescription;
        TextView txtUpdatedBy;
        TextView txtUpdatedDate;
        ImageView mHowDoICamera;
        ImageView mHowDoIVideo;
        ImageView mHowDoIVoice;
        ImageView mHowDoIDoc;
    }


    /**
     * The fragment is cast before anything else is set up, so a host that does not implement the
     * listener fails here rather than on the first long press.
     */
    public HowDoISearchGridAdapter(Context context,MobiFragment fragment,ArrayList<HowDoISub> arlItems){
        this.mContext=context;
        this.mInflater = LayoutInflater.from(context);
        this.mFragment = fragment;
        try {
            mListener = (HowDoISectionListAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString() + " must implement HowDoISectionListAdapterListener");
        }
        this.arlHowDoIItem=arlItems;
        // One listener serves all four icons in every cell. It reads the position from the icon's
        // tag, so getView must set that tag before the icon can be long-pressed.
        this.onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tag is the Integer boxed by setTag(position) in getView. For example, an
                // icon in the third cell carries 2 and maps to the third entry of the list.
                HowDoISub item = arlHowDoIItem.get((Integer) v.getTag());
                int id = v.getId();
                if (id == R.id.mHowDoICamera) {
                    mListener.onPhotoClick(item);
                } else if (id == R.id.mHowDoIVideo) {
                    mListener.onVideoClick(item);
                } else if (id == R.id.mHowDoIVoice) {
                    mListener.onVoiceClick(item);
                } else if (id == R.id.mHowDoIDoc) {
                    mListener.onDocClick(item);
                } else {
                    // For any other view id the long press is not consumed, so the normal handling
                    // continues.
                    return false;
                }
                return true;
            }
        };
    }

    @Override
    public int getCount() {
        return arlHowDoIItem.size();
    }

    /**
     * Returns the position itself rather than the entry; to get the HowDoISub, a caller must index
     * the list with it.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no cell to reuse. The adapter inflates one, finds its
        // children once and attaches the long-click listener to each icon; a recycled cell already
        // has all of these.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_how_do_i_search_result, parent, false);
            holder = new ViewHolder();

            holder.txtLongDescription = (TextView)convertView.findViewById(R.id.txtHowDoILongDescription);
            holder.txtShortDescription = (TextView)convertView.findViewById(R.id.txtHowDoIShortDescription);
            holder.txtUpdatedBy = (TextView)convertView.findViewById(R.id.txtHowDoIUpdatedBy);
            holder.txtUpdatedDate = (TextView)convertView.findViewById(R.id.txtHowDoIUpdatedDate);
            holder.mHowDoICamera = (ImageView)convertView.findViewById(R.id.mHowDoICamera);
            holder.mHowDoICamera.setOnLongClickListener(onLongClickListener);
            holder.mHowDoIVideo = (ImageView)convertView.findViewById(R.id.mHowDoIVideo);
            holder.mHowDoIVideo.setOnLongClickListener(onLongClickListener);
            holder.mHowDoIVoice = (ImageView)convertView.findViewById(R.id.mHowDoIVoice);
            holder.mHowDoIVoice.setOnLongClickListener(onLongClickListener);
            holder.mHowDoIDoc = (ImageView)convertView.findViewById(R.id.mHowDoIDoc);
            holder.mHowDoIDoc.setOnLongClickListener(onLongClickListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HowDoISub hsub = arlHowDoIItem.get(position);
        // The tags are set again on every bind, because a recycled cell may have held a different
        // position before.
        holder.mHowDoICamera.setTag(position);
        holder.mHowDoIVideo.setTag(position);
        holder.mHowDoIVoice.setTag(position);
        holder.mHowDoIDoc.setTag(position);

        // Detail and subtext are trimmed, so both must be non-null. The updater and the date are
        // shown as given.
        holder.txtLongDescription.setText(hsub.getDetail().trim());
        holder.txtShortDescription.setText(hsub.getHowDoISubText().trim());
        holder.txtUpdatedBy.setText(hsub.getUpdatedBy());
        holder.txtUpdatedDate.setText(hsub.getUpdatedDate());

        return convertView;
    }

    public interface HowDoISectionListAdapterListener {
        void onPhotoClick(HowDoISub hsub);
        void onVideoClick(HowDoISub hsub);
        void onVoiceClick(HowDoISub hsub);
        void onDocClick(HowDoISub hsub);
    }
}
