/*
 * Shows a list of yes/no checkbox rows, each with a free-text remarks box, and writes every change
 * straight back into the row objects of the list passed to the constructor. getView builds a fresh
 * row on each call and fills it from its DataListViewCheckboxOptionsWithRemarks item. It then
 * attaches listeners that keep the item's optionSelected and remarks in step with the widgets.
 * Only the first row shows the column header with the three titles. Callers read the edited
 * answers back through getDataUpdatedDataSource, which hands out that same list.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class AdapterCheckBoxWithRemark extends BaseAdapter {
	 Context _mContext;
	 private String _leftTitle, _rightTitle,_remarkHeaderTitle;
	 /**
	  * Held by reference and not copied, so listener edits land in the caller's own objects.
	  */
	 private ArrayList<DataListViewCheckboxOptionsWithRemarks> _arrData;
	 private LayoutInflater mInflater;

	 public AdapterCheckBoxWithRemark(Context context, ArrayList<DataListViewCheckboxOptionsWithRemarks> items,String leftTitle,String rightTitle,String remarkHeaderTitle) {
		 	_mContext = context;
	        mInflater = LayoutInflater.from(context);
	        _arrData = items;
	        _leftTitle=leftTitle;
	        _rightTitle=rightTitle;
	        this._remarkHeaderTitle=remarkHeaderTitle;
	 }

	 @Override
	 public int getCount() {
		 return _arrData.size();
	 }

	 @Override
	 public Object getItem(int position) {
	    // Returns the position boxed as an Integer, not the data item; callers who need the item
	    // go through getDataUpdatedDataSource.
	    return position;
	 }

	 @Override
	 public long getItemId(int position) {
		 return position;
	 }

     @Override
	 public View getView(int position, View view, ViewGroup parent) {
		 final DataListViewCheckboxOptionsWithRemarks dataItem = _arrData.get(position);
		 // A new row is inflated on every call and the recycled view argument is overwritten. No
		 // holder is kept as a tag, and each row's listeners close only over this call's dataItem.
		 view = mInflater.inflate(R.layout.item_list_checkboxoptionswithremarks, parent, false);
		 final ViewHolder viewHolder = new ViewHolder();

		 viewHolder.lltHeader = (LinearLayout) view.findViewById(R.id.lltHeader);
		 viewHolder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		 viewHolder.chkYes = (CheckBox) view.findViewById(R.id.chkYes);
		 viewHolder.edtRemarks= (EditText) view.findViewById(R.id.edtRemarks);

		 // The header strip is shown on row 0 only. Its title views are looked up and filled only
		 // there, so on other rows those holder fields stay null.
		 if(position==0)
		 {
			 viewHolder.lltHeader.setVisibility(View.VISIBLE);
			 
		 	viewHolder.txtTitleLeft = (TextView) view.findViewById(R.id.txtTitleLeft);
		 	viewHolder.txtTitleRight= (TextView) view.findViewById(R.id.txtTitleRight);
		 	viewHolder.txtTitleRemarks=(TextView) view.findViewById(R.id.txtTitleRemarks);
		    
		 	
		 	viewHolder.txtTitleLeft.setText(CommonFunctions.convertToString(_leftTitle));
		    viewHolder.txtTitleRight.setText(CommonFunctions.convertToString(_rightTitle));
		    viewHolder.txtTitleRemarks.setText(CommonFunctions.convertToString(_remarkHeaderTitle));
		 }
		 else
		 {
			 viewHolder.lltHeader.setVisibility(View.GONE);	 
		 }
		    
		 viewHolder.txtTitle.setText(CommonFunctions.convertToString(dataItem.title));
		    // The checkbox state and the remarks text are set before the listeners are attached,
		    // so these calls do not echo back into dataItem.
		    viewHolder.chkYes.setChecked(false);
		    
		    if(dataItem.optionSelected)
		    {
		    	viewHolder.chkYes.setChecked(true);
		    }
		    viewHolder.edtRemarks.setText(dataItem.remarks);
		    
		    viewHolder.chkYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
							dataItem.optionSelected=isChecked;
				}
			});
		    // Remarks reach the item as they are typed, and again when focus changes in either
		    // direction.
		    viewHolder.edtRemarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					 dataItem.remarks=CommonFunctions.getEditTextValue(viewHolder.edtRemarks) ;
				}
			});
		    viewHolder.edtRemarks.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					 dataItem.remarks=CommonFunctions.getEditTextValue(viewHolder.edtRemarks) ;
				}
			});
		    
		    
		    return view;
		    
		 }

   static class ViewHolder 
   {
	   CheckBox chkYes;
	   TextView txtTitleLeft, txtTitleRight, txtTitle,txtTitleRemarks;
	   LinearLayout lltHeader;
	   EditText edtRemarks;
   }

   public static class DataListViewCheckboxOptionsWithRemarks
   {
	   public String title;
	   public String optionTitle;
	   public boolean optionSelected;
	   public int subRecordID;
	   public int recordID;
	   public String remarks;
   }	
   
   /**
    * Returns the list given to the constructor, now carrying the edited flags and remarks.
    */
   public ArrayList<DataListViewCheckboxOptionsWithRemarks> getDataUpdatedDataSource()
   {
	   return _arrData;
   }
   
}
