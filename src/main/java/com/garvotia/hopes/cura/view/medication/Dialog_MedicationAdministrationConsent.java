/*
 * Shows a consent dialog that cannot be cancelled, for one resident passed in as a serialized
 * PatientProfile. onCreate reads the resident. onCreateDialog then fills the question labels with
 * the resident's name, wires the controls, loads the photo and border colour, shows an offline
 * confirmation when the app is not online, and sets the starting visibility of the Yes/No
 * container. The Yes/No container is visible only while the identification checkbox is ticked.
 * Either answer packs the checkbox state and the choice into MedicationConsentData for the shared
 * static listener, but only Yes closes the dialog.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.view.ResidentConsentEvidenceContainer;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;

import java.io.Serializable;

public class Dialog_MedicationAdministrationConsent extends MobiDialog  implements UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener {

    public static final String TAG = "Dialog_MedicationAdministrationConsent";
    private final String ACTION_OFFLINEWARNING = "ACTION_OFFLINEWARNING";
    /**
     * Static, so it is set on the class and shared by every instance. When it is null, answers are
     * not reported, although Yes still dismisses the dialog.
     */
    public static IDialog_MedicationAdministrationConsent listener;
    /**
     * Kept as a field so the Yes handler and the offline warning's Cancel can dismiss the dialog
     * after onCreateDialog has returned.
     */
    AlertDialog alertDialog;
    
    PatientProfile theResident;

    ViewGroup resident_imageview_border;
    ImageView resident_image_view;
    CheckBox question_identifiedresident_checkbox;
    TextView question_residentwishtotake_label;
    ViewGroup residentwishtotake_container;
    Button btnWishToTake_Yes; 
    Button btnWishToTake_No;
    ImageView ivClose;

    public static Dialog_MedicationAdministrationConsent newInstance(PatientProfile patient)
    {
        Dialog_MedicationAdministrationConsent ipd = new Dialog_MedicationAdministrationConsent();

        Bundle args = new Bundle();
        // The profile travels as a Serializable argument, so PatientProfile must stay
        // serializable; onCreate reads it back under the same key.
        args.putSerializable("THE_RESIDENT", patient);
        ipd.setArguments(args);
       
        return ipd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLabels and bindData both read theResident, so they depend on it being set here before
        // onCreateDialog runs.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

       LayoutInflater dialogInflater = (LayoutInflater) getLifecycleActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View dialogView = dialogInflater.inflate(R.layout.medication_administration_consents, null);

        question_identifiedresident_checkbox = (CheckBox) dialogView.findViewById(R.id.question_identifiedresident_checkbox);
        resident_image_view = (ImageView) dialogView.findViewById(R.id.resident_image_view);
        resident_imageview_border = (ViewGroup) dialogView.findViewById(R.id.resident_imageview_border);
        question_residentwishtotake_label = (TextView) dialogView.findViewById(R.id.question_residentwishtotake_label);
        residentwishtotake_container = (ViewGroup) dialogView.findViewById(R.id.residentwishtotake_container);
        btnWishToTake_Yes = (Button) dialogView.findViewById(R.id.btnWishToTake_Yes);
        btnWishToTake_No = (Button) dialogView.findViewById(R.id.btnWishToTake_No);
        ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setView(dialogView)
                .setCancelable(false);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Together with the builder and outside-touch settings, this keeps back presses and
        // outside taps from closing the dialog.
        setCancelable(false);

        setLabels();
        attachListener();
        bindData();
        checkAndDisplayOfflineWarning();
        
        // Needed once here because the checkbox listener fires only on changes. This call applies
        // whatever state the checkbox starts in.
        toggleWishToTakeContainer();

        return alertDialog;
    }

    /**
     * Offline mode is read from the static NetworkHelper flag. The warning is a separate dialog
     * with this one as its listener, and ACTION_OFFLINEWARNING comes back as its data string.
     */
    private void checkAndDisplayOfflineWarning() {
        if (!NetworkHelper.HasAppInOnlineMode) {
            UtilityConfirmationDialogFragment dialog = UtilityConfirmationDialogFragment.newInstance("", getString(R.string.medicationadministration_offlineconfirm), ACTION_OFFLINEWARNING, "Continue", "Cancel", this);
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), TAG);
        }
    }

    CompoundButton.OnCheckedChangeListener listenerIdentifiedResident = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            toggleWishToTakeContainer();
        }
    };

    View.OnClickListener listenerPositiveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private void attachListener() {
        question_identifiedresident_checkbox.setOnCheckedChangeListener(listenerIdentifiedResident);

        btnWishToTake_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleConsentObtained(true);
            }
        });

        btnWishToTake_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleConsentObtained(false);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Finishes the whole hosting activity, not just this dialog, and reports no
                    // consent. Any exception goes to ExceptionHelper.
                    getLifecycleActivity().finish();
                }
                catch (Exception ex)
                {
                    ExceptionHelper.HandleException(ex);
                }
            }
        });
    }

    /**
     * Example: with the checkbox ticked, No gives identified true, Yes false and No true.
     * isConsented() then returns false and the dialog stays open. Yes sets the Yes flag and
     * dismisses. The two willing flags are never both true.
     */
    private void handleConsentObtained(boolean isYesOrNo) {
        if (listener!=null)
        {
            MedicationConsentData consentDataObj = new MedicationConsentData();
            consentDataObj.consent_isCorrectlyIdentifiedResident = question_identifiedresident_checkbox.isChecked();

            if (isYesOrNo) consentDataObj.consent_residentWillingToTakeMedication_Yes = true; else consentDataObj.consent_residentWillingToTakeMedication_No = true;

            listener.MedicationAdministrationObtainedConsent(consentDataObj);
        }
        if (isYesOrNo)
        {
            if (alertDialog!=null) alertDialog.dismiss();
        }
    }

    /**
     * GONE removes the Yes/No buttons from the layout, so no answer can be given until the
     * checkbox is ticked.
     */
    private void toggleWishToTakeContainer() {
        if (question_identifiedresident_checkbox.isChecked()) {
            residentwishtotake_container.setVisibility(View.VISIBLE);
        }
        else
        {
            residentwishtotake_container.setVisibility(View.GONE);
        }
    }

    /**
     * The border is reset to white on each bind and turns maroon for a resident in the critical
     * list.
     */
    private void bindData() {
        resident_image_view.setImageResource(R.drawable.imageplaceholderperson);
        if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
            LoadEncryptedImage loader = new LoadEncryptedImage(getLifecycleActivity(), theResident.patientPhoto, resident_image_view);
            loader.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }

        resident_imageview_border.setBackgroundResource(R.color.white);
        if (theResident.isInCriticalList())
        {
            resident_imageview_border.setBackgroundResource(R.color.maroon);
        }
    }
    
    @Override
	public void onResume() {
    	super.onResume();
	}

	private void setLabels() {
        question_identifiedresident_checkbox.setText(CommonFunctions.getResidentNameReplacedText(getString(R.string.medicationadministration_question_identifiedresident), theResident.getPatientName()));
        question_residentwishtotake_label.setText(CommonFunctions.getResidentNameReplacedText(getString(R.string.medicationadministration_question_residentwishtotakemedicine), theResident.getPatientName()));
    }

    @Override
    public void onUtilityConfirmPositiveAction(String data) {
        // Continuing offline keeps the dialog open.
        CommonFunctions.ifStringsSame(data, ACTION_OFFLINEWARNING);
    }

    @Override
    public void onUtilityConfirmNegativeAction(String data) {
        boolean isOfflineWarning = CommonFunctions.ifStringsSame(data, ACTION_OFFLINEWARNING);

        if (isOfflineWarning) {
            if (alertDialog!=null) alertDialog.dismiss();
        }
    }

    /**
     * The result handed to the listener. evidenceAttachments is not set by this dialog.
     */
    public static class MedicationConsentData implements Serializable
    {
        public boolean consent_isCorrectlyIdentifiedResident;

        public boolean consent_residentWillingToTakeMedication_Yes;

        public boolean consent_residentWillingToTakeMedication_No;
        public ResidentConsentEvidenceContainer.ResidentConsentReturnData evidenceAttachments;

        /**
         * True only when Yes was chosen; a No answer or a default object gives false.
         */
        public boolean isConsented()
        {
            if (consent_residentWillingToTakeMedication_Yes) return true;
            else return false;
        }
    }
}
