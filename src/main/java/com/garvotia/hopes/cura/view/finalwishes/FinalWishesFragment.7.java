package com.garvotia.hopes.cura.view.finalwishes;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;

public class FinalWishesFragment extends MobiFragment {

	FinalWishesActivity parentActivity;
	PatientProfile theResident;
	EditText editSpecialRequestPet, editOtherWishes, editFinancialHave, editLeaveMessage;

	public interface PassToFragment {
		void setTextToEditText(String text);
	}

	/**
	 * Tab for the special request part of the final wishes form. It edits the shared FinalWishData
	 * held by FinalWishesActivity under module number 5.
	 */
	public static class SpecialRequestFragment extends MobiFragment implements FinalWishesFragment.PassToFragment {
		public static final String TAG = "SpecialRequestFragment";
		/**
		 * Static, so it is shared by every instance of this class. It points at the field that was
		 * expanded last, and setTextToEditText writes into it, so that method must only run after
		 * onExpandEditText has set it.
		 */
		public static EditText currentSelectedEditText = null;

		/**
		 * The resident is kept in a field, not in the arguments bundle, so only instances created
		 * through this method have it.
		 */
		public static SpecialRequestFragment newInstance(PatientProfile theResident) {
			SpecialRequestFragment f = new SpecialRequestFragment();
			f.theResident = theResident;
			return f;
		}

		FinalWishesFragment finalWishesFragment;
		LayoutInflater mInflater;
		PatientProfile theResident;
		RelativeLayout relFuneral, rlAnswer;
		TextView titleLastUpdated_Will, titleLastUpdated_Funeral, titleLastUpdated_AfterFuneral, titleLastUpdated_Resuscitation, titleLastUpdated_BodyDonation, titleLastUpdated_SpecialRequest;
		EditText editSpecialRequestPet, editOtherWishes, editFinancialHave, editLeaveMessage;
		RadioButton rdoFinancialProvisionYes, rdoFinancialProvisionNo, rdoLeaveMessageYes, rdoLeaveMessageNo;
		RadioGroup rdgFinancialArrangement, rdgLeaveMessasge;
		LinearLayout rlNextQuestion;
		Button btnSave;
		FinalWishesActivity parentActivity;
		 CryptLib _cryptLib;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager attaches the returned view
			// itself.
			View specialRequestFrag = inflater.inflate(R.layout.fragment_final_wishes_special_request, relFuneral, false);

			// The save and edit listeners call into this fragment, so it must be registered under
			// this tag before they fire.
			finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");

			_cryptLib = CryptHelper.getCryptLibObj();
			parentActivity = (FinalWishesActivity) getLifecycleActivity();

			titleLastUpdated_SpecialRequest = (TextView) specialRequestFrag.findViewById(R.id.titleLastUpdated);

			btnSave = (Button) specialRequestFrag.findViewById(R.id.btnSave);
			btnSave.setOnClickListener(onSaveSpecialRequestClickListener);

			editSpecialRequestPet = (EditText) specialRequestFrag.findViewById(R.id.editSpecialRequestPet);
			editOtherWishes = (EditText) specialRequestFrag.findViewById(R.id.editOtherWishes);
			editFinancialHave = (EditText) specialRequestFrag.findViewById(R.id.editFinancialHave);
			editLeaveMessage = (EditText) specialRequestFrag.findViewById(R.id.editLeaveMessage);

			rdoFinancialProvisionYes = (RadioButton) specialRequestFrag.findViewById(R.id.rdo_financial_have);
			rdoFinancialProvisionNo = (RadioButton) specialRequestFrag.findViewById(R.id.rdo_financial_have_not);
			rdoLeaveMessageYes = (RadioButton) specialRequestFrag.findViewById(R.id.rdo_leave_message_yes);
			rdoLeaveMessageNo = (RadioButton) specialRequestFrag.findViewById(R.id.rdo_leave_message_no);

			rdgFinancialArrangement = (RadioGroup) specialRequestFrag.findViewById(R.id.rdgFinancialArrangement);
			rdgLeaveMessasge = (RadioGroup) specialRequestFrag.findViewById(R.id.rdgLeaveMessasge);


			editSpecialRequestPet.setOnClickListener(editViewClickListener);
			editOtherWishes.setOnClickListener(editViewClickListener);
			editFinancialHave.setOnClickListener(editViewClickListener);
			editLeaveMessage.setOnClickListener(editViewClickListener);

			final TableLayout tblFinancialProvision = (TableLayout) specialRequestFrag.findViewById(R.id.tblFinancialProvision);
			// Both tables start hidden. Each listener acts only when its button becomes checked,
			// so visibility follows whichever of Yes or No was checked last.
			tblFinancialProvision.setVisibility(View.GONE);
			rdoFinancialProvisionYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						tblFinancialProvision.setVisibility(View.VISIBLE);
				}
			});

			rdoFinancialProvisionNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						tblFinancialProvision.setVisibility(View.GONE);
				}
			});

			final TableLayout tblLeaveMessageYes = (TableLayout) specialRequestFrag.findViewById(R.id.tblLeaveMessageYes);
			tblLeaveMessageYes.setVisibility(View.GONE);
			rdoLeaveMessageYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						tblLeaveMessageYes.setVisibility(View.VISIBLE);
				}
			});

			rdoLeaveMessageNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						tblLeaveMessageYes.setVisibility(View.GONE);
				}
			});

			// This runs after the check listeners are attached, so the setChecked calls during
			// rebinding also show or hide the tables to match the loaded data.
			rebindFinalWish_SpecialRequest();

			mInflater = inflater;
			handlePermission();

			return specialRequestFrag;
		}
		
		
		/**
		 * Save is shown by default and hidden without add permission. INVISIBLE keeps the button's
		 * space in the layout.
		 */
		void handlePermission() {
			btnSave.setVisibility(View.VISIBLE);
			
			if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_SPECIALREQUEST"))
				btnSave.setVisibility(View.INVISIBLE);
		}
		
		
		/**
		 * Fills the form only when the activity holds data with hasData_SpecialRequest set.
		 * Otherwise the fields keep their current content. Exceptions are printed and swallowed.
		 */
		void rebindFinalWish_SpecialRequest() {
			try {
				// Lets this run from serverDataDownLoadCompleted before onCreateView has set the
				// field.
				if(parentActivity == null)
					parentActivity = (FinalWishesActivity) getLifecycleActivity();
				
				if(parentActivity.finalWishData != null) {
					if(parentActivity.finalWishData.hasData_SpecialRequest) {
						rdgFinancialArrangement.clearCheck();
						rdgLeaveMessasge.clearCheck();
						
						editSpecialRequestPet.setText(parentActivity.finalWishData.SpecialRequest_PetCaringDetail);
						editOtherWishes.setText(parentActivity.finalWishData.SpecialRequest_OtherWishes);
						editFinancialHave.setText(parentActivity.finalWishData.SpecialRequest_FinancialProvisionDetail);
						editLeaveMessage.setText(parentActivity.finalWishData.SpecialRequestMessage);
						
						rdoFinancialProvisionYes.setChecked(false);
						rdoFinancialProvisionNo.setChecked(false);
						// Any value other than 1 checks No, so exactly one button ends up checked.
						if(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequest == 1) rdoFinancialProvisionYes.setChecked(true);
						else rdoFinancialProvisionNo.setChecked(true);
						
						rdoLeaveMessageYes.setChecked(false);
						rdoLeaveMessageNo.setChecked(false);
						if(parentActivity.finalWishData.HasMessageForSpecialRequest == 1) rdoLeaveMessageYes.setChecked(true);
						else rdoLeaveMessageNo.setChecked(true);
						
						// The caption changes only when both the user and the date are present.
						// Otherwise the earlier text stays.
						if ((!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.SpecialRequestLastUpdatedBy)) && (!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.SpecialRequestLastUpdatedDate))) {
							String updatedDateTime = CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.SpecialRequestLastUpdatedDate);
							String tempStr = "Last Updated on " + updatedDateTime + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.SpecialRequestLastUpdatedBy);
							titleLastUpdated_SpecialRequest.setText(tempStr);
						}
					}
				}
				
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		

		/**
		 * The order matters. The form is copied into finalWishData before the activity saves
		 * module 5, and the module is taken off the update list only after that.
		 */
		View.OnClickListener onSaveSpecialRequestClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {								
					rebindDataToDataSource();
					
					parentActivity.onSaveFinalWishClick(5);
					
					finalWishesFragment.removeFromUpdateRequiredModule(5);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		
		/**
		 * Creates the shared data object if none exists yet. Yes is stored as 1, anything else as
		 * 0. The detail text is copied even when No is chosen.
		 */
		private void rebindDataToDataSource() {
			try {
				if(parentActivity.finalWishData == null) {
					parentActivity.finalWishData = new FinalWishData();
				}
				
				parentActivity.finalWishData.SpecialRequest_PetCaringDetail = editSpecialRequestPet.getText().toString();
				parentActivity.finalWishData.SpecialRequest_OtherWishes = editOtherWishes.getText().toString();
				
				if(rdoFinancialProvisionYes.isChecked()) parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequest = 1;
				else parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequest = 0;
				parentActivity.finalWishData.SpecialRequest_FinancialProvisionDetail = editFinancialHave.getText().toString();
				
				if(rdoLeaveMessageYes.isChecked()) parentActivity.finalWishData.HasMessageForSpecialRequest = 1;
				else parentActivity.finalWishData.HasMessageForSpecialRequest = 0;
				parentActivity.finalWishData.SpecialRequestMessage = editLeaveMessage.getText().toString();
				
				// Lets a later rebind repopulate the form from this data.
				parentActivity.finalWishData.hasData_SpecialRequest = true;
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		
		
		

		/**
		 * Every field marks module 5 as changed before it opens, and all of them use request code
		 * 1.
		 */
		View.OnClickListener editViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalWishesFragment.addToUpdateRequiredModule(5);	//Special Request

				onExpandEditText(v, 1);
			}
		};

		/**
		 * Resets all backgrounds, then highlights the chosen field. It passes the text, cursor
		 * position and input type to the full-screen editor. Because the request goes through the
		 * activity, the result arrives in the activity's onActivityResult, not this fragment's. A
		 * zero transition turns off the open animation.
		 */
		public void onExpandEditText(View view, int requestCode) {
			setBackGroundToEditText();
			currentSelectedEditText = (EditText) view;
			currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));

			Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
			intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
			intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());

			getLifecycleActivity().startActivityForResult(intent, requestCode);
			getLifecycleActivity().overridePendingTransition(0, 0);
		}

		@Override
		public void setTextToEditText(String text) {
			currentSelectedEditText.setText(text);
			currentSelectedEditText.setCursorVisible(true);

		}

		/**
		 * Each field is null-checked, so this does nothing for views not yet bound.
		 */
		private void setBackGroundToEditText() {
			if (editSpecialRequestPet != null)
				editSpecialRequestPet.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));

			if (editOtherWishes != null)
				editOtherWishes.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));

			if (editFinancialHave != null)
				editFinancialHave.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));

			if (editLeaveMessage != null)
				editLeaveMessage.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		}
		
		
		public void serverDataDownLoadCompleted() {
			rebindFinalWish_SpecialRequest();
		}
		
		public SpecialRequestFragment getInstance() {
			return this;
		}
		
	}
	
	/**
	 * Tab for the will and power of attorney part of the form. It saves as module 4 and uploads up
	 * to six attached documents.
	 */
	public static class WillFragment extends MobiFragment implements FinalWishesFragment.PassToFragment, WebServiceInterface {
		public static final String TAG = "WillFragment";
		/**
		 * Separate from the static field of the same name in SpecialRequestFragment. Each tab
		 * tracks its own expanded field.
		 */
		public static EditText currentSelectedEditText = null;
		
		public static WillFragment newInstance(PatientProfile theResident) {
			WillFragment f = new WillFragment();
			f.theResident = theResident;
			return f;
		}
		
		FinalWishesFragment finalWishesFragment;
		LayoutInflater mInflater;
		PatientProfile theResident;
		RelativeLayout relFuneral, rlAnswer;
		TextView titleLastUpdated_Will, titleLastUpdated_Funeral, titleLastUpdated_AfterFuneral, titleLastUpdated_Resuscitation, titleLastUpdated_BodyDonation, titleLastUpdated_SpecialRequest;
		ScrollView mainScrollView;
		EditText editWillWho, editWillWhere, editLivingWillWho, editLivingWillWhere, editPowerOfAttorneyWho, editPowerOfAttorneyWhere, editLivingWillWho2, editLivingWillWhere2;
		CheckBox existanceofpowerofattorney_checkbox;
		LinearLayout rlNextQuestion;
		Button btnSave;
		TextView lblLivingWill;
		
		TextView lblDocumentFileName1;
		TextView lblDocumentFileName2;
		TextView lblDocumentFileName3;
		TextView lblDocumentFileName4;
		TextView lblDocumentFileName5;
		TextView lblDocumentFileName6;
		
		ImageView ivSelectWillDocument1;
		ImageView ivSelectWillDocument2;
		ImageView ivSelectWillDocument3;
		ImageView ivSelectWillDocument4;
		ImageView ivSelectWillDocument5;
		ImageView ivSelectWillDocument6;
		
		
		FinalWishesActivity parentActivity;
		 CryptLib _cryptLib;
		
		
		/**
		 * Returning true consumes the long press, so the normal click does not also fire.
		 */
		View.OnLongClickListener onWillAttachmentLongPressListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				handleAttachmentLongPressListener(v);
				return true;
			}
		};

		View.OnClickListener onWillAttachmenClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Without write storage permission the click returns with no further action and
				// nothing is attached.
				RunTimePermissionHelper mPermissionHelper = new RunTimePermissionHelper();
			    if (!mPermissionHelper.hasPermission(null, getLifecycleActivity(), "android.permission.WRITE_EXTERNAL_STORAGE"))
			    	return;
			    	
				handleAttachWillDocument(view);
			}

			
			
		};
		
		private ArrayList<String> checkForDeletedDocument = new ArrayList<String>();
		
		
		/**
		 * Same order as the special request save: copy fields, save module 4, clear it from the
		 * update list. Then the documents are uploaded.
		 */
		View.OnClickListener onSaveWillClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					
					rebindDataToDataSource();
					
					parentActivity.onSaveFinalWishClick(4);
					
					finalWishesFragment.removeFromUpdateRequiredModule(4);
					
					
					// The uploads read view tags, so they are skipped when the fragment is no
					// longer attached.
					if (!isAdded())
						return;
					
					// Upload each attached document that is not yet on the server.
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument1() && CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_isserverurl)))) {
						// A slot is uploaded only when the data says it holds a document and its
						// tag_isserverurl tag is false, meaning a local file. Slots 1 and 2 are
						// the will, 3 and 4 the first power of attorney, 5 and 6 the second, each
						// with its own upload key.
						uploadWillDocument("FINALWISHWILLDOCUMENT1", CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_filepath)), CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument2() && CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_isserverurl)))) {
						uploadWillDocument("FINALWISHWILLDOCUMENT2", CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_filepath)), CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument3() && CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_isserverurl)))) {
						uploadWillDocument("LIVINGPOWEROFATTORNEY1DOCUMENT1", CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_filepath)), CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument4() && CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_isserverurl)))) {
						uploadWillDocument("LIVINGPOWEROFATTORNEY1DOCUMENT2", CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_filepath)), CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument5() && CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_isserverurl)))) {
						uploadWillDocument("LIVINGPOWEROFATTORNEY2DOCUMENT1", CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_filepath)), CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument6() && CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_isserverurl)))) {
						uploadWillDocument("LIVINGPOWEROFATTORNEY2DOCUMENT2", CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_filepath)), CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_filename)));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		
		
		
		
		/**
		 * Any will field marks module 4 as changed before opening the editor with request code 1.
		 */
		View.OnClickListener editViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalWishesFragment.addToUpdateRequiredModule(4);	//Will

				onExpandEditText(v, 1);
			}
		};
		
		
		
	}
	
	
	
}
