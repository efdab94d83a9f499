/*
 * Shows a calorie summary in an AlertDialog, with an expandable list of summary containers and a
 * total line. newInstance packs the resident and the summary list into the arguments, and onCreate
 * reads them back. onCreateDialog inflates the layout, looks up its views and builds the dialog.
 * It then wires the close button and binds the data, and both steps depend on those views.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class CalorieSummaryDialog extends MobiDialog {
    public static final String TAG = CalorieSummaryDialog.class.getSimpleName();
    private static final String EXTRA_CALORIESUMMARY = "EXTRA_CALORIESUMMARY";

    PatientProfile mTheResident;
    ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> mCalorieList;
    Button btnPositive ;
    ExpandableListView expListView;
    TextView totalcalories_text_view;
    
    AlertDialog alertDialog;
    /**
     * Both values travel as Serializable arguments so they are still available when the dialog
     * fragment is recreated.
     */
    public static CalorieSummaryDialog newInstance(PatientProfile resident,ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> pCalorieSummary) {
        CalorieSummaryDialog frag = new CalorieSummaryDialog();
        Bundle b = new Bundle();
        b.putSerializable("pref_key_user_token", resident);
        b.putSerializable(EXTRA_CALORIESUMMARY, pCalorieSummary);

        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTheResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        // This is an unchecked cast, so the stored value must be the list type that newInstance
        // put in.
        mCalorieList = (ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer>) getArguments().getSerializable(EXTRA_CALORIESUMMARY);
        
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      
      LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		
      View view = inflater.inflate(R.layout.dialog_meal_caloriesummary, null);
  
      btnPositive = (Button)view.findViewById(R.id.btnPositive );
      expListView = (ExpandableListView)view.findViewById(R.id.expListView );
      totalcalories_text_view = (TextView)view.findViewById(R.id.totalcalories_text_view);

      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
      alertDialogBuilder.setView(view);
      alertDialogBuilder.setTitle(getString(R.string.label_caloriesummary));
      
      // The dialog is kept in a field so closeDialog can dismiss it from the button handler.
      alertDialog= alertDialogBuilder.create();  
      
      // Both calls use the views looked up above, so they must come after the inflation and
      // lookups.
      attachListener();
      bindData();
      
      return alertDialog;
    }
    
    private void attachListener() {
    	btnPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				closeDialog();
			}
		});
    	
	}

	private void closeDialog() {
    	// Does nothing if no dialog has been built yet.
    	if(alertDialog != null)
    		alertDialog.dismiss();
		
	}

	private void bindData() {
		CalorieSummaryAdapter lstadapter = new CalorieSummaryAdapter(getLifecycleActivity(), mCalorieList);
		                   
		expListView.setAdapter(lstadapter);
		// The total is computed by DataHelperFoodMenu over the same list the adapter shows, then
		// printed with the caloriesunit string after it, for example 1850 followed by the unit.
		int totalCalories = DataHelperFoodMenu.getTotalCalorieForSummary(mCalorieList);
		totalcalories_text_view.setText(totalCalories + " " + getString(R.string.caloriesunit));
		
	}

	
}
