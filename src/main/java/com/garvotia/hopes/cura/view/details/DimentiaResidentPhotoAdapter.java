/*
 * Grid adapter for photo items: each cell shows a placeholder and then loads the possibly
 * encrypted image through EncyrptedImageLoadHelper. A tap opens FullScreenImageViewActivity with
 * the tapped position and the whole list, and a long click passes the item to the listener. The
 * list is the caller's own instance, so changes the caller makes to it are seen on the next
 * getView.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class DimentiaResidentPhotoAdapter extends BaseAdapter
{

	public static final String TAG = "DimentiaResidentPhotoAdapter";
	private Context mContext;
	LayoutInflater mInflater;
	/**
	 * Kept as the reference passed in, not a copy.
	 */
	private ArrayList<FullScreenImageAdapter.GridImageListData> arrList;
	private IDimentiaResidentPhotoAdapter _listener;
	private EncyrptedImageLoadHelper _encLoadHelper;
	
	public interface IDimentiaResidentPhotoAdapter {
		void PhotoLongClick(FullScreenImageAdapter.GridImageListData gridImageListData);
	}
	
	public DimentiaResidentPhotoAdapter(Context c, 
			ArrayList<FullScreenImageAdapter.GridImageListData> aList, 
			IDimentiaResidentPhotoAdapter _listener) {
		mContext = c;
		this.arrList = aList;
		// The inflater exists only with a non-null context; getCount then returns zero, so getView
		// is not asked for rows.
		if (mContext != null)
	    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._listener = _listener;
		
		_encLoadHelper = new EncyrptedImageLoadHelper();
	}
	
	@Override
	public int getCount() {
		// Any exception while sizing also falls back to zero rows.
		try {
			if (mContext != null && arrList != null){
				return arrList.size();
			}
		} catch (Exception e) {
			// count falls back to zero
		}
		return 0;
	}
	
	@Override
	public Object getItem(int arg0) {
		// Items and IDs are not exposed; getView reads rows straight from arrList by position.
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	private static class MyViewHolder{
		private ImageView imageView;
	}
	
	@Override
	public View getView(int position,
			View convertView,
			ViewGroup parent) {

		final FullScreenImageAdapter.GridImageListData photoObject = arrList.get(position);
		if(convertView == null){		
			convertView = mInflater.inflate(R.layout.itemlist_dimensiaresidentphoto, parent, false);
		}
		final MyViewHolder vh = new MyViewHolder();
		vh.imageView = (ImageView) convertView.findViewById(R.id.imageView);

		convertView.setTag(vh);
		
		// The placeholder is set first so a recycled cell does not show the previous photo while
		// the new one loads.
		vh.imageView.setImageResource(R.drawable.imageplaceholder);

		_encLoadHelper.displayImage(photoObject.ImageURL, vh.imageView);
		
		vh.imageView.setOnClickListener(new OnImageClickListener(position));
		
		//handle long click
		vh.imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returns true only when a listener handled it; false leaves the long click
				// unconsumed.
				if (_listener != null){
					_listener.PhotoLongClick(photoObject);
					return true;
				}
				return false;
			}
		});
		
		return convertView;
	}

	class OnImageClickListener implements View.OnClickListener {  
		int _postion;  
		// constructor   
		public OnImageClickListener(int position) {  
			this._postion = position;  
		}  
		@Override  
		public void onClick(View v) {    
			// on selecting grid view image  
			// launch full screen activity  
			if (arrList == null)
				return;
			// The context must be an Activity, since this cast is needed to start the viewer.
			Activity activity = (Activity) mContext;
			Intent i = new Intent(activity, FullScreenImageViewActivity.class);  
			i.putExtra("position", _postion);  
			// The full list and the tapped position are passed, so the viewer opens at that photo.
			i.putExtra("list", arrList);  
			activity.startActivity(i);
		}  
	} 
}
