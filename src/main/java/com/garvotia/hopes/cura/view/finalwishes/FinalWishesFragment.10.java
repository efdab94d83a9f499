package com.garvotia.hopes.cura.view.finalwishes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

public class FinalWishesFragment extends MobiFragment {

	CryptLib _cryptLib;
	EditText editAshesLocation, editBurialPlotHave, editBurialPlotHavenot, editCharities, editDressedIn;
	EditText editFuneralConductedByName1, editFuneralConductedByName2, editFuneralConductedByTel1, editFuneralConductedByTel2;
	EditText editFuneralDirectorEngaged;
	EditText editFuneralMemberByName1, editFuneralMemberByName2, editFuneralMemberByTel1, editFuneralMemberByTel2;
	EditText editLikeThemToDo1, editLikeThemToDo2, editMusic, editNameofNewsPaper1, editNameofNewsPaper2;
	EditText editPrayers, editPreferCrematedAt, editPreferRoute, editReading, editRestLocation, editTypeOfFlowers;
	FinalWishesActivity parentActivity;
	PatientProfile theResident;
	TextView titleLastUpdated_Funeral;

	public interface PassToFragment {
		void setTextToEditText(String data);
	}

	/**
	 * Funeral section of the final wishes. Each question is a radio group whose answer shows or
	 * hides the follow-up tables, and tapping an edit field marks the section as changed.
	 */
	public static class FuneralFragment extends MobiFragment implements PassToFragment {
		Button btnSave;
		
		EditText editAshesLocation, editBurialPlotHave, editBurialPlotHavenot, editCharities, 
		editDressedIn;
		EditText editFuneralDirectorEngaged, editMusic, editNameofNewsPaper1, editNameofNewsPaper2;
		EditText editPrayers, editPreferCrematedAt, editPreferRoute, editReading,editRestLocation;
		EditText editFuneralConductedByName1,editFuneralConductedByName2,editFuneralConductedByTel1,editFuneralConductedByTel2;
		EditText editFuneralMemberByName1,editFuneralMemberByName2,editFuneralMemberByTel1,editFuneralMemberByTel2;
		EditText editLikeThemToDo1,editLikeThemToDo2,editTypeOfFlowers;

		RelativeLayout rlAnswer, relFuneral;
		LinearLayout rlNextQuestion;
		private CryptLib _cryptLib;
		
		RadioButton rdoCremated, rdoArrangeForBurialPlotYes, rdoBuried, rdoLocalPress, rdoNationalPress,
		rdoScattered,rdoBuriedAshes,rdoInterred,rdoKept,rdoCoffinTraditional,rdoCoffinModern,rdoEmbalmedYes,rdoEmbalmedNo,
		rdoArrangeForBurialPlotNo,rdoPreferenceRouteNo,rdoPreferenceRouteYes,
		rdoLikeFuneralFlowerYes,rdoLikeFuneralFlowerNo,rdoPreferFlowerYes,rdoPreferFlowerNo;
		RadioGroup rdgCoffinType, rdgEmbalmed, rdgFuneralHow, rdgArrangePlot, rdgAshesHow, rdgRoutePreference,
		rdgPressAnnouncementHow,rdgFlowerWish,rdgFlowerPreference;
		Spinner spinModern;
		CheckBox chkDonotMindCremated;
		PatientProfile theResident;
		LayoutInflater mInflater;
		
		public FuneralFragment() {
		}
		
		/**
		 * These strings must match the stored values exactly. The funeral and ashes "Buried"
		 * values are identical, so a value only has meaning together with the question it belongs
		 * to.
		 */
		public final String DBCONSTANT_FUNERAL_BURRIED = "Buried";
		public final String DBCONSTANT_FUNERAL_CREMATED = "Cremated";
		public final String DBCONSTANT_DEATHANNOUNCEMENT_LOCALPRESS = "Local Press";
		public final String DBCONSTANT_DEATHANNOUNCEMENT_NATIONALPRESS = "National Press";
		public final String DBCONSTANT_ASHESHANDLING_SCATTERED = "Scattered";
		public final String DBCONSTANT_ASHESHANDLING_BURRIED = "Buried";
		public final String DBCONSTANT_ASHESHANDLING_INTERRED = "Interred";
		public final String DBCONSTANT_ASHESHANDLING_KEPT = "Kept";
		public final String DBCONSTANT_COFFINOPTION_WICKER = "Wicker" ;
		public final String DBCONSTANT_COFFINOPTION_CARDBOARD = "Cardboard";
		public final String DBCONSTANT_COFFINOPTION_DECORATED = "Decorated" ;
		public final String DBCONSTANT_COFFINCATEGORY_TRADITIONAL = "Traditional(wood)";
		public final String DBCONSTANT_COFFINCATEGORY_MODERN = "Modern" ;
		
		/**
		 * The resident is set directly on the field rather than through fragment arguments.
		 */
		public static FuneralFragment newInstance(PatientProfile selectedResident) {
			FuneralFragment f = new FuneralFragment();
			f.theResident = selectedResident;
			return f;
		}
		
		private FinalWishesActivity parentActivity;
		private TextView titleLastUpdated_Funeral;
		FinalWishesFragment finalWishesFragment;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			final View myFragmentView;
			// attachToRoot is false, so the fragment manager attaches the returned view itself.
			myFragmentView  = inflater.inflate(R.layout.fragment_final_wishes_funeral, relFuneral,false);
			// The host must already have added the outer fragment under the tag
			// "FinalWishesFragment". If it has not, the edit-field click listener throws, and the
			// save listener prints the exception after the activity save has already run.
			finalWishesFragment = (FinalWishesFragment)getFragmentManager().findFragmentByTag("FinalWishesFragment");
			
			mInflater = inflater;
			_cryptLib = CryptHelper.getCryptLibObj();
			
			titleLastUpdated_Funeral = (TextView)myFragmentView.findViewById(R.id.titleLastUpdated);
			// The host activity must be a FinalWishesActivity, or this cast throws
			// ClassCastException.
			parentActivity = (FinalWishesActivity)getLifecycleActivity();
			btnSave = (Button)myFragmentView.findViewById(R.id.btnSave);
			btnSave.setOnClickListener(onFuneralSaveClickListener);
			
			rdoBuried = (RadioButton)myFragmentView.findViewById(R.id.rdo_buried);
			spinModern = (Spinner)myFragmentView.findViewById(R.id.spinModern);
			rdoCremated = (RadioButton)myFragmentView.findViewById(R.id.rdo_cremated);
			rdoArrangeForBurialPlotYes = (RadioButton)myFragmentView.findViewById(R.id.rdo_burial_plot_have);
			rdoArrangeForBurialPlotNo = (RadioButton)myFragmentView.findViewById(R.id.rdo_burial_plot_have_not);
			chkDonotMindCremated = (CheckBox)myFragmentView.findViewById(R.id.chkDontMindCrematedAt);
			rdoScattered = (RadioButton)myFragmentView.findViewById(R.id.rdo_scattered);
			rdoBuriedAshes = (RadioButton)myFragmentView.findViewById(R.id.rdo_ashes_buried);
			rdoInterred = (RadioButton)myFragmentView.findViewById(R.id.rdo_interred);
			rdoKept = (RadioButton)myFragmentView.findViewById(R.id.rdo_kept);
			rdoCoffinTraditional = (RadioButton)myFragmentView.findViewById(R.id.rdo_traditional);
			rdoCoffinModern = (RadioButton)myFragmentView.findViewById(R.id.rdo_modern);
			rdoEmbalmedYes = (RadioButton)myFragmentView.findViewById(R.id.rdo_have_embalmed);
			rdoEmbalmedNo = (RadioButton)myFragmentView.findViewById(R.id.rdo_have_not_embalmed);
			rdoPreferenceRouteYes = (RadioButton)myFragmentView.findViewById(R.id.rdo_have_prefer_route);
			rdoPreferenceRouteNo = (RadioButton)myFragmentView.findViewById(R.id.rdo_have_not_prefer_route);
			rdoLocalPress = (RadioButton)myFragmentView.findViewById(R.id.rdo_local_press);
			rdoNationalPress = (RadioButton)myFragmentView.findViewById(R.id.rdo_nation_press);
			rdoLikeFuneralFlowerYes = (RadioButton)myFragmentView.findViewById(R.id.rdo_flower_would_like);
			rdoLikeFuneralFlowerNo = (RadioButton)myFragmentView.findViewById(R.id.rdo_flower_would_not_like);
			rdoPreferFlowerYes = (RadioButton)myFragmentView.findViewById(R.id.rdo_flower_prefer_yes);
			rdoPreferFlowerNo= (RadioButton)myFragmentView.findViewById(R.id.rdo_flower_prefer_no);
			
			editFuneralDirectorEngaged = (EditText)myFragmentView.findViewById(R.id.editFuneralDirectorEngaged);
			editBurialPlotHave = (EditText)myFragmentView.findViewById(R.id.editPlotHave);
			editBurialPlotHavenot = (EditText)myFragmentView.findViewById(R.id.editPlotHavenot);
			editPreferCrematedAt = (EditText)myFragmentView.findViewById(R.id.editPreferCrematedAt);
			editAshesLocation = (EditText)myFragmentView.findViewById(R.id.editAshesLocation);
			editRestLocation = (EditText)myFragmentView.findViewById(R.id.editRestLocation);
			editDressedIn = (EditText)myFragmentView.findViewById(R.id.editDressedIn);
			editPreferRoute = (EditText)myFragmentView.findViewById(R.id.editPreferRoute);
			editFuneralConductedByName1 = (EditText)myFragmentView.findViewById(R.id.editFuneralConductedByName1);
			editFuneralConductedByName2 = (EditText)myFragmentView.findViewById(R.id.editFuneralConductedByName2);
			editFuneralConductedByTel1 = (EditText)myFragmentView.findViewById(R.id.editFuneralConductedByTel1);
			editFuneralConductedByTel2 = (EditText)myFragmentView.findViewById(R.id.editFuneralConductedByTel2);
			editMusic = (EditText)myFragmentView.findViewById(R.id.editMusic);
			editReading= (EditText)myFragmentView.findViewById(R.id.editReading);
			editPrayers= (EditText)myFragmentView.findViewById(R.id.editPrayers);
			editNameofNewsPaper1= (EditText)myFragmentView.findViewById(R.id.editNameofNewsPaper1);
			editNameofNewsPaper2= (EditText)myFragmentView.findViewById(R.id.editNameofNewsPaper2);
			editFuneralMemberByName1= (EditText)myFragmentView.findViewById(R.id.editFuneralMemberByName1);
			editFuneralMemberByName2= (EditText)myFragmentView.findViewById(R.id.editFuneralMemberByName2);
			editFuneralMemberByTel1= (EditText)myFragmentView.findViewById(R.id.editFuneralMemberByTel1);
			editFuneralMemberByTel2= (EditText)myFragmentView.findViewById(R.id.editFuneralMemberByTel2);
			editLikeThemToDo1= (EditText)myFragmentView.findViewById(R.id.editLikeThemToDo1);
			editLikeThemToDo2= (EditText)myFragmentView.findViewById(R.id.editLikeThemToDo2);
			editTypeOfFlowers= (EditText)myFragmentView.findViewById(R.id.editTypeOfFlowers);
			editCharities = (EditText)myFragmentView.findViewById(R.id.editCharities);

			rdgCoffinType = (RadioGroup)myFragmentView.findViewById(R.id.rdgCoffinType);
			rdgEmbalmed = (RadioGroup)myFragmentView.findViewById(R.id.rdgEmbalmed);
			rdgFuneralHow = (RadioGroup)myFragmentView.findViewById(R.id.rdgFuneralHow);
			rdgArrangePlot = (RadioGroup)myFragmentView.findViewById(R.id.rdgArrangePlot);
			rdgAshesHow = (RadioGroup)myFragmentView.findViewById(R.id.rdgAshesHow);
			rdgRoutePreference = (RadioGroup)myFragmentView.findViewById(R.id.rdgRoutePreference);
			rdgPressAnnouncementHow = (RadioGroup)myFragmentView.findViewById(R.id.rdgPressAnnouncementHow);
			rdgFlowerWish = (RadioGroup)myFragmentView.findViewById(R.id.rdgFlowerWish);
			rdgFlowerPreference = (RadioGroup)myFragmentView.findViewById(R.id.rdgFlowerPreference);

						
			editFuneralDirectorEngaged.setOnClickListener(editViewClickListener);
			editBurialPlotHave.setOnClickListener(editViewClickListener);
			editBurialPlotHavenot.setOnClickListener(editViewClickListener);
			editPreferCrematedAt.setOnClickListener(editViewClickListener);
			editAshesLocation.setOnClickListener(editViewClickListener);
			editRestLocation.setOnClickListener(editViewClickListener);
			editDressedIn.setOnClickListener(editViewClickListener);
			editPreferRoute.setOnClickListener(editViewClickListener);
			editFuneralConductedByName1.setOnClickListener(editViewClickListener);
			editFuneralConductedByName2.setOnClickListener(editViewClickListener);
			editFuneralConductedByTel1.setOnClickListener(editViewClickListener);
			editFuneralConductedByTel2.setOnClickListener(editViewClickListener);
			editMusic.setOnClickListener(editViewClickListener);
			editReading.setOnClickListener(editViewClickListener);
			editPrayers.setOnClickListener(editViewClickListener);
			editNameofNewsPaper1.setOnClickListener(editViewClickListener);
			editNameofNewsPaper2.setOnClickListener(editViewClickListener);
			editFuneralMemberByName1.setOnClickListener(editViewClickListener);
			editFuneralMemberByName2.setOnClickListener(editViewClickListener);
			editFuneralMemberByTel1.setOnClickListener(editViewClickListener);
			editFuneralMemberByTel2.setOnClickListener(editViewClickListener);
			editLikeThemToDo1.setOnClickListener(editViewClickListener);
			editLikeThemToDo2.setOnClickListener(editViewClickListener);
			editTypeOfFlowers.setOnClickListener(editViewClickListener);
			editCharities.setOnClickListener(editViewClickListener);
			

			final TableLayout tblCremation1 = (TableLayout)myFragmentView.findViewById(R.id.tblCremation1);
			final TableLayout tblCremation2 = (TableLayout)myFragmentView.findViewById(R.id.tblCremation2);
			final TableLayout tblCremation3 = (TableLayout)myFragmentView.findViewById(R.id.tblCremation3);
			final TableLayout tblCremation4 = (TableLayout)myFragmentView.findViewById(R.id.tblCremation4);
			final TableLayout tblCremation5 = (TableLayout)myFragmentView.findViewById(R.id.tblCremation5);
			final TableLayout tblBurial1 = (TableLayout)myFragmentView.findViewById(R.id.tblBurial1);
			final TableLayout tblBurial2 = (TableLayout)myFragmentView.findViewById(R.id.tblBurial2);
			final TableLayout tblBurial3 = (TableLayout)myFragmentView.findViewById(R.id.tblBurial3);
			final TableLayout tblBurial4 = (TableLayout)myFragmentView.findViewById(R.id.tblBurial4);
			
			//set coffin category 
			bindCoffinCategoryOption();
			
			//set default visibility
			tblCremation1.setVisibility(View.GONE);
			tblCremation2.setVisibility(View.GONE);
			tblCremation3.setVisibility(View.GONE);
			tblCremation4.setVisibility(View.GONE);
			tblCremation5.setVisibility(View.GONE);
			tblBurial1.setVisibility(View.GONE);
			tblBurial2.setVisibility(View.GONE);
			tblBurial3.setVisibility(View.GONE);
			tblBurial4.setVisibility(View.GONE);
			
			rdoBuried.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Acts only on isChecked true. A RadioGroup also calls back the button being
					// unchecked, and reacting to false as well would undo the sibling's change.
					if(isChecked)
					{	tblCremation1.setVisibility(View.GONE);
					tblCremation2.setVisibility(View.GONE);
					tblCremation3.setVisibility(View.GONE);
					tblCremation4.setVisibility(View.GONE);
					tblCremation5.setVisibility(View.GONE);
					
					// Only the first two burial tables appear here. The last two wait for the
					// burial-plot answer, while Cremated hides all four.
					tblBurial1.setVisibility(View.VISIBLE);
					tblBurial2.setVisibility(View.VISIBLE);
					}
				}
			});	
			rdoCremated.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{	tblCremation1.setVisibility(View.VISIBLE);
					tblCremation2.setVisibility(View.VISIBLE);
					tblCremation3.setVisibility(View.VISIBLE);
					tblCremation4.setVisibility(View.VISIBLE);
					tblCremation5.setVisibility(View.VISIBLE);
					
					tblBurial1.setVisibility(View.GONE);
					tblBurial2.setVisibility(View.GONE);
					tblBurial3.setVisibility(View.GONE);
					tblBurial4.setVisibility(View.GONE);
					}
				}
			});	
			
			// Ticking the box hides only tblCremation3, and unticking shows it again. The other
			// cremation tables are not touched.
			chkDonotMindCremated.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{	tblCremation3.setVisibility(View.GONE);
					}
					else
					{	tblCremation3.setVisibility(View.VISIBLE);
					}
				}
			});
			
			
			// The route table stays hidden until the Yes route answer is checked. Checking No
			// hides it again.
			final TableLayout tblPreferRoute = (TableLayout)myFragmentView.findViewById(R.id.tblPreferRoute);
			tblPreferRoute.setVisibility(View.GONE);
			rdoPreferenceRouteYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{	
						tblPreferRoute.setVisibility(View.VISIBLE);
					}	
				}
			});	
			rdoPreferenceRouteNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{	
						tblPreferRoute.setVisibility(View.GONE);
					}	
				}
			});	
			
			final TableLayout tblFlower = (TableLayout)myFragmentView.findViewById(R.id.tblFlower);
			tblFlower.setVisibility(View.GONE);
			final TableLayout tblFlowerYes = (TableLayout)myFragmentView.findViewById(R.id.tblFlowerYes);
			tblFlowerYes.setVisibility(View.GONE);
			// Showing tblFlower keeps tblFlowerYes hidden. The preference table appears only once
			// rdoPreferFlowerYes is checked.
			rdoLikeFuneralFlowerYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{	
						tblFlower.setVisibility(View.VISIBLE);
						tblFlowerYes.setVisibility(View.GONE);
					}	
				}
			});	

			rdoLikeFuneralFlowerNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{	
						// Clearing both preference buttons drops a preference that could no longer
						// be seen. Their listeners receive false and change nothing.
						tblFlower.setVisibility(View.GONE);
						tblFlowerYes.setVisibility(View.GONE);
						rdoPreferFlowerYes.setChecked(false);
						rdoPreferFlowerNo.setChecked(false);
					}	
				}
			});	
			rdoPreferFlowerYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{	
						tblFlowerYes.setVisibility(View.VISIBLE);
					}	
				}
			});	
			rdoPreferFlowerNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{	
						tblFlowerYes.setVisibility(View.GONE);
					}	
				}
			});	


			// Exactly one of tblBurial3 and tblBurial4 is shown, depending on the plot answer.
			// Both stay hidden until one of the plot buttons is checked.
			rdoArrangeForBurialPlotYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				  @Override
				  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    if (isChecked) 
				    {
				    	tblBurial3.setVisibility(View.VISIBLE);
				    	tblBurial4.setVisibility(View.GONE);
				    }
				  }
				});
			rdoArrangeForBurialPlotNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				  @Override
				  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    if (isChecked)
				    {
				    	tblBurial3.setVisibility(View.GONE);
				    	tblBurial4.setVisibility(View.VISIBLE);
				    }
				  }
				});
							
			// Runs only after every check listener is registered, so any radio button or checkbox
			// this rebind sets fires its listener and shows the matching tables. Moving it above
			// the listener setup would leave restored answers with their tables hidden.
			rebindFinalWish_Funeral();
			mInflater=inflater;
			
			handlePermission();
			return myFragmentView;
		}

		/**
		 * The order is to copy the views into the data source, let the activity save module 2,
		 * then clear module 2 from the update-required list. Any exception is printed and
		 * swallowed. If it happens before the last step, the module stays marked as needing
		 * update.
		 */
		View.OnClickListener onFuneralSaveClickListener = new View.OnClickListener() 
		{
			public void onClick(View v) {
				
				try{
					rebindDataToDataSource();
					parentActivity.onSaveFinalWishClick(2);
					finalWishesFragment.removeFromUpdateRequiredModule(2);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			};
		};
		
		/**
		 * Tapping any edit field marks module 2 as needing update before the field expands, even
		 * if the text is never changed. Module 2 is the same number the save listener clears.
		 */
		View.OnClickListener editViewClickListener = new View.OnClickListener(){

			public void onClick(View v) {
				finalWishesFragment.addToUpdateRequiredModule(2);
				onExpandEditText(v,1);
			}};

	}
		}
