package com.garvotia.hopes.cura.view.incidentreport;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Map;

public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, Dialog_SelectResidents.Dialog_SelectResidentsListener,
        Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener, Dialog_SelectStaffs.Dialog_SelectStaffsListener,
        IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
        IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
        IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener, WebServiceInterface,
        Dialog_DocumentChooser.Dialog_DocumentChooserListener {
	
	    // Stuff for residents signature
	    Map<Integer, View> mapResidentSignViews;
	    Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident;
	    ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener;
	    private EncyrptedImageLoadHelper _encLoadHelper;
	 private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;
	 ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> addedWitnessResidents;
	 CheckBox noWitness,  chkIsWitnessResident,  chkIsInvolvedResident, chkIsWitnessedStaff, chkIsInvolvedStaff,
	 chkIsWitnessedOthers,  chkIsInvolvedOthers;
	 
	 
	    boolean isGenerated;
	    String  generatedIncidentRefNo;
	 CSpinner spinBranch,spinIncidentLocation,spinIncidentType; 
	 LinearLayout witnessResidentLayout;
	 TextView lblWitnessResidentDetail, hdWitnessResidentIDS;
	 /**
	  * Builds one signature row per witness resident from the comma-joined names label and the
	  * hidden comma-joined id field. The two lists are read by position, so the nth name belongs
	  * to the nth id.
	  */
	 void bindWitnessResidentLayout(){
		 
	        String names = lblWitnessResidentDetail.getText().toString();
	        String ids = hdWitnessResidentIDS.getText().toString();

	        if (!TextUtils.isEmpty(names)){
	            String[] name = names.split(",");
	            String[] id = ids.split(",");
	            int index=0;
	            for (String item : id){
	                String residentName = item;
	                // The id list drives the loop. A missing or empty name falls back to the id.
	                // For example, names "Ann," and ids "7,9," split to ["Ann"] and ["7","9"],
	                // because split drops trailing empty strings, giving rows "Ann" and "9".
	                if (name != null && name.length > index){
	                    residentName = name[index];
	                }
	                if (TextUtils.isEmpty(residentName)){
	                    residentName = id[index];
	                }
	                if(!TextUtils.isEmpty(residentName)) {
	                    // the signature is taken from the local file unless the server already holds one
	                    boolean showLocalSignature = true;
	                    final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
	                    final ImageView signImage = (ImageView) itemView.findViewById(R.id.imgSign);
	                    final TextView signedUser = (TextView) itemView.findViewById(R.id.signedUser);
	                    final ImageView removeResident = (ImageView) itemView.findViewById(R.id.remove);
	                    // A server record at the same position means this resident has already
	                    // signed. The stored signature is shown and the row cannot be removed.
	                    if (incidentReportDetailData != null && incidentReportDetailData.WitnessedByResidentsList != null
	                            && index < incidentReportDetailData.WitnessedByResidentsList.size()) {
			                       showLocalSignature = false;
			                       _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByResidentsList.get(index).SignatureURL, signImage, true);
			                       removeResident.setVisibility(View.GONE);
	                        } else {
	                    	 removeResident.setVisibility(View.VISIBLE);
	                    }
	                    
	                    signImage.setTag(R.string.tag_name, Strings.isEmptyOrWhitespace(residentName) ? "N/A" : residentName);
	                    signImage.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            showPhotoPreview((ImageView) v);
	                        }
	                    });
	                    signedUser.setText(residentName);
	                    signedUser.setOnTouchListener(new View.OnTouchListener() {
	                        @Override
	                        public boolean onTouch(View v, MotionEvent event) {
	                            // check if tap point is over the compound drawable
	                            final int DRAWABLE_RIGHT = 2;
	                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                                // Touches only count on the right compound drawable. Index 2
	                                // is the right slot in getCompoundDrawables' left, top, right,
	                                // bottom order. A press whose raw x falls within that
	                                // drawable's width from the right edge opens the sign dialog.
	                                if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
	                                    // user tapped on drawable
	                                    int index = (int) v.getTag(R.string.tag_index);
	                                    String residentId = (String)v.getTag(R.string.tag_residentId);
	                                    String residentName = signedUser.getText().toString();
	                                    ConfirmByUserDialog.ReviewerRestriction filter = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "",
	                                            getString(R.string.message_userdonthavepermissionforreviewcareplan));
	                                    ConfirmByUserDialog.newInstance(index,
	                                            ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.signWitnessByResident),
	                                            filter,
	                                            ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, residentName,true,residentId,true)
	                                            .show(getFragmentManager(), "CONFIRMBYUSERDIALOG");

	                                    // The listener is handed over through a static field, so
	                                    // the last row tapped decides which listener the dialog
	                                    // reports to.
	                                    ConfirmByUserDialog.mListener = signResidentDialogListener;
	                                    return true;
	                                }
	                            }
	                            return false;
	                        }
	                    });
	                    
	                    // Rows without a server signature show any signature captured locally,
	                    // keyed by resident id.
	                    if (showLocalSignature){
	                        SharedDataModal.ModalEndorsement endorsement = mapSignatureResident.get(id[index]);
	                        if (endorsement != null){
	                            displayImageFromFile(signImage, endorsement.filePath);
	                        }
	                    }

	                    // The id for the map removal is captured at bind time, while the list
	                    // position comes from the view tag. Both hold the same index.
	                    final int finalIndex1 = index;
	                    removeResident.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            int index = (int) v.getTag(R.string.tag_index);
	                            // Removing a witness rebuilds both comma-joined strings from
	                            // addedWitnessResidents, each entry followed by a comma. It then
	                            // rebinds related residents and this layout from those strings.
	                            if (addedWitnessResidents != null && addedWitnessResidents.size() > index){
	                                addedWitnessResidents.remove(index);
	                                try {
	                                    // The id array can be shorter than the index, which would
	                                    // throw; the catch lets the removal carry on.
	                                    if (mapSignatureResident.containsKey(id[finalIndex1])){
	                                        mapSignatureResident.remove(id[finalIndex1]);
	                                    }
	                                } catch (Exception ex) {}
	                                StringBuilder allResidentID =new StringBuilder();
	                                StringBuilder allResidentNames =new StringBuilder();
	                                for (SDMResidentDetailsContainer.DataContractResidentProfile addedResident : addedWitnessResidents) {
	                                    // A blank resident name is replaced by the reference
	                                    // number, so the names label never gets an empty slot.
	                                    String temp = addedResident.ResidentName;
	                                    if (Strings.isEmptyOrWhitespace(temp)){
	                                        temp = addedResident.ResidentReferenceNo;
	                                    }
	                                    allResidentID.append(CommonFunctions.convertToString(addedResident.ResidentReferenceNo)+",");
	                                    allResidentNames.append(CommonFunctions.convertToString(temp)+",");                                    
	                                }
	                                lblWitnessResidentDetail.setText(allResidentNames.toString());
	                                hdWitnessResidentIDS.setText(allResidentID.toString());
	                                
	                                bindDataSourceRelatedResidents();
	                                bindWitnessResidentLayout();
	                                witnessResidentLayout.invalidate();
	                            }
	                        }
	                    });
	                    signImage.setTag(R.string.tag_index, index);
	                    signedUser.setTag(R.string.tag_index, index);
	                    if (index < id.length) {
	                        signedUser.setTag(R.string.tag_residentId, id[index]);
	                    }
	                    removeResident.setTag(R.string.tag_index, index);

	                    // Rows are keyed by position, so rebinding replaces the view stored for
	                    // each index.
	                    mapResidentSignViews.put(index, itemView);

	                    final int finalIndex = index;
	                    // Rows are added after a delay, so the fragment may already be detached;
	                    // isAdded guards that. Posts with equal delay run in posting order, so
	                    // each addView at finalIndex finds the earlier rows in place.
	                    new Handler().postDelayed(new Runnable() {
	                        @Override
	                        public void run() {
	                        	try {
		                            if (isAdded()) {
		                                // The layout height grows by 70 dp per row and is
		                                // converted to pixels. For example, the third row (index
		                                // 2) sets 210 dp. The last row posted sets the final
		                                // height.
		                                int height = (finalIndex + 1) * 70;
		                                witnessResidentLayout.addView(itemView, finalIndex);
		                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessResidentLayout.getLayoutParams();
		                                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
		                                witnessResidentLayout.setLayoutParams(params);
		                                witnessResidentLayout.invalidate();
		                            }
	                        	} catch (Exception e) {
	                            }

	                        }
	                    }, 300);
	                    
	                    index++;
	                }
	            }
	        } else {
	            // An empty names label means no witnesses, so every row is cleared.
	            witnessResidentLayout.removeAllViews();
	        }
	        witnessResidentLayout.invalidate();

	}
	 
	 /**
	  * Read-only variant of bindWitnessResidentLayout. It builds the same rows, but the remove
	  * button is always hidden and rows are added after 100 ms instead of 300 ms. It does not
	  * clear the layout when the names label is empty.
	  */
	 void hideRemoveWitnessResidentLayout(){
		 String names = lblWitnessResidentDetail.getText().toString();
	        String ids = hdWitnessResidentIDS.getText().toString();

	        if (!TextUtils.isEmpty(names)){
	            String[] name = names.split(",");
	            String[] id = ids.split(",");
	            int index=0;
	            for (String item : id){
	                String residentName = item;
	                if (name != null && name.length > index){
	                    residentName = name[index];
	                }
	                if (TextUtils.isEmpty(residentName)){
	                    residentName = id[index];
	                }
	                if(!TextUtils.isEmpty(residentName)) {
	                	// the signature is taken from the local file unless the server already holds one
	                	boolean showLocalSignature = true;
	                    final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
	                    final TextView signedUser = (TextView) itemView.findViewById(R.id.signedUser);
	                    final ImageView removeResident = (ImageView) itemView.findViewById(R.id.remove);
	                    final ImageView signImage = (ImageView) itemView.findViewById(R.id.imgSign);
	                    
	                    if (incidentReportDetailData != null && incidentReportDetailData.WitnessedByResidentsList != null
	                            && index < incidentReportDetailData.WitnessedByResidentsList.size()) {
	                           showLocalSignature = false;
	                           _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByResidentsList.get(index).SignatureURL, signImage, true);
	                           removeResident.setVisibility(View.GONE);
                        } else {
                    	 removeResident.setVisibility(View.VISIBLE);
	                    }

	                    
	                    // This overrides the visibility chosen above, so no row here offers
	                    // removal.
	                    removeResident.setVisibility(View.GONE);
	                    signImage.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            showPhotoPreview((ImageView) v);
	                        }
	                    });
	                    signedUser.setText(residentName);
	                    signedUser.setOnTouchListener(new View.OnTouchListener() {
	                        @Override
	                        public boolean onTouch(View v, MotionEvent event) {
	                            // check if tap point is over the compound drawable
	                            final int DRAWABLE_RIGHT = 2;
	                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                                if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
	                                    // user tapped on drawable
	                                    int index = (int) v.getTag(R.string.tag_index);
	                                    String residentId = (String)v.getTag(R.string.tag_residentId);
	                                    String residentName = signedUser.getText().toString();
	                                    ConfirmByUserDialog.ReviewerRestriction filter = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
	                                    ConfirmByUserDialog.newInstance(index,
	                                    		getString(R.string.signWitnessByResident),
	                                            filter,
	                                            ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, residentName,true,residentId,true)
	                                            .show(getFragmentManager(), "CONFIRMBYUSERDIALOG");

	                                    ConfirmByUserDialog.mListener = signResidentDialogListener;
	                                }
	                                // Every press-down is consumed here, whether or not it landed
	                                // on the drawable.
	                                return true;
	                            }
	                            return false;
	                        }
	                    });
	                    
	                    
	                    if (showLocalSignature){
	                        SharedDataModal.ModalEndorsement endorsement = mapSignatureResident.get(id[index]);
	                        if (endorsement != null){
	                            displayImageFromFile(signImage, endorsement.filePath);
	                        }
	                    }

	                	
	                	
	                    final int finalIndex1 = index;
	                    removeResident.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            int index = (int) v.getTag(R.string.tag_index);
	                           
	                            if (addedWitnessResidents != null && addedWitnessResidents.size() > index) {
	                                addedWitnessResidents.remove(index);

	                                try {
	                                    if (mapSignatureResident.containsKey(id[finalIndex1])) {
	                                        mapSignatureResident.remove(id[finalIndex1]);
	                                    }
	                                } catch (Exception ex) {
	                                }

	                                StringBuilder allResidentID = new StringBuilder();
	                                StringBuilder allResidentNames = new StringBuilder();
	                                for (SDMResidentDetailsContainer.DataContractResidentProfile addedResident : addedWitnessResidents) {
	                                    String temp = addedResident.ResidentName;
	                                    if (Strings.isEmptyOrWhitespace(temp)) {
	                                        temp = addedResident.ResidentReferenceNo;
	                                    }
	                                    allResidentID.append(CommonFunctions.convertToString(addedResident.ResidentReferenceNo) + ",");
	                                    allResidentNames.append(CommonFunctions.convertToString(temp) + ",");
	                                }
	                                lblWitnessResidentDetail.setText(allResidentNames.toString());
	                                hdWitnessResidentIDS.setText(allResidentID.toString());

	                                bindDataSourceRelatedResidents();
	                                bindWitnessResidentLayout();
	                                witnessResidentLayout.invalidate();
	                            }
	                        }
	                    });
	                    
	                    signedUser.setTag(R.string.tag_index, index);
	                    if (index < id.length) {
	                        signedUser.setTag(R.string.tag_residentId, id[index]);
	                    }
	                    removeResident.setTag(R.string.tag_index, index);
	                    
	                    mapResidentSignViews.put(index, itemView);

	                    final int finalIndex = index;
	                    new Handler().postDelayed(new Runnable() {
	                        @Override
	                        public void run() {
	                        	try {
		                            if (isAdded()){
		                                int height = (finalIndex + 1) * 70;
		                                witnessResidentLayout.addView(itemView, finalIndex);
		                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessResidentLayout.getLayoutParams();
		                                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
		                                witnessResidentLayout.setLayoutParams(params);
		                                witnessResidentLayout.invalidate();
		                            }
	                        	} catch (Exception e) {
	                            }

	                        }
	                    }, 100);
	                    index++;
	                }
	            }
	        }
	        witnessResidentLayout.invalidate();
	 }
	 
	 
	 /**
	  * Decodes in two passes. The first reads only the image bounds, and the second decodes with a
	  * sample size chosen for about 200x200, so large signature files are not loaded at full size.
	  * Any failure leaves the ImageView unchanged.
	  */
	 void displayImageFromFile(final ImageView imgView, final String filePath) {
		 try {
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(filePath, options);
	            options.inSampleSize = LoadEncryptedImage.calculateInSampleSize(options, 200,200);
	            options.inJustDecodeBounds = false;
	            imgView.setImageBitmap(BitmapFactory.decodeFile(filePath, options));
	        } catch (Exception e) {
	        }
	    }
	 
	 /**
	  * Shows the tapped signature's current drawable in a full-screen translucent dialog. A null
	  * view does nothing.
	  */
	 public void showPhotoPreview(ImageView imgSign) {
	        if (imgSign == null) return;
	        final Dialog imageDialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	        Window window = imageDialog.getWindow();
	        window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
	        window.setGravity(Gravity.CENTER);
	        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        imageDialog.setContentView(R.layout.dialog_body_map_image_view);
	        ImageView imgView = (ImageView) imageDialog.findViewById(R.id.showImage);
	        imgView.setImageDrawable(imgSign.getDrawable());
	        imageDialog.show();
	    }
	 
	    /**
	     * Checks run in a fixed order: branch, incident type, location, generated reference
	     * number, persons involved, then witness. Only the first failure is reported as a toast,
	     * and the method returns false. An exception while checking also yields false.
	     */
	    boolean validateData(){
	        boolean retVal = false;
	        try {
			      // A spinner counts as chosen only when its isActivated flag is set.
			      if (!spinBranch.isActivated) {
		                String validationmsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_branch);
		                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationmsg);
		                return false;
	           	  } else if (!spinIncidentType.isActivated) {
			                String validationmsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_incidenttype);
		                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationmsg);
		                return false;
	           	  } else if (!spinIncidentLocation.isActivated) {
	           		 String validationmsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_incidentlocation);
	                	AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationmsg);
			                return false;
			            }          
	            // The reference number is required only when isGenerated is set.
	            if(isGenerated && TextUtils.isEmpty(generatedIncidentRefNo)
	            		){
	            	 AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Incident Ref No cannot be empty.");
	            	 return false;
	            }	            
	            // At least one of resident, staff or others must be marked as involved.
	            if (!(chkIsInvolvedResident.isChecked() || 
	            		
	            		chkIsInvolvedStaff.isChecked() || 
	            		chkIsInvolvedOthers.isChecked())
	            		 
	            		 ) {
	            	AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please select Person Involve");
	            	return false;
	            } else if (!(noWitness.isChecked() ||  
           		  chkIsWitnessResident.isChecked() || 
 	            		chkIsWitnessedStaff.isChecked() || 
 	            		chkIsWitnessedOthers.isChecked()
           		 
           		 )) {
	            	AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please select Witness By");
	            	return false;
	            }       
	            	
		        retVal = true;
	            return true;
	        } catch (Exception e) {
	        }
	        return retVal;
	    }
}
