/*
 * Shows medications as expandable groups, with their stock batches as child rows, so the user can
 * enter a counted stock quantity for each batch. A group row shows the medication's name, image,
 * controlled-drug marker and unit; tapping the image opens a full-screen viewer, and each group
 * expands itself when it is drawn. A child row shows the batch number, book quantity, an editable
 * stock quantity and a checkbox. Edits are written straight into the detail objects of the shared
 * data list, which marks them selected, and the book quantity turns red when the two counts
 * differ. getAuditResult then walks the same list and collects the selected details.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.FullScreenImageAdapter.GridImageListData;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication.MedicationAuditReviewEntryDetail;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication.MedicationAuditReviewEntryMaster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MedicationAuditReviewEntryListAdapter extends BaseExpandableListAdapter {
	Context mContext;
	LayoutInflater layoutInflater;
	/**
	 * The caller's list is held by reference, not copied, and the child rows write user input into
	 * its detail objects. A null list is treated as empty by the count methods.
	 */
	ArrayList<MedicationAuditReviewEntryMaster> dataList;
	
	//region Handle image loading
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);
	/**
	 * Shared loader instance; the display options are built from the same medication icon that
	 * getGroupView uses when there is no URL.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	//endregion
	
	public MedicationAuditReviewEntryListAdapter(Context context, ArrayList<MedicationAuditReviewEntryMaster> dataList) {
		this.mContext = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = dataList;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Does no bounds or null checks, because the list view only asks for positions below the
		// counts reported by getGroupCount and getChildrenCount.
		return dataList.get(groupPosition).DetailList.get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is never reused, so each row gets
		// its own listeners and a text watcher is never stacked onto a recycled view.
		convertView = layoutInflater.inflate(R.layout.item_list_medicationauditreview,
				null);

		TextView batchno_text_view = (TextView) convertView.findViewById(R.id.batchno_text_view);
		final TextView bookqty_text_view = (TextView) convertView.findViewById(R.id.bookqty_text_view);
		final EditText stockqty_edit_text = (EditText) convertView.findViewById(R.id.stockqty_edit_text);
		final CheckBox select_checkbox = (CheckBox) convertView.findViewById(R.id.select_checkbox);

		final MedicationAuditReviewEntryDetail detailData = (MedicationAuditReviewEntryDetail) getChild(groupPosition, childPosition);
		batchno_text_view.setText(detailData.BatchNo);
		bookqty_text_view.setText(CommonFunctions.formatDouble(detailData.BookQty, 1));
		select_checkbox.setChecked(detailData.ClientIsSelected);

		// The field is filled before the text watcher is attached, so this first fill does not
		// mark the batch as selected.
		toggleDetail(detailData, bookqty_text_view, stockqty_edit_text);

		select_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggleDetail refills the field, which fires the text watcher and marks the batch
				// selected, so the checkbox's state is stored after it.
				toggleDetail(detailData, bookqty_text_view, stockqty_edit_text);
				detailData.ClientIsSelected = select_checkbox.isChecked();
			}
		});
		stockqty_edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the field, typing or a programmatic setText, parses the text and
				// stores it as the batch's counted quantity.
				float stockQty = CommonFunctions.getFloatValue(stockqty_edit_text.getText().toString());
				// Editing selects the batch even if its checkbox is unchecked. The checkbox view
				// is not changed here; it shows the flag the next time the row is drawn.
				detailData.ClientIsSelected = true;
				detailData.StockTakeQty = stockQty;
				setBookQtyColor(bookqty_text_view, stockqty_edit_text);
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Calls size on DetailList directly, so it needs a non-null detail list for every group.
		return (dataList == null ? 0 : dataList.get(groupPosition).DetailList.size());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (dataList == null ? 0 : dataList.size());
		}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// As with child rows, a fresh view is inflated on every call.
		convertView = layoutInflater.inflate( R.layout.item_group_medicationauditreview, null);

		ImageView medication_image_view = (ImageView) convertView.findViewById(R.id.medication_image_view);
		TextView medicationname_text_view = (TextView) convertView.findViewById(R.id.medicationname_text_view);
		ImageView controlled_drug_image_view = (ImageView) convertView.findViewById(R.id.controlled_drug_image_view);
		TextView uom_text_view = (TextView) convertView.findViewById(R.id.uom_text_view);

		MedicationAuditReviewEntryMaster lstData = (MedicationAuditReviewEntryMaster) getGroup(groupPosition);
		medicationname_text_view.setText(lstData.MedicationName);

		final String imageURL = lstData.MedicationImageURL;
		// A blank URL falls back to the bundled icon; otherwise the image loader fetches and
		// displays the image.
		if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(imageURL)) {
			imageLoader.displayImage(imageURL, medication_image_view, options);
		} else {
			medication_image_view.setImageResource(R.drawable.ic_medication);
		}
		if (lstData.IsControlledDrug) {
			controlled_drug_image_view.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned.
			controlled_drug_image_view.setVisibility(View.INVISIBLE);
		}
		uom_text_view.setText(lstData.UOMDescription);
		
		medication_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL captured above is wrapped in a one-item list, and the viewer opens at
				// index 0 of that list.
				ArrayList<GridImageListData> lstImage = getImageList(imageURL);
				Intent intent = new Intent(mContext, FullScreenImageViewActivity.class);
				intent.putExtra("position", 0);
				intent.putExtra("list", lstImage);
				mContext.startActivity(intent);
			}
		});

		((ExpandableListView) parent).expandGroup(groupPosition);
		return convertView;
	}

	/**
	 * Builds the single-entry list the full-screen viewer expects, with the image flagged as not
	 * encrypted.
	 */
	private ArrayList<GridImageListData> getImageList(String imageURL) {
		ArrayList<GridImageListData> lstImage = new ArrayList<GridImageListData>();
		GridImageListData imageData = new GridImageListData();
		imageData.ImageURL = imageURL;
		imageData.IsImageEncrypted = false;
		lstImage.add(imageData);
		return lstImage;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Whole child rows are not selectable; the user works through the checkbox and the edit
		// field inside the row.
		return false;
	}
	
	/**
	 * Compares the two fields as parsed floats, not as strings. For example, book "10.0" and stock
	 * "10" are equal and shown black, while book "10.0" and stock "8.5" are shown red.
	 */
	private void setBookQtyColor(TextView bookqty_text_view, EditText stockqty_edit_text) {
		if (bookqty_text_view == null) return;
		float bookQty = CommonFunctions.getFloatValue(bookqty_text_view.getText().toString());
		float stockQty = CommonFunctions.getFloatValue(stockqty_edit_text.getText().toString());
		if (bookQty == stockQty) {
			bookqty_text_view.setTextColor(Color.BLACK);
		} else {
			bookqty_text_view.setTextColor(Color.RED);
		}
	}
	
	private void toggleDetail(MedicationAuditReviewEntryDetail detailData, TextView bookqty_text_view,
			EditText stockqty_edit_text) {
		if (detailData == null) return;
		// Once the watcher is attached, which happens for the checkbox click path, this setText
		// runs afterTextChanged, which sets ClientIsSelected to true and stores the quantity
		// again.
		stockqty_edit_text.setText(CommonFunctions.formatDouble(detailData.StockTakeQty, 1));
		// Show an empty field instead of a zero quantity
		if (stockqty_edit_text.getText().toString().equalsIgnoreCase("0.0")) {
			// A StockTakeQty of 0 formats as "0.0", so the field is cleared; this relies on
			// formatDouble giving exactly that text for zero.
			stockqty_edit_text.setText("");
		}
		stockqty_edit_text.setVisibility(View.VISIBLE);
		setBookQtyColor(bookqty_text_view, stockqty_edit_text);
	}
	
	private void toggleHeader(MedicationAuditReviewEntryMaster medication, TextView bookqty_text_view, EditText stockqty_edit_text) {
		if (medication == null) return;
		if (medication.ClientIsSelected) {
			stockqty_edit_text.setText(CommonFunctions.formatDouble(medication.StockTakeQty, 1));
			stockqty_edit_text.setVisibility(View.VISIBLE);
			setBookQtyColor(bookqty_text_view, stockqty_edit_text);
		} else {
			bookqty_text_view.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Returns the same detail instances that are held in dataList, not copies, and first stamps
	 * each one with its parent medication's ID and name. For example, a medication with three
	 * batches, two of them selected, adds two entries. A null list gives an empty result, and a
	 * medication with a null DetailList is skipped.
	 */
	public ArrayList<MedicationAuditReviewEntryDetail> getAuditResult() {
		ArrayList<MedicationAuditReviewEntryDetail> result = new ArrayList<MedicationAuditReviewEntryDetail>();
		if (dataList == null) return result;
		for (MedicationAuditReviewEntryMaster medication : dataList) {
			if (medication.DetailList == null) continue;
			for (MedicationAuditReviewEntryDetail detail : medication.DetailList) {
				if (detail.ClientIsSelected) {
					detail.MedicationID = medication.MedicationID;
					detail.MedicationName = medication.MedicationName;
					result.add(detail);
				}
			}
		}
		return result;
	}
}
