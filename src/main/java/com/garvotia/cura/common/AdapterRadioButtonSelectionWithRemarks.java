/*
 * Shows a list of two-option radio questions, each with a remarks box, and writes the choice and
 * the typed remarks back into the DataListViewRadioOptionsWithRemarks items of the list passed to
 * the constructor. getView inflates a fresh row and fills the title, option labels, checked option
 * and remarks from the item. It then attaches listeners that keep option1Selected, option2Selected
 * and remarks in step. Only row 0 shows the header with the left, right and remarks titles.
 * Callers read the results through getDataUpdatedDataSource, which returns that same list.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class AdapterRadioButtonSelectionWithRemarks extends BaseAdapter {
	 Context _mContext;
	 private String _leftTitle, _rightTitle,_remarkHeaderTitle;
	 /**
	  * Kept by reference; the listeners change the caller's items in place.
	  */
	 private ArrayList<DataListViewRadioOptionsWithRemarks> _arrData;
	 private LayoutInflater mInflater;

	 public AdapterRadioButtonSelectionWithRemarks(Context context, ArrayList<DataListViewRadioOptionsWithRemarks> items,String leftTitle,String rightTitle,String remarkHeaderTitle) {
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
	    // Returns the boxed position rather than the item.
	    return position;
	 }

	 @Override
	 public long getItemId(int position) {
		 return position;
	 }

	 @Override
	 public View getView(int position, View view, ViewGroup parent) {
		 final DataListViewRadioOptionsWithRemarks dataItem = _arrData.get(position);
		 // A new row is inflated on every call, so the recycled view is discarded and the
		 // listeners bind only to this call's dataItem.
		 view = mInflater.inflate(R.layout.item_list_radiooptionswithremarks, parent, false);
		 final ViewHolder viewHolder = new ViewHolder();

		 viewHolder.lltHeader = (LinearLayout) view.findViewById(R.id.lltHeader);
		 viewHolder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		 viewHolder.rdg = (RadioGroup) view.findViewById(R.id.rdg);
		 viewHolder.rdoOption1 = (RadioButton) view.findViewById(R.id.rdoOption1);
		 viewHolder.rdoOption2 = (RadioButton) view.findViewById(R.id.rdoOption2);
		 viewHolder.edtRemarks= (EditText) view.findViewById(R.id.edtRemarks);

		 // Header title views are looked up only for row 0, so txtTitleLeft, txtTitleRight and
		 // txtTitleRemarks stay null in other rows' holders.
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
		 viewHolder.rdoOption1.setText(CommonFunctions.convertToString(dataItem.option1Title));
		 viewHolder.rdoOption2.setText(CommonFunctions.convertToString(dataItem.option2Title));
		 // Radio state and remarks are set before any listener is attached, so neither clearCheck
		 // nor setText writes back into dataItem.
		 viewHolder.rdg.clearCheck();
		 viewHolder.rdoOption1.setChecked(false);
		 viewHolder.rdoOption1.setChecked(false);

		 // When neither flag is set, neither option is shown checked.
		 if(dataItem.option1Selected)
		 	viewHolder.rdoOption1.setChecked(true);
		else if(dataItem.option2Selected)
			viewHolder.rdoOption2.setChecked(true);

		
		 viewHolder.edtRemarks.setText(dataItem.remarks);
		
		 viewHolder.rdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {dataItem.option1Selected = false;dataItem.option2Selected=false;
					if(viewHolder.rdoOption1.isChecked())
						dataItem.option1Selected = true;
					else if(viewHolder.rdoOption2.isChecked())
						dataItem.option2Selected = true;

				}
			});
			
			// Remarks are copied when focus changes, in either direction, and on every text change.
			viewHolder.edtRemarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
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
	   TextView txtTitleLeft, txtTitleRight, txtTitle,txtTitleRemarks;
	   RadioGroup rdg;
	   RadioButton rdoOption1, rdoOption2;
	   LinearLayout lltHeader;
	   EditText edtRemarks;
   }
   
   public static class DataListViewRadioOptionsWithRemarks{
	 public String title;
	 public String option1Title;
	 public String option2Title;
	 public boolean option1Selected;
	 public boolean option2Selected;
	 public String remarks;
	 public int recordID;
	 public int subRecordID;
   }
   
   /**
    * Returns the constructor's list, carrying the choices and remarks the listeners have written.
    */
   public ArrayList<DataListViewRadioOptionsWithRemarks> getDataUpdatedDataSource()
   {
	   return _arrData;
   }
}
