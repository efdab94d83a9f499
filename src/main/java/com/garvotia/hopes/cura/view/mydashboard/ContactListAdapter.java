/*
 * Turns a list of contact items into list rows, one row per item in list order. getView reuses the
 * row it is given or inflates the contact row layout, then fills in the name, designation and
 * mobile number. It sets the placeholder photo and then asks the shared ImageLoader for the
 * contact's photo. The adapter keeps the caller's list itself, so later changes to that list show
 * after the list view redraws.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The staff member's contacts: photo, name, designation and mobile number.
 */
public class ContactListAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<MyContactItem> arlContact;

	public ContactListAdapter(Context context, MobiFragment fragment, ArrayList<MyContactItem> contacts) {
		this.mContext = context;
		this.arlContact = contacts;
	}

	@Override
	public int getCount() {
		return arlContact.size();
	}

	@Override
	public Object getItem(int position) {
		return arlContact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent and is then recycled by the list view, so every
			// field below is set again on each call.
			convertView = View.inflate(mContext, R.layout.item_list_my_contact, null);
		}
		MyContactItem item = arlContact.get(position);
		((TextView) convertView.findViewById(R.id.txtName)).setText(CommonFunctions.convertToString(item.getFirstName()) + " " + CommonFunctions.convertToString(item.getSurName()));
		((TextView) convertView.findViewById(R.id.txtDesignation)).setText(item.getDesignation());
		((TextView) convertView.findViewById(R.id.txtMobileNo)).setText(item.getMobileNo());
		ImageView imgContactPhoto = (ImageView) convertView.findViewById(R.id.imgContactPhoto);
		// The placeholder goes in first so that a recycled row never keeps the previous contact's
		// photo, either while the new one loads or when there is no URL.
		imgContactPhoto.setImageResource(R.drawable.imageplaceholderperson);
		String photoURL = item.getPhotoURL().trim();
		// Only values longer than one character are loaded, so an empty or one-character URL
		// leaves the placeholder in place.
		if (photoURL.length() > 1) {
			// The loader is handed this ImageView, so the picture lands in whichever row currently
			// holds it.
			ImageLoader.getInstance().displayImage(photoURL, imgContactPhoto, AppUtils.getDisplayImageLoaderOptions());
		}
		return convertView;
	}
}
