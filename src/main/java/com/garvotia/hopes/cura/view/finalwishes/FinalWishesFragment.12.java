package com.garvotia.hopes.cura.view.finalwishes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import java.util.ArrayList;

public class FinalWishesFragment extends MobiFragment {
	PatientProfile theResident;
	FinalWishesActivity parentActivity;

	CryptLib _cryptLib;
	FragmentStatePagerAdapter adapter;

	EditText currentSelectedEditText;

	EditText editAlternativeName;
	EditText editAlternativeOrganDonorCardName;
	EditText editAlternativeOrganDonorCardOrganization;
	EditText editAlternativeOrganDonorCardTel;
	EditText editAlternativeOrganization;
	EditText editAlternativeTelNo;
	EditText editAshesLocation;
	EditText editBurialPlotHave;
	EditText editBurialPlotHavenot;
	EditText editCharities;
	EditText editDressedIn;
	EditText editFuneralConductedByName1;
	EditText editFuneralConductedByName2;
	EditText editFuneralConductedByTel1;
	EditText editFuneralConductedByTel2;
	EditText editFuneralDirectorEngaged;
	EditText editFuneralMemberByName1;
	EditText editFuneralMemberByName2;
	EditText editFuneralMemberByTel1;
	EditText editFuneralMemberByTel2;
	EditText editLikeThemToDo1;
	EditText editLikeThemToDo2;
	EditText editMusic;
	EditText editName;
	EditText editNameofNewsPaper1;
	EditText editNameofNewsPaper2;
	EditText editOrganDonorCardName;
	EditText editOrganDonorCardOrganization;
	EditText editOrganDonorCardTel;
	EditText editOrganization;
	EditText editPrayers;
	EditText editPreferCrematedAt;
	EditText editPreferRoute;
	EditText editReading;
	EditText editReligionSpiritualBeliefPhilosophy;
	EditText editRestLocation;
	EditText editTelNo;
	EditText editTypeOfFlowers;
	EditText editWhereHeld;

	TextView titleLastUpdated_BodyDonation;

	/**
	 * Receives the text edited in the full-screen editor, so it can be written back into the box
	 * that was expanded.
	 */
	public interface PassToFragment {
		void setTextToEditText(String expandedText);
	}




	/**
	 * Funeral tab. It shares the expand-and-return editing flow with the organ donor tab through
	 * PassToFragment.
	 */
	public static class FuneralFragment extends MobiFragment implements PassToFragment {

		EditText editReading;
		EditText editMusic;
		EditText editFuneralDirectorEngaged;
		EditText editBurialPlotHave;
		EditText editBurialPlotHavenot;
		EditText editPreferCrematedAt;
		EditText editAshesLocation;
		EditText editRestLocation;
		EditText editDressedIn;
		EditText editPreferRoute;
		EditText editFuneralConductedByName1;
		EditText editFuneralConductedByName2;
		EditText editFuneralConductedByTel1;
		EditText editFuneralConductedByTel2;
		EditText editPrayers;
		EditText editNameofNewsPaper1;
		EditText editNameofNewsPaper2;
		EditText editFuneralMemberByName1;
		EditText editFuneralMemberByName2;
		EditText editFuneralMemberByTel1;
		EditText editFuneralMemberByTel2;
		EditText editLikeThemToDo1;
		EditText editLikeThemToDo2;
		EditText editTypeOfFlowers;
		EditText editCharities;
		Spinner spinModern;

		ArrayList<SpinnerTextValueData> listCoffinCategoryOption;

		/**
		 * Static, so one value is shared by every FuneralFragment instance; it always points at
		 * the box expanded most recently. It is null until onExpandEditText has run once.
		 */
		public static EditText currentSelectedEditText;


		/**
		 * Called once server data has arrived, so the funeral fields are rebound with the
		 * downloaded values.
		 */
		public void serverDataDownLoadCompleted(){
			rebindFinalWish_Funeral();
		}

		public FuneralFragment getInstance() {
			return this;
		}

		void bindCoffinCategoryOption(){

			listCoffinCategoryOption = new ArrayList<>();
			String hintMessage = getResources().getString(R.string.spinner_hint_please_select);
			// The hint sits at index 0 with an empty value, so an unselected spinner maps to "".
			listCoffinCategoryOption.add(new SpinnerTextValueData(hintMessage, ""));
			listCoffinCategoryOption.add(new SpinnerTextValueData("Wicker", "Wicker"));
			listCoffinCategoryOption.add(new SpinnerTextValueData("Cardboard", "Cardboard"));
			listCoffinCategoryOption.add(new SpinnerTextValueData("Decorated", "Decorated"));

			if(listCoffinCategoryOption != null) {
				SpinnerSimpleTextAdapter categoryDataAdapterObj = new SpinnerSimpleTextAdapter(getLifecycleActivity(),listCoffinCategoryOption,true);
				spinModern.setAdapter(categoryDataAdapterObj);
			}
		}



		public void onExpandEditText(View view, int selectedTabIndex){

			// Clear every outline before marking the new box, or the previously expanded box would
			// stay highlighted.
			setBackGroundToEditText();
			// The clicked view must be an EditText; any other view throws a ClassCastException
			// here.
			currentSelectedEditText = (EditText)  view;
			currentSelectedEditText.setBackground(getResources().getDrawable( R.drawable.outline_edit_box_focused ));

			Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
			String text = currentSelectedEditText.getText().toString();
			// Text, cursor position and input type go along so the full-screen editor opens in the
			// same state and keyboard mode as the box.
			intent.putExtra("START_TEXT",text);
			intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());

			// The result is delivered to the host activity, not to this fragment, so the activity
			// must map the request code back to this tab and pass the edited text in through
			// setTextToEditText.
			getLifecycleActivity().startActivityForResult(intent, selectedTabIndex); //The param type is used as the request code.
			// Passing 0 for both animations makes the editor open with no transition.
			getLifecycleActivity().overridePendingTransition(0, 0);

		}

		@Override
		public void setTextToEditText(String expandedText){
			currentSelectedEditText.setText(expandedText);
			currentSelectedEditText.setCursorVisible(true);
		}

		/**
		 * Only boxes that have been bound are reset. The null checks let this run before the views
		 * exist.
		 */
		private void setBackGroundToEditText() {
			// Reset every edit box that exists to the default outline
			if(editFuneralDirectorEngaged != null)
				editFuneralDirectorEngaged.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editBurialPlotHave != null)
				editBurialPlotHave.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editBurialPlotHavenot != null)
				editBurialPlotHavenot.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editPreferCrematedAt != null)
				editPreferCrematedAt.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editAshesLocation != null)
				editAshesLocation.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editRestLocation != null)
				editRestLocation.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editDressedIn != null)
				editDressedIn.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editPreferRoute != null)
				editPreferRoute.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editFuneralConductedByName1 != null)
				editFuneralConductedByName1.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editFuneralConductedByName2 != null)
				editFuneralConductedByName2.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editFuneralConductedByTel1 != null)
				editFuneralConductedByTel1.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editFuneralConductedByTel2 != null)
				editFuneralConductedByTel2.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editMusic != null)
				editMusic.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editReading != null)
				editReading.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editPrayers != null)
				editPrayers.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editNameofNewsPaper1 != null)
				editNameofNewsPaper1.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editNameofNewsPaper2 != null)
				editNameofNewsPaper2.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editFuneralMemberByName1 != null)
				editFuneralMemberByName1.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editFuneralMemberByName2 != null)
				editFuneralMemberByName2.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editFuneralMemberByTel1 != null)
				editFuneralMemberByTel1.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editFuneralMemberByTel2 != null)
				editFuneralMemberByTel2.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editLikeThemToDo1 != null)
				editLikeThemToDo1.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editLikeThemToDo2 != null)
				editLikeThemToDo2.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editTypeOfFlowers != null)
				editTypeOfFlowers.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
			if(editCharities != null)
				editCharities.setBackground(getResources().getDrawable( R.drawable.outline_edit_box ));
		}


	}


	/**
	 * Body donation and organ donor tab. The number 1 in its save, mark and expand calls
	 * identifies this module and is also the editor's request code.
	 */
	public static class OrganDonorFragment extends MobiFragment implements PassToFragment {

		public static final String TAG = "OrganDonorFragment";
		PatientProfile theResident;
		FinalWishesActivity parentActivity;
		LayoutInflater mInflater;
		FinalWishesFragment finalWishesFragment;

		EditText editOrganization;
		EditText editName;
		EditText editTelNo;
		EditText editAlternativeOrganization;
		EditText editAlternativeName;
		EditText editAlternativeTelNo;
		EditText editOrganDonorCardOrganization;
		EditText editOrganDonorCardName;
		EditText editOrganDonorCardTel;
		EditText editAlternativeOrganDonorCardOrganization;
		EditText editAlternativeOrganDonorCardName;
		EditText editAlternativeOrganDonorCardTel;
		EditText editReligionSpiritualBeliefPhilosophy;
		EditText editWhereHeld;
		Button btnSave;
		RadioButton rdoArrangedToDonateHave;
		RadioButton rdoArrangedToDonateHavenot;
		RadioGroup rdgBodyDonationArrangement;
		RadioButton rdoDoCarryOraganYes;
		RadioButton rdoDoCarryOraganNo;
		RadioGroup rdgDonarCard;
		RadioGroup rdgLikeFuneralService;
		RadioButton rdoWouldLikeFuneralService;
		RadioButton rdoWouldNotLikeFuneralService;
		CryptLib _cryptLib;

		/**
		 * Static and separate from FuneralFragment's field of the same name; each tab tracks its
		 * own expanded box.
		 */
		public static EditText currentSelectedEditText;

		RelativeLayout rlAnswer;
		LinearLayout relOrgandonor;

		private TextView titleLastUpdated_BodyDonation;

		/**
		 * The resident is stored directly on the field; this fragment uses no arguments bundle.
		 */
		public static OrganDonorFragment newInstance(PatientProfile theResident) {
			OrganDonorFragment fragment = new OrganDonorFragment();
			fragment.theResident = theResident;
			return fragment;
		}

		/**
		 * Order matters: the view values are copied into the data source before the parent saves
		 * module 1, and the update-required mark is cleared only after the save returns. If either
		 * step throws, the exception is only printed and module 1 stays marked.
		 */
		View.OnClickListener onSaveBodyDonationClickListener  = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					rebindDataToDataSource();
					parentActivity.onSaveFinalWishClick(1);
					finalWishesFragment.removeFromUpdateRequiredModule(1);

				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		};

		/**
		 * Any tap on a box marks module 1 as needing an update, even if the text is left
		 * unchanged. The expanded editor is then opened with request code 1.
		 */
		View.OnClickListener editViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalWishesFragment.addToUpdateRequiredModule(1);
				onExpandEditText(v, 1);
			}
		};
		/**
		 * Marks module 1 as changed without opening the editor.
		 */
		View.OnClickListener validateDataChangeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalWishesFragment.addToUpdateRequiredModule(1);
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			View rootView = inflater.inflate(R.layout.fragment_final_wishes_body_donation,
					container, false);
			// The outer fragment is found by the tag "FinalWishesFragment". If it was added under
			// another tag this is null, and the save and edit listeners then throw.
			finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
			// Requires the host to be a FinalWishesActivity, or the cast fails.
			parentActivity = (FinalWishesActivity) getLifecycleActivity();
			mInflater=inflater;
			_cryptLib = CryptHelper.getCryptLibObj();

			titleLastUpdated_BodyDonation = (TextView) rootView.findViewById(R.id.titleLastUpdated);

			relOrgandonor= (LinearLayout)rootView. findViewById(R.id.relOrgandonor);
			rdoArrangedToDonateHave = ( RadioButton ) rootView.findViewById(R.id.rdo_have);
			rdoArrangedToDonateHavenot = ( RadioButton ) rootView.findViewById(R.id.rdo_havenot);
			rdoWouldLikeFuneralService = ( RadioButton ) rootView.findViewById(R.id.rdoWouldLikeFuneralService);
			rdoWouldNotLikeFuneralService = ( RadioButton ) rootView.findViewById(R.id.rdoWouldNotLikeFuneralService);
			rdoDoCarryOraganYes = ( RadioButton ) rootView.findViewById(R.id.rdo_yes);
			rdoDoCarryOraganNo = ( RadioButton ) rootView.findViewById(R.id.rdo_no);
			btnSave = (Button) rootView.findViewById(R.id.btnSave);
			// The Save button is wired before the boxes are looked up. The listener reads the
			// boxes only when it is clicked.
			btnSave.setOnClickListener(onSaveBodyDonationClickListener);

			editOrganization = (EditText) rootView.findViewById(R.id.editOrganization);
			editName = (EditText) rootView.findViewById(R.id.editName);
			editTelNo = (EditText) rootView.findViewById(R.id.editTel);
			editAlternativeOrganization = (EditText) rootView.findViewById(R.id.editAlternativeOrganization);
			editAlternativeName = (EditText) rootView.findViewById(R.id.editAlternativeName);
			editAlternativeTelNo = (EditText) rootView.findViewById(R.id.editAlternativeTel);
			editOrganDonorCardOrganization = (EditText) rootView.findViewById(R.id.editOrganDonorCardOrganization);
			editAlternativeOrganDonorCardOrganization = (EditText) rootView.findViewById(R.id.editAlternativeOrganDonorCardOrganization);
			editOrganDonorCardName = (EditText) rootView.findViewById(R.id.editOrganDonorCardName);
			editAlternativeOrganDonorCardName = (EditText) rootView.findViewById(R.id.editAlternativeOrganDonorCardName);
			editOrganDonorCardTel = (EditText) rootView.findViewById(R.id.editOrganDonorCardTel);
			editAlternativeOrganDonorCardTel = (EditText) rootView.findViewById(R.id.editAlternativeOrganDonorCardTel);
			editReligionSpiritualBeliefPhilosophy = (EditText) rootView.findViewById(R.id.editReligionSpiritualBeliefPhilosophy);
			editWhereHeld = (EditText) rootView.findViewById(R.id.editWhereHeld);
			rdgBodyDonationArrangement = (RadioGroup) rootView.findViewById(R.id.rdgBodyDonationArrangement);
			rdgDonarCard = (RadioGroup) rootView.findViewById(R.id.rdgDonarCard);
			rdgLikeFuneralService = (RadioGroup) rootView.findViewById(R.id.rdgLikeFuneralService);

			editOrganization.setOnClickListener(editViewClickListener);
			editName.setOnClickListener(editViewClickListener);
			editTelNo.setOnClickListener(editViewClickListener);
			editAlternativeName.setOnClickListener(editViewClickListener);
			editAlternativeOrganization.setOnClickListener(editViewClickListener);
			editAlternativeTelNo.setOnClickListener(editViewClickListener);
			editOrganDonorCardOrganization.setOnClickListener(editViewClickListener);
			editAlternativeOrganDonorCardOrganization.setOnClickListener(editViewClickListener);
			editOrganDonorCardName.setOnClickListener(editViewClickListener);
			editAlternativeOrganDonorCardName.setOnClickListener(editViewClickListener);
			editOrganDonorCardTel.setOnClickListener(editViewClickListener);
			editAlternativeOrganDonorCardTel.setOnClickListener(editViewClickListener);
			editReligionSpiritualBeliefPhilosophy.setOnClickListener(editViewClickListener);
			editWhereHeld.setOnClickListener(editViewClickListener);

			 TableLayout  tblArragedBodyDonation1 = (TableLayout) rootView.findViewById(R.id.tblArragedBodyDonation1);
			 TableLayout  tblArragedBodyDonation2 = (TableLayout) rootView.findViewById(R.id.tblArragedBodyDonation2);

			 // Both body-donation tables start hidden and appear only once "have" is checked.
			 tblArragedBodyDonation1.setVisibility(View.GONE);
			 tblArragedBodyDonation2.setVisibility(View.GONE);

			rdoArrangedToDonateHave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// Only the checked event acts. In a radio group, checking the sibling unchecks
					// this button, and the sibling's listener hides the tables.
					if(isChecked) {
						tblArragedBodyDonation1.setVisibility(View.VISIBLE);
						tblArragedBodyDonation2.setVisibility(View.VISIBLE);


					}
				}
			});

			rdoArrangedToDonateHavenot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if(isChecked) {

						tblArragedBodyDonation1.setVisibility(View.GONE);
						tblArragedBodyDonation2.setVisibility(View.GONE);


					}
				}
			});


			 TableLayout  tblArragedBodyDonation4 = (TableLayout) rootView.findViewById(R.id.tblArragedBodyDonation4);
			 TableLayout  tblArragedBodyDonation5 = (TableLayout) rootView.findViewById(R.id.tblArragedBodyDonation5);

			// Donor-card tables start hidden and appear only when "yes" is checked.
			tblArragedBodyDonation4.setVisibility(View.GONE);
			tblArragedBodyDonation5.setVisibility(View.GONE);

			rdoDoCarryOraganYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if(isChecked) {
						tblArragedBodyDonation4.setVisibility(View.VISIBLE);
						tblArragedBodyDonation5.setVisibility(View.VISIBLE);


					}
				}
			});

			rdoDoCarryOraganNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if(isChecked) {

						tblArragedBodyDonation4.setVisibility(View.GONE);
						tblArragedBodyDonation5.setVisibility(View.GONE);


					}
				}
			});


			 TableLayout  tblFuneralService1 = (TableLayout) rootView.findViewById(R.id.tblFuneralService1);
			 TableLayout  tblFuneralService2 = (TableLayout) rootView.findViewById(R.id.tblFuneralService2);

			// Funeral-service tables start hidden and appear only when the resident would like a
			// service.
			tblFuneralService1.setVisibility(View.GONE);
			tblFuneralService2.setVisibility(View.GONE);

			rdoWouldLikeFuneralService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if(isChecked) {
						tblFuneralService1.setVisibility(View.VISIBLE);
						tblFuneralService2.setVisibility(View.VISIBLE);


					}
				}
			});

			rdoWouldNotLikeFuneralService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if(isChecked) {

						tblFuneralService1.setVisibility(View.GONE);
						tblFuneralService2.setVisibility(View.GONE);


					}
				}
			});

			// This runs after the check listeners are attached, so any radio state set while
			// binding also updates the table visibility.
			rebindFinalWish_BodyDonation();
			handlePermission();

			return rootView;
		}

	}

}
