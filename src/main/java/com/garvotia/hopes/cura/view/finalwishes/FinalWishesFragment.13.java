package com.garvotia.hopes.cura.view.finalwishes;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;

public class FinalWishesFragment extends MobiFragment {

    /**
     * With this empty array, getCount returns 0 and the pager shows no pages until the array is
     * replaced.
     */
    private static String[] FragmentPage = new String[0];

    FinalWishesActivity parentActivity;
    PatientProfile theResident;

    FuneralFragment funeralFragment;
    AfterFuneralFragment afterTheFuneralFragment;
    WillFragment willFragment;
    SpecialRequestFragment specialRequestFragment;
    OrganDonorFragment bodyDonationFragment;
    ResuscitationFragment resuscitationFragment;
    TextView titleLastUpdated_BodyDonation;
    CryptLib _cryptLib ;

    EditText currentSelectedEditText;
    EditText editOrganization, editName, editTelNo;
    EditText editAlternativeOrganization, editAlternativeName, editAlternativeTelNo;
    EditText editOrganDonorCardOrganization, editOrganDonorCardName, editOrganDonorCardTel;
    EditText editAlternativeOrganDonorCardOrganization, editAlternativeOrganDonorCardName, editAlternativeOrganDonorCardTel;
    EditText editReligionSpiritualBeliefPhilosophy, editWhereHeld;

    PassToFragment passToFragment = null;

    class FinalWishesAdapter extends FragmentStatePagerAdapter {
        public FinalWishesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Pages are chosen by matching the title at this position. A title with no match makes
            // getItem return null.
            if(CommonFunctions.ifStringsSame(FragmentPage[position], "Body Donation")){
                bodyDonationFragment = OrganDonorFragment.newInstance(theResident);
                // passToFragment follows the page most recently built here. The pager may build
                // neighbouring pages ahead of the visible one.
                passToFragment = bodyDonationFragment;
                return bodyDonationFragment;
            }else if(CommonFunctions.ifStringsSame(FragmentPage[position], "Funeral")){
                funeralFragment = FuneralFragment.newInstance(theResident);
                passToFragment = funeralFragment;
                return funeralFragment;
            }else if(CommonFunctions.ifStringsSame(FragmentPage[position], "After Funeral")){
                afterTheFuneralFragment = AfterFuneralFragment.newInstance(theResident);
                passToFragment = afterTheFuneralFragment;
                return afterTheFuneralFragment;
            }else if(CommonFunctions.ifStringsSame(FragmentPage[position], "Will")){
                willFragment = WillFragment.newInstance(theResident);
                passToFragment = willFragment;
                return willFragment;
            }else if(CommonFunctions.ifStringsSame(FragmentPage[position], "Special Request")){
                specialRequestFragment = SpecialRequestFragment.newInstance(theResident);
                passToFragment = specialRequestFragment;
                return specialRequestFragment;
            }else if(CommonFunctions.ifStringsSame(FragmentPage[position], "DNACPR")){
                resuscitationFragment = ResuscitationFragment.newInstance(theResident);
                passToFragment = resuscitationFragment;
                return resuscitationFragment;
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the title array, for example position 7 with 6
            // titles gives index 1.
            return FragmentPage[position % FragmentPage.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return FragmentPage.length;
        }

    }


    public static class OrganDonorFragment extends MobiFragment implements PassToFragment {

        FinalWishesActivity parentActivity;

        /**
         * The resident goes into the arguments bundle as a Serializable, so the fragment can read
         * it back after being recreated.
         */
        public static OrganDonorFragment newInstance(PatientProfile theResident) {
            OrganDonorFragment fragment = new OrganDonorFragment();
            Bundle args = new Bundle();
            args.putSerializable("resident", theResident);
            fragment.setArguments(args);
            return fragment;
        }

        RadioGroup rdgBodyDonationArrangement, rdgDonarCard, rdgLikeFuneralService;
        RadioButton rdoArrangedToDonateHave, rdoArrangedToDonateHavenot;
        RadioButton rdoDoCarryOraganYes, rdoDoCarryOraganNo;
        EditText editOrganization, editName, editTelNo;

        EditText editAlternativeOrganization, editAlternativeName, editAlternativeTelNo;

        EditText editOrganDonorCardOrganization, editOrganDonorCardName, editOrganDonorCardTel;
        EditText editAlternativeOrganDonorCardOrganization, editAlternativeOrganDonorCardName, editAlternativeOrganDonorCardTel;

        EditText editReligionSpiritualBeliefPhilosophy, editWhereHeld;
        RadioButton rdoWouldLikeFuneralService, rdoWouldNotLikeFuneralService;

        private TextView titleLastUpdated_BodyDonation;

        /**
         * This is static, so every instance of this fragment shares the last edit text chosen for
         * expansion.
         */
        public static EditText currentSelectedEditText;
        CryptLib _cryptLib ;
        Button btnSave;

        /**
         * The button starts visible and is hidden only without add permission. INVISIBLE keeps its
         * space in the layout.
         */
        void handlePermission(){
            btnSave.setVisibility(View.VISIBLE);

            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_BODYDONATION") == false) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }
        void rebindFinalWish_BodyDonation() {
            try {
                // The host activity is looked up lazily, because the fragment may be bound before
                // this field is set.
                if(parentActivity == null ){
                    parentActivity = (FinalWishesActivity) getLifecycleActivity();
                }
                if(parentActivity != null && parentActivity.finalWishData != null ){
                    // Views are filled only once the model is marked as holding body donation
                    // data. Until then, the widgets keep whatever they last showed.
                    if( parentActivity.finalWishData.hasData_BodyDonation) {

                        // Clearing the groups and unchecking both buttons before checking one
                        // keeps a previous check from surviving a rebind.
                        rdgBodyDonationArrangement.clearCheck();
                        rdgDonarCard.clearCheck();
                        rdgLikeFuneralService.clearCheck();

                        rdoArrangedToDonateHave.setChecked(false);
                        rdoArrangedToDonateHavenot.setChecked(false);
                        // Any value other than 1, including 0 or an unset field, selects the
                        // negative option. Exactly one button of the pair always ends up checked.
                        if (parentActivity.finalWishData.HasArrangedForBodyDonation == 1)
                            rdoArrangedToDonateHave.setChecked(true);
                        else
                            rdoArrangedToDonateHavenot.setChecked(true);

                        rdoDoCarryOraganYes.setChecked(false);
                        rdoDoCarryOraganNo.setChecked(false);
                        if (parentActivity.finalWishData.HasOrganDonarCard == 1)
                            rdoDoCarryOraganYes.setChecked(true);
                        else
                            rdoDoCarryOraganNo.setChecked(true);

                        editOrganization.setText(parentActivity.finalWishData.BodyDonation_NotifyOrganizationName);
                        // Only the notify person names and telephone numbers are decrypted.
                        // Organisation names and donor card fields are read as stored, matching
                        // what the save method encrypts.
                        editName.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyPersonName));
                        editTelNo.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber));

                        editAlternativeName.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName));
                        editAlternativeOrganization.setText(parentActivity.finalWishData.BodyDonation_NotifyAlternateOrganizationName);
                        editAlternativeTelNo.setText(_cryptLib.decrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber));

                        editOrganDonorCardOrganization.setText(parentActivity.finalWishData.BodyDonation_DonorCardOrganization1Name);
                        editAlternativeOrganDonorCardOrganization.setText(parentActivity.finalWishData.BodyDonation_DonorCardOrganization2Name);

                        editOrganDonorCardName.setText(parentActivity.finalWishData.BodyDonation_DonorCardPerson1Name);
                        editAlternativeOrganDonorCardName.setText(parentActivity.finalWishData.BodyDonation_DonorCardPerson2Name);

                        editOrganDonorCardTel.setText(parentActivity.finalWishData.BodyDonation_DonorCardTelephone1);
                        editAlternativeOrganDonorCardTel.setText(parentActivity.finalWishData.BodyDonation_DonorCardTelephone2);

                        rdoWouldLikeFuneralService.setChecked(false);
                        rdoWouldNotLikeFuneralService.setChecked(false);
                        if (parentActivity.finalWishData.IsLikeFuneralService == 1)
                            rdoWouldLikeFuneralService.setChecked(true);
                        else
                            rdoWouldNotLikeFuneralService.setChecked(true);

                        editReligionSpiritualBeliefPhilosophy.setText(parentActivity.finalWishData.FuneralServicePhilosophy);
                        editWhereHeld.setText(parentActivity.finalWishData.FuneralWishLocation);

                        // The label changes only when both the user and the date are non-empty.
                        // Otherwise it keeps its earlier text.
                        if (CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.BodyDonationLastUpdatedBy) == false
                                && CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.BodyDonationLastUpdatedDate) == false) {
                            String updatedDate = CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.BodyDonationLastUpdatedDate);
                            String updatedBy = FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.BodyDonationLastUpdatedBy);
                            String data = "Last Updated on " + updatedDate + " by " + updatedBy;
                            titleLastUpdated_BodyDonation.setText(data);
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        void rebindDataToDataSource(){
            try {
                // This reads parentActivity without a lookup, so the bind method or the caller
                // must have set it first.
                if(parentActivity.finalWishData == null){
                    parentActivity.finalWishData = new FinalWishData();
                }

                // An unchecked positive button stores 0, so a group with neither button checked
                // saves as 0.
                if (rdoArrangedToDonateHave.isChecked() == true)
                    parentActivity.finalWishData.HasArrangedForBodyDonation = 1;
                else
                    parentActivity.finalWishData.HasArrangedForBodyDonation = 0;

                if (rdoDoCarryOraganYes.isChecked() == true)
                    parentActivity.finalWishData.HasOrganDonarCard = 1;
                else
                    parentActivity.finalWishData.HasOrganDonarCard = 0;

                parentActivity.finalWishData.BodyDonation_NotifyOrganizationName = editOrganization.getText().toString();
                parentActivity.finalWishData.BodyDonation_NotifyPersonName = editName.getText().toString();
                parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber = editTelNo.getText().toString();

                parentActivity.finalWishData.BodyDonation_NotifyAlternateOrganizationName = editAlternativeOrganization.getText().toString();
                parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName = editAlternativeName.getText().toString();
                parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber = editAlternativeTelNo.getText().toString();

                parentActivity.finalWishData.BodyDonation_DonorCardOrganization1Name = editOrganDonorCardOrganization.getText().toString();
                parentActivity.finalWishData.BodyDonation_DonorCardPerson1Name = editOrganDonorCardName.getText().toString();
                parentActivity.finalWishData.BodyDonation_DonorCardTelephone1 = editOrganDonorCardTel.getText().toString();

                parentActivity.finalWishData.BodyDonation_DonorCardOrganization2Name = editAlternativeOrganDonorCardOrganization.getText().toString();
                parentActivity.finalWishData.BodyDonation_DonorCardPerson2Name = editAlternativeOrganDonorCardName.getText().toString();
                parentActivity.finalWishData.BodyDonation_DonorCardTelephone2 = editAlternativeOrganDonorCardTel.getText().toString();

                if (rdoWouldLikeFuneralService.isChecked() == true)
                    parentActivity.finalWishData.IsLikeFuneralService = 1;
                else
                    parentActivity.finalWishData.IsLikeFuneralService = 0;

                parentActivity.finalWishData.FuneralServicePhilosophy = editReligionSpiritualBeliefPhilosophy.getText().toString();
                parentActivity.finalWishData.FuneralWishLocation = editWhereHeld.getText().toString();

                // Ensure that we encrypt all fields we would need to encrypt
                CryptLib cryptLib = CryptHelper.getCryptLibObj();

                // The model now holds ciphertext for these four fields, while the other fields
                // stay as typed. The bind method decrypts exactly these four, so the two lists
                // must change together. Encryption runs after every field is copied, so each value
                // is encrypted once per call.
                parentActivity.finalWishData.BodyDonation_NotifyPersonName = cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyPersonName);
                parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber = cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber);
                parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName = cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName);
                parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber = cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber);

                // Marking the data as present lets later rebinds fill the views from these values.
                parentActivity.finalWishData.hasData_BodyDonation = true;

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        public OrganDonorFragment getInstance() {
            return this;
        }

        /**
         * This refreshes the views from the host's data once a download finishes.
         */
        public void serverDataDownLoadCompleted() {
            rebindFinalWish_BodyDonation();
        }

        public void onExpandEditText(View view, int requestCode) {
            // All outlines are reset before the chosen field is highlighted, so only one field
            // shows the focused outline.
            setBackGroundToEditText();
            currentSelectedEditText = (EditText) view;
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
            Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
            intent.putExtra("START_TEXT",currentSelectedEditText.getText() .toString());
            intent.putExtra("START_POSITION",currentSelectedEditText.getSelectionStart());
            intent.putExtra("INPUT_TYPE",currentSelectedEditText.getInputType());

            // The activity is started from the host, so its result goes to the host. The host is
            // expected to return the text through setTextToEditText. requestCode is passed through
            // unchanged.
            getLifecycleActivity().startActivityForResult(intent,requestCode);
            // Passing zero for both animations switches off the transition into the editor.
            getLifecycleActivity().overridePendingTransition(0,0);
        }

        @Override
        public void setTextToEditText(String text) {
            // This writes into the field chosen by onExpandEditText, so that method must have run
            // first.
            currentSelectedEditText.setText(text);
            currentSelectedEditText.setCursorVisible(true);
        }

        private void setBackGroundToEditText() {
            editAlternativeName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            editAlternativeOrganization.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            editAlternativeTelNo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            editName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            editOrganization.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            editTelNo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            // Only these two fields are null-checked here. The donor card fields are not reset at
            // all.
            if(editReligionSpiritualBeliefPhilosophy!=null)editReligionSpiritualBeliefPhilosophy.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));;
            if(editWhereHeld!=null)editWhereHeld.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));;

        }
    }

    // Lets the host hand text edited in EditTextActivity back to the active page
    public interface PassToFragment {
        void setTextToEditText(String text);
    }

}
