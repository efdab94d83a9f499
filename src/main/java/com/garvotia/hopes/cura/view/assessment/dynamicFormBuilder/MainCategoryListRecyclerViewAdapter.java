/*
 * Feeds a RecyclerView with one row per assessment form category, each row built from a
 * CategorizedData record in the list given to the constructor. onCreateViewHolder inflates the row
 * layout, and the ViewHolder looks up its six text views once. onBindViewHolder then copies the
 * record at the bound position into those views, converting server date strings to client format
 * and user IDs to display names. The list is stored as given, and getItemCount reads its size
 * directly, so it must be non-null.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MainCategoryListRecyclerViewAdapter extends RecyclerView.Adapter<MainCategoryListRecyclerViewAdapter.ViewHolder> {

	
	ArrayList<CategorizedData> CategorizedDataList;
	
	public MainCategoryListRecyclerViewAdapter(ArrayList<CategorizedData> CategorizedDataList) {
		
		this.CategorizedDataList = CategorizedDataList;
		
    }

    @Override
    public MainCategoryListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.fragment_dynamic_form_builder_maing_category_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainCategoryListRecyclerViewAdapter.ViewHolder holder, final int position) {
    	
    	// RecyclerView passes positions from 0 to getItemCount()-1, so this indexes the same list
    	// that sizes the adapter.
    	final CategorizedData data = CategorizedDataList.get(position);
        
    	holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(data.AssessmentDate));
    	holder.formCategory.setText(CommonUtils.convertString(data.FormCategory));
    	holder.nextReviewBy.setText(MobiApplication.getUserDisplayNames(data.NextReviewByUserIDs));
    	holder.nextReviewDate.setText(CommonUtils.convertServertoClientDateStr(data.NextReviewDate));
    	holder.status.setText(CommonUtils.convertString(data.Status));
    	
    	// The count column shows how many history entries the category has. A null HistoryList and
    	// an empty one both display 0, while three history records show 3.
    	if(data.HistoryList != null && data.HistoryList.size() > 0)
    		holder.count.setText(CommonUtils.convertString(data.HistoryList.size()));
    	else
    		holder.count.setText(CommonUtils.convertString(0));
    	
    	
    }

    @Override
    public int getItemCount() {
        return CategorizedDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
    	
    	View mView;
    	
    	/**
    	 * These views are set in the constructor below and filled in onBindViewHolder; their ids
    	 * come from the category row layout.
    	 */
    	TextView date,formCategory,nextReviewBy,nextReviewDate,status,count;
    	

        public ViewHolder(View view) {
            super(view);

			mView = view;

			date = (TextView) view.findViewById(R.id.date);
			formCategory = (TextView) view.findViewById(R.id.formCategory);;
			nextReviewBy = (TextView) view.findViewById(R.id.nextReviewBy);;
			nextReviewDate = (TextView) view.findViewById(R.id.nextReviewDate);;
			status = (TextView) view.findViewById(R.id.status);;
			count = (TextView) view.findViewById(R.id.count);;
            
        }
    }
	
	
	/**
	 * Row model for one category. The five string fields feed the row directly, while HistoryList
	 * only supplies the count in this adapter.
	 */
	public static class CategorizedData{
		
		public String AssessmentDate;
		public String FormCategory;
		public String NextReviewByUserIDs;
		public String NextReviewDate;
    	public String Status;
    	
    	public SDMDynamicFormBuilder.FormBuilderDraft DraftRecord;
    	public ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList;
    	public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;
    	
	}
	
}
