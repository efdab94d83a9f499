/*
 * Builds a resident's final-wishes form as an outer fragment holding a tab pager whose pages are
 * six nested fragments: body donation, funeral, after the funeral, will, special request and
 * DNACPR. handlePermission turns the user's view permissions into the static FragmentPage title
 * array, and FinalWishesAdapter, onPageSelected and setDefaultSubMenu all find pages by those
 * exact title strings. Every page binds from and writes into the host FinalWishesActivity's shared
 * finalWishData, then asks the activity to save one module number from 1 to 6; the outer fragment
 * queues the modules whose text boxes were tapped so updatePendingData can flush them together.
 * Text boxes are edited in EditTextActivity, and the result comes back through the outer
 * setTextToEditText to whichever page passToFragment names. Document pickers report back through
 * processIntent by request code, and dataLoadingCompleted makes every built page rebind its
 * controls from finalWishData.
 */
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
import android.Manifest;
import android.widget.AdapterView;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.utils.AppUtils;
import java.util.Calendar;
import android.text.SpannableString;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.utils.CommonUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import android.content.ActivityNotFoundException;
import android.util.Base64;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebService;
import java.io.File;
import java.io.InputStream;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import android.widget.TableLayout;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import android.view.MenuInflater;
import android.widget.ArrayAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Holds the pager and the will section that the nested resuscitation fragment reads directly when
 * its link is tapped.
 *
 * Final wishes screen. The resuscitation section saves its values to the final wishes data,
 * manages endorsements and review documents, and updates the next review date.
 *
 * Outer fragment. WillFragment finds it through the fragment tag "FinalWishesFragment", so it must
 * be added under exactly that tag.
 */
public class FinalWishesFragment extends MobiFragment {
    /**
     * Every nested page passes this same literal to findFragmentByTag in its onCreateView, so the
     * two must stay equal for the pages' finalWishesFragment references to be found.
     */
    public static final String TAG = "FinalWishesFragment";
//------- Fields ----------
    FinalWishesActivity parentActivity;
    /**
     * Root view from onCreateView; setUpViewPager finds the pager and the tab indicator inside it,
     * so it must be inflated before that call.
     */
    View mFragMainView;
    /**
     * Static, so every instance shares it and the last handlePermission call decides the titles.
     * It starts empty, so lookups find nothing until permissions are applied.
     *
     * With this empty array, getCount returns 0 and the pager shows no pages until the array is
     * replaced.
     */
    private static String[] FragmentPage = {};
    /**
     * Tab title passed as SUBMENUNAME. setDefaultSubMenu opens on the tab whose title equals it
     * exactly; a title the user may not view is absent from FragmentPage and leaves the first tab
     * open.
     */
    private String selectedSubMenu;
    ViewPager pager;
    /**
     * A FinalWishesAdapter whose getItem, besides building each page, stores it in the matching
     * page field below and in passToFragment.
     */
    FragmentStatePagerAdapter adapter;
    /**
     * Bound to the pager in setUpViewPager; the page-change listener is registered through it
     * rather than directly on the pager.
     */
    TabPageIndicator indicator;

    /**
     * Lets onResume schedule the delayed setDefaultSubMenu only on the first resume of this
     * instance, not on every return to the screen.
     */
    boolean isFirstTime = true;
    /**
     * Read from the arguments in onCreate and handed to every page's newInstance; the pages use
     * its reference number when uploading documents.
     */
    PatientProfile theResident;
    CryptLib _cryptLib;

    /**
     * Module numbers of pages whose text boxes were tapped since their last save: 1 body donation,
     * 2 funeral, 3 after the funeral, 4 will, 5 special request, 6 DNACPR, matching the branches
     * in updatePendingData. Each number appears at most once.
     */
    ArrayList<Integer> arrUpdateRequiredModules = new ArrayList<Integer>();

    public static String ACTIION_PAGE_CHANGE = "final_wishes_page_change";

    public static String ACTIION_EVENT_SAVE_SUCCESS_FROM_CONFIRMATION = "ACTIION_EVENT_SAVE_SUCCESS_FROM_CONFIRMATION";

    public static final String ACTIION_EVENT_RESUSCITATION_FILECONSENT = "ACTIION_EVENT_RESUSCITATION_FILECONSENT";

    /**
     * Each page field is assigned by FinalWishesAdapter.getItem when the pager builds that
     * position and stays null for a tab the user may not view, so updatePendingData,
     * dataLoadingCompleted, processIntent and onPageSelected test it for null before use.
     */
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

    TextView titleLastUpdated_AfterFuneral,titleLastUpdated_BodyDonation,titleLastUpdated_Funeral,
            titleLastUpdated_Resuscitation,titleLastUpdated_SpecialRequest,titleLastUpdated_Will;

    /**
     * Puts the resident (Serializable) and the chosen tab title into the arguments bundle, so
     * onCreate reads them back under the same keys, including after the framework recreates the
     * fragment.
     */
    public static FinalWishesFragment newInstance(
            PatientProfile patientPrfile,String subMenuName) {
        FinalWishesFragment fragment = new FinalWishesFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", patientPrfile);
        args.putString("SUBMENUNAME", subMenuName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A host that is not a FinalWishesActivity makes the cast throw; the exception is dropped and
     * parentActivity stays null, which handleNetworkModeChanged checks before use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            parentActivity = (FinalWishesActivity) activity;
        }
        catch(ClassCastException ex)
        {
        }
    }

    /**
     * Assumes creation through newInstance: without arguments getArguments() returns null and both
     * reads throw. The crypt object comes from the shared CryptHelper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _cryptLib =	CryptHelper.getCryptLibObj();
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        selectedSubMenu = getArguments().getString("SUBMENUNAME");

    }


    /**
     * The calls below must keep their order: handlePermission fills FragmentPage before
     * setUpViewPager builds the adapter, whose getCount and getItem read that array, and
     * setDefaultSubMenu needs the adapter and pager already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //set up view
        mFragMainView = inflater.inflate(R.layout.fragment_final_wishes, container,
                false);

        handlePermission();

        setUpViewPager();

        // This first attempt runs before the pager has attached any page; onResume repeats it a
        // second later.
        setDefaultSubMenu();



        setHasOptionsMenu(true);
        return mFragMainView;

    }

    /**
     * On the first resume only, posts setDefaultSubMenu to run one second later on the main
     * thread, because the no-argument Handler binds to the thread calling onResume; the tab choice
     * is thus applied again after the pager has had time to create its pages.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isFirstTime) {
            isFirstTime = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDefaultSubMenu();
                }
            }, 1000);
        }
    }

    /**
     * Moves the pager to the tab named by selectedSubMenu. indexOf uses String.equals, so case and
     * spelling must match a FragmentPage title; for example, titles Funeral, Will, DNACPR with
     * sub-menu Will give index 1 and the pager shows Will.
     */
    private void setDefaultSubMenu() {
        if(adapter.getCount() > 0) {
            adapter.getItem(0);
            if (bodyDonationFragment != null) {
                passToFragment = bodyDonationFragment;
            }
        }

        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedSubMenu))
        {
            List<String> pageList = Arrays.asList(FragmentPage);
            int pageIndex = pageList.indexOf(selectedSubMenu);
            // Index 0 needs no move because the pager already starts on its first page, and -1
            // means no match, which also leaves the first page showing.
            if(pageIndex > 0)
            {
                pager.setCurrentItem(pageIndex);
            }
        }
    }

    /**
     * After the base class reacts to the network mode change, asks the activity to reload final
     * wish data with the false flag; any exception goes to ExceptionHelper instead of reaching the
     * caller.
     */
    @Override
    protected void handleNetworkModeChanged() {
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
        // One title is added per permitted tab, in a fixed order that becomes the tab order. The
        // titles are the exact strings FinalWishesAdapter.getItem, onPageSelected and the DNACPR
        // page's Will link compare against, so renaming one means renaming all. For example, with
        // only funeral and DNAR viewing rights the array becomes Funeral, DNACPR and the pager has
        // two pages.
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
        // Replaces the array rather than editing it, so the adapter created right after in
        // setUpViewPager reads the filtered list from its first getCount.
        FragmentPage = permittedList.toArray(new String[permittedList.size()]);
    }

    /**
     * contains compares boxed values with equals, so a second tap on any box of the same page adds
     * nothing; three taps on funeral boxes leave a single 2.
     */
    void addToUpdateRequiredModule(int moduleId){
        if(!arrUpdateRequiredModules.contains(new Integer(moduleId)))
        {
            arrUpdateRequiredModules.add(new Integer(moduleId));
        }
    }

    /**
     * Wrapping the id in an Integer makes remove resolve to remove(Object); a bare int would
     * choose remove(int index) and drop whichever entry sits at that position, or throw when the
     * list is shorter.
     */
    void removeFromUpdateRequiredModule(int moduleId){
        if(arrUpdateRequiredModules.contains(new Integer(moduleId))) {
            arrUpdateRequiredModules.remove(new Integer(moduleId));
        }
    }

    // Saves every module marked as changed and returns how many were sent.
    public int updatePendingData()
    {
        // Rebinds and saves each queued module whose page exists, counting only those. For
        // example, a queue of 2 and 4 while the will page was never built saves the funeral module
        // and returns 1; the 4 is dropped as well, because the queue is cleared at the end either
        // way.
        int pendingList = 0;
        // Any exception ends the loop at once; the catch discards it and the finally still empties
        // the queue, so later modules in the list are neither saved nor kept for another attempt.
        try
        {
            // The loop calls each page's rebindDataToDataSource directly instead of its save
            // button listener, which would also call removeFromUpdateRequiredModule and change
            // this list while it is being iterated.
            for (Integer moduleId:arrUpdateRequiredModules) {
                if(moduleId.intValue() == 1)
                {
                    if(this.bodyDonationFragment != null)
                    {
                        // Counted before the rebind and save, so a module whose save throws still
                        // adds to the count returned.
                        pendingList++;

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
            // Runs even after an exception, so every call leaves an empty queue whatever happened.
            arrUpdateRequiredModules.clear();
        }

        return pendingList;
    }

    /**
     * Tells each page built so far to bind its controls again from finalWishData. Pages not yet
     * built need no call, because each binds from the same data in its own onCreateView.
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

    /**
     * Pages are added through the activity's support fragment manager, not this fragment's child
     * manager, so a page's getFragmentManager() is that same manager and its findFragmentByTag
     * lookup can reach this fragment when it is registered there too.
     */
    private void setUpViewPager() {
        adapter = new FinalWishesAdapter(getLifecycleActivity()
                .getSupportFragmentManager());

        pager = (ViewPager) mFragMainView.findViewById(R.id.pagerFinalWishes);
        // Six is the number of possible tabs, so every permitted page is created and kept alive
        // off screen. That keeps the page fields current for updatePendingData,
        // dataLoadingCompleted and processIntent, which would otherwise point at pages the state
        // adapter had destroyed.
        pager.setOffscreenPageLimit(6);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorFinalWishes);
        indicator.setViewPager(pager);
        // The indicator's tab layout follows the device configuration reported by
        // CommonUIFunctions.
        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));

        final ViewPager.OnPageChangeListener pagerListener =  new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows the tab title as the action bar subtitle and points passToFragment at the
                // selected page, so text returned from EditTextActivity lands in the visible tab.
                // With tabs Funeral and Will, selecting position 1 sets subtitle Will and routes
                // text to willFragment once it exists.
                getAppActionBar().setSubtitle(FragmentPage[position]);
                // Pages are matched by title rather than position, because positions shift with
                // the permissions that built FragmentPage.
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

        // Registered on the indicator, which was bound to the pager above, so page selections
        // reach this listener through it.
        indicator.setOnPageChangeListener(pagerListener);


        // Runs the alternate tab-link handling once with no menu item and the hide flag set, then
        // marks the screen as containing tab links for the base class.
        handleTabAlternateMenu(null, true);
        mHasScreenContainsTabsLink = true;
    }


    /**
     * Delegates to the indicator with index 0 and the base class's image mapper; any exception
     * yields false, as if the item was not handled.
     */
    public boolean handleTabAlternateMenu(MenuItem menuItem, boolean doHideExpandetAternateMenu) {
        try {
            return indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), doHideExpandetAternateMenu);
        }
        catch (Exception ex){
            return false;
        }
    }

    /**
     * The page that receives text returned from EditTextActivity. getItem sets it to each page as
     * it is built, so after the pager creates several pages it names the last one built until
     * onPageSelected or setDefaultSubMenu points it elsewhere. It is null before any page exists.
     */
    PassToFragment passToFragment = null;
    /**
     * Lets a caller push a text value into this fragment's field.
     *
     * Callback through which text is handed to a fragment; ResuscitationFragment implements it.
     *
     * Lets a caller push a text value into whichever field is currently selected.
     *
     * Lets a text value be pushed into a fragment's edit field by a caller that does not know the
     * fragment type.
     *
	 * The host activity uses this to hand edited text from EditTextActivity back to the fragment
	 * that opened it.
     *
	 * Receives the text edited in the full-screen editor, so it can be written back into the box
	 * that was expanded.
     */
    // Lets the host hand text edited in EditTextActivity back to the active page
    public interface PassToFragment{
        void setTextToEditText(String text);
    }

    /**
     * Forwards edited text to passToFragment, which writes it into that page's static edit-box
     * field. A null target at either step throws; the exception is printed and the text is lost.
     */
    public void setTextToEditText(String text) {
        try {
            passToFragment.setTextToEditText(text);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the RTF/PDF document chooser from the activity, so the result arrives in the
     * activity's onActivityResult under requestCode. With no app to handle it, nothing happens.
     */
    static void startDocumentChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type is needed for the MIME type list in EXTRA_MIME_TYPES to narrow the
        // choice to RTF and PDF.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/rtf", "application/pdf"});
        // Limits results to content that can be opened as a stream, which the upload methods need
        // when they call ContentResolver.openInputStream on the returned URI.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
        }
    }

    // Hands a chosen document to the section that asked for it, by request code.
    public void processIntent(Intent intent, int requestCode) {
        // A null intent, as from a cancelled picker, changes nothing. Request codes are those
        // passed to startDocumentChooser: 2 for the DNAR document, 3 for the signed document, 4 to
        // 9 for the six will slots. The chosen URI is passed on in string form, and a result whose
        // page was never built is dropped.
        if (intent == null) {
            return;
        }
        if (requestCode == 2) {
            Uri data = intent.getData();
            if (resuscitationFragment == null || data == null) {
                return;
            }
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


    /**
     * Resuscitation (DNAR) tab of the final wishes screen. It validates and saves the DNAR answer,
     * the review dates and up to three endorsements, then uploads any newly chosen documents.
     *
     * Static nested fragment so the framework can recreate it without an outer instance. It
     * reaches the outer FinalWishesFragment through a tag lookup in onCreateView rather than an
     * enclosing reference.
     *
     * Resuscitation section. rebindDataToDataSource copies its screen values into
     * parentActivity.finalWishData, and up to three endorsements are shown from arrDNAEndorsement.
     *
     * Resuscitation section of final wishes. It keeps two document slots (the resuscitation
     * document and the signed document), the capacity and advance-decision radio chain, three
     * picked dates and a list of endorsements.
     */
//-------------------------------------------------------------
    public static class ResuscitationFragment extends MobiFragment implements ConfirmByUserDialog.ConfirmByUserListener, PassToFragment, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener{

        public static final String TAG = "ResuscitationFragment";
        TextView lblLivingWill;
        /**
         * The host activity, read in onCreateView; its finalWishData holds the resuscitation
         * fields this page binds and saves.
         */
        FinalWishesActivity parentActivity;
        /**
         * Outer fragment found by tag in onCreateView; the save button uses it to dequeue module
         * 6, and the Will link uses its pager and willFragment.
         */
        FinalWishesFragment finalWishesFragment;
        ScrollView mainScrollView;
        /**
         * Static, so it is shared by every ResuscitationFragment instance and outlives any single
         * view.
         *
         * Static, so it is shared by every instance. setTextToEditText writes into whichever view
         * was stored here last, and it must be set before that call.
         */
        public static TextView currentSelectedEditText;
        //------- Fields ----------
        CryptLib _cryptLib;

        LayoutInflater mInflater;

        /**
         * The DNAR answer plus the capacity, advance-decision and welfare-attorney questions;
         * attachToggleEventHandler chains the last three so a later one is cleared and hidden
         * unless the one before it is answered No.
         */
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


        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT1 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT1";
        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT2 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT2";
        public static final String ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT3 = "ACTIION_EVENT_DATE_DATEREVIEWANDENDORSEMENT3";
        public static final String ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING = "ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING";

        public static final String ACTION_NEXT_REVIEW_DATE3 = "ACTION_NEXT_REVIEW_DATE3";
        public static final String ACTION_NEXT_REVIEW_DATE1 = "ACTION_NEXT_REVIEW_DATE1";
        public static final String ACTION_REVIEW_DATE = "ACTION_REVIEW_DATE";
        RelativeLayout rlAnswer;
        LinearLayout rlNextQuestion;

        private TextView titleLastUpdated_Resuscitation;

        /**
         * Tag values placed on the three endorsement images: 1 means the row is empty and a tap
         * starts a new endorsement, 2 means the row shows one and a tap removes it.
         * clearEndorsementFields sets 1 on all three and rebindEndorsementFields sets 2 for each
         * filled row.
         */
        private final int ENDORSEMENTOPTION_ENDORSE = 1;
        private final int ENDORSEMENTOPTION_REMOVEENDORSE = 2;
        private final int DIALOG_LOGINFORENDORESEMENT = 3;

        /**
         * True when the document was loaded from the server. Save then skips uploading it again,
         * and only a newly selected file is sent.
         */
        //----------Resuscitation ---------------
        boolean isResuscitationDocumentDownloadedFromServer = false;
        /**
         * Same rule as the flag above, for the signed document: rebind sets it true when
         * finalWishData reports a stored file, and choosing a new file sets it false so the next
         * save uploads it.
         */
        boolean isResuscitationSignedDocumentDownloadedFromServer = false;

        PatientProfile theResident;
        /**
         * Empty means no document. After rebind it holds the server URL, after picking it holds
         * the chosen content URI string. Its emptiness decides whether a tap opens the chooser or
         * a preview, and whether rebindDataToDataSource reports a DNAR document.
         */
        String resuscitateDocumentPath = "";
        /**
         * Same role as resuscitateDocumentPath, for the signed document slot.
         */
        String resuscitateSignedDocumentPath = "";


        /**
         * The resident is kept in a plain field, not in arguments; both upload methods and
         * checkAndUpdateReviewedByDocument read its reference number.
         */
        public static ResuscitationFragment newInstance(PatientProfile theResident){
            ResuscitationFragment fragment = new ResuscitationFragment();
            fragment.theResident = theResident;
            return fragment;
        }

        /**
         * Picker defaults and saved values: each picker opens at its calendar and replaces it on
         * Set, and rebindDataToDataSource converts it to server format only when the matching text
         * box is non-empty.
         */
        Calendar calHealthCarePersonRecording = Calendar.getInstance();
        Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
        /**
         * Base date for handleNextReviewTypeChanged. Nothing in this class reassigns it after
         * construction, so computed next review dates count from when this fragment object was
         * created.
         */
        Calendar assessmentDateTimeCalender = Calendar.getInstance();
        Calendar reviewDateTimeCalender = Calendar.getInstance();
        //----Signature
        boolean bEndorsementWaringInAction = false;

        /**
         * Endorsements in display order: index 0, 1 and 2 fill rows 1 to 3 and the EndorsedBy1 to
         * EndorsedBy3 fields, and both binding loops ignore any entry past index 2. Rebuilt from
         * finalWishData on each rebind and changed by ConfirmByUserDone and removeEndorsement.
         */
        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement = new ArrayList<>();
        /**
         * Starts true and becomes false in handlePermission when the user may not add DNAR data;
         * nothing sets it back, and while false the document and endorsement images are disabled
         * and Save stays invisible.
         */
        Boolean canSave = true;




        /**
         * Opens the date-time picker for the recording date. The action string sent with it comes
         * back in onDateTimePicker1SetAction, which uses it to choose the field to update, so both
         * places must use the same literal.
         */
        View.OnClickListener listenerDateTime = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == imgHealthcarepersondate.getId()) {
                    AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                            ResuscitationFragment.class.getSimpleName(),
                            "ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING",
                            "",
                            calHealthCarePersonRecording
                    );
                }
            }
        };

        /**
         * Request code handed to ConfirmByUserDialog for an endorsement; ConfirmByUserDone
         * receives it but does not branch on it.
         */
        private final int DIALOG_LOGINFORENDORSEMENT = 1;
        /**
         * Acts on the tapped image's tag: 1 opens the sign-in dialog limited to the reviewers
         * listed in AllowedDNARReviewers, 2 removes the endorsement for that row. For example,
         * tapping the second image while it holds tag 2 removes list index 1, and a third
         * endorsement moves up to row 2. Nothing happens before finalWishData exists.
         */
        View.OnClickListener listenerEndorsement = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parentActivity.finalWishData == null)
                    return;
                int iDoFor = 0;
                int viewTag = CommonFunctions.getIntValue(view.getTag());
                if (viewTag == ENDORSEMENTOPTION_ENDORSE) {
                    ConfirmByUserDialog.ReviewerRestriction objRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(
                            true,
                            CommonFunctions.convertToString(parentActivity.finalWishData.AllowedDNARReviewers),
                            getString(R.string.message_userdonthavepermissionforreviewcareplan));
                    ConfirmByUserDialog.newInstance(DIALOG_LOGINFORENDORSEMENT, getString(R.string.header_reviewedandendorsedby), objRestriction,
                            ConfirmByUserDialog.eConfirmByUserMethod.Sign).show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                    // The dialog reports back through a static listener, so whichever fragment
                    // assigned it last receives the result.
                    ConfirmByUserDialog.mListener = ResuscitationFragment.this;
                } else if (viewTag == ENDORSEMENTOPTION_REMOVEENDORSE) {
                    if (view.getId() == imgEnorsement1.getId())
                        iDoFor = 0;
                    else if (view.getId() == imgEnorsement2.getId())
                        iDoFor = 1;
                    else if (view.getId() == imgEnorsement3.getId())
                        iDoFor = 2;
                    else {
                        // -1 marks a click from any view other than the three row images, and no
                        // removal follows.
                        iDoFor = -1;
                    }
                    if (iDoFor > -1)
                        removeEndorsement(iDoFor);
                }
            }
        };

        /**
         * Bound to the Edit button: unlocking a locked form discards the existing endorsements, so
         * showEndorsementClearWarning asks first when it must.
         */
        View.OnClickListener listenerEndorsementClearWarning = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndorsementClearWarning();
            }
        };


        /**
         * Opens the picker for the next review date with its title; the Set result arrives in
         * onDateTimePicker1SetAction under ACTION_NEXT_REVIEW_DATE1.
         */
        View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == imgNextReviewDate.getId()) {
                    AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                            ResuscitationFragment.class.getSimpleName(),
                            "ACTION_NEXT_REVIEW_DATE1",
                            getString(R.string.next_review_date),
                            nextReviewDateTimeCalendar
                    );
                }
            }
        };
        /**
         * Same pattern for the review date, under ACTION_REVIEW_DATE.
         */
        View.OnClickListener onReviewDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == imgAssessmentReviewDate.getId()) {
                    AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                            ResuscitationFragment.class.getSimpleName(),
                            "ACTION_REVIEW_DATE",
                            getString(R.string.review_date),
                            reviewDateTimeCalender
                    );
                }
            }
        };
        /**
         * Reveals empty endorsement rows one per tap, row 2 first and then row 3, and hides the
         * add button once row 3 shows. A revealed row's image still carries tag 1, so tapping it
         * opens the endorsement dialog and the result is appended to the list.
         */
        View.OnClickListener onAddEndorsementListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrDNAEndorsement == null)
                    return;

                if (ltEndorsement2.getVisibility() != View.VISIBLE)
                    ltEndorsement2.setVisibility(View.VISIBLE);
                else if (ltEndorsement3.getVisibility() != View.VISIBLE) {
                    ltEndorsement3.setVisibility(View.VISIBLE);
                    ivAddEndorsement.setVisibility(View.GONE);
                }
            }
        };

        /**
         * Recomputes the next review date from the spinner's chosen option; onNothingSelected
         * leaves it unchanged.
         */
        AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };


        /**
         * Checks in order, stopping at the first failure with a message: a DNAR answer must be
         * chosen; when the endorsement view check is false at least one endorsement must exist;
         * the next review and review date boxes must not be empty. Then it rebinds, saves module
         * 6, dequeues it, uploads newly chosen documents and uploads signed endorsements.
         */
        View.OnClickListener onSaveResuscitationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from validation, save or uploads is discarded, so a failure
                // partway leaves the earlier steps done and shows no message.
                try {
                    if (!rdoResuscitateYes.isChecked() && !rdoResuscitateNo.isChecked()) {
                        String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.hasdnarorderissued);
                        AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
                        return;
                    }
                    // A true result from this check hides the endorsement rows in
                    // handlePermission, so only users who can see the rows must supply an
                    // endorsement.
                    if (!PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                        if (arrDNAEndorsement == null || arrDNAEndorsement.size() == 0) {
                            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", getLifecycleActivity().getString(R.string.alertmessage_endorsementrequired), "", "OK");
                            return;
                        }
                    }
                    String nextReviewDateTime1 = edtNextReviewDate.getText().toString();

                    // Compares the box text with the empty string, so whitespace counts as filled;
                    // the box is written only by the date picker and by rebind.
                    if("".equalsIgnoreCase(nextReviewDateTime1)){
                        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",
                                "Please enter next review date",
                                "", "OK");
                        return;
                    }
                    String reviewDateTime = edtReviewDateTime.getText().toString();
                    if("".equalsIgnoreCase(reviewDateTime)){
                        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter review date",
                                "", "OK");
                        return;
                    }


                    // Rebinding first puts the screen values, with names encrypted, into
                    // finalWishData before the activity saves it. Dequeuing module 6 afterwards
                    // keeps updatePendingData from saving the same section again.
                    rebindDataToDataSource();
                    parentActivity.onSaveFinalWishClick(6);
                    finalWishesFragment.removeFromUpdateRequiredModule(6);

                    // Uploads open the chosen files through the host activity's content resolver,
                    // so they run only while the fragment is still attached.
                    if (isAdded() == false)
                        return;

                    //handle document
                    if (parentActivity.finalWishData != null) {
                        if (!isResuscitationDocumentDownloadedFromServer) {
                            // This flag was just set by rebindDataToDataSource from whether
                            // resuscitateDocumentPath is empty, so a document removed by long
                            // press is not uploaded.
                            if (parentActivity.finalWishData.ResuscitationHasDNARDocument == 1) {
                                // The label holds the name resolved from the chosen URI, and it
                                // becomes the uploaded file name.
                                String resuscitateDocument = CommonFunctions.convertToString(lblDNRAFileName.getText());
                                uploadResuscitationDocument(resuscitateDocument);
                            }
                        }
                    }
                    if (parentActivity.finalWishData != null) {
                        if (!isResuscitationSignedDocumentDownloadedFromServer) {
                            // The signed-document flag is the Y or N string written by
                            // rebindDataToDataSource, hence the string test with isTrue instead of
                            // a numeric comparison.
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument)) {
                                String resuscitateSignedDocument = CommonFunctions.convertToString(lblLivingWillFileName.getText());
                                uploadResuscitationSignedDocument(resuscitateSignedDocument);
                            }
                        }
                    }
                    // check and update reviewed by document
                    checkAndUpdateReviewedByDocument();
                } catch (Exception ex) {

                }
            }
        };


        /**
         * Names of documents the server reported at the last rebind. rebindDataToDataSource lists
         * any name no longer in either slot in DNARDeleteDocumentList.
         */
        private ArrayList<String> checkForDeletedDocument = new ArrayList<>();

        /**
         * Does nothing unless the permission helper reports the storage permission; otherwise
         * dispatches by the tapped image's id to the DNAR or the signed document handler.
         */
        View.OnClickListener onResuscitationSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!new RunTimePermissionHelper().hasPermission(null, getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }

                if (view.getId() == R.id.ivSelectResuscitateDocument){
                    handleResuscitateDocumentSelectListener();
                }else if(view.getId() == R.id.ivSelectResuscitateSignedDocument){
                    handleResuscitateSignedDocumentListener();
                }
            }
        };
        /**
         * Returning true consumes the long press, so the click listener on the same image does not
         * also fire.
         */
        View.OnLongClickListener onResuscitationLongPressListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v.getId() == R.id.ivSelectResuscitateDocument) {
                    handleResuscitateDocumentLongPressListener(v);
                    return true;
                }
                else if(v.getId() == R.id.ivSelectResuscitateSignedDocument){
                    handleResuscitateSignedDocumentLongPressListener(v);
                    return true;
                }
                return false;
            }

        };

        /**
         * Replaces five question labels with texts from ResourceStringHelper adjusted for the
         * resident label, so it must run after those labels are looked up.
         */
        private void setLabels() {
            lblResuscitateHasResidentAppointedAttorney.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.resuscitate_ifnoresidentasappointedawelfareattorney));
            lblResuscitateDoesResidentHaveCapacity.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.resuscitate_doesresidenthavecapacitytomakedecision));
            lblResuscitateAllOtherDecisionInResidentInterest.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.resuscitate_allotherdecisionmustbeinresidentinterest));
            lblResuscitateSummaryOfCommunicationWithResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.resuscitate_summaryofcommunicationwithresient));
            lblResuscitateSummaryOfCommunicationWithRelatives.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.resuscitate_summaryofcommunicationwithresidentsrelative));
        }

        /**
         * Resets the three picker calendars, binds views and wires listeners before filling the
         * form. clearEndorsementFields(true) empties the list, so the following
         * initEndorsementWarningFields(true) returns at once, and
         * rebindFinalWish_ResuscitationRequest then sets the real lock state from the data.
         * handlePermission runs last so its disabling and hiding override what the rebind set.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.finalwish_resuscitation, relFuneral, false);
            calHealthCarePersonRecording = Calendar.getInstance();
            nextReviewDateTimeCalendar = Calendar.getInstance();
            reviewDateTimeCalender = Calendar.getInstance();

            // Null when no fragment is registered under that tag in the same manager; the save
            // listener then stops at the dequeue step, after the save request, and skips the
            // uploads.
            finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
            this._cryptLib = CryptHelper.getCryptLibObj();
            // The host must be a FinalWishesActivity, or this cast throws and no view is returned.
            parentActivity = (FinalWishesActivity) getLifecycleActivity();
            titleLastUpdated_Resuscitation = (TextView) view.findViewById(R.id.titleLastUpdated);
            btnSave = (Button) view.findViewById(R.id.btnSave);
            btnEdit = (Button) view.findViewById(R.id.btnEdit);
            rdgResuscitate = (RadioGroup) view.findViewById(R.id.rdgResuscitate);

            rdoResuscitateYes = (RadioButton) view.findViewById(R.id.rdoResuscitateYes);
            rdoResuscitateNo = (RadioButton) view.findViewById(R.id.rdoResuscitateNo);

            ivSelectResuscitateDocument = (ImageView) view.findViewById(R.id.ivSelectResuscitateDocument);
            ivSelectResuscitateSignedDocument = (ImageView) view.findViewById(R.id.ivSelectResuscitateSignedDocument);

            rdgResidentHaveCapacity = (RadioGroup) view.findViewById(R.id.rdgResidentHaveCapacity);
            rdgAwareOfAdvanceDecision = (RadioGroup) view.findViewById(R.id.rdgAwareOfAdvanceDecision);
            rdgResidentAppointedWelfareAttorney = (RadioGroup) view.findViewById(R.id.rdgResidentAppointedWelfareAttorney);

            rdoResuscitateResidentHaveCapacityYes = (RadioButton) view.findViewById(R.id.rdoResuscitateResidentHaveCapacityYes);
            rdoResuscitateResidentHaveCapacityNo = (RadioButton) view.findViewById(R.id.rdoResuscitateResidentHaveCapacityNo);
            rdoAwareOfAdvanceDecisionrefusingYes = (RadioButton) view.findViewById(R.id.rdoAwareOfAdvanceDecisionrefusingYes);
            rdoAwareOfAdvanceDecisionrefusingNo = (RadioButton) view.findViewById(R.id.rdoAwareOfAdvanceDecisionrefusingNo);
            rdoResidentAppointedWelfareAttorneyYes = (RadioButton) view.findViewById(R.id.rdoResidentAppointedWelfareAttorneyYes);
            rdoResidentAppointedWelfareAttorneyNo = (RadioButton) view.findViewById(R.id.rdoResidentAppointedWelfareAttorneyNo);

            edtResuscitate_summaryofmainclinicalproblem = (EditText) view.findViewById(R.id.edtResuscitate_summaryofmainclinicalproblem);
            edtResuscitate_summaryofcommunicationwithresident = (EditText) view.findViewById(R.id.edtResuscitate_summaryofcommunicationwithresident);
            edtResuscitate_summaryofcommunicationwithresidentrelative = (EditText) view.findViewById(R.id.edtResuscitate_summaryofcommunicationwithresidentrelative);
            edtResuscitate_namesofmembersofmultidisciplinaryteam = (EditText) view.findViewById(R.id.edtResuscitate_namesofmembersofmultidisciplinaryteam);
            edtResuscitate_healthcarepersonname = (EditText) view.findViewById(R.id.edtResuscitate_healthcarepersonname);
            edtResuscitate_healthcarepersonposition = (EditText) view.findViewById(R.id.edtResuscitate_healthcarepersonposition);
            edtResuscitate_healthcarepersondate = (EditText) view.findViewById(R.id.edtResuscitate_healthcarepersondate);
            edtResuscitate_reviewandendorsementname1 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementname1);
            edtResuscitate_reviewandendorsementdate1 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementdate1);
            reviewLayout = (LinearLayout) view.findViewById(R.id.reviewLayout);
            layout_nextreviewby = (LinearLayout) view.findViewById(R.id.layout_nextreviewby);
            edtReviewDateTime= (EditText) view.findViewById(R.id.edtReviewDateTime);
            imgAssessmentReviewDate = (ImageView) view.findViewById(R.id.imgAssessmentReviewDate);
            edtNextReviewDate =(EditText) view.findViewById(R.id.edtNextReviewDate);
            imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);
            nextreviewoption_spinner_view = (Spinner) view.findViewById(R.id.nextreviewoption_spinner_view);
            // Each selection recomputes the next review date through handleNextReviewTypeChanged.
            nextreviewoption_spinner_view .setOnItemSelectedListener(listenerNextReviewOption);

            edtResuscitate_reviewandendorsementname2 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementname2);
            edtResuscitate_reviewandendorsementdate2 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementdate2);
            edtResuscitate_reviewandendorsementname3 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementname3);
            edtResuscitate_reviewandendorsementdate3 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementdate3);


            imgEnorsement1 = (ImageView) view.findViewById(R.id.imgEnorsement1);
            imgEnorsement2 = (ImageView) view.findViewById(R.id.imgEnorsement2);
            imgEnorsement3 = (ImageView) view.findViewById(R.id.imgEnorsement3);
            imgHealthcarepersondate = (ImageView) view.findViewById(R.id.imgHealthcarepersondate);

            lltCanResuscitate = view.findViewById(R.id.lltCanResuscitate);
            lltQuestion1 = view.findViewById(R.id.lltQuestion1);
            lltQuestion2 = view.findViewById(R.id.lltQuestion2);
            lltQuestion3 = view.findViewById(R.id.lltQuestion3);
            lltQuestion4 = view.findViewById(R.id.lltQuestion4);
            lltQuestion5 = view.findViewById(R.id.lltQuestion5);
            lltQuestion6 = view.findViewById(R.id.lltQuestion6);
            lltQuestions = view.findViewById(R.id.lltQuestions);
            lltResidentHasCapacity = view.findViewById(R.id.lltResidentHasCapacity);
            lltAwareOfAdvanceRefusing = view.findViewById(R.id.lltAwareOfAdvanceRefusing);
            lltAppointedWelfaceAttorney = view.findViewById(R.id.lltAppointedWelfaceAttorney);

            ltDocumentUpload = view.findViewById(R.id.ltDocumentUpload);

            ivAddEndorsement = (ImageView) view.findViewById(R.id.ivAddEndorsement);
            ltEndorsement1 = (LinearLayout) view.findViewById(R.id.ltEndorsement1);
            ltEndorsement2 = (LinearLayout) view.findViewById(R.id.ltEndorsement2);
            ltEndorsement3 = (LinearLayout) view.findViewById(R.id.ltEndorsement3);
            lblLivingWillFileName = (TextView) view.findViewById(R.id.lblLivingWillFileName);
            lblDNRAFileName = (TextView) view.findViewById(R.id.lblDNRAFileName);
            ltReviewEndorsement = (LinearLayout) view.findViewById(R.id.ltReviewEndorsement);

            lblResuscitateHasResidentAppointedAttorney = (TextView) view.findViewById(R.id.lblResuscitateHasResidentAppointedAttorney);
            lblResuscitateDoesResidentHaveCapacity= (TextView) view.findViewById(R.id.lblResuscitateDoesResidentHaveCapacity);
            lblResuscitateAllOtherDecisionInResidentInterest= (TextView) view.findViewById(R.id.lblResuscitateAllOtherDecisionInResidentInterest);
            lblResuscitateSummaryOfCommunicationWithResident= (TextView) view.findViewById(R.id.lblResuscitateSummaryOfCommunicationWithResident);
            lblResuscitateSummaryOfCommunicationWithRelatives= (TextView) view.findViewById(R.id.lblResuscitateSummaryOfCommunicationWithRelatives);
            // Runs here because it needs the five label views found just above.
            setLabels();

            linkTextGoToWill = (TextView) view.findViewById(R.id.linkTextGoToWill);
            String linkText = getResources().getString(R.string.resuscitatesigneddocumentformat);
            // Underlined text makes the label read as a link; tapping it jumps to the Will tab.
            SpannableString content = CommonUIFunctions.getUnderlineSpannableString(linkText);
            linkTextGoToWill.setText(content);
            linkTextGoToWill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalWishesFragment != null) {
                        // Moves the outer pager to the Will tab with smooth scrolling before the
                        // deferred scroll below.
                        int willIndex = Arrays.asList(FragmentPage).indexOf("Will");
                        if (willIndex >= 0)
                            finalWishesFragment.pager.setCurrentItem(willIndex, true);
                    }
                    // Null when the Will tab is not permitted or the outer fragment was not found;
                    // then the scroll is skipped and only the tab change, if any, happens.
                    final WillFragment willPage = finalWishesFragment != null ? finalWishesFragment.willFragment : null;
                    if (willPage != null && willPage.mainScrollView != null && willPage.lblLivingWill != null) {
                        // Scroll the will page to the living will section
                        willPage.mainScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posting defers the scroll until the view's message queue runs,
                                // after the tab switch. getY is relative to the label's direct
                                // parent, so the offset lines up when that parent is the scroll
                                // view's content.
                                willPage.mainScrollView.scrollTo(0, (int) willPage.lblLivingWill.getY());
                            }
                        });
                    }
                }
            });
            btnSave.setOnClickListener(onSaveResuscitationClickListener);
            ivAddEndorsement.setOnClickListener(onAddEndorsementListener);
            btnEdit.setOnClickListener(listenerEndorsementClearWarning);
            ivSelectResuscitateDocument.setOnLongClickListener(onResuscitationLongPressListener);
            ivSelectResuscitateSignedDocument.setOnLongClickListener(onResuscitationLongPressListener);
            ivSelectResuscitateDocument.setOnClickListener(onResuscitationSelectListener);
            ivSelectResuscitateSignedDocument.setOnClickListener(onResuscitationSelectListener);
            // All three row images share one listener, which tells them apart by tag and view id.
            imgEnorsement1.setOnClickListener(listenerEndorsement);
            imgEnorsement2.setOnClickListener(listenerEndorsement);
            imgEnorsement3.setOnClickListener(listenerEndorsement);

            imgHealthcarepersondate.setOnClickListener(listenerDateTime);

            imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
            imgAssessmentReviewDate.setOnClickListener(onReviewDateClickListener);
            // The review date row starts visible and the next-review-by spinner row hidden.
            reviewLayout.setVisibility(View.VISIBLE);
            layout_nextreviewby.setVisibility(View.GONE);
            // Empties the rows and the list and resets each image to tag 1 before the first bind,
            // so nothing from an earlier view remains.
            clearEndorsementFields(true);

            initEndorsementWarningFields(true);
            // Fills the form from finalWishData when the activity has data for this section, and
            // sets the lock state.
            rebindFinalWish_ResuscitationRequest();


            mInflater = inflater;
            // Attached after the first rebind, so restoring the saved answers does not run the
            // clearing logic; later rebinds from serverDataDownLoadCompleted do run it, which is
            // why rebind restores the questions in chain order.
            attachToggleEventHandler();
            handlePermission();
            return view;
        }



    /**
     * Disables the document and endorsement images and sets Edit visibility from the add
     * permission; when the endorsement view check is true it also hides the add button, the
     * endorsement section and the row images.
     */
    void handlePermission() {
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_DNAR") == false){
            canSave = false;
        }
        ivAddEndorsement.setEnabled(canSave);
        imgEnorsement1.setEnabled(canSave);
        imgEnorsement2.setEnabled(canSave);
        imgEnorsement3.setEnabled(canSave);
        ivSelectResuscitateDocument.setEnabled(canSave);
        ivSelectResuscitateSignedDocument.setEnabled(canSave);
        btnEdit.setVisibility(canSave?View.VISIBLE:View.INVISIBLE);

        // A true result hides the endorsement UI; the same condition lets save proceed with no
        // endorsement and makes rebindDataToDataSource leave all endorser fields empty.
        if(PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")){
            ivAddEndorsement.setVisibility(View.INVISIBLE);
            ltReviewEndorsement.setEnabled(false);
            ltReviewEndorsement.setVisibility(View.GONE);
            imgEnorsement1.setVisibility(View.INVISIBLE);
            imgEnorsement2.setVisibility(View.INVISIBLE);
            imgEnorsement3.setVisibility(View.INVISIBLE);
        }
    }

        //-----Resuscitation: Other separate functions----------------------
        private void initEndorsementWarningFields(boolean fillFormWithoutActivatingEvents)
        {
            // A true flag locks the form, but only when at least one endorsement exists: Edit
            // shows, Save hides, and the radios, text boxes and recording-date image are disabled.
            // A false flag enables all of them again and shows the endorsement controls unless the
            // view check is true.
            if (fillFormWithoutActivatingEvents)
            {
                if (arrDNAEndorsement.size() <= 0)
                    return;
                // While set, the document tap and long-press handlers call
                // showEndorsementClearWarning first and stop if it shows the dialog.
                bEndorsementWaringInAction = true;
                btnEdit.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                rdoResuscitateResidentHaveCapacityYes.setEnabled(false);
                rdoResuscitateResidentHaveCapacityNo.setEnabled(false);
                rdoAwareOfAdvanceDecisionrefusingYes.setEnabled(false);
                rdoAwareOfAdvanceDecisionrefusingNo.setEnabled(false);
                rdoResidentAppointedWelfareAttorneyYes.setEnabled(false);
                rdoResidentAppointedWelfareAttorneyNo.setEnabled(false);
                rdoResuscitateYes.setEnabled(false);
                rdoResuscitateNo.setEnabled(false);

                edtResuscitate_summaryofmainclinicalproblem.setEnabled(false);
                edtResuscitate_summaryofcommunicationwithresident.setEnabled(false);
                edtResuscitate_summaryofcommunicationwithresidentrelative.setEnabled(false);
                edtResuscitate_namesofmembersofmultidisciplinaryteam.setEnabled(false);
                edtResuscitate_healthcarepersonname.setEnabled(false);
                edtResuscitate_healthcarepersonposition.setEnabled(false);
                edtResuscitate_healthcarepersondate.setEnabled(false);
                imgHealthcarepersondate.setEnabled(false);

                PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT");

                // Hide adding endorsements if permission denied
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT") == true)
                {
                    ivAddEndorsement.setVisibility(View.INVISIBLE);
                    ltReviewEndorsement.setEnabled(false);
                    ltReviewEndorsement.setVisibility(View.GONE);
                    imgEnorsement1.setVisibility(View.INVISIBLE);
                    imgEnorsement2.setVisibility(View.INVISIBLE);
                    imgEnorsement3.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                bEndorsementWaringInAction = false;
                btnEdit.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                rdoResuscitateResidentHaveCapacityYes.setEnabled(true);
                rdoResuscitateResidentHaveCapacityNo.setEnabled(true);
                rdoAwareOfAdvanceDecisionrefusingYes.setEnabled(true);
                rdoAwareOfAdvanceDecisionrefusingNo.setEnabled(true);
                rdoResidentAppointedWelfareAttorneyYes.setEnabled(true);
                rdoResidentAppointedWelfareAttorneyNo.setEnabled(true);
                rdoResuscitateYes.setEnabled(true);
                rdoResuscitateNo.setEnabled(true);

                edtResuscitate_summaryofmainclinicalproblem.setEnabled(true);
                edtResuscitate_summaryofcommunicationwithresident.setEnabled(true);
                edtResuscitate_summaryofcommunicationwithresidentrelative.setEnabled(true);
                edtResuscitate_namesofmembersofmultidisciplinaryteam.setEnabled(true);
                edtResuscitate_healthcarepersonname.setEnabled(true);
                edtResuscitate_healthcarepersonposition.setEnabled(true);
                edtResuscitate_healthcarepersondate.setEnabled(true);
                imgHealthcarepersondate.setEnabled(true);

                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT") == false)
                {
                    ivAddEndorsement.setVisibility(View.VISIBLE);
                    ltReviewEndorsement.setEnabled(true);
                    ltReviewEndorsement.setVisibility(View.VISIBLE);
                    imgEnorsement1.setVisibility(View.VISIBLE);
                    imgEnorsement2.setVisibility(View.VISIBLE);
                    imgEnorsement3.setVisibility(View.VISIBLE);
                }
            }
            // Without the add permission Save stays invisible in either branch.
            if (!canSave)
                btnSave.setVisibility(View.INVISIBLE);
        }

        /**
         * Does nothing without finalWishData or when hasData_Resuscitation is false. Otherwise
         * clears and restores the answers, decrypts names, parses dates, rebuilds the endorsement
         * list from the three stored endorsers, records server documents, and sets the lock state.
         * Any exception is dropped, leaving the form partly bound.
         */
        void rebindFinalWish_ResuscitationRequest()
        {
            try{
                // Covers a call made before onCreateView assigned the field.
                if (parentActivity == null)
                    parentActivity = (FinalWishesActivity)getLifecycleActivity();

                if (parentActivity.finalWishData == null)
                    return;

                if (parentActivity.finalWishData.hasData_Resuscitation == false)
                    return;

                // Starts a fresh record of server documents for this bind, so names from an
                // earlier bind are not later reported as deleted.
                checkForDeletedDocument.clear();

                // Clearing the groups and buttons first makes a stored value that is neither yes
                // nor no show as unanswered instead of keeping the previous state.
                rdgResuscitate.clearCheck();
                rdgResidentHaveCapacity.clearCheck();
                rdgResidentAppointedWelfareAttorney.clearCheck();
                rdgAwareOfAdvanceDecision.clearCheck();

                rdoResuscitateYes.setChecked(false);
                rdoResuscitateNo.setChecked(false);
                rdoResuscitateResidentHaveCapacityYes.setChecked(false);
                rdoResuscitateResidentHaveCapacityNo.setChecked(false);
                rdoAwareOfAdvanceDecisionrefusingYes.setChecked(false);
                rdoAwareOfAdvanceDecisionrefusingNo.setChecked(false);
                rdoResidentAppointedWelfareAttorneyYes.setChecked(false);
                rdoResidentAppointedWelfareAttorneyNo.setChecked(false);

                // 1 checks Yes, 0 checks No, and any other value leaves the question unanswered.
                if (parentActivity.finalWishData.Resuscitation_CanResuscitate == 1)
                    rdoResuscitateYes.setChecked(true);
                else if (parentActivity.finalWishData.Resuscitation_CanResuscitate == 0)
                    rdoResuscitateNo.setChecked(true);

                // Restored in chain order: setting capacity to anything but No clears the later
                // two groups, and setting the advance decision to anything but No clears the
                // attorney group. Restoring earlier questions first keeps those clears from wiping
                // answers set afterwards.
                if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus))
                    rdoResuscitateResidentHaveCapacityYes.setChecked(true);
                else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus))
                    rdoResuscitateResidentHaveCapacityNo.setChecked(true);

                if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus))
                    rdoAwareOfAdvanceDecisionrefusingYes.setChecked(true);
                else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus))
                    rdoAwareOfAdvanceDecisionrefusingNo.setChecked(true);

                if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus))
                    rdoResidentAppointedWelfareAttorneyYes.setChecked(true);
                else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus))
                    rdoResidentAppointedWelfareAttorneyNo.setChecked(true);

                edtResuscitate_summaryofmainclinicalproblem.setText(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummary);
                edtResuscitate_summaryofcommunicationwithresident.setText(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummary);
                edtResuscitate_summaryofcommunicationwithresidentrelative.setText(parentActivity.finalWishData.Resuscitation_ResidentRelativeCommunicationSummary);
                edtResuscitate_namesofmembersofmultidisciplinaryteam.setText(parentActivity.finalWishData.Resuscitation_ContributorDetails);
                // Decrypted because rebindDataToDataSource encrypts these fields into the same
                // record.
                edtResuscitate_healthcarepersonname.setText(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_DNACPRName));
                edtResuscitate_healthcarepersonposition.setText(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_DNACPRPosition));

                String serverDateTime = parentActivity.finalWishData.Resuscitation_DNACPRDateTime;

                // An empty value leaves the box and calendar as they were; otherwise the server
                // string becomes the picker's calendar and is shown in the user's date-time
                // format.
                if (CommonFunctions.isNullOrEmpty(serverDateTime) == false)
                {
                    Calendar serverDate = CommonUtils.convertServerDateTimeStringToCalendar(serverDateTime);
                    calHealthCarePersonRecording = serverDate;
                    String dateDisplayValue = CommonUtils.getFormattedDate(calHealthCarePersonRecording, CommonFunctions.getUserDateTimeFormat());
                    edtResuscitate_healthcarepersondate.setText(dateDisplayValue);
                }

                serverDateTime = parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate;
                String nextReviewDateTime = parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate;

                if (CommonFunctions.isNullOrEmpty(serverDateTime) == false)
                {
                    Calendar serverDate = CommonUtils.convertServerDateTimeStringToCalendar(serverDateTime);
                    reviewDateTimeCalender = serverDate;
                    String dateDisplayValue = CommonUtils.getFormattedDate(reviewDateTimeCalender, CommonFunctions.getUserDateTimeFormat());
                    edtReviewDateTime.setText(dateDisplayValue);
                }

                // Without a stored next review date the calendar is reset to now, so the picker
                // opens on today.
                if (CommonFunctions.isNullOrEmpty(nextReviewDateTime) == false)
                {
                    Calendar serverDate = CommonUtils.convertServerDateTimeStringToCalendar(nextReviewDateTime);
                    nextReviewDateTimeCalendar = serverDate;
                    String dateDisplayValue = CommonUtils.getFormattedDate(nextReviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat());
                    edtNextReviewDate.setText(dateDisplayValue);
                }
                else{
                    nextReviewDateTimeCalendar = Calendar.getInstance();
                }

                //-----Registering again for signature list: Start--------------
                String EndorsedBy1DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName));
                String EndorsedBy2DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName));
                String EndorsedBy3DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName));

                String EndorsedBy1UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName));
                String EndorsedBy2UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName));
                String EndorsedBy3UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName));

                String EndorsedBy1DateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime;
                String EndorsedBy2DateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime;
                String EndorsedBy3DateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime;

                // Clears the list and rows before the three checks below append, so repeating the
                // bind does not duplicate endorsements.
                rebindEndorsementFields(true);

                // An endorser is restored only when date, display name and user name are all
                // non-empty. If endorser 2 lacks a user name it is skipped, and endorser 3 becomes
                // list index 1 and shows in row 2.
                if ((CommonFunctions.isNullOrEmpty(EndorsedBy1DateTime) == false) && (CommonFunctions.isNullOrEmpty(EndorsedBy1DisplayName) == false) && (CommonFunctions.isNullOrEmpty(EndorsedBy1UserName) == false))
                {
                    Calendar calendarDate = CommonUtils.convertServerDateTimeStringToCalendar(EndorsedBy1DateTime);
                    SharedDataModal.ModalEndorsement provSignature = new SharedDataModal.ModalEndorsement();
                    provSignature.endorsedByUserName = EndorsedBy1UserName;
                    provSignature.endorsedByUserDisplayName = EndorsedBy1DisplayName;
                    provSignature.calEndorsedDateTime = calendarDate;
                    arrDNAEndorsement.add(provSignature);
                }

                if ((CommonFunctions.isNullOrEmpty(EndorsedBy2DateTime) == false) && (CommonFunctions.isNullOrEmpty(EndorsedBy2DisplayName) == false)  && (CommonFunctions.isNullOrEmpty(EndorsedBy2UserName) == false))
                {
                    Calendar calendarDate = CommonUtils.convertServerDateTimeStringToCalendar(EndorsedBy2DateTime);
                    SharedDataModal.ModalEndorsement provSignature = new SharedDataModal.ModalEndorsement();
                    provSignature.endorsedByUserName = EndorsedBy2UserName;
                    provSignature.endorsedByUserDisplayName = EndorsedBy2DisplayName;
                    provSignature.calEndorsedDateTime = calendarDate;
                    arrDNAEndorsement.add(provSignature);
                }

                if ((CommonFunctions.isNullOrEmpty(EndorsedBy3DateTime) == false) && (CommonFunctions.isNullOrEmpty(EndorsedBy3DisplayName) == false) && (CommonFunctions.isNullOrEmpty(EndorsedBy3UserName) == false))
                {
                    Calendar calendarDate = CommonUtils.convertServerDateTimeStringToCalendar(EndorsedBy3DateTime);
                    SharedDataModal.ModalEndorsement provSignature = new SharedDataModal.ModalEndorsement();
                    provSignature.endorsedByUserName = EndorsedBy3UserName;
                    provSignature.endorsedByUserDisplayName = EndorsedBy3DisplayName;
                    provSignature.calEndorsedDateTime = calendarDate;
                    arrDNAEndorsement.add(provSignature);
                }

                // Fills one row per restored endorsement, switches those images to the remove icon
                // with tag 2, and enables Save when any exist.
                rebindEndorsementFields(false);
                //-----Registering again for signature list: End--------------

                resuscitateDocumentPath = "";
                resuscitateSignedDocumentPath = "";

                // 1 means a stored DNAR document: the path becomes its server URL, the flag keeps
                // save from uploading it again, and its name is recorded so removing it can be
                // reported.
                if (parentActivity.finalWishData.ResuscitationHasDNARDocument == 1)
                {
                    resuscitateDocumentPath = parentActivity.finalWishData.ResuscitationDNARFileURLString;
                    isResuscitationDocumentDownloadedFromServer = true;
                    lblDNRAFileName.setText(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationDNARFileName));
                    checkForDeletedDocument.add(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationDNARFileName));
                }
                else{
                    lblDNRAFileName.setText("");
                }

                // The signed document flag is a Y or N string, unlike the numeric DNAR flag above.
                if (CommonFunctions.isTrue(parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument))
                {
                    resuscitateSignedDocumentPath = parentActivity.finalWishData.ResuscitationLinvingPowerFileURLString;
                    isResuscitationSignedDocumentDownloadedFromServer = true;
                    lblLivingWillFileName.setText(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationLinvingPowerFileName));
                    checkForDeletedDocument.add(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationLinvingPowerFileName));
                }
                else{
                    lblLivingWillFileName.setText("");
                }


                // noSign stays true when the record lacks the last-updated user or date, and the
                // form is then unlocked.
                boolean noSign = true;
                if ((!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.ResuscitateLastUpdatedBy)) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.ResuscitateLastUpdatedDate))
                {
                    noSign = false;
                    // The server date is converted for display and the stored user is mapped to a
                    // display name through FinalWishesActivity.
                    String message = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.ResuscitateLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.ResuscitateLastUpdatedBy);
                    titleLastUpdated_Resuscitation.setText(message);
                }

                // Lock the form when the record has been saved before, otherwise leave it editable
                if (noSign == true) {
                    initEndorsementWarningFields(false);
                }
                else {
                    // initEndorsementWarningFields returns early when the rebuilt list is empty,
                    // so a saved record without endorsers does not lock the form.
                    initEndorsementWarningFields(true);
                }

                // Sets the follow-up question visibility from the restored answers; needed on the
                // first bind because the checked-change listeners are attached afterwards.
                toggleDisplayItems();

            }catch (Exception e){

            }
        }

        /**
         * Copies the screen into the shared finalWishData, creating it if missing: statuses as Y,
         * N or Z, dates in server format, names encrypted. It also assigns a new
         * ReviewedByDocumentUniqueID on every call and sets hasData_Resuscitation. An exception is
         * printed and leaves the record partly updated.
         */
        private void rebindDataToDataSource() {
            CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
            try {
                if (parentActivity.finalWishData == null)
                    parentActivity.finalWishData = new FinalWishData();

                // An unanswered DNAR question is stored as 0, the same as No; the save button
                // blocks that case before calling here.
                if (this.rdoResuscitateYes.isChecked())
                    parentActivity.finalWishData.Resuscitation_CanResuscitate = 1;
                else
                    parentActivity.finalWishData.Resuscitation_CanResuscitate = 0;

                // Z is the value kept when neither button of a question is checked; Y or N
                // overwrite it below.
                parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "Z";
                parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "Z";
                parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "Z";

                if (this.rdoResuscitateResidentHaveCapacityYes.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "Y";
                else if (this.rdoResuscitateResidentHaveCapacityNo.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "N";

                if (this.rdoAwareOfAdvanceDecisionrefusingYes.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "Y";
                else if (this.rdoAwareOfAdvanceDecisionrefusingNo.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "N";

                if (this.rdoResidentAppointedWelfareAttorneyYes.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "Y";
                else if (this.rdoResidentAppointedWelfareAttorneyNo.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "N";

                parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummary = CommonFunctions.getEditTextValue(this.edtResuscitate_summaryofmainclinicalproblem);
                parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummary = CommonFunctions.getEditTextValue(this.edtResuscitate_summaryofcommunicationwithresident);
                parentActivity.finalWishData.Resuscitation_ResidentRelativeCommunicationSummary = CommonFunctions.getEditTextValue(this.edtResuscitate_summaryofcommunicationwithresidentrelative);
                parentActivity.finalWishData.Resuscitation_ContributorDetails = CommonFunctions.getEditTextValue(this.edtResuscitate_namesofmembersofmultidisciplinaryteam);

                parentActivity.finalWishData.Resuscitation_DNACPRName = CommonFunctions.getEditTextValue(this.edtResuscitate_healthcarepersonname);
                parentActivity.finalWishData.Resuscitation_DNACPRPosition = CommonFunctions.getEditTextValue(this.edtResuscitate_healthcarepersonposition);

                // The box text decides whether a date exists and the calendar supplies its value.
                // A date picked and shown is converted with converClienttoServer; an emptied box
                // stores an empty string.
                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(this.edtResuscitate_healthcarepersondate))) {
                    String theDateTimeStr = CommonUtils.converClienttoServer(this.calHealthCarePersonRecording);
                    parentActivity.finalWishData.Resuscitation_DNACPRDateTime = theDateTimeStr;
                } else
                    parentActivity.finalWishData.Resuscitation_DNACPRDateTime = "";

                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(this.edtReviewDateTime))) {
                    String theDateTimeStr = CommonUtils.converClienttoServer(this.reviewDateTimeCalender);
                    parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate = theDateTimeStr;
                } else
                    parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate = "";

                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(this.edtNextReviewDate))) {
                    String theDateTimeStr = CommonUtils.converClienttoServer(this.nextReviewDateTimeCalendar);
                    parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate = theDateTimeStr;
                } else
                    parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate = "";

                //Reset and default the values
                parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime = "";
                // Resuscitation_ReviewDateTime is emptied here and not set again in this method.
                parentActivity.finalWishData.Resuscitation_ReviewDateTime = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime = "";

                // When the view check is true the endorsement UI is hidden and all endorser fields
                // stay empty.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT") == false) {
                    for (int i = 0; i < arrDNAEndorsement.size(); i++) {
                        SharedDataModal.ModalEndorsement item = arrDNAEndorsement.get(i);
                        String endorsedByDisplayName = CommonFunctions.convertToString(item.endorsedByUserDisplayName);
                        String endorsedYserName = CommonFunctions.convertToString(item.endorsedByUserName);
                        // Each endorser's calendar is converted to the server date-time string.
                        String endorsedByDateTime = CommonUtils.converClienttoServer(item.calEndorsedDateTime);
                        if (i == 0) {

                            parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = endorsedYserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = endorsedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime = endorsedByDateTime;

                        } else if (i == 1) {

                            parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = endorsedYserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = endorsedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime = endorsedByDateTime;
                        } else if (i == 2) {
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = endorsedYserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = endorsedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime = endorsedByDateTime;
                        }
                    }
                }

                // Document names are emptied, then set from the labels only for slots whose path
                // is non-empty, so a removed document saves no name and a flag of 0 or N.
                parentActivity.finalWishData.ResuscitationDNARFileName="";
                parentActivity.finalWishData.ResuscitationLinvingPowerFileName="";
                if(!CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
                    parentActivity.finalWishData.ResuscitationHasDNARDocument=1;
                    parentActivity.finalWishData.ResuscitationDNARFileName=CommonFunctions.convertToString(lblDNRAFileName.getText());
                }
                else
                    parentActivity.finalWishData.ResuscitationHasDNARDocument=0;

                if(!CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
                    parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument="Y";
                    parentActivity.finalWishData.ResuscitationLinvingPowerFileName=CommonFunctions.convertToString(lblLivingWillFileName.getText());
                }
                else
                    parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument="N";


                // Example: the server had a.pdf in the DNAR slot and b.pdf in the signed slot;
                // after the user removes a.pdf, only b.pdf still matches a slot name, so
                // DNARDeleteDocumentList becomes a.pdf.
                StringBuilder sbDeletedDocuments=new StringBuilder();
                for (String item: checkForDeletedDocument){
                    boolean isSameAsUploadDocument=CommonFunctions.ifStringsSame(item,parentActivity.finalWishData.ResuscitationDNARFileName)||CommonFunctions.ifStringsSame(item,parentActivity.finalWishData.ResuscitationLinvingPowerFileName);
                    if(!isSameAsUploadDocument){
                        sbDeletedDocuments.append(item).append(",");
                    }
                }
                // trimEnd drops the trailing comma, so a.pdf,b.pdf, becomes a.pdf,b.pdf.
                // WillFragment.rebindDataToDataSource writes the same field, so the page rebound
                // last sets its value.
                parentActivity.finalWishData.DNARDeleteDocumentList = CommonFunctions.trimEnd(sbDeletedDocuments.toString(),",");

                // Encryption is applied last and in place. Each call reads the plaintext afresh
                // from the boxes and the endorsement list, so repeated calls do not encrypt twice.
                parentActivity.finalWishData.Resuscitation_DNACPRName =cryptLibObj.encrypt( parentActivity.finalWishData.Resuscitation_DNACPRName);
                parentActivity.finalWishData.Resuscitation_DNACPRPosition = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_DNACPRPosition);
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName);



                // A new identifier on every call; checkAndUpdateReviewedByDocument names the
                // uploaded signature files after it, so it must run after this within the same
                // save.
                parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID=CommonFunctions.getUniqueID();

                parentActivity.finalWishData.hasData_Resuscitation = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Uploads the signature file of each endorsement made by signing, tagged with the
         * resident's reference number and the record's ReviewedByDocumentUniqueID. The counter
         * counts every endorsement, so numbering follows list position: with a non-signed
         * endorsement first and a signed one second, only the second is sent, named with suffix _2
         * and sequence 2.
         */
        public void  checkAndUpdateReviewedByDocument(){
            if(arrDNAEndorsement==null)
                return;

            if(parentActivity.finalWishData==null)
                return;

            int intDocumentCount=0;
            // The stored token id is sent as the device id with each upload.
            String deviceId= CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
            for (SharedDataModal.ModalEndorsement modalEndorsement:arrDNAEndorsement){
                intDocumentCount++;
                // Only signed endorsements carry a file; ConfirmByUserDone stores an empty
                // filePath for the others.
                if(modalEndorsement.endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    FinalWishDocumentUploader documentUploader = new FinalWishDocumentUploader();
                    String categoryID = Constants.ServerFileCollectionRelatedModuleCode.FINALWISH_DNAR_REVIEWEDBYCONFIRMATION;
                    documentUploader.handleUploadFileByDNARReviewer(deviceId, parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID, modalEndorsement.filePath,parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID+"_"+intDocumentCount, categoryID, intDocumentCount+"", theResident.getPatientReferenceNo());
                }
            }
        }

        /**
         * Returns whether the caller must stop. An empty list returns false and the caller
         * continues. When the view check is true the endorsements are cleared and the form
         * unlocked without asking, also returning false. Otherwise a dialog warns that
         * endorsements will be deleted and true is returned; Continue clears and unlocks, Cancel
         * changes nothing, and the user taps again to go on.
         */
        boolean showEndorsementClearWarning() {
            if (this.arrDNAEndorsement.size() <= 0)
                return false;

            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                clearEndorsementFields(true);
                initEndorsementWarningFields(false);
                return false;
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
            alertDialogBuilder.setTitle("Warning");
            alertDialogBuilder
                    .setMessage("Any changes on this screen will require re-endorsement, the existing endorsement will be deleted")
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.option_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            clearEndorsementFields(true);
                            initEndorsementWarningFields(false);
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
            return true;
        }

        /**
         * Ignores an index past the end, then redraws all rows from the list. Removing index 0 of
         * three moves the others to rows 1 and 2, hides row 3 and shows the add button again.
         */
        private void removeEndorsement(int toRemovePosition) {
            if (this.arrDNAEndorsement.size() > toRemovePosition)
                this.arrDNAEndorsement.remove(toRemovePosition);

            rebindEndorsementFields(false);
        }

        /**
         * Blanks the three rows and both review date boxes, resets the images to the endorse icon
         * with tag 1, hides rows 2 and 3, resets the next review calendar to now and, when asked,
         * empties the list. Save is disabled until rebindEndorsementFields finds an endorsement,
         * except that with the view check true it is re-enabled at once for users who may add, and
         * the list is replaced with a new one.
         */
        private void clearEndorsementFields(boolean ifremoveAll) {
            this.edtResuscitate_reviewandendorsementname1.setText("");
            this.edtResuscitate_reviewandendorsementname2.setText("");
            this.edtResuscitate_reviewandendorsementname3.setText("");
            this.edtResuscitate_reviewandendorsementdate1.setText("");
            this.edtResuscitate_reviewandendorsementdate2.setText("");
            this.edtResuscitate_reviewandendorsementdate3.setText("");
            this.edtNextReviewDate.setText("");
            this.edtReviewDateTime.setText("");

            this.imgEnorsement1.setImageResource(R.drawable.ic_endorse);
            this.imgEnorsement2.setImageResource(R.drawable.ic_endorse);
            this.imgEnorsement3.setImageResource(R.drawable.ic_endorse);
            this.imgEnorsement1.setTag(1);
            this.imgEnorsement2.setTag(1);
            this.imgEnorsement3.setTag(1);

            this.ltEndorsement2.setVisibility(View.GONE);
            this.ltEndorsement3.setVisibility(View.GONE);
            this.ivAddEndorsement.setVisibility(View.VISIBLE);

            this.nextReviewDateTimeCalendar = Calendar.getInstance();
            if (ifremoveAll)
                this.arrDNAEndorsement.clear();
            CommonUIFunctions.ToggleButtonEnableState(this.btnSave, false);

            if(PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                if(PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_DNAR")) {
                    CommonUIFunctions.ToggleButtonEnableState(this.btnSave, true);
                }
                this.arrDNAEndorsement = new ArrayList<>();
            }
        }

        /**
         * Redraws the rows from the list: clears first, then fills row i+1 for list index i, up to
         * three; filling row 3 hides the add button.
         */
        private void rebindEndorsementFields(boolean ifremoveAll) {
            clearEndorsementFields(ifremoveAll);
            // Any endorsement enables Save again after the clear above disabled it.
            if (this.arrDNAEndorsement.size() > 0)
                CommonUIFunctions.ToggleButtonEnableState(this.btnSave, true);

            for (int i = 0; i < this.arrDNAEndorsement.size(); i++) {
                SharedDataModal.ModalEndorsement item = this.arrDNAEndorsement.get(i);
                String endorsedByDisplayName = CommonFunctions.convertToString(item.endorsedByUserDisplayName);
                String endorsedByDateTime = CommonUtils.getFormattedDate(item.calEndorsedDateTime, CommonFunctions.getUserDateTimeFormat());
                if (i == 0) {
                    this.edtResuscitate_reviewandendorsementname1.setText(endorsedByDisplayName);
                    this.edtResuscitate_reviewandendorsementdate1.setText(endorsedByDateTime);
                    this.imgEnorsement1.setImageResource(R.drawable.ic_action_remove);
                    this.imgEnorsement1.setTag(2);
                } else if (i == 1) {
                    this.edtResuscitate_reviewandendorsementname2.setText(endorsedByDisplayName);
                    this.edtResuscitate_reviewandendorsementdate2.setText(endorsedByDateTime);
                    this.imgEnorsement2.setImageResource(R.drawable.ic_action_remove);
                    this.imgEnorsement2.setTag(2);
                    this.ltEndorsement2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    this.edtResuscitate_reviewandendorsementname3.setText(endorsedByDisplayName);
                    this.edtResuscitate_reviewandendorsementdate3.setText(endorsedByDateTime);
                    this.imgEnorsement3.setImageResource(R.drawable.ic_action_remove);
                    this.imgEnorsement3.setTag(2);
                    this.ltEndorsement3.setVisibility(View.VISIBLE);
                    this.ivAddEndorsement.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Compares the argument with each stored endorsedByUserName using case-sensitive equals,
         * skipping entries without one; ConfirmByUserDone passes the signer's user name.
         */
        boolean checkEndorsementAlreadyExists(String endorsedByDisplayName) {
            for (SharedDataModal.ModalEndorsement item : this.arrDNAEndorsement) {
                if (item.endorsedByUserName == null)
                    continue;
                if (item.endorsedByUserName.equals(endorsedByDisplayName))
                    return true;
            }
            return false;
        }
        /**
         * Reads the spinner's text and asks CalculationCalendar for the next review date counted
         * from assessmentDateTimeCalender. A null result leaves the date unchanged. The box shows
         * the date only, unlike the date-time format used for the other dates. Exceptions,
         * including one from having no selected item, go to ExceptionHelper.
         */
        void handleNextReviewTypeChanged() {
            try {
                String nextReviewType = this.nextreviewoption_spinner_view.getSelectedItem().toString();
                Calendar calNextReview = CalculationCalendar.calcNextReview(assessmentDateTimeCalender, nextReviewType);
                if (calNextReview == null) return;
                this.nextReviewDateTimeCalendar = calNextReview;
                this.edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar, CommonFunctions.getUserDateFormat()));
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }

        /**
         * With no document, a tap on a locked form first goes through showEndorsementClearWarning,
         * then a consent dialog whose Yes opens the chooser with request code 2. With a document,
         * the tap previews it from its path, whether server URL or content URI. Exceptions are
         * dropped.
         */
        void handleResuscitateDocumentSelectListener() {
			try {
				if (CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
					// The warning is considered only when the form is locked, and the tap proceeds
					// to the consent dialog when the warning returns false.
					if(bEndorsementWaringInAction && showEndorsementClearWarning()) return;

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
					alertDialogBuilder.setTitle("Consent");
					alertDialogBuilder
							.setMessage(getString(R.string.consent_file_choose))
							.setCancelable(true)
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							})
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									showResuscitationFileChooser();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					if (!alertDialog.isShowing()) {
						alertDialog.show();
					}
				} else {
					new MediaUtilFunctions().showDocPreview(Uri.parse(resuscitateDocumentPath), getLifecycleActivity(), true, "");
				}
			} catch (Exception e) { }
        }

		/**
		 * Same flow for the signed document, with chooser request code 3.
		 */
		void handleResuscitateSignedDocumentListener() {
			try {
				if (CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
					if(bEndorsementWaringInAction && showEndorsementClearWarning()) return;

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
					alertDialogBuilder.setTitle("Consent");
					alertDialogBuilder
							.setMessage(getString(R.string.consent_file_choose))
							.setCancelable(true)
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							})
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									showResuscitationSignedDocumentFileChooser();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					if (!alertDialog.isShowing()) {
						alertDialog.show();
					}
				} else {
					new MediaUtilFunctions().showDocPreview(Uri.parse(resuscitateSignedDocumentPath), getLifecycleActivity(), true, "");
				}
			} catch (Exception e) { }
		}

        /**
         * Capacity answered other than No clears the advance-decision and attorney groups; advance
         * decision answered other than No clears the attorney group; each change then refreshes
         * visibility. For example, with capacity No, advance decision No and attorney Yes,
         * switching capacity to Yes clears both later answers and hides both follow-ups.
         */
        void attachToggleEventHandler(){
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(buttonView == rdoResuscitateResidentHaveCapacityYes  || buttonView == rdoResuscitateResidentHaveCapacityNo) {
                        // clearCheck unchecks the checked child, which fires that button's own
                        // listener and refreshes visibility again.
                        if(!rdoResuscitateResidentHaveCapacityNo.isChecked()){
                            rdgAwareOfAdvanceDecision.clearCheck();
                            rdgResidentAppointedWelfareAttorney.clearCheck();
                        }
                    } else if(buttonView == rdoAwareOfAdvanceDecisionrefusingYes || buttonView == rdoAwareOfAdvanceDecisionrefusingNo){
                        if(!rdoAwareOfAdvanceDecisionrefusingNo.isChecked()){
                            rdgResidentAppointedWelfareAttorney.clearCheck();
                        }
                    }
                    toggleDisplayItems();
                }
            };
            rdoResuscitateResidentHaveCapacityYes.setOnCheckedChangeListener(onCheckedChangeListener);
            rdoResuscitateResidentHaveCapacityNo.setOnCheckedChangeListener(onCheckedChangeListener);
            rdoAwareOfAdvanceDecisionrefusingYes.setOnCheckedChangeListener(onCheckedChangeListener);
            rdoAwareOfAdvanceDecisionrefusingNo.setOnCheckedChangeListener(onCheckedChangeListener);

            rdgResidentAppointedWelfareAttorney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDisplayItems();
                }
            });
        }

        /**
         * Hides both follow-up sections, then shows each only when the question before it is
         * answered No: capacity No shows the advance-decision section, advance decision No shows
         * the attorney section.
         */
        void toggleDisplayItems(){
            lltAwareOfAdvanceRefusing.setVisibility(View.GONE);
            lltAppointedWelfaceAttorney.setVisibility(View.GONE);

            if(rdoResuscitateResidentHaveCapacityNo.isChecked()) lltAwareOfAdvanceRefusing.setVisibility(View.VISIBLE);
            if(rdoAwareOfAdvanceDecisionrefusingNo.isChecked()) lltAppointedWelfaceAttorney.setVisibility(View.VISIBLE);
        }

        /**
         * Ignored when no document is set; on a locked form the clear warning comes first. The
         * menu's remove item clears the path and label, so the next rebindDataToDataSource stores
         * flag 0 and, for a server file, lists its name in DNARDeleteDocumentList.
         */
        void handleResuscitateDocumentLongPressListener(View vObj){
            if (CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) return;
            if(bEndorsementWaringInAction && showEndorsementClearWarning()) return;

            PopupMenu popupMenu = new PopupMenu(getLifecycleActivity(), vObj);
            popupMenu.getMenuInflater().inflate(R.menu.menu_photo_holder, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int iMenuId = item.getItemId();
                    if (iMenuId == R.id.menu_photo_remove) {
                        resuscitateDocumentPath = "";
                        lblDNRAFileName.setText("");
                    }
                    return true;
                }
            });
            popupMenu.show();
        }

        /**
         * Same flow for the signed document; after removal its flag is saved as N.
         */
        void handleResuscitateSignedDocumentLongPressListener(View vObj){
            if (CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) return;
            if(bEndorsementWaringInAction && showEndorsementClearWarning()) return;

            PopupMenu popupMenu = new PopupMenu(getLifecycleActivity(), vObj);
            popupMenu.getMenuInflater().inflate(R.menu.menu_photo_holder, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int iMenuId = item.getItemId();
                    if (iMenuId == R.id.menu_photo_remove) {
                        resuscitateSignedDocumentPath = "";
                        lblLivingWillFileName.setText("");
                    }
                    return true;
                }
            });
            popupMenu.show();
        }


        /**
         * Reads the chosen file through the content resolver, turns it into bytes with
         * CommonUtils.encodeDocument, Base64-encodes and encrypts the result, and sends it with
         * the resident's reference number and this slot's module code. No path or an empty
         * encoding sends nothing, and any exception is dropped.
         */
        void uploadResuscitationDocument(String fileName){
            if (CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) return;
            Uri uri = Uri.parse(resuscitateDocumentPath);
            String patientReferenceNo = theResident.getPatientReferenceNo();
            try {
                InputStream iStream = getLifecycleActivity().getContentResolver().openInputStream(uri);
                byte[] encodedBytes = CommonUtils.encodeDocument(iStream);
                // Flag 0 is Base64.DEFAULT, which wraps output lines at 76 characters.
                String encodedDocument = Base64.encodeToString(encodedBytes, 0);
                if(CommonFunctions.isNullOrEmpty(encodedDocument)) return;

                encodedDocument = CryptHelper.getCryptLibObj().encrypt(encodedDocument);

                RequestUploadDataInTextFileByModule request = new RequestUploadDataInTextFileByModule(getLifecycleActivity());
                request.patientReferenceNo = patientReferenceNo;
                request.fileName = fileName;
                request.relatedModuleCode = "FINALWISHRESUSCITATEDOCUMENT";
                request.relatedModuleID = "0";
                request.dataInTextFormat = encodedDocument;
                WebService.doUploadFileInTextByModule(54, this, request);
            }catch(Exception ex){}
        }

		/**
		 * Same pipeline as uploadResuscitationDocument, for the signed document and its own module
		 * code.
		 */
		void uploadResuscitationSignedDocument(String fileName){
			if (CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) return;
			Uri uri = Uri.parse(resuscitateSignedDocumentPath);
			String patientReferenceNo = theResident.getPatientReferenceNo();
			try {
				InputStream iStream = getLifecycleActivity().getContentResolver().openInputStream(uri);
				byte[] encodedBytes = CommonUtils.encodeDocument(iStream);
				String encodedDocument = Base64.encodeToString(encodedBytes, 0);
				if(CommonFunctions.isNullOrEmpty(encodedDocument)) return;

				encodedDocument = CryptHelper.getCryptLibObj().encrypt(encodedDocument);

				RequestUploadDataInTextFileByModule request = new RequestUploadDataInTextFileByModule(getLifecycleActivity());
				request.patientReferenceNo = patientReferenceNo;
				request.fileName = fileName;
				request.relatedModuleCode =  "FINALWISHRESUSCITATEFINALWISHDOCUMENT";
				request.relatedModuleID = "0";
				request.dataInTextFormat = encodedDocument;
				WebService.doUploadFileInTextByModule(54, this, request);
			}catch(Exception ex){}
		}

        /**
         * Called by the outer processIntent for request code 2. Marking the document as not from
         * the server makes the next save upload it; the label shows the name resolved from the
         * URI.
         */
        void handleResustitationFileChoose(String filePath) {
            isResuscitationDocumentDownloadedFromServer = false;
            resuscitateDocumentPath = filePath;
            String resuscitationDocumentName = MediaUtilFunctions.getFileNameFromURLString(resuscitateDocumentPath, getLifecycleActivity());
            lblDNRAFileName.setText(resuscitationDocumentName);
        }

		/**
		 * Counterpart for request code 3 and the signed document.
		 */
		void handleResustitationSignedDocumentFileChoose(String filePath) {
			isResuscitationSignedDocumentDownloadedFromServer = false;
			resuscitateSignedDocumentPath = filePath;
			String resuscitationSignedDocumentName = MediaUtilFunctions.getFileNameFromURLString(resuscitateSignedDocumentPath, getLifecycleActivity());
			lblLivingWillFileName.setText(resuscitationSignedDocumentName);
		}

        /**
         * The result comes back through the activity to processIntent with code 2, which hands it
         * to handleResustitationFileChoose.
         */
        public void showResuscitationFileChooser() {
            startDocumentChooser(getLifecycleActivity(), 2);
        }

		/**
		 * Request code 3 routes the result to handleResustitationSignedDocumentFileChoose.
		 */
		public void showResuscitationSignedDocumentFileChooser() {
			startDocumentChooser(getLifecycleActivity(), 3);
		}

        /**
         * Writes into the static field shared with every instance; while it is null this throws,
         * and the outer setTextToEditText prints and drops the exception.
         */
        @Override
        public void setTextToEditText(String text) {
            currentSelectedEditText.setText(text);
            currentSelectedEditText.setCursorVisible(true);
        }

        @Override
        public void onResponse(ResponseStatus responseHTTPStatus, SoapObject request, SoapPrimitive responseData, String methodName, int requestCode) {

        }

        @Override
        public void onParse(int requestCode, Response response) {

        }

        @Override
        public void onError(int returnStatus, MobiException e) {

        }

        /**
         * Reruns the full bind, including the endorsement list and lock state, after the
         * activity's data changes.
         */
        public void serverDataDownLoadCompleted() {
            rebindFinalWish_ResuscitationRequest();
        }

        /**
         * Matches the action case-insensitively against the literals the click listeners sent,
         * stores the picker's calendar and shows it; the next review date uses the date format,
         * the other two the date-time format. An unknown action changes nothing.
         */
        @Override
        public void onDateTimePicker1SetAction(Calendar calSelectedDateTime, String strAction) {
            if(strAction.equalsIgnoreCase("ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING")) {
                calHealthCarePersonRecording = calSelectedDateTime;
                edtResuscitate_healthcarepersondate.setText(CommonUtils.getFormattedDate(calSelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            } else if(strAction.equalsIgnoreCase("ACTION_NEXT_REVIEW_DATE1")) {
                this.nextReviewDateTimeCalendar = calSelectedDateTime;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedDateTime, CommonFunctions.getUserDateFormat()));
            } else if(strAction.equalsIgnoreCase("ACTION_REVIEW_DATE")) {
                reviewDateTimeCalender = calSelectedDateTime;
                edtReviewDateTime.setText(CommonUtils.getFormattedDate(calSelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            }
        }

        @Override
        public void onDateTimePicker1CancelAction(String strAction) {

        }

        /**
         * A null user does nothing, and a user name already in the list shows a message instead of
         * adding. Otherwise a new endorsement is appended; a signed one must have an existing
         * signature file or nothing is added. For example, a second distinct signer makes the list
         * size 2 and row 2 appears with the remove icon.
         */
        @Override
        public void ConfirmByUserDone(int requestCode, ConfirmByUserDialog.eConfirmByUserMethod confirmByUserMethod, ResponseLoginUser doctorInfo, String signPath) {
            if(doctorInfo == null) return;
            try{
                if(checkEndorsementAlreadyExists(doctorInfo.getUserName())){
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Endorsement already exists.", "", "OK");
                } else {
                    SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                    endorsement.endorsedByUserName = doctorInfo.getUserName();
                    endorsement.endorsedByUserDisplayName  = doctorInfo.UserDisplayName;
                    // Stamped with the current time, which rebindDataToDataSource later converts
                    // to server format.
                    endorsement.calEndorsedDateTime = Calendar.getInstance();
                    endorsement.endorsementMethod = confirmByUserMethod;
                    if(confirmByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign){
                        File tempFile =  new File(signPath);
                        // A missing signature file ends the method silently, before anything is
                        // appended.
                        if(!tempFile.exists()) return;
                        endorsement.filePath = tempFile.getAbsolutePath();
                    } else {
                        endorsement.filePath = "";
                    }
                    arrDNAEndorsement.add(endorsement);
                    rebindEndorsementFields(false);
                }
            } catch (Exception ex){
                ExceptionHelper.HandleException(ex);
            }
        }

        public ResuscitationFragment getInstance(){
            return this;
        }

    }

	/**
	 * Special-request page, saved as module 5. Its four text boxes open in EditTextActivity and
	 * mark the module pending, and two yes or no questions show or hide their detail tables.
	 */
	public static class SpecialRequestFragment extends MobiFragment implements FinalWishesFragment.PassToFragment {
		public static final String TAG = "SpecialRequestFragment";
		/**
		 * Static, so every instance shares the box last opened for editing; onExpandEditText sets
		 * it and setTextToEditText writes the returned text into it.
		 */
		public static EditText currentSelectedEditText = null;

		/**
		 * Keeps the resident in a plain field rather than in arguments.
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

		/**
		 * Looks up views, wires the box and radio listeners, then binds from finalWishData and
		 * applies the permission.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View specialRequestFrag = inflater.inflate(R.layout.fragment_final_wishes_special_request, relFuneral, false);

			// Found by tag; the edit and save listeners call into it.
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


			// Tapping any of the four boxes marks module 5 pending and opens the full-screen
			// editor rather than typing in place.
			editSpecialRequestPet.setOnClickListener(editViewClickListener);
			editOtherWishes.setOnClickListener(editViewClickListener);
			editFinancialHave.setOnClickListener(editViewClickListener);
			editLeaveMessage.setOnClickListener(editViewClickListener);

			final TableLayout tblFinancialProvision = (TableLayout) specialRequestFrag.findViewById(R.id.tblFinancialProvision);
			// Tables start hidden. Only the newly checked button acts, so Yes shows its table and
			// No hides it; unchecking events are ignored.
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

			// Runs after the listeners above so the restored answers reveal their tables.
			rebindFinalWish_SpecialRequest();

			mInflater = inflater;
			handlePermission();

			return specialRequestFrag;
		}
		
		
		/**
		 * Shows Save first and hides it without the add permission, so each call reflects the
		 * current permission.
		 */
		void handlePermission() {
			btnSave.setVisibility(View.VISIBLE);
			
			if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_SPECIALREQUEST"))
				btnSave.setVisibility(View.INVISIBLE);
		}
		
		
		/**
		 * Binds only when the record holds special-request data. The groups are cleared, then each
		 * question checks Yes for value 1 and No for anything else, so a stored 0 shows as No.
		 */
		void rebindFinalWish_SpecialRequest() {
			try {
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
						if(parentActivity.finalWishData.HasFinancialProvisionedForSpecialRequest == 1) rdoFinancialProvisionYes.setChecked(true);
						else rdoFinancialProvisionNo.setChecked(true);
						
						rdoLeaveMessageYes.setChecked(false);
						rdoLeaveMessageNo.setChecked(false);
						if(parentActivity.finalWishData.HasMessageForSpecialRequest == 1) rdoLeaveMessageYes.setChecked(true);
						else rdoLeaveMessageNo.setChecked(true);
						
						// The title is set only when both the user and the date are present;
						// otherwise the previous text stays.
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
		 * Copies the screen into finalWishData, asks the activity to save module 5, then dequeues
		 * it. If the outer fragment was not found, the dequeue throws after the save request and
		 * the exception is printed.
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
		 * Writes plain text with no encryption. An unchecked Yes stores 0, and the detail text is
		 * stored even when its table is hidden.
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
				
				parentActivity.finalWishData.hasData_SpecialRequest = true;
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		
		
		

		/**
		 * Marks module 5 pending before opening the editor, so updatePendingData saves it later
		 * even if Save is never tapped.
		 */
		View.OnClickListener editViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalWishesFragment.addToUpdateRequiredModule(5);	//Special Request

				onExpandEditText(v, 1);
			}
		};

		/**
		 * Restores every box's outline, highlights and remembers the chosen one, then opens
		 * EditTextActivity with its text, cursor position and input type. For example, a box
		 * holding feed cat with the cursor at 3 sends START_TEXT feed cat and START_POSITION 3. It
		 * starts from the activity, so the result reaches the activity's onActivityResult, and the
		 * transition animation is turned off.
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

		/**
		 * Called with the edited text once it returns; the cursor is made visible again.
		 */
		@Override
		public void setTextToEditText(String text) {
			currentSelectedEditText.setText(text);
			currentSelectedEditText.setCursorVisible(true);

		}

		/**
		 * Resets all four boxes to the normal outline so only the box being expanded keeps the
		 * focused one.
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
		
		
		/**
		 * Rebinds from finalWishData after the activity's data changes.
		 */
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
	 *
     * Will step screen. It binds the will, power of attorney and two living will entries, plus six
     * document slots. Each slot keeps its state in the tags of its ImageView: tag_filepath,
     * tag_filename, and tag_isserverurl ("Y" for a stored server document, "N" otherwise).
	 *
	 * This is the Will section. It copies will, power-of-attorney and living-will details plus up
	 * to six attached documents into the activity's finalWishData, and it uploads documents.
	 */
	public static class WillFragment extends MobiFragment implements FinalWishesFragment.PassToFragment, WebServiceInterface {
		public static final String TAG = "WillFragment";
		/**
		 * Static, so every instance shares the box last opened for editing; onExpandEditText sets
		 * it.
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
		/**
		 * Read directly by the DNACPR page's Will link, which scrolls this view to lblLivingWill.
		 */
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
		
		/**
		 * The six slot images: an empty slot opens the chooser with request codes 4 to 9 for slots
		 * 1 to 6, a filled one previews, and a long press offers removal.
		 */
		ImageView ivSelectWillDocument1;
		ImageView ivSelectWillDocument2;
		ImageView ivSelectWillDocument3;
		ImageView ivSelectWillDocument4;
		ImageView ivSelectWillDocument5;
		ImageView ivSelectWillDocument6;
		
		
		FinalWishesActivity parentActivity;
		 CryptLib _cryptLib;
		
		
		/**
		 * Returning true consumes the long press, so the slot's click listener does not also fire.
		 */
		View.OnLongClickListener onWillAttachmentLongPressListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				handleAttachmentLongPressListener(v);
				return true;
			}
		};

		/**
		 * Requires the storage permission, checked by its string name, before picking or
		 * previewing a document.
		 */
		View.OnClickListener onWillAttachmenClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				RunTimePermissionHelper mPermissionHelper = new RunTimePermissionHelper();
			    if (!mPermissionHelper.hasPermission(null, getLifecycleActivity(), "android.permission.WRITE_EXTERNAL_STORAGE"))
			    	return;
			    	
				handleAttachWillDocument(view);
			}

			
			
		};
		
		/**
		 * Names of will documents the server reported at the last rebind; rebindDataToDataSource
		 * lists any that no longer fill a slot.
		 */
		private ArrayList<String> checkForDeletedDocument = new ArrayList<String>();
		
		
		/**
		 * Copies the screen into finalWishData, saves module 4 and dequeues it, then, while
		 * attached, uploads each slot that has a document and whose isserverurl tag passes
		 * CommonFunctions.isFalse; handleDocumentFileChoose writes N there and rebind writes Y for
		 * stored files. Slots 1 and 2 use the FINALWISHWILLDOCUMENT codes, 3 and 4 the first
		 * LIVINGPOWEROFATTORNEY set, 5 and 6 the second.
		 */
		View.OnClickListener onSaveWillClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					
					rebindDataToDataSource();
					
					parentActivity.onSaveFinalWishClick(4);
					
					finalWishesFragment.removeFromUpdateRequiredModule(4);
					
					
					// Uploads read files through the host activity's content resolver, so they
					// stop once the fragment is detached.
					if (!isAdded())
						return;
					
					// Upload each attached document that is not yet on the server.
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument1() && CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_isserverurl)))) {
						// Reached only when GetWillHasDocument1 holds, read after
						// rebindDataToDataSource has just set the slot names from the path tags.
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
		 * Marks module 4 pending before opening the editor.
		 */
		View.OnClickListener editViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalWishesFragment.addToUpdateRequiredModule(4);	//Will

				onExpandEditText(v, 1);
			}
		};

        /**
         * Binds views and listeners, fills from finalWishData, then applies the permission.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_final_wishes_will_step1, relFuneral, false);
            finalWishesFragment = ((FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment"));
            _cryptLib = CryptHelper.getCryptLibObj();
            parentActivity = (FinalWishesActivity) getLifecycleActivity();
            mainScrollView = (ScrollView) rootView.findViewById(R.id.mainScrollView);
            lblLivingWill = (TextView) rootView.findViewById(R.id.lblLivingWill);
            titleLastUpdated_Will = (TextView) rootView.findViewById(R.id.titleLastUpdated);
            btnSave = (Button) rootView.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(onSaveWillClickListener);
            editWillWhere = rootView.findViewById(R.id.editWillWhere);
            editWillWho = rootView.findViewById(R.id.editWillWho);
            editPowerOfAttorneyWhere = rootView.findViewById(R.id.editPowerOfAttorneyWhere);
            editPowerOfAttorneyWho = rootView.findViewById(R.id.editPowerOfAttorneyWho);
            existanceofpowerofattorney_checkbox = rootView.findViewById(R.id.existanceofpowerofattorney_checkbox);
            editLivingWillWhere = rootView.findViewById(R.id.editLivingWillWhere);
            editLivingWillWho = rootView.findViewById(R.id.editLivingWillWho);
            ivSelectWillDocument1 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument1);
            lblDocumentFileName1 = (TextView) rootView.findViewById(R.id.lblDocumentFileName1);
            ivSelectWillDocument2 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument2);
            lblDocumentFileName2 = (TextView) rootView.findViewById(R.id.lblDocumentFileName2);
            editLivingWillWhere2 = rootView.findViewById(R.id.editLivingWillWhere2);
            editLivingWillWho2 = rootView.findViewById(R.id.editLivingWillWho2);
            ivSelectWillDocument3 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument3);
            lblDocumentFileName3 = (TextView) rootView.findViewById(R.id.lblDocumentFileName3);
            ivSelectWillDocument4 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument4);
            lblDocumentFileName4 = (TextView) rootView.findViewById(R.id.lblDocumentFileName4);
            ivSelectWillDocument5 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument5);
            lblDocumentFileName5 = (TextView) rootView.findViewById(R.id.lblDocumentFileName5);
            ivSelectWillDocument6 = (ImageView) rootView.findViewById(R.id.ivSelectWillDocument6);
            lblDocumentFileName6 = (TextView) rootView.findViewById(R.id.lblDocumentFileName6);

            editWillWhere.setOnClickListener(editViewClickListener);
            editWillWho.setOnClickListener(editViewClickListener);
            editPowerOfAttorneyWhere.setOnClickListener(editViewClickListener);
            editPowerOfAttorneyWho.setOnClickListener(editViewClickListener);
            editLivingWillWhere.setOnClickListener(editViewClickListener);
            editLivingWillWho.setOnClickListener(editViewClickListener);
            editLivingWillWhere2.setOnClickListener(editViewClickListener);
            editLivingWillWho2.setOnClickListener(editViewClickListener);
            ivSelectWillDocument1.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument2.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument3.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument4.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument5.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument6.setOnClickListener(onWillAttachmenClickListener);
            ivSelectWillDocument1.setOnLongClickListener(onWillAttachmentLongPressListener);
            ivSelectWillDocument2.setOnLongClickListener(onWillAttachmentLongPressListener);
            ivSelectWillDocument3.setOnLongClickListener(onWillAttachmentLongPressListener);
            ivSelectWillDocument4.setOnLongClickListener(onWillAttachmentLongPressListener);
            ivSelectWillDocument5.setOnLongClickListener(onWillAttachmentLongPressListener);
            ivSelectWillDocument6.setOnLongClickListener(onWillAttachmentLongPressListener);
            rebindFinalWish_Will();
            mInflater = inflater;
            handlePermission();
            return rootView;
        }

        /**
         * Ignores a slot with no path. Otherwise the menu's remove item empties the path tag and
         * the label but leaves the name and server tags; rebindDataToDataSource reads the path
         * tag, so the name is dropped and a server document's name goes into the delete list. For
         * example, clearing slot 3 that held a server file poa.pdf sends poa.pdf for deletion on
         * the next save.
         */
        void handleAttachmentLongPressListener(final View v) {

            if (v.getId() == R.id.ivSelectWillDocument1) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument1.getTag(R.string.tag_filepath))) {
                    return;
                }
            } else if (v.getId() == R.id.ivSelectWillDocument2) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument2.getTag(R.string.tag_filepath))) {
                    return;
                }
            } else if (v.getId() == R.id.ivSelectWillDocument3) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument3.getTag(R.string.tag_filepath))) {
                    return;
                }
            } else if (v.getId() == R.id.ivSelectWillDocument4) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument4.getTag(R.string.tag_filepath))) {
                    return;
                }
            } else if (v.getId() == R.id.ivSelectWillDocument5) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument5.getTag(R.string.tag_filepath))) {
                    return;
                }
            } else if (v.getId() == R.id.ivSelectWillDocument6) {
                if (CommonFunctions.isNullOrEmpty(ivSelectWillDocument6.getTag(R.string.tag_filepath))) {
                    return;
                }
            }
            PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_photo_remove) {
                        // v is the long-pressed slot image itself, so this clears that slot's
                        // path.
                        v.setTag(R.string.tag_filepath, "");
                        if (v.getId() == R.id.ivSelectWillDocument1) {
                            lblDocumentFileName1.setText("");
                        } else if (v.getId() == R.id.ivSelectWillDocument2) {
                            lblDocumentFileName2.setText("");
                        } else if (v.getId() == R.id.ivSelectWillDocument3) {
                            lblDocumentFileName3.setText("");
                        } else if (v.getId() == R.id.ivSelectWillDocument4) {
                            lblDocumentFileName4.setText("");
                        } else if (v.getId() == R.id.ivSelectWillDocument5) {
                            lblDocumentFileName5.setText("");
                        } else if (v.getId() == R.id.ivSelectWillDocument6) {
                            lblDocumentFileName6.setText("");
                        }
                    }
                    return true;
                }
            });
            popup.show(); //showing popup menu
        }

        void handleAttachWillDocument(View view) {
            // An empty slot opens the document chooser with request codes 4 to 9 for slots 1 to
            // 6. Otherwise the preview uses whatever the slot's path tag holds, whether a local
            // path or a server URL. Any failure, such as an unparsable value, is ignored and no
            // preview appears.
            try {
                String value = CommonFunctions.convertToString(view.getTag(R.string.tag_filepath));
                if (CommonFunctions.isNullOrEmpty(value)) {
                    int requestCode = -1;
                    if (view.getId() == R.id.ivSelectWillDocument1) requestCode = 4;
                    else if (view.getId() == R.id.ivSelectWillDocument2) requestCode = 5;
                    else if (view.getId() == R.id.ivSelectWillDocument3) requestCode = 6;
                    else if (view.getId() == R.id.ivSelectWillDocument4) requestCode = 7;
                    else if (view.getId() == R.id.ivSelectWillDocument5) requestCode = 8;
                    else if (view.getId() == R.id.ivSelectWillDocument6) requestCode = 9;
                    if (requestCode < 0) return;
                    startDocumentChooser(getLifecycleActivity(), requestCode);
                    return;
                }
                new MediaUtilFunctions().showDocPreview(Uri.parse(value), getLifecycleActivity(), true, "");
            } catch (Exception ex) {

            }
        }

        /**
         * Maps request codes 4 to 9 onto slots 1 to 6; code 7, for example, fills slot 4. The
         * slot's tags record a local file (isserverurl N), its URI string and its resolved name,
         * and the label shows the name. Other codes resolve a name but store nothing.
         */
        public void handleDocumentFileChoose(int requestCode, String selectedPath) {
            String fileName = MediaUtilFunctions.getFileNameFromURLString(selectedPath, getLifecycleActivity());
            if (requestCode == 4) {
                ivSelectWillDocument1.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument1.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument1.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName1.setText(fileName);
            } else if (requestCode == 5) {
                ivSelectWillDocument2.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument2.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument2.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName2.setText(fileName);
            } else if (requestCode == 6) {
                ivSelectWillDocument3.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument3.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument3.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName3.setText(fileName);
            } else if (requestCode == 7) {
                ivSelectWillDocument4.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument4.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument4.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName4.setText(fileName);
            } else if (requestCode == 8) {
                ivSelectWillDocument5.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument5.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument5.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName5.setText(fileName);
            } else if (requestCode == 9) {
                ivSelectWillDocument6.setTag(R.string.tag_isserverurl, "N");
                ivSelectWillDocument6.setTag(R.string.tag_filepath, selectedPath);
                ivSelectWillDocument6.setTag(R.string.tag_filename, fileName);
                lblDocumentFileName6.setText(fileName);
            }
        }






        /**
         * Binds only when the record holds will data. Text boxes and the power-of-attorney
         * checkbox come straight from the record; each slot with a stored document gets its server
         * URL, name and tag Y, and its name is recorded for deletion tracking; a slot without one
         * gets an empty label and tag N.
         */
        void rebindFinalWish_Will() {
            try {
                if (parentActivity == null)
                    parentActivity = (FinalWishesActivity) getLifecycleActivity();
                if (parentActivity.finalWishData != null) {
                    if (parentActivity.finalWishData.hasData_Will) {
                        // Restarts the record of server documents for this bind.
                        checkForDeletedDocument.clear();
                        editWillWhere.setText(parentActivity.finalWishData.Will_LocationDetail);
                        editWillWho.setText(parentActivity.finalWishData.Will_ExecutorDetail );
                        editPowerOfAttorneyWhere.setText(parentActivity.finalWishData.PowerOfAttorney_Location);
                        editPowerOfAttorneyWho.setText(parentActivity.finalWishData.PowerOfAttorney_ExecutorDetail );
                        editLivingWillWhere.setText(parentActivity.finalWishData.LivingWill_Location);
                        editLivingWillWho.setText(parentActivity.finalWishData.LivingWill_ExecutorDetail);
                        editLivingWillWhere2.setText(parentActivity.finalWishData.LivingWill_Location2);
                        editLivingWillWho2.setText(parentActivity.finalWishData.LivingWill_ExecutorDetail2);
                        // The power-of-attorney value is a Y or N string, tested with isTrue.
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.Will_ExistenceOfPowerOfAttorney)) {
                            existanceofpowerofattorney_checkbox.setChecked(true);
                        } else {
                            existanceofpowerofattorney_checkbox.setChecked(false);
                        }

                        if (parentActivity.finalWishData.GetWillHasDocument1()) {
                            ivSelectWillDocument1.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL1));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName1);
                            ivSelectWillDocument1.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument1.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName1.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName1.setText("");
                            ivSelectWillDocument1.setTag(R.string.tag_isserverurl, "N");
                        }
                        if (parentActivity.finalWishData.GetWillHasDocument2()) {
                            ivSelectWillDocument2.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL2));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName2);
                            ivSelectWillDocument2.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument2.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName2.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName2.setText("");
                            ivSelectWillDocument2.setTag(R.string.tag_isserverurl, "N");
                        }
                        if (parentActivity.finalWishData.GetWillHasDocument3()) {
                            ivSelectWillDocument3.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL3));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName3);
                            ivSelectWillDocument3.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument3.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName3.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName3.setText("");
                            ivSelectWillDocument3.setTag(R.string.tag_isserverurl, "N");
                        }
                        if (parentActivity.finalWishData.GetWillHasDocument4()) {
                            ivSelectWillDocument4.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL4));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName4);
                            ivSelectWillDocument4.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument4.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName4.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName4.setText("");
                            ivSelectWillDocument4.setTag(R.string.tag_isserverurl, "N");
                        }
                        if (parentActivity.finalWishData.GetWillHasDocument5()) {
                            ivSelectWillDocument5.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL5));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName5);
                            ivSelectWillDocument5.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument5.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName5.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName5.setText("");
                            ivSelectWillDocument5.setTag(R.string.tag_isserverurl, "N");
                        }
                        if (parentActivity.finalWishData.GetWillHasDocument6()) {
                            ivSelectWillDocument6.setTag(R.string.tag_filepath, CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL6));
                            String fileName = CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName6);
                            ivSelectWillDocument6.setTag(R.string.tag_filename, fileName);
                            ivSelectWillDocument6.setTag(R.string.tag_isserverurl, "Y");
                            lblDocumentFileName6.setText(fileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(fileName));
                        } else {
                            lblDocumentFileName6.setText("");
                            ivSelectWillDocument6.setTag(R.string.tag_isserverurl, "N");
                        }


                        // Shows who last updated the will section only when both user and date are
                        // present.
                        if (!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.WillLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.WillLastUpdatedDate)) {
                            String lastupdated = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.WillLastUpdatedDate) + " by "
                                    + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.WillLastUpdatedBy);
                            titleLastUpdated_Will.setText(lastupdated);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Shows Save, then hides it without the add permission.
         */
        void handlePermission() {
            btnSave.setVisibility(View.VISIBLE);
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_WILL")) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }

		/**
		 * Copies the will boxes into finalWishData as plain text, the checkbox as Y or N, and each
		 * slot's name when its path tag is non-blank. Names that were on the server but now fill
		 * no slot are joined into DNARDeleteDocumentList; the DNACPR page writes the same field,
		 * so the page rebound last sets it.
		 */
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


				parentActivity.finalWishData.Will_ExistenceOfPowerOfAttorney = existanceofpowerofattorney_checkbox.isChecked() ? "Y" : "N";


				parentActivity.finalWishData.WillDocumentName1 = "";
				parentActivity.finalWishData.WillDocumentName2 = "";
				parentActivity.finalWishData.WillDocumentName3 = "";
				parentActivity.finalWishData.WillDocumentName4 = "";
				parentActivity.finalWishData.WillDocumentName5 = "";
				parentActivity.finalWishData.WillDocumentName6 = "";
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
				// Example: server names w1.pdf and w2.pdf, with slot 2 cleared; w1.pdf still
				// matches slot 1, so only w2.pdf is listed.
				for (String deletedDocName : checkForDeletedDocument) {
					boolean isDocumentedDeleted = !(CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName1) || CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName2)
							|| CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName3) || CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName4)
							|| CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName5) || CommonFunctions.ifStringsSame(deletedDocName, parentActivity.finalWishData.WillDocumentName6));
					if (isDocumentedDeleted) {
						oldDNARdeletedDocList.append(deletedDocName);
						oldDNARdeletedDocList.append(",");
					}
				}
				// trimEnd removes the final comma left by the loop.
				parentActivity.finalWishData.DNARDeleteDocumentList = CommonFunctions.trimEnd(oldDNARdeletedDocList.toString(), ",");

				parentActivity.finalWishData.hasData_Will = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Same pipeline as the DNACPR uploads: read through the content resolver, encode, Base64,
		 * encrypt and send, using tagName as the related module code. An empty path or encoding
		 * sends nothing, and exceptions are dropped.
		 */
		void uploadWillDocument(String tagName, String filePath, String fileName) {

			if (CommonFunctions.isNullOrEmpty(filePath)) {
				return;
			}

			Uri _uri = Uri.parse(filePath);

			String patientRefNo = theResident.getPatientReferenceNo();

			try {
				byte[] encodedBase64 = CommonUtils.encodeDocument(getLifecycleActivity().getContentResolver().openInputStream(_uri));
				// Base64.DEFAULT wraps lines, as in the DNACPR uploads.
				String encodedDocString = Base64.encodeToString(encodedBase64, Base64.DEFAULT);
				if (CommonFunctions.isNullOrEmpty(encodedDocString)) {
					return;
				}
				String encryptDoc = CryptHelper.getCryptLibObj().encrypt(encodedDocString);


				RequestUploadDataInTextFileByModule mRequest = new RequestUploadDataInTextFileByModule(this.getLifecycleActivity());
				mRequest.patientReferenceNo = patientRefNo;
				mRequest.fileName = fileName;
				mRequest.relatedModuleCode = tagName;
				mRequest.relatedModuleID = "0";
				mRequest.dataInTextFormat = encryptDoc;
				WebService.doUploadFileInTextByModule(54, this, mRequest);
			} catch (Exception ex) {
			}
		}

		/**
		 * Same expand flow as the other pages: outline reset, highlight, remember the box, then
		 * open EditTextActivity with text, cursor and input type and no transition.
		 */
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

		/**
		 * Writes the edited text back into the remembered box and shows its cursor.
		 */
		@Override
		public void setTextToEditText(String content) {
			currentSelectedEditText.setText(content);
			currentSelectedEditText.setCursorVisible(true);
		}

		/**
		 * Resets box outlines before the chosen box is highlighted.
		 */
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

		/**
		 * Rebinds after the activity's data changes.
		 */
		public void serverDataDownLoadCompleted() {
			rebindFinalWish_Will();
		}

		public WillFragment getInstance() {
			return this;
		}
		
		
		
	}

	/**
	 * After-the-funeral page, saved as module 3: three free-text boxes edited in EditTextActivity,
	 * with no questions and no encryption.
	 */
	public static class AfterFuneralFragment extends MobiFragment implements PassToFragment {
		public static final String TAG = "AfterFuneralFragment";
		PatientProfile theResident;
		EditText editAfterTheFuneral;
		public static EditText currentSelectedEditText;
		EditText editMemorial;
		EditText editPreferAnotherType;
		Button btnSave;
		/**
		 * Reads parentActivity and finalWishesFragment only when clicked, after onCreateView has
		 * set them.
		 */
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

		public static AfterFuneralFragment newInstance(PatientProfile theResident) {
			AfterFuneralFragment fragment = new AfterFuneralFragment();
			fragment.theResident = theResident;
			return fragment;
		}

		/**
		 * Finds the outer fragment and host, wires the three boxes and Save, binds from
		 * finalWishData, then applies the permission.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_final_wishes_after_funeral_flower, relFuneral, false);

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


			rebindFinalWish_AfterFuneral();

			mInflater = inflater;
			handlePermission();
			return view;
		}


		/**
		 * Shows Save, then hides it without the add permission.
		 */
		void handlePermission() {
			btnSave.setVisibility(View.VISIBLE);
			if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_AFTERTHE")) {
				btnSave.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Marks module 3 pending before opening the editor.
		 */
		View.OnClickListener editViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finalWishesFragment.addToUpdateRequiredModule(3);
				onExpandEditText(view, 1);
			}
		};

		/**
		 * Fills the three boxes only when the record holds after-funeral data, and shows the
		 * last-updated line when both user and date exist.
		 */
		void rebindFinalWish_AfterFuneral() {
			try {
				if (parentActivity == null) {
					parentActivity = (FinalWishesActivity) this.getLifecycleActivity();
				}

				if (parentActivity.finalWishData != null && parentActivity.finalWishData.hasData_AfterTheFuneral) {
					editAfterTheFuneral.setText(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetail);
					editMemorial.setText(parentActivity.finalWishData.MemorialStoneDetail);
					editPreferAnotherType.setText(parentActivity.finalWishData.CommemorationDetail);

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
		 * Stores the three boxes as plain text and marks the section as holding data.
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

		/**
		 * Same expand flow as the other pages, remembering the box in the static field.
		 */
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

		/**
		 * Resets the three boxes' outlines so only the expanded one stays highlighted.
		 */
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

	/**
	 * Funeral section of the final wishes. Each question is a radio group whose answer shows or
	 * hides the follow-up tables, and tapping an edit field marks the section as changed.
	 *
     * Funeral wishes section: fills its controls from the saved final wishes data and copies
     * the entered values back into that data, with contact names and phone numbers encrypted.
	 *
	 * Funeral tab. It shares the expand-and-return editing flow with the organ donor tab through
	 * PassToFragment.
	 */
	public static class FuneralFragment extends MobiFragment implements PassToFragment {
		public static final String TAG = "FuneralFragment";
		/**
		 * Static, shared by every funeral page instance; set by onExpandEditText and written by
		 * setTextToEditText.
		 */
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
		/**
		 * Options behind the coffin spinner; index 0 is the hint row whose value is empty.
		 */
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

		RelativeLayout rlAnswer, relFuneral;
		LinearLayout rlNextQuestion;
		Spinner spinModern;
		PatientProfile theResident;
		
		/**
		 * A public no-argument constructor lets the framework recreate the fragment; newInstance
		 * is the path used here.
		 */
		public FuneralFragment() {
		}
		
		/**
		 * These literals are the values stored in finalWishData. rebind and save repeat them
		 * inline rather than using these constants, so the inline strings must stay equal to them.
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
		 * Keeps the resident in a plain field.
		 */
		public static FuneralFragment newInstance(PatientProfile selectedResident) {
			FuneralFragment f = new FuneralFragment();
			f.theResident = selectedResident;
			return f;
		}
		private TextView titleLastUpdated_Funeral;
		/**
		 * Binds views, sends every text box to the editor, fills the coffin spinner, hides all
		 * follow-up tables and attaches their listeners, then binds from finalWishData and applies
		 * the permission.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			final View myFragmentView;
			myFragmentView  = inflater.inflate(R.layout.fragment_final_wishes_funeral, relFuneral,false);
			finalWishesFragment = (FinalWishesFragment)getFragmentManager().findFragmentByTag("FinalWishesFragment");
			
			mInflater = inflater;
			_cryptLib = CryptHelper.getCryptLibObj();
			
			titleLastUpdated_Funeral = (TextView)myFragmentView.findViewById(R.id.titleLastUpdated);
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
			

			// Cremation tables 1 to 5 and burial tables 1 to 4 start hidden and are shown or
			// hidden by the answers below.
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
			
			// Buried shows burial tables 1 and 2 and hides all cremation tables; burial tables 3
			// and 4 follow the plot answer.
			rdoBuried.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{	tblCremation1.setVisibility(View.GONE);
					tblCremation2.setVisibility(View.GONE);
					tblCremation3.setVisibility(View.GONE);
					tblCremation4.setVisibility(View.GONE);
					tblCremation5.setVisibility(View.GONE);
					
					tblBurial1.setVisibility(View.VISIBLE);
					tblBurial2.setVisibility(View.VISIBLE);
					}
				}
			});	
			// Cremated shows all five cremation tables and hides all four burial tables.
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
			
			// Checking don't-mind hides cremation table 3; unchecking shows it whatever the burial
			// or cremation answer is.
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
			
			
			// The route table shows only while the route preference is Yes.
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
			// Yes shows the flower table and keeps the preferred-flower table hidden until the
			// preference is Yes. No hides both and unchecks the preference buttons, whose
			// listeners ignore unchecking.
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


			// Plot arranged shows table 3 and not arranged shows table 4, so only one of the two
			// shows at a time.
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
							
			// Runs after the listeners above so restored answers reveal their tables, and after
			// bindCoffinCategoryOption so the saved coffin option can be selected.
			rebindFinalWish_Funeral();
			mInflater=inflater;
			
			handlePermission();
			return myFragmentView;
		}

		/**
		 * Copies the screen into finalWishData, saves module 2, then dequeues it; exceptions are
		 * printed.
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
		 * Marks module 2 pending before opening the editor.
		 */
		View.OnClickListener editViewClickListener = new View.OnClickListener(){

			public void onClick(View v) {
				finalWishesFragment.addToUpdateRequiredModule(2);
				onExpandEditText(v,1);
			}};
        RadioButton rdoScattered;

        RadioButton rdoPreferenceRouteYes;

        /**
         * Shows Save, then hides it without the add permission.
         */
        void handlePermission() {
            btnSave.setVisibility(View.VISIBLE);
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_FUNERAL"))
            {
                btnSave.setVisibility(View.INVISIBLE);

            }
        }
        /**
         * Binds only when the record holds funeral data. Groups are cleared first; string answers
         * are matched ignoring case against the stored literals, numeric ones against 1 and 0, and
         * contact names and phone numbers are decrypted.
         */
        private void rebindFinalWish_Funeral()
        {

            try
            {

                if(parentActivity == null)
                    parentActivity = (FinalWishesActivity) getLifecycleActivity();
                //region Funeral
                if(parentActivity.finalWishData!=null && parentActivity.finalWishData.hasData_Funeral)
                {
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




                    rdoBuried.setChecked(false);
                    rdoCremated.setChecked(false);
                    // Any other FuneralHow value, including null, leaves both unchecked.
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
                    // Any value other than 1 checks No, so the plot question always shows an
                    // answer after a bind. The stored location then goes into the box matching
                    // that answer: flag 1 fills the have box, any other value the have-not box,
                    // and the other box keeps its text.
                    if(parentActivity.finalWishData.HasArrangedForBurialPlot == 1)
                    {
                        rdoArrangeForBurialPlotYes.setChecked(true);
                    }
                    else
                    {
                        rdoArrangeForBurialPlotNo.setChecked(true);
                    }

                    (parentActivity.finalWishData.HasArrangedForBurialPlot == 1 ? editBurialPlotHave : editBurialPlotHavenot).setText(parentActivity.finalWishData.BurialLocation);


                    // 1 checks don't-mind; any other value unchecks it.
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

                    // Selects the spinner row whose value equals the stored option.
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinModern, parentActivity.finalWishData.CoffinCategoryOption);



                    editRestLocation.setText(parentActivity.finalWishData.BodyRestlLocation);

                    rdoEmbalmedYes.setChecked(false);
                    rdoEmbalmedNo.setChecked(false);
                    // 1 checks Yes, 0 checks No, and any other value leaves the question
                    // unanswered; the same rule covers route, flower wish and flower preference
                    // below.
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


                    // Decrypted because rebindDataToDataSource stores these names and numbers
                    // encrypted.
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
                    // The wish is restored before the preference because checking its No unchecks
                    // both preference buttons.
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

                    // Last-updated line only when both user and date are present.
                    if(!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.FuneralLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.FuneralLastUpdatedDate))
                    {
                        String lastUpdatedOn = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.FuneralLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.FuneralLastUpdatedBy);
                        titleLastUpdated_Funeral.setText(lastUpdatedOn);
                    }
                }
                //endregion

            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }


        }
        /**
         * Copies every funeral control into finalWishData. Unchecked string answers store an empty
         * string; unchecked yes or no answers store 0, so an unanswered embalming question later
         * reads back as No. Contact and participant names and numbers are then encrypted in place.
         */
        void rebindDataToDataSource()
        {
            try {

                if (parentActivity.finalWishData == null)
                    parentActivity.finalWishData = new FinalWishData();

                //region Funeral

                parentActivity.finalWishData.FuneralDirectorDetail=editFuneralDirectorEngaged.getText().toString();

                // Writes the same literals that rebind matches and the DBCONSTANT fields hold.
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
                if(rdoArrangeForBurialPlotYes.isChecked())
                {
                    parentActivity.finalWishData.HasArrangedForBurialPlot = 1;
                }
                else
                {
                    parentActivity.finalWishData.HasArrangedForBurialPlot = 0;
                }
                // BurialLocation holds the text of the box the plot answer shows.
                parentActivity.finalWishData.BurialLocation= (rdoArrangeForBurialPlotYes.isChecked() ? editBurialPlotHave : editBurialPlotHavenot).getText().toString();


                if(chkDonotMindCremated.isChecked())
                {
                    parentActivity.finalWishData.DontMindWhereCremated = 1;
                }
                else
                {
                    parentActivity.finalWishData.DontMindWhereCremated = 0;
                }
                parentActivity.finalWishData.PreferedCrematedLocation= editPreferCrematedAt.getText().toString();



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

                // The hint row's value is empty, so no choice stores an empty string.
                String coffinCategoryOption = SpinnerTextValueData.getSelectedValue(spinModern, listCoffinCategoryOption);

                parentActivity.finalWishData.CoffinCategoryOption = coffinCategoryOption;


                parentActivity.finalWishData.BodyRestlLocation=editRestLocation.getText().toString();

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
                // Each call reads fresh plaintext from the boxes above, so encrypting in place
                // never stacks. Participant wish-to-do texts stay plain.
                parentActivity.finalWishData.FuneralContactPerson1Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson1Name);
                parentActivity.finalWishData.FuneralContactPerson1PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson1PhoneNo);

                parentActivity.finalWishData.FuneralContactPerson2Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson2Name);
                parentActivity.finalWishData.FuneralContactPerson2PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson2PhoneNo);

                parentActivity.finalWishData.FuneralParticipant1Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant1Name);
                parentActivity.finalWishData.FuneralParticipant1PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant1PhoneNo);

                parentActivity.finalWishData.FuneralParticipant2Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant2Name);
                parentActivity.finalWishData.FuneralParticipant2PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant2PhoneNo);

                // Marks the section as holding data so rebind will fill it.
                parentActivity.finalWishData.hasData_Funeral=true;


                //endregion

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


		public void serverDataDownLoadCompleted(){
			rebindFinalWish_Funeral();
		}

		public FuneralFragment getInstance() {
			return this;
		}

		/**
		 * Hint row first with an empty value, then three options whose text and value equal the
		 * coffin-option literals.
		 */
		void bindCoffinCategoryOption(){

			listCoffinCategoryOption = new ArrayList<>();
			String hintMessage = getResources().getString(R.string.spinner_hint_please_select);
			listCoffinCategoryOption.add(new SpinnerTextValueData(hintMessage, ""));
			listCoffinCategoryOption.add(new SpinnerTextValueData("Wicker", "Wicker"));
			listCoffinCategoryOption.add(new SpinnerTextValueData("Cardboard", "Cardboard"));
			listCoffinCategoryOption.add(new SpinnerTextValueData("Decorated", "Decorated"));

			if(listCoffinCategoryOption != null) {
				SpinnerSimpleTextAdapter categoryDataAdapterObj = new SpinnerSimpleTextAdapter(getLifecycleActivity(),listCoffinCategoryOption,true);
				spinModern.setAdapter(categoryDataAdapterObj);
			}
		}



		/**
		 * Same expand flow as the other pages; its callers pass 1 as the request code.
		 */
		public void onExpandEditText(View view, int selectedTabIndex){

			setBackGroundToEditText();
			currentSelectedEditText = (EditText)  view;
			currentSelectedEditText.setBackground(getResources().getDrawable( R.drawable.outline_edit_box_focused ));

			Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
			String text = currentSelectedEditText.getText().toString();
			intent.putExtra("START_TEXT",text);
			intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());

			getLifecycleActivity().startActivityForResult(intent, selectedTabIndex); //The param type is used as the request code.
			getLifecycleActivity().overridePendingTransition(0, 0);

		}

		/**
		 * Writes the edited text back into the remembered box.
		 */
		@Override
		public void setTextToEditText(String expandedText){
			currentSelectedEditText.setText(expandedText);
			currentSelectedEditText.setCursorVisible(true);
		}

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
	 * Body donation page, saved as module 1. Three yes or no questions each show or hide a pair of
	 * tables, fourteen text boxes open in EditTextActivity, and the two notify names and two
	 * notify numbers are stored encrypted.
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
		 *
         * This is static, so every instance of this fragment shares the last edit text chosen for
         * expansion.
		 */
		public static EditText currentSelectedEditText;

		RelativeLayout rlAnswer;
		LinearLayout relOrgandonor;

		private TextView titleLastUpdated_BodyDonation;

		public static OrganDonorFragment newInstance(PatientProfile theResident) {
			OrganDonorFragment fragment = new OrganDonorFragment();
			fragment.theResident = theResident;
			return fragment;
		}

		/**
		 * Copies the screen into finalWishData, saves module 1, then dequeues it.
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
		 * Marks module 1 pending before opening the editor.
		 */
		View.OnClickListener editViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalWishesFragment.addToUpdateRequiredModule(1);
				onExpandEditText(v, 1);
			}
		};
		View.OnClickListener validateDataChangeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalWishesFragment.addToUpdateRequiredModule(1);
			}
		};

		/**
		 * Unlike the other pages it inflates against the pager's container, still without
		 * attaching. All tables start hidden, the question listeners are attached, then the form
		 * is bound, so restored answers reveal their tables.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_final_wishes_body_donation,
					container, false);
			finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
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

			 tblArragedBodyDonation1.setVisibility(View.GONE);
			 tblArragedBodyDonation2.setVisibility(View.GONE);

			// Yes shows both arrangement tables and No hides both; unchecking is ignored. The
			// donor-card and funeral-service pairs below follow the same rule.
			rdoArrangedToDonateHave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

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

			rebindFinalWish_BodyDonation();
			handlePermission();

			return rootView;
		}

        /**
         * Shows Save, then hides it without the add permission.
         */
        void handlePermission(){
            btnSave.setVisibility(View.VISIBLE);

            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_BODYDONATION") == false) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }
        /**
         * Binds only when the record holds body-donation data; each question checks Yes for 1 and
         * No for any other value. Only the notify names and numbers are decrypted; donor-card
         * fields are plain.
         */
        void rebindFinalWish_BodyDonation() {
            try {
                if(parentActivity == null ){
                    parentActivity = (FinalWishesActivity) getLifecycleActivity();
                }
                if(parentActivity != null && parentActivity.finalWishData != null ){
                    if( parentActivity.finalWishData.hasData_BodyDonation) {

                        rdgBodyDonationArrangement.clearCheck();
                        rdgDonarCard.clearCheck();
                        rdgLikeFuneralService.clearCheck();

                        rdoArrangedToDonateHave.setChecked(false);
                        rdoArrangedToDonateHavenot.setChecked(false);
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

                        // Last-updated line only when both user and date are present.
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

        /**
         * Copies the page into finalWishData, unchecked questions as 0, then encrypts the two
         * notify names and two notify numbers in place. Organisation names and donor-card fields
         * stay plain text.
         */
        void rebindDataToDataSource(){
            try {
                if(parentActivity.finalWishData == null){
                    parentActivity.finalWishData = new FinalWishData();
                }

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

                // Fresh plaintext is read above on each call, so the encryption is applied once
                // per save.
                parentActivity.finalWishData.BodyDonation_NotifyPersonName = cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyPersonName);
                parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber = cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber);
                parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName = cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName);
                parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber = cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber);

                parentActivity.finalWishData.hasData_BodyDonation = true;

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        public OrganDonorFragment getInstance() {
            return this;
        }

        /**
         * Rebinds after the activity's data changes.
         */
        public void serverDataDownLoadCompleted() {
            rebindFinalWish_BodyDonation();
        }

        /**
         * Same expand flow as the other pages.
         */
        public void onExpandEditText(View view, int requestCode) {
            setBackGroundToEditText();
            currentSelectedEditText = (EditText) view;
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
            Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
            intent.putExtra("START_TEXT",currentSelectedEditText.getText() .toString());
            intent.putExtra("START_POSITION",currentSelectedEditText.getSelectionStart());
            intent.putExtra("INPUT_TYPE",currentSelectedEditText.getInputType());

            getLifecycleActivity().startActivityForResult(intent,requestCode);
            getLifecycleActivity().overridePendingTransition(0,0);
        }

        @Override
        public void setTextToEditText(String text) {
            currentSelectedEditText.setText(text);
            currentSelectedEditText.setCursorVisible(true);
        }

        /**
         * The first six boxes are reset without null checks, so this needs the view built; the
         * last two are checked.
         */
        private void setBackGroundToEditText() {
            editAlternativeName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            editAlternativeOrganization.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            editAlternativeTelNo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            editName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            editOrganization.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            editTelNo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editReligionSpiritualBeliefPhilosophy!=null)editReligionSpiritualBeliefPhilosophy.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));;
            if(editWhereHeld!=null)editWhereHeld.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));;

        }

	}

    /**
     * Inner, not static, so getItem can store each new page in the outer fields and in
     * passToFragment. Titles and count come from the static FragmentPage.
     */
    class FinalWishesAdapter extends FragmentStatePagerAdapter {
        public FinalWishesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A new page is created on every call. With the offscreen limit of six the pager
            // builds every permitted page, so passToFragment ends on the last one built until a
            // tab is selected.
            if(CommonFunctions.ifStringsSame(FragmentPage[position], "Body Donation")){
                bodyDonationFragment = OrganDonorFragment.newInstance(theResident);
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

            // Reached only for a title outside the six known ones.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Called only for positions below getCount, so the modulo leaves the index as it is;
            // titles are shown upper-cased, Funeral as FUNERAL.
            return FragmentPage[position % FragmentPage.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // Follows the current static array, so the page count is whatever handlePermission
            // last produced.
            return FragmentPage.length;
        }

    }

}
