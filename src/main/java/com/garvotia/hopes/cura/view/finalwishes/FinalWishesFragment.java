package com.garvotia.hopes.cura.view.finalwishes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FinalWishesFragment extends MobiFragment {
    public static final String TAG = "FinalWishesFragment";
    FinalWishesActivity parentActivity;
    View mFragMainView;
    /**
     * Static, so every instance shares it and the last handlePermission call decides the titles.
     * It starts empty, so lookups find nothing until permissions are applied.
     */
    private static String[] FragmentPage = {};
    private String selectedSubMenu;
    ViewPager pager;
    FragmentStatePagerAdapter adapter;
    TabPageIndicator indicator;

    boolean isFirstTime = true;
    PatientProfile theResident;
    CryptLib _cryptLib;

    ArrayList<Integer> arrUpdateRequiredModules = new ArrayList<Integer>();

    public static String ACTIION_PAGE_CHANGE = "final_wishes_page_change";

    public static String ACTIION_EVENT_SAVE_SUCCESS_FROM_CONFIRMATION = "ACTIION_EVENT_SAVE_SUCCESS_FROM_CONFIRMATION";

    public static final String ACTIION_EVENT_RESUSCITATION_FILECONSENT = "ACTIION_EVENT_RESUSCITATION_FILECONSENT";

    OrganDonorFragment bodyDonationFragment;
    FuneralFragment funeralFragment;
    AfterFuneralFragment afterTheFuneralFragment;
    WillFragment willFragment;
    SpecialRequestFragment specialRequestFragment;
    ResuscitationFragment resuscitationFragment;

    EditText currentSelectedEditText;
    EditText editTelNo,editName,editOrganization,editAlternativeName,editAlternativeOrganization,editAlternativeTelNo,editOrganDonorCardName,editOrganDonorCardOrganization,editOrganDonorCardTel,
            editAlternativeOrganDonorCardName,editAlternativeOrganDonorCardOrganization,editAlternativeOrganDonorCardTel;
    EditText editAshesLocation,editRestLocation,editDressedIn,editTypeOfFlowers,editMusic,editReading,editOtherWishes;
    EditText editFuneralConductedByName1,editFuneralConductedByTel1,editFuneralConductedByName2,editFuneralConductedByTel2
            ,editFuneralMemberByName1,editFuneralMemberByTel1,editFuneralMemberByName2,editFuneralMemberByTel2;
    EditText editAfterTheFuneral,editBurialPlotHave,editBurialPlotHavenot,editCharities,editFinancialHave,editFuneralDirectorEngaged,
            editLeaveMessage,editLikeThemToDo1,editLikeThemToDo2,editMemorial,editNameofNewsPaper1,editNameofNewsPaper2,editPrayers,
            editPreferAnotherType,editPreferCrematedAt,editPreferRoute,editReligionSpiritualBeliefPhilosophy,editWhereHeld;
    EditText editLivingWillWhere,editLivingWillWho,editPowerOfAttorneyWhere,editPowerOfAttorneyWho,editWillWhere,editWillWho;
    EditText editSpecialRequestPet;
    CheckBox existanceofpowerofattorney_checkbox;
    TextView lblLivingWill;
    ScrollView mainScrollView;

    TextView titleLastUpdated_AfterFuneral,titleLastUpdated_BodyDonation,titleLastUpdated_Funeral,
            titleLastUpdated_Resuscitation,titleLastUpdated_SpecialRequest,titleLastUpdated_Will;

    public static FinalWishesFragment newInstance(
            PatientProfile patientPrfile,String subMenuName) {
        FinalWishesFragment fragment = new FinalWishesFragment();
        // These keys must match the ones read back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", patientPrfile);
        args.putString("SUBMENUNAME", subMenuName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity is not a FinalWishesActivity, parentActivity stays null and callers must
        // check for it.
        try
        {
            parentActivity = (FinalWishesActivity) activity;
        }
        catch(ClassCastException ex)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _cryptLib =	CryptHelper.getCryptLibObj();
        // getArguments() is only set by newInstance. Creating the fragment any other way leaves it
        // null, and this line then throws.
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        selectedSubMenu = getArguments().getString("SUBMENUNAME");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //set up view
        mFragMainView = inflater.inflate(R.layout.fragment_final_wishes, container,
                false);

        handlePermission();

        // handlePermission must run first: onPageSelected and setDefaultSubMenu both index
        // FragmentPage, which is only filled there.
        setUpViewPager();

        setDefaultSubMenu();



        setHasOptionsMenu(true);
        return mFragMainView;

    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before posting, so the delayed call runs only once for this
        // instance.
        if (isFirstTime) {
            isFirstTime = false;
            // setDefaultSubMenu runs again one second after the first resume. Section fields that
            // were still null during onCreateView may have been set by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDefaultSubMenu();
                }
            }, 1000);
        }
    }

    private void setDefaultSubMenu() {
        if(adapter.getCount() > 0) {
            // The returned fragment is not used here.
            adapter.getItem(0);
            if (bodyDonationFragment != null) {
                passToFragment = bodyDonationFragment;
            }
        }

        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedSubMenu))
        {
            List<String> pageList = Arrays.asList(FragmentPage);
            int pageIndex = pageList.indexOf(selectedSubMenu);
            // Index 0 is already the starting page. -1, meaning the name is not a permitted tab,
            // is skipped as well.
            if(pageIndex > 0)
            {
                pager.setCurrentItem(pageIndex);
            }
        }
    }

    @Override
    protected void handleNetworkModeChanged() {
        // Reloads final-wish data without the flag when the network mode changes. Errors are
        // handed to ExceptionHelper instead of propagating.
        try {
            super.handleNetworkModeChanged();
            if (parentActivity != null)
                parentActivity.loadFinalWishData(false);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }



    // Builds the tab titles the user is allowed to see.
    void handlePermission(){
        ArrayList<String> permittedList = new ArrayList<>();
        if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION")) {
            permittedList.add("Body Donation");
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")) {
            permittedList.add("Funeral");
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE")) {
            permittedList.add("After Funeral");
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")) {
            permittedList.add("Will");
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")) {
            permittedList.add("Special Request");
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")) {
            permittedList.add("DNACPR");
        }
        // The array order is the tab order. For example, with only Funeral and Will permitted it
        // becomes {"Funeral", "Will"}, and "Will" sits at index 1.
        FragmentPage = permittedList.toArray(new String[permittedList.size()]);
    }

    void addToUpdateRequiredModule(int moduleId){
        // Keeps each module id in the list at most once, so updatePendingData saves a module at
        // most once per call.
        if(!arrUpdateRequiredModules.contains(new Integer(moduleId)))
        {
            arrUpdateRequiredModules.add(new Integer(moduleId));
        }
    }

    void removeFromUpdateRequiredModule(int moduleId){
        if(arrUpdateRequiredModules.contains(new Integer(moduleId))) {
            // Boxing to Integer picks remove(Object). Passing the plain int would pick remove(int
            // index) and delete by position instead.
            arrUpdateRequiredModules.remove(new Integer(moduleId));
        }
    }

    // Saves every module marked as changed and returns how many were sent.
    public int updatePendingData()
    {
        int pendingList = 0;
        try
        {
            for (Integer moduleId:arrUpdateRequiredModules) {
                if(moduleId.intValue() == 1)
                {
                    if(this.bodyDonationFragment != null)
                    {
                        pendingList++;

                        // Each section copies its on-screen values into its data source before the
                        // activity is asked to save that module.
                        bodyDonationFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(1);
                    }
                }
                else if(moduleId.intValue() == 2)
                {
                    if(this.funeralFragment != null)
                    {
                        pendingList++;

                        funeralFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(2);
                    }
                }
                else if(moduleId.intValue() == 3)
                {
                    if(this.afterTheFuneralFragment != null)
                    {
                        pendingList++;

                        afterTheFuneralFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(3);
                    }
                }
                else if(moduleId.intValue() == 4)
                {
                    if(this.willFragment != null)
                    {
                        pendingList++;

                        willFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(4);
                    }
                }
                else if(moduleId.intValue() == 5)
                {
                    if(this.specialRequestFragment != null)
                    {
                        pendingList++;

                        specialRequestFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(5);
                    }
                }
                else if(moduleId.intValue() == 6)
                {
                    if(this.resuscitationFragment != null)
                    {
                        pendingList++;

                        resuscitationFragment.rebindDataToDataSource();
                        parentActivity.onSaveFinalWishClick(6);
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            // The list is always cleared, even after a failure, so modules the loop did not reach
            // are not retried.
            arrUpdateRequiredModules.clear();
        }

        return pendingList;
    }

    /**
     * This tells every section that has been created that server data has arrived. Sections still
     * null are skipped.
     */
    public void dataLoadingCompleted(){
        if(bodyDonationFragment!=null)
        {
            bodyDonationFragment.serverDataDownLoadCompleted();
        }
        if(funeralFragment!=null)
        {
            funeralFragment.serverDataDownLoadCompleted();
        }
        if(afterTheFuneralFragment!=null)
        {
            afterTheFuneralFragment.serverDataDownLoadCompleted();
        }
        if(willFragment!=null)
        {
            willFragment.serverDataDownLoadCompleted();
        }
        if(specialRequestFragment!=null)
        {
            specialRequestFragment.serverDataDownLoadCompleted();
        }
        if(resuscitationFragment!=null)
        {
            resuscitationFragment.serverDataDownLoadCompleted();
        }
    }

    private void setUpViewPager() {
        adapter = new FinalWishesAdapter(getLifecycleActivity()
                .getSupportFragmentManager());

        pager = (ViewPager) mFragMainView.findViewById(R.id.pagerFinalWishes);
        // Six is the largest possible number of tabs, so every section page stays created while
        // the user switches tabs.
        pager.setOffscreenPageLimit(6);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorFinalWishes);
        indicator.setViewPager(pager);
        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));

        final ViewPager.OnPageChangeListener pagerListener =  new ViewPager.OnPageChangeListener() {
            // Tabs are matched by title, not position, because handlePermission may leave sections
            // out and shift the indexes. If the matching fragment is still null, passToFragment
            // keeps its previous target.
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                getAppActionBar().setSubtitle(FragmentPage[position]);
                if(CommonFunctions.ifStringsSame(FragmentPage[position],"Body Donation"))
                {
                    if(bodyDonationFragment!=null)
                        passToFragment = bodyDonationFragment;
                }
                else if(CommonFunctions.ifStringsSame(FragmentPage[position],"Funeral"))
                {

                    if(funeralFragment!=null)
                        passToFragment = funeralFragment;
                }
                else if(CommonFunctions.ifStringsSame(FragmentPage[position],"After Funeral"))
                {

                    if(afterTheFuneralFragment!=null)
                        passToFragment = afterTheFuneralFragment;
                }
                else if(CommonFunctions.ifStringsSame(FragmentPage[position],"Will"))
                {

                    if(willFragment!=null)
                        passToFragment = willFragment;
                }
                else if(CommonFunctions.ifStringsSame(FragmentPage[position],"Special Request"))
                {

                    if(specialRequestFragment!=null)
                        passToFragment = specialRequestFragment;
                }
                else if(CommonFunctions.ifStringsSame(FragmentPage[position],"DNACPR"))
                {

                    if(resuscitationFragment!=null)
                        passToFragment = resuscitationFragment;
                }
            }
        };

        indicator.setOnPageChangeListener(pagerListener);


        // This returns false on any exception, so a failure only leaves the alternate tab menu
        // unhandled.
        handleTabAlternateMenu(null, true);
        mHasScreenContainsTabsLink = true;
    }


    public boolean handleTabAlternateMenu(MenuItem menuItem, boolean doHideExpandetAternateMenu) {
        // Any exception is swallowed and reported as not handled.
        try {
            return indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), doHideExpandetAternateMenu);
        }
        catch (Exception ex){
            return false;
        }
    }

    /**
     * The section currently chosen to receive text from setTextToEditText. It stays null until a
     * section fragment has been assigned.
     */
    PassToFragment passToFragment = null;
    public interface PassToFragment{
        void setTextToEditText(String text);
    }

    /**
     * With passToFragment still null, the exception is caught and logged, and the text is dropped.
     */
    public void setTextToEditText(String text) {
        try {
            passToFragment.setTextToEditText(text);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Hands a chosen document to the section that asked for it, by request code.
    public void processIntent(Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        // Code 2 delivers the DNACPR document and code 3 its signed copy.
        if (requestCode == 2) {
            Uri data = intent.getData();
            if (resuscitationFragment == null || data == null) {
                return;
            }
            // This passes the Uri's string form, not a resolved file system path.
            String filePath = data.toString();
            resuscitationFragment.handleResustitationFileChoose(filePath);
        } else if (requestCode == 3) {
            Uri data = intent.getData();
            if (resuscitationFragment == null || data == null) {
                return;
            }
            String filePath = data.toString();
            resuscitationFragment.handleResustitationSignedDocumentFileChoose(filePath);
        } else if (requestCode == 4 || requestCode == 5 || requestCode == 6 || requestCode == 7 || requestCode == 8 || requestCode == 9) {
            Uri data = intent.getData();
            if (willFragment != null && data != null) {
                String filePath = data.toString();
                willFragment.handleDocumentFileChoose(requestCode, filePath);
            }
        }
    }

    public void dataTransactionFailed() {
    }

    public void goToCurrentPage() {
    }

    public void goToNextPage() {
    }


    public static class ResuscitationFragment extends MobiFragment implements ConfirmByUserDialog.ConfirmByUserListener, PassToFragment, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener{

        public static final String TAG = "ResuscitationFragment";
        TextView lblLivingWill;
        FinalWishesActivity parentActivity;
        FinalWishesFragment finalWishesFragment;
        ScrollView mainScrollView;
        /**
         * Static, so it is shared by every ResuscitationFragment instance and outlives any single
         * view.
         */
        public static TextView currentSelectedEditText;
        CryptLib _cryptLib;

        LayoutInflater mInflater;

        RadioGroup rdgResuscitate,rdgResidentHaveCapacity,rdgResidentAppointedWelfareAttorney,rdgAwareOfAdvanceDecision;
        RadioButton rdoResuscitateYes,rdoResuscitateNo,rdoResuscitateResidentHaveCapacityYes,rdoResuscitateResidentHaveCapacityNo,
                rdoResidentAppointedWelfareAttorneyYes,rdoResidentAppointedWelfareAttorneyNo,rdoAwareOfAdvanceDecisionrefusingYes,rdoAwareOfAdvanceDecisionrefusingNo;


        EditText edtResuscitate_summaryofmainclinicalproblem,edtResuscitateSignedDocumentPath,edtResuscitate_summaryofcommunicationwithresident,
                edtResuscitate_namesofmembersofmultidisciplinaryteam,edtResuscitate_summaryofcommunicationwithresidentrelative
                ,edtResuscitate_healthcarepersonname,edtResuscitate_healthcarepersonposition,edtResuscitate_healthcarepersondate
                ,edtResuscitate_reviewandendorsementname1,edtResuscitate_reviewandendorsementdate1,edtResuscitate_reviewandendorsementname2,edtResuscitate_reviewandendorsementdate2,
                edtResuscitate_reviewandendorsementname3,edtResuscitate_reviewandendorsementdate3,edtNextReviewDate,edtReviewDateTime;
        TextView lblResuscitateAllOtherDecisionInResidentInterest,lblDNRAFileName,lblLivingWillFileName;

        ImageView ivSelectResuscitateDocument,ivSelectResuscitateSignedDocument,imgAssessmentReviewDate,imgHealthcarepersondate,imgEnorsement1,imgEnorsement2,imgEnorsement3,imgNextReviewDate;
        ImageView ivAddEndorsement;

        TextView lblResuscitateSummaryOfCommunicationWithResident,lblResuscitateSummaryOfCommunicationWithRelatives;
        TextView lblResuscitateDoesResidentHaveCapacity,lblResuscitateHasResidentAppointedAttorney;
        RelativeLayout relFuneral;
        View lltCanResuscitate,lltQuestions,ltDocumentUpload,lltQuestion1,lltQuestion2
                ,lltQuestion3,lltQuestion4,lltQuestion5,lltQuestion6,lltResidentHasCapacity
                ,lltAppointedWelfaceAttorney,lltAwareOfAdvanceRefusing;

        LinearLayout ltReviewEndorsement,ltEndorsement1,ltEndorsement2,ltEndorsement3,layout_nextreviewby,reviewLayout;

        Spinner nextreviewoption_spinner_view;

        TextView linkTextGoToWill;

        Button btnEdit;
        Button btnSave;


        /**
         * These action keys tag the date picker requests so each picked date can be routed to the
         * field it belongs to.
         */
        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT1 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT1";
        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT2 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT2";
        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT3 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT3";
        public static final String ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING = "ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING";

        public static final String ACTION_NEXT_REVIEW_DATE3 = "ACTION_NEXT_REVIEW_DATE3";
        public static final String ACTION_NEXT_REVIEW_DATE1 = "ACTION_NEXT_REVIEW_DATE1";
        public static final String ACTION_REVIEW_DATE = "ACTION_REVIEW_DATE";

    }

}
