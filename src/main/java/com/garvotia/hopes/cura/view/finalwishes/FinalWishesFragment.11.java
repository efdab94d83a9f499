package com.garvotia.hopes.cura.view.finalwishes;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.ArrayList;

public class FinalWishesFragment extends MobiFragment
{
    FinalWishesActivity parentActivity;
    CryptLib _cryptLib;
    TextView titleLastUpdated_Funeral;

    EditText editBurialPlotHave;
    EditText editPreferCrematedAt;
    EditText editRestLocation;
    EditText editDressedIn;
    EditText editFuneralConductedByName1;
    EditText editFuneralConductedByTel1;
    EditText editFuneralConductedByName2;
    EditText editFuneralConductedByTel2;
    EditText editPreferRoute;
    EditText editReading;
    EditText editPrayers;
    EditText editAshesLocation;
    EditText editMusic;
    EditText editFuneralMemberByName1;
    EditText editFuneralMemberByTel1;
    EditText editFuneralMemberByName2;
    EditText editFuneralMemberByTel2;
    EditText editLikeThemToDo1;
    EditText editLikeThemToDo2;
    EditText editNameofNewsPaper1;
    EditText editNameofNewsPaper2;
    EditText editTypeOfFlowers;
    EditText editCharities;
    EditText editFuneralDirectorEngaged;
    public interface PassToFragment
    {
        void setTextToEditText(String value);
    }


    /**
     * Funeral wishes section: fills its controls from the saved final wishes data and copies
     * the entered values back into that data, with contact names and phone numbers encrypted.
     */
    public static class FuneralFragment extends MobiFragment implements PassToFragment
    {
        RadioGroup rdgFuneralHow;
        RadioGroup rdgArrangePlot;
        RadioGroup rdgCoffinType;
        RadioGroup rdgEmbalmed;
        RadioGroup rdgFlowerPreference;
        RadioGroup rdgAshesHow;
        RadioGroup rdgRoutePreference;
        RadioGroup rdgPressAnnouncementHow;
        RadioGroup rdgFlowerWish;

        RadioButton rdoLocalPress;
        RadioButton rdoNationalPress;
        Button btnSave;
        RadioButton rdoBuried;
        RadioButton rdoCremated;

        RadioButton rdoArrangeForBurialPlotYes;
        RadioButton rdoArrangeForBurialPlotNo;
        EditText editPreferCrematedAt;
        CheckBox chkDonotMindCremated;


        RadioButton rdoBuriedAshes;
        RadioButton rdoScattered;
        RadioButton rdoInterred;
        RadioButton rdoKept;
        EditText editAshesLocation;

        RadioButton rdoCoffinTraditional;
        RadioButton rdoCoffinModern;
        Spinner spinModern;
        ArrayList<SpinnerTextValueData> listCoffinCategoryOption;

        RadioButton rdoPreferenceRouteYes;

        RadioButton rdoPreferenceRouteNo;

        RadioButton rdoLikeFuneralFlowerYes;
        RadioButton rdoLikeFuneralFlowerNo;
        RadioButton rdoPreferFlowerYes;
        RadioButton rdoPreferFlowerNo;



        RadioButton rdoEmbalmedYes;
        RadioButton rdoEmbalmedNo;




        private TextView titleLastUpdated_Funeral;
        EditText editBurialPlotHave;
        EditText editFuneralDirectorEngaged;

        EditText editPreferRoute;

        EditText editRestLocation;

        EditText editDressedIn;


        EditText editFuneralConductedByName1;
        EditText editFuneralConductedByTel1;
        EditText editFuneralConductedByName2;
        EditText editFuneralConductedByTel2;

        EditText editFuneralMemberByName1;
        EditText editFuneralMemberByTel1;
        EditText editFuneralMemberByName2;
        EditText editFuneralMemberByTel2;
        EditText editLikeThemToDo1;
        EditText editLikeThemToDo2;
        EditText editNameofNewsPaper1;
        EditText editNameofNewsPaper2;


        EditText editTypeOfFlowers;
        EditText editCharities;
        EditText editMusic;
        EditText editReading;
        EditText editPrayers;

        private FinalWishesActivity parentActivity;

        private CryptLib _cryptLib;

        /**
         * The Save button is shown by default and hidden when the "TABL_R_FINALWISHES_FUNERAL" add
         * permission is missing. INVISIBLE keeps the button's space in the layout.
         */
        void handlePermission() {
            btnSave.setVisibility(View.VISIBLE);
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_FUNERAL"))
            {
                btnSave.setVisibility(View.INVISIBLE);

            }
        }
        /**
         * Fills the funeral controls from parentActivity.finalWishData. When that data is null or
         * hasData_Funeral is false, nothing is touched and the controls keep whatever they already
         * show.
         */
        private void rebindFinalWish_Funeral()
        {

            try
            {

                // parentActivity is fetched from the hosting activity on first use. The cast
                // assumes the host is a FinalWishesActivity.
                if(parentActivity == null)
                    parentActivity = (FinalWishesActivity) getLifecycleActivity();
                //region Funeral
                if(parentActivity.finalWishData!=null && parentActivity.finalWishData.hasData_Funeral)
                {
                    // Clearing every group first means a stored value that matches no option
                    // leaves its group empty, not showing an older choice.
                    rdgCoffinType.clearCheck();
                    rdgEmbalmed.clearCheck();
                    rdgFuneralHow.clearCheck();
                    rdgArrangePlot.clearCheck();
                    rdgAshesHow.clearCheck();
                    rdgRoutePreference.clearCheck();
                    rdgPressAnnouncementHow.clearCheck();
                    rdgFlowerWish.clearCheck();
                    rdgFlowerPreference.clearCheck();



                    editFuneralDirectorEngaged.setText(parentActivity.finalWishData.FuneralDirectorDetail);




                    // Both buttons are unchecked before one is set, so a null or unrecognised
                    // FuneralHow shows no choice.
                    rdoBuried.setChecked(false);
                    rdoCremated.setChecked(false);
                    if(parentActivity.finalWishData.FuneralHow!=null && parentActivity.finalWishData.FuneralHow.equalsIgnoreCase("Buried"))
                    {
                        rdoBuried.setChecked(true);
                    }
                    else if(parentActivity.finalWishData.FuneralHow!=null && parentActivity.finalWishData.FuneralHow.equalsIgnoreCase("Cremated"))
                    {
                        rdoCremated.setChecked(true);
                    }

                    rdoArrangeForBurialPlotYes.setChecked(false);
                    rdoArrangeForBurialPlotNo.setChecked(false);
                    // Unlike the other Yes/No pairs, this one has no third state: anything but 1
                    // selects No.
                    if(parentActivity.finalWishData.HasArrangedForBurialPlot == 1)
                    {
                        rdoArrangeForBurialPlotYes.setChecked(true);
                    }
                    else
                    {
                        rdoArrangeForBurialPlotNo.setChecked(true);
                    }

                    editBurialPlotHave.setText(parentActivity.finalWishData.BurialLocation);


                    if(parentActivity.finalWishData.DontMindWhereCremated == 1)
                    {
                        chkDonotMindCremated.setChecked(true);
                    }
                    else
                    {
                        chkDonotMindCremated.setChecked(false);
                    }

                    editPreferCrematedAt.setText(parentActivity.finalWishData.PreferedCrematedLocation);



                    rdoBuriedAshes.setChecked(false);
                    rdoScattered.setChecked(false);
                    rdoInterred.setChecked(false);
                    rdoKept.setChecked(false);
                    if(parentActivity.finalWishData.AshesHandling!=null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Buried"))
                    {
                        rdoBuriedAshes.setChecked(true);
                    }
                    else if(parentActivity.finalWishData.AshesHandling!=null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Scattered"))
                    {
                        rdoScattered.setChecked(true);
                    }
                    else if(parentActivity.finalWishData.AshesHandling!=null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Interred"))
                    {
                        rdoInterred.setChecked(true);
                    }
                    else if(parentActivity.finalWishData.AshesHandling!=null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Kept"))
                    {
                        rdoKept.setChecked(true);
                    }

                    editAshesLocation.setText(parentActivity.finalWishData.AshesHandlingLocation);

                    rdoCoffinTraditional.setChecked(false);
                    rdoCoffinModern.setChecked(false);
                    if(parentActivity.finalWishData.CoffinCategory!=null && parentActivity.finalWishData.CoffinCategory.equalsIgnoreCase("Traditional(wood)"))
                    {
                        rdoCoffinTraditional.setChecked(true);
                    }
                    else if(parentActivity.finalWishData.CoffinCategory!=null && parentActivity.finalWishData.CoffinCategory.equalsIgnoreCase("Modern"))
                    {
                        rdoCoffinModern.setChecked(true);
                    }

                    // The spinner is matched by its text, so a stored option missing from the list
                    // leaves the spinner's selection unchanged.
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinModern, parentActivity.finalWishData.CoffinCategoryOption);



                    editRestLocation.setText(parentActivity.finalWishData.BodyRestlLocation);

                    rdoEmbalmedYes.setChecked(false);
                    rdoEmbalmedNo.setChecked(false);
                    // Only 1 and 0 select a button. Any other value leaves both Embalmed buttons
                    // unchecked.
                    if(parentActivity.finalWishData.PreferForBodyEmbalming == 1)
                    {
                        rdoEmbalmedYes.setChecked(true);
                    }
                    else if(parentActivity.finalWishData.PreferForBodyEmbalming == 0)
                    {
                        rdoEmbalmedNo.setChecked(true);
                    }

                    editDressedIn.setText(parentActivity.finalWishData.BodyDressingDetail);

                    rdoPreferenceRouteYes.setChecked(false);
                    rdoPreferenceRouteNo.setChecked(false);
                    if(parentActivity.finalWishData.HasFuneralRoutePreference == 1)
                    {
                        rdoPreferenceRouteYes.setChecked(true);
                    }
                    else if(parentActivity.finalWishData.HasFuneralRoutePreference == 0)
                    {
                        rdoPreferenceRouteNo.setChecked(true);
                    }


                    editPreferRoute.setText(parentActivity.finalWishData.PreferedFuneralRoute);


                    // Names and phone numbers are decrypted for display, matching the encryption
                    // applied when the form is copied back.
                    editFuneralConductedByName1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson1Name));
                    editFuneralConductedByTel1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson1PhoneNo));

                    editFuneralConductedByName2.setText( _cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson2Name));
                    editFuneralConductedByTel2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson2PhoneNo));


                    editMusic.setText( parentActivity.finalWishData.FuneralPreferedMusic );
                    editReading.setText(parentActivity.finalWishData.FuneralPreferedReading);
                    editPrayers.setText( parentActivity.finalWishData.FuneralPreferedPrayers );

                    rdoLocalPress.setChecked(false);
                    rdoNationalPress.setChecked(false);
                    if(parentActivity.finalWishData.DeathAnnouncementInPress!=null && parentActivity.finalWishData.DeathAnnouncementInPress.equalsIgnoreCase("Local Press"))
                    {
                        rdoLocalPress.setChecked(true);
                    }
                    else if(parentActivity.finalWishData.DeathAnnouncementInPress!=null && parentActivity.finalWishData.DeathAnnouncementInPress.equalsIgnoreCase("National Press"))
                    {
                        rdoNationalPress.setChecked(true);
                    }

                    editNameofNewsPaper1.setText( parentActivity.finalWishData.DeathAnnouncementNewPaper1Name );

                    editNameofNewsPaper2.setText(parentActivity.finalWishData.DeathAnnouncementNewPaper2Name);


                    editFuneralMemberByName1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant1Name));
                    editFuneralMemberByTel1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant1PhoneNo));
                    editLikeThemToDo1.setText(parentActivity.finalWishData.FuneralParticipant1WishToDo);

                    editFuneralMemberByName2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant2Name));
                    editFuneralMemberByTel2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant2PhoneNo));
                    editLikeThemToDo2.setText(parentActivity.finalWishData.FuneralParticipant2WishToDo);


                    rdoLikeFuneralFlowerYes.setChecked(false);
                    rdoLikeFuneralFlowerNo.setChecked(false);
                    if(parentActivity.finalWishData.HasFuneralFlowerWish == 1)
                    {
                        rdoLikeFuneralFlowerYes.setChecked(true);
                    }
                    else if(parentActivity.finalWishData.HasFuneralFlowerWish == 0)
                    {
                        rdoLikeFuneralFlowerNo.setChecked(true);
                    }


                    rdoPreferFlowerYes.setChecked(false);
                    rdoPreferFlowerNo.setChecked(false);
                    if(parentActivity.finalWishData.HasFuneralFlowerPreference == 1)
                    {
                        rdoPreferFlowerYes.setChecked(true);
                    }
                    else if(parentActivity.finalWishData.HasFuneralFlowerPreference == 0)
                    {
                        rdoPreferFlowerNo.setChecked(true);
                    }


                    editTypeOfFlowers.setText(parentActivity.finalWishData.FuneralFlowerPreference);


                    editCharities.setText( parentActivity.finalWishData.DonationToCharityDetail );

                    // The label is written only when both the user and the date are present.
                    // Otherwise it keeps its previous text.
                    if(!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.FuneralLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.FuneralLastUpdatedDate))
                    {
                        // The label reads "Last Updated on <client-formatted date> by <display
                        // name>". The server date string is converted to the client format first.
                        String lastUpdatedOn = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.FuneralLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.FuneralLastUpdatedBy);
                        titleLastUpdated_Funeral.setText(lastUpdatedOn);
                    }
                }
                //endregion

            }
            catch(Exception ex)
            {
                // Any failure stops binding part way and is only printed, so some controls may
                // show new values and others old ones.
                ex.printStackTrace();
            }


        }
        /**
         * Copies the form back into parentActivity.finalWishData, creating that object if it is
         * missing. parentActivity must already be set, for example by rebindFinalWish_Funeral,
         * because it is used here without a null check. If it is null, the exception is caught
         * below and nothing is copied.
         */
        void rebindDataToDataSource()
        {
            try {

                // With a fresh object, every field not written below keeps its default value.
                if (parentActivity.finalWishData == null)
                    parentActivity.finalWishData = new FinalWishData();

                //region Funeral

                parentActivity.finalWishData.FuneralDirectorDetail=editFuneralDirectorEngaged.getText().toString();

                // These strings must match the ones compared when loading: "Buried"/"Cremated",
                // "Traditional(wood)"/"Modern" and "Local Press"/"National Press". The load
                // compares without regard to case. "" means nothing was chosen and leaves every
                // button unchecked on reload.
                if(rdoBuried.isChecked())
                {
                    parentActivity.finalWishData.FuneralHow = "Buried";
                }
                else if(rdoCremated.isChecked())
                {
                    parentActivity.finalWishData.FuneralHow = "Cremated";
                }
                else
                {
                    parentActivity.finalWishData.FuneralHow = "";
                }
                // Burial plot follows the same 1/0 rule. On load, any value other than 1 selects
                // No.
                if(rdoArrangeForBurialPlotYes.isChecked())
                {
                    parentActivity.finalWishData.HasArrangedForBurialPlot = 1;
                }
                else
                {
                    parentActivity.finalWishData.HasArrangedForBurialPlot = 0;
                }
                parentActivity.finalWishData.BurialLocation= editBurialPlotHave.getText().toString();


                if(chkDonotMindCremated.isChecked())
                {
                    parentActivity.finalWishData.DontMindWhereCremated = 1;
                }
                else
                {
                    parentActivity.finalWishData.DontMindWhereCremated = 0;
                }
                parentActivity.finalWishData.PreferedCrematedLocation= editPreferCrematedAt.getText().toString();



                // Scattered is tested before Buried, so if more than one were checked, the earlier
                // test would win.
                if(rdoScattered.isChecked())
                {
                    parentActivity.finalWishData.AshesHandling = "Scattered";
                }
                else if(rdoBuriedAshes.isChecked())
                {
                    parentActivity.finalWishData.AshesHandling = "Buried";
                }
                else if(rdoInterred.isChecked())
                {
                    parentActivity.finalWishData.AshesHandling = "Interred";
                }
                else if(rdoKept.isChecked())
                {
                    parentActivity.finalWishData.AshesHandling = "Kept";
                }
                else
                {
                    parentActivity.finalWishData.AshesHandling = "";
                }
                parentActivity.finalWishData.AshesHandlingLocation= editAshesLocation.getText().toString();


                if(rdoCoffinTraditional.isChecked())
                {
                    parentActivity.finalWishData.CoffinCategory = "Traditional(wood)";
                }
                else if(rdoCoffinModern.isChecked())
                {
                    parentActivity.finalWishData.CoffinCategory = "Modern";
                }
                else
                {
                    parentActivity.finalWishData.CoffinCategory = "";
                }

                // The spinner value is saved whatever coffin category is chosen, including none.
                String coffinCategoryOption = SpinnerTextValueData.getSelectedValue(spinModern, listCoffinCategoryOption);

                parentActivity.finalWishData.CoffinCategoryOption = coffinCategoryOption;


                parentActivity.finalWishData.BodyRestlLocation=editRestLocation.getText().toString();

                // Yes/No pairs are stored as 1 or 0, and "nothing chosen" also becomes 0. On
                // reload, 0 selects No. So a form saved with neither option checked comes back
                // with No selected. The same holds for the route and both flower questions.
                if(rdoEmbalmedYes.isChecked())
                {
                    parentActivity.finalWishData.PreferForBodyEmbalming = 1;
                }
                else
                {
                    parentActivity.finalWishData.PreferForBodyEmbalming = 0;
                }


                parentActivity.finalWishData.BodyDressingDetail=editDressedIn.getText().toString();

                if(rdoPreferenceRouteYes.isChecked())
                {
                    parentActivity.finalWishData.HasFuneralRoutePreference = 1;
                }
                else
                {
                    parentActivity.finalWishData.HasFuneralRoutePreference = 0;
                }

                parentActivity.finalWishData.PreferedFuneralRoute=editPreferRoute.getText().toString();



                // Contact names and phone numbers go in as plain text first and are encrypted in
                // the block further down. getText().toString() gives "" for an empty control,
                // never null.
                parentActivity.finalWishData.FuneralContactPerson1Name=editFuneralConductedByName1.getText().toString();
                parentActivity.finalWishData.FuneralContactPerson1PhoneNo=editFuneralConductedByTel1.getText().toString();

                parentActivity.finalWishData.FuneralContactPerson2Name=editFuneralConductedByName2.getText().toString();
                parentActivity.finalWishData.FuneralContactPerson2PhoneNo=editFuneralConductedByTel2.getText().toString();


                parentActivity.finalWishData.FuneralPreferedMusic=editMusic.getText().toString();
                parentActivity.finalWishData.FuneralPreferedReading=editReading.getText().toString();
                parentActivity.finalWishData.FuneralPreferedPrayers=editPrayers.getText().toString();


                if(rdoLocalPress.isChecked())
                {
                    parentActivity.finalWishData.DeathAnnouncementInPress = "Local Press";
                }
                else if(rdoNationalPress.isChecked())
                {
                    parentActivity.finalWishData.DeathAnnouncementInPress = "National Press";
                }
                else
                {
                    parentActivity.finalWishData.DeathAnnouncementInPress = "";
                }

                parentActivity.finalWishData.DeathAnnouncementNewPaper1Name=editNameofNewsPaper1.getText().toString();
                parentActivity.finalWishData.DeathAnnouncementNewPaper2Name=editNameofNewsPaper2.getText().toString();


                parentActivity.finalWishData.FuneralParticipant1Name=editFuneralMemberByName1.getText().toString();
                parentActivity.finalWishData.FuneralParticipant1PhoneNo=editFuneralMemberByTel1.getText().toString();
                parentActivity.finalWishData.FuneralParticipant1WishToDo=editLikeThemToDo1.getText().toString();

                parentActivity.finalWishData.FuneralParticipant2Name=editFuneralMemberByName2.getText().toString();
                parentActivity.finalWishData.FuneralParticipant2PhoneNo=editFuneralMemberByTel2.getText().toString();
                parentActivity.finalWishData.FuneralParticipant2WishToDo=editLikeThemToDo2.getText().toString();



                if(rdoLikeFuneralFlowerYes.isChecked())
                {
                    parentActivity.finalWishData.HasFuneralFlowerWish=1;
                }
                else
                {
                    parentActivity.finalWishData.HasFuneralFlowerWish=0;
                }


                if(rdoPreferFlowerYes.isChecked())
                {
                    parentActivity.finalWishData.HasFuneralFlowerPreference=1;
                }
                else
                {
                    parentActivity.finalWishData.HasFuneralFlowerPreference=0;
                }


                parentActivity.finalWishData.FuneralFlowerPreference=editTypeOfFlowers.getText().toString();


                parentActivity.finalWishData.DonationToCharityDetail=editCharities.getText().toString();

                // Contact names and phone numbers are stored encrypted
                final CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
                // Each field still holds the plain text copied from its control a few lines above
                // and is overwritten here with its ciphertext. Because every call re-reads the
                // controls first, calling this method twice encrypts each value once, not twice.
                // Any new sensitive field must be copied before this block and encrypted inside
                // it.
                parentActivity.finalWishData.FuneralContactPerson1Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson1Name);
                parentActivity.finalWishData.FuneralContactPerson1PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson1PhoneNo);

                parentActivity.finalWishData.FuneralContactPerson2Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson2Name);
                parentActivity.finalWishData.FuneralContactPerson2PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson2PhoneNo);

                parentActivity.finalWishData.FuneralParticipant1Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant1Name);
                parentActivity.finalWishData.FuneralParticipant1PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant1PhoneNo);

                parentActivity.finalWishData.FuneralParticipant2Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant2Name);
                parentActivity.finalWishData.FuneralParticipant2PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant2PhoneNo);

                // This is set only after every field has been copied and encrypted. If an
                // exception is thrown earlier, the flag keeps its old value, and any contact
                // fields already copied may still hold plain text.
                parentActivity.finalWishData.hasData_Funeral=true;


                //endregion

            } catch (Exception ex) {
                // Failures are only printed. The caller cannot tell a failed copy from a
                // successful one.
                ex.printStackTrace();
            }
        }

    }

}
