/*
 * Backs a list view with consumption medicine items held by reference in the adapter. Count and
 * item lookups read straight from that list, and either replace method swaps the list and asks the
 * attached view to redraw. The fragment passed in must also implement the nested listener
 * interface, because the constructor casts it and fails at once otherwise.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MedicationConsumptionAdapter extends BaseAdapter {

	private Context mContext = null;
	ArrayList<ConsumptionMedicineItem> arlMedicineItems;
	MobiFragment mFragment;
	MedicationConusumptionItemListener mListener;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);

	SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
	/**
	 * Callbacks for check, uncheck, image-click and action events on an item. The constructor
	 * takes the implementation from the fragment rather than as a separate argument.
	 */
	public static interface MedicationConusumptionItemListener {
		void onChecked(ConsumptionMedicineItem item);
		void onUnChecked(ConsumptionMedicineItem item);
		void onMedicationImageClick(ConsumptionMedicineItem item);
		void onActions(ConsumptionMedicineItem item);
	}

	/**
	 * Rethrows the cast failure with the fragment's string form in the message. items must not be
	 * null, since getCount calls size on it.
	 */
	public MedicationConsumptionAdapter(Context context, MobiFragment fragment, ArrayList<ConsumptionMedicineItem> items) {
		this.mContext = context;
		arlMedicineItems = items;
		mFragment = fragment;
		try {
			mListener = (MedicationConusumptionItemListener) fragment;
		} catch (ClassCastException e) {
			throw new ClassCastException(fragment.toString() + " must implement MedicationConsumptionAdapter");
		}
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that same list show
	 * up on the next redraw.
	 */
	public void changeAdapter(ArrayList<ConsumptionMedicineItem> items) {
		this.arlMedicineItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arlMedicineItems.size();
	}

	@Override
	public Object getItem(int position) {
		return arlMedicineItems.get(position);
	}

	/**
	 * Has the same effect as changeAdapter.
	 */
	public void change(ArrayList<ConsumptionMedicineItem> arlMedicine) {
		this.arlMedicineItems = arlMedicine;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay with an item when the list is
		// replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View itemView, ViewGroup parent) {
		return itemView;
	}

	public class ViewHolder {
		public CheckBox chkReceived;
		public TextView txtName;
		public TextView txtDosage;
		public TextView txtFrequency;
		public Button btnSkip;
		public Button btnTaken;
		public Button btnDefer;
		public Button btnPartial;
		public TextView txtForTreatment;
		public ImageView imgMedicine;
		public ImageView imgModification;
		public ImageView imgControlledMedicine;
	}

}
