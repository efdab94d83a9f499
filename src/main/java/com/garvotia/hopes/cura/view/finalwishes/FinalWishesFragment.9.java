package com.garvotia.hopes.cura.view.finalwishes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FinalWishesFragment extends MobiFragment {
	FinalWishesActivity parentActivity;
	PatientProfile theResident;

	CheckBox existanceofpowerofattorney_checkbox;
	EditText editWillWhere, editWillWho, editPowerOfAttorneyWhere, editPowerOfAttorneyWho, editLivingWillWhere, editLivingWillWho;
	EditText currentSelectedEditText;
	EditText editAfterTheFuneral;

	EditText editMemorial;

	EditText editPreferAnotherType;

	/**
	 * The host activity uses this to hand edited text from EditTextActivity back to the fragment
	 * that opened it.
	 */
	public interface PassToFragment {
		public void setTextToEditText(String text);
	}

	/**
	 * This is the Will section. It copies will, power-of-attorney and living-will details plus up
	 * to six attached documents into the activity's finalWishData, and it uploads documents.
	 */
	public static class WillFragment extends MobiFragment implements PassToFragment, WebServiceInterface {
		PatientProfile theResident;
		FinalWishesActivity parentActivity;
		/**
		 * These are document names known before editing, compared against the six slots to find
		 * removed documents.
		 */
		private ArrayList<String> checkForDeletedDocument = new ArrayList<String>();

		ImageView ivSelectWillDocument1, ivSelectWillDocument2, ivSelectWillDocument3,
				ivSelectWillDocument4, ivSelectWillDocument5, ivSelectWillDocument6;

		EditText editWillWhere, editWillWho, editPowerOfAttorneyWhere, editPowerOfAttorneyWho,
				editLivingWillWhere, editLivingWillWho, editLivingWillWhere2, editLivingWillWho2;

		CheckBox existanceofpowerofattorney_checkbox;
		public static EditText currentSelectedEditText;

		void rebindDataToDataSource() {
			try {
				if (parentActivity.finalWishData == null)
					parentActivity.finalWishData = new FinalWishData();

				parentActivity.finalWishData.Will_LocationDetail = editWillWhere.getText().toString();
				parentActivity.finalWishData.Will_ExecutorDetail = editWillWho.getText().toString();
				parentActivity.finalWishData.PowerOfAttorney_Location = editPowerOfAttorneyWhere.getText().toString();
				parentActivity.finalWishData.PowerOfAttorney_ExecutorDetail = editPowerOfAttorneyWho.getText().toString();
				parentActivity.finalWishData.LivingWill_Location = editLivingWillWhere.getText().toString();
				parentActivity.finalWishData.LivingWill_ExecutorDetail = editLivingWillWho.getText().toString();

				parentActivity.finalWishData.LivingWill_Location2 = editLivingWillWhere2.getText().toString();
				parentActivity.finalWishData.LivingWill_ExecutorDetail2 = editLivingWillWho2.getText().toString();


				// The checkbox is stored as "Y" or "N".
				parentActivity.finalWishData.Will_ExistenceOfPowerOfAttorney = existanceofpowerofattorney_checkbox.isChecked() ? "Y" : "N";


				// All six names are cleared first, so a slot that is now empty can never keep a
				// name from an earlier save.
				parentActivity.finalWishData.WillDocumentName1 = "";
				parentActivity.finalWishData.WillDocumentName2 = "";
				parentActivity.finalWishData.WillDocumentName3 = "";
				parentActivity.finalWishData.WillDocumentName4 = "";
				parentActivity.finalWishData.WillDocumentName5 = "";
				parentActivity.finalWishData.WillDocumentName6 = "";
				// A slot counts as filled only when its file path tag is non-blank. The stored
				// name comes from the separate file name tag, so a slot with a name but no path is
				// saved as "".
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument1. getTag(R.string.tag_filepath))) {
					parentActivity.finalWishData.WillDocumentName1 = CommonFunctions.convertToString(ivSelectWillDocument1. getTag(R.string.tag_filename));
				} else {
					parentActivity.finalWishData.WillDocumentName1 = "";
				}
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument2. getTag(R.string.tag_filepath))) {
					parentActivity.finalWishData.WillDocumentName2 = CommonFunctions.convertToString(ivSelectWillDocument2. getTag(R.string.tag_filename));
				} else {
					parentActivity.finalWishData.WillDocumentName2 = "";
				}
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument3. getTag(R.string.tag_filepath))) {
					parentActivity.finalWishData.WillDocumentName3 = CommonFunctions.convertToString(ivSelectWillDocument3. getTag(R.string.tag_filename));
				} else {
					parentActivity.finalWishData.WillDocumentName3 = "";
				}
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument4. getTag(R.string.tag_filepath))) {
					parentActivity.finalWishData.WillDocumentName4 = CommonFunctions.convertToString(ivSelectWillDocument4. getTag(R.string.tag_filename));
				} else {
					parentActivity.finalWishData.WillDocumentName4 = "";
				}
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument5. getTag(R.string.tag_filepath))) {
					parentActivity.finalWishData.WillDocumentName5 = CommonFunctions.convertToString(ivSelectWillDocument5. getTag(R.string.tag_filename));
				} else {
					parentActivity.finalWishData.WillDocumentName5 = "";
				}
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument6. getTag(R.string.tag_filepath))) {
					parentActivity.finalWishData.WillDocumentName6 = CommonFunctions.convertToString(ivSelectWillDocument6. getTag(R.string.tag_filename));
				} else {
					parentActivity.finalWishData.WillDocumentName6 = "";
				}

				// Collect previously known documents that no longer occupy any of the six slots
				StringBuilder oldDNARdeletedDocList = new StringBuilder();
				// Any name in checkForDeletedDocument that matches none of the six slots is
				// reported as deleted. For example, with known names a.pdf and b.pdf and only
				// b.pdf left in a slot, the list becomes "a.pdf," and then "a.pdf" once the
				// trailing comma is trimmed.
				for (String deletedDocName : checkForDeletedDocument) {
					boolean isDocumentedDeleted = !(CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName1) || CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName2)
							|| CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName3) || CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName4)
							|| CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName5) || CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName6));
					if (isDocumentedDeleted) {
						oldDNARdeletedDocList.append(deletedDocName);
						oldDNARdeletedDocList.append(",");
					}
				}
				// An empty list of known documents gives an empty string here, not null.
				parentActivity.finalWishData.DNARDeleteDocumentList = CommonFunctions.trimEnd(oldDNARdeletedDocList.toString(), ",");

				// The flag is set even when every field is blank. If an exception is thrown
				// earlier, the flag is not set, but the fields assigned before the throw keep
				// their new values.
				parentActivity.finalWishData.hasData_Will = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		void uploadWillDocument(String tagName, String filePath, String fileName) {

			// A missing path ends the upload silently. A stream or encryption failure is also
			// swallowed in the catch below.
			if (CommonFunctions.isNullOrEmpty(filePath)) {
				return;
			}

			Uri _uri = Uri.parse(filePath);

			String patientRefNo = theResident.getPatientReferenceNo();

			try {
				// The document is encoded by CommonUtils, Base64-encoded to text, and then
				// encrypted with the shared CryptLib instance before upload.
				byte[] encodedBase64 = CommonUtils.encodeDocument(getLifecycleActivity().getContentResolver().openInputStream(_uri));
				String encodedDocString = Base64.encodeToString(encodedBase64, Base64.DEFAULT);
				if (CommonFunctions.isNullOrEmpty(encodedDocString)) {
					return;
				}
				String encryptDoc = CryptHelper.getCryptLibObj().encrypt(encodedDocString);


				RequestUploadDataInTextFileByModule mRequest = new RequestUploadDataInTextFileByModule(this.getLifecycleActivity());
				mRequest.patientReferenceNo = patientRefNo;
				mRequest.fileName = fileName;
				mRequest.relatedModuleCode = tagName;
				// Uploads from this screen always send a related module ID of "0".
				mRequest.relatedModuleID = "0";
				mRequest.dataInTextFormat = encryptDoc;
				WebService.doUploadFileInTextByModule(54, this, mRequest);
			} catch (Exception ex) {
			}
		}

		public void onExpandEditText(View view, int requestCode) {
			// Every field is reset to the normal outline before the chosen one is highlighted, so
			// only one field looks focused at a time.
			setBackGroundToEditText();
			// The field is static, so every instance of this class shares one selection.
			// setTextToEditText writes into whichever field was expanded last.
			currentSelectedEditText = (EditText) view;
			currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
			Intent textEditIntent = new Intent(getLifecycleActivity(), EditTextActivity.class);
			textEditIntent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
			textEditIntent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			textEditIntent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
			// The editor is started from the activity, not the fragment, so the result reaches the
			// activity. The activity has to hand the text back through PassToFragment.
			getLifecycleActivity().startActivityForResult(textEditIntent, requestCode);
			// Passing zero for both animations makes the editor open without a transition.
			getLifecycleActivity().overridePendingTransition(0, 0);
		}

		@Override
		public void setTextToEditText(String content) {
			// This must only be called after onExpandEditText has set currentSelectedEditText, or
			// the call throws NullPointerException.
			currentSelectedEditText.setText(content);
			currentSelectedEditText.setCursorVisible(true);
		}

		private void setBackGroundToEditText() {
			if (editWillWhere != null)
				editWillWhere.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			if (editWillWho != null)
				editWillWho.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			if (editPowerOfAttorneyWhere != null)
				editPowerOfAttorneyWhere.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			if (editPowerOfAttorneyWho != null)
				editPowerOfAttorneyWho.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			if (editLivingWillWhere != null)
				editLivingWillWhere.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			if (editLivingWillWho != null)
				editLivingWillWho.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		}

		@Override
		public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive soapPrimitive, String errorMsg, int webServiceAPIID) {

		}

		@Override
		public void onParse(int webServiceAPIID, Response response) {

		}

		@Override
		public void onError(int webServiceAPIID, MobiException error) {

		}

		public void serverDataDownLoadCompleted() {
			rebindFinalWish_Will();
		}

		public WillFragment getInstance() {
			return this;
		}
	}

	/**
	 * This is the After-the-Funeral section. Its three free-text fields are edited through
	 * EditTextActivity and saved under section 3.
	 */
	public static class AfterFuneralFragment extends MobiFragment implements PassToFragment {
		public static final String TAG = "AfterFuneralFragment";
		PatientProfile theResident;
		EditText editAfterTheFuneral;
		public static EditText currentSelectedEditText;
		EditText editMemorial;
		EditText editPreferAnotherType;
		Button btnSave;
		View.OnClickListener onSaveAfterFuneralClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					rebindDataToDataSource();
					parentActivity.onSaveFinalWishClick(3);
					finalWishesFragment.removeFromUpdateRequiredModule(3);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		TextView titleLastUpdated_AfterFuneral;
		TextView titleLastUpdated_Resuscitation, titleLastUpdated_SpecialRequest;
		TextView titleLastUpdated_BodyDonation;
		TextView titleLastUpdated_Funeral;
		TextView titleLastUpdated_Will;
		private CryptLib _cryptLib;
		private FinalWishesActivity parentActivity;
		LayoutInflater mInflater;
		private FinalWishesFragment finalWishesFragment;

		RelativeLayout rlAnswer;
		LinearLayout rlNextQuestion;
		RelativeLayout relFuneral;

		/**
		 * The resident is kept only in a field, not in the arguments Bundle, so it is not restored
		 * when the system re-creates the fragment.
		 */
		public static AfterFuneralFragment newInstance(PatientProfile theResident) {
			AfterFuneralFragment fragment = new AfterFuneralFragment();
			fragment.theResident = theResident;
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_final_wishes_after_funeral_flower, relFuneral, false);

			// Both click listeners dereference this lookup, so the parent fragment must be
			// registered under the tag "FinalWishesFragment" before this view is created.
			finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
			_cryptLib = CryptHelper.getCryptLibObj();

			parentActivity = (FinalWishesActivity) this.getLifecycleActivity();
			titleLastUpdated_AfterFuneral = view.findViewById(R.id.titleLastUpdated);
			btnSave = view.findViewById(R.id.btnSave);
			btnSave.setOnClickListener(onSaveAfterFuneralClickListener);
			editAfterTheFuneral = view.findViewById(R.id.editAfterTheFuneral);

			editMemorial = view.findViewById(R.id.editMemorial);

			editPreferAnotherType = view.findViewById(R.id.editPreferAnotherType);

			editAfterTheFuneral.setOnClickListener(editViewClickListener);
			editMemorial.setOnClickListener(editViewClickListener);
			editPreferAnotherType.setOnClickListener(editViewClickListener);


			// This rebind has to follow the findViewById calls above, because it writes into those
			// fields.
			rebindFinalWish_AfterFuneral();

			mInflater = inflater;
			handlePermission();
			return view;
		}


		/**
		 * INVISIBLE hides Save but keeps its space in the layout, so the surrounding views do not
		 * shift when permission is missing.
		 */
		void handlePermission() {
			btnSave.setVisibility(View.VISIBLE);
			if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_AFTERTHE")) {
				btnSave.setVisibility(View.INVISIBLE);
			}
		}

		View.OnClickListener editViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicking a field marks section 3 as needing an update even if the text is left
				// unchanged. The save listener removes the mark.
				finalWishesFragment.addToUpdateRequiredModule(3);
				onExpandEditText(view, 1);
			}
		};

		/**
		 * This runs from onCreateView and from serverDataDownLoadCompleted. If it runs before the
		 * views exist, the null fields throw, and the exception is only printed.
		 */
		void rebindFinalWish_AfterFuneral() {
			try {
				// The activity is fetched again here because serverDataDownLoadCompleted can reach
				// this method without going through onCreateView.
				if (parentActivity == null) {
					parentActivity = (FinalWishesActivity) this.getLifecycleActivity();
				}

				// The fields are filled only when the data marks this section as present.
				// Otherwise they keep whatever they already show.
				if (parentActivity.finalWishData != null && parentActivity.finalWishData.hasData_AfterTheFuneral) {
					editAfterTheFuneral.setText(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetail);
					editMemorial.setText(parentActivity.finalWishData.MemorialStoneDetail);
					editPreferAnotherType.setText(parentActivity.finalWishData.CommemorationDetail);

					// The "Last Updated on <date> by <name>" line appears only when both the user
					// and the date are non-empty. If either is empty, the previous title text
					// stays.
					if (!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.AfterTheFuneralLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.AfterTheFuneralLastUpdatedDate)) {
						String lastSaveInformation = "Last Updated on "
								+ CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.AfterTheFuneralLastUpdatedDate)
								+ " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.AfterTheFuneralLastUpdatedBy);

						titleLastUpdated_AfterFuneral.setText(lastSaveInformation);
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}


		/**
		 * This creates finalWishData if none exists yet and always marks the section as having
		 * data, even when all three texts are blank.
		 */
		void rebindDataToDataSource() {
			try {
				if (parentActivity.finalWishData == null)
					parentActivity.finalWishData = new FinalWishData();

				parentActivity.finalWishData.AfterFuneralFamilyGatheringDetail = editAfterTheFuneral.getText().toString();
				parentActivity.finalWishData.MemorialStoneDetail = editMemorial.getText().toString();
				parentActivity.finalWishData.CommemorationDetail = editPreferAnotherType.getText().toString();
				parentActivity.finalWishData.hasData_AfterTheFuneral = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void onExpandEditText(View view, int requestCode) {
			setBackGroundToEditText();
			currentSelectedEditText = (EditText) view;
			currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
			Intent textEditIntent = new Intent(getLifecycleActivity(), EditTextActivity.class);
			textEditIntent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
			textEditIntent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			textEditIntent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
			getLifecycleActivity().startActivityForResult(textEditIntent, requestCode);
			getLifecycleActivity().overridePendingTransition(0, 0);
		}

		@Override
		public void setTextToEditText(String content) {
			currentSelectedEditText.setText(content);
			currentSelectedEditText.setCursorVisible(true);
		}

		private void setBackGroundToEditText() {
			if (editAfterTheFuneral != null)
				editAfterTheFuneral.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			if (editMemorial != null)
				editMemorial.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			if (editPreferAnotherType != null)
				editPreferAnotherType.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		}

		public void serverDataDownLoadCompleted() {
			rebindFinalWish_AfterFuneral();
		}

		public AfterFuneralFragment getInstance() {
			return this;
		}
	}

	public static class FuneralFragment extends MobiFragment implements PassToFragment {
		public static final String TAG = "FuneralFragment";
		public static EditText currentSelectedEditText;
		RadioButton rdoCoffinModern, rdoCoffinTraditional;
		RadioButton rdoKept, rdoInterred, rdoBuriedAshes;
		EditText editTypeOfFlowers, editReading, editMusic, editPrayers;

		EditText editAshesLocation;

		Button btnSave;

		EditText editDressedIn;
		EditText editLikeThemToDo1, editLikeThemToDo2;
		EditText editCharities;
		RadioGroup rdgEmbalmed, rdgFuneralHow, rdgCoffinType;
		EditText editFuneralDirectorEngaged;
		EditText editFuneralConductedByName1, editFuneralConductedByName2;
		EditText editFuneralConductedByTel1, editFuneralConductedByTel2;
		EditText editFuneralMemberByName1, editFuneralMemberByName2;
		EditText editFuneralMemberByTel1, editFuneralMemberByTel2;
		RadioButton rdoCremated, rdoBuried;
		EditText editPreferCrematedAt;
		EditText editRestLocation;
		RadioGroup rdgFlowerPreference;
		RadioButton rdoEmbalmedYes, rdoEmbalmedNo;

		ArrayAdapter<String> dataServiceAdapter;
		ArrayList<SpinnerTextValueData> listCoffinCategoryOption;

		LayoutInflater mInflater;
		private FinalWishesActivity parentActivity;
		private CryptLib _cryptLib;
		FinalWishesFragment finalWishesFragment;

		RadioButton rdoNationalPress, rdoLocalPress;

		EditText editNameofNewsPaper1, editNameofNewsPaper2;

		EditText editBurialPlotHave;

		EditText editBurialPlotHavenot;

		RadioButton rdoArrangeForBurialPlotYes, rdoArrangeForBurialPlotNo;


		RadioButton rdoPreferFlowerYes, rdoPreferFlowerNo;

		RadioButton rdoLikeFuneralFlowerYes, rdoLikeFuneralFlowerNo;

		CheckBox chkDonotMindCremated;
		RadioButton rdoPreferenceRouteNo;
		EditText editPreferRoute;

		RadioGroup rdgAshesHow;

		RadioGroup rdgFlowerWish;

		RadioGroup rdgPressAnnouncementHow;

		RadioGroup rdgArrangePlot;

		RadioGroup rdgRoutePreference;
	}

}
