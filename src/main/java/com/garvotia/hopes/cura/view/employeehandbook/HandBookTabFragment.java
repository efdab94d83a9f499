/*
 * Builds a tabbed staff-handbook screen whose tabs depend on the user's menu permissions, plus a
 * search box that suggests handbook documents. handlePermission fills the static FragmentPages
 * array, and setUpViewPager then builds a ViewPager adapter and tab indicator that read that
 * array. A successful web-service reply with request code 255 replaces docList and rebuilds the
 * autocomplete adapter. The Go button hands docList and the isManagerTab flag to the search
 * activity. Between onStart and onStop a broadcast receiver asks the visible tab fragments to
 * refresh.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class HandBookTabFragment extends MobiFragment implements JSONWebServiceInterface {
    public final static String TAG = "HandBookTabFragment";
    /**
     * These two titles act as tab names, as switch keys in the adapter and page listener, and as
     * the value passed to onTabChanged, so renaming one changes all of these at once.
     */
    static final String EMPLOYEE_HANDBOOK_MANAGER = "Staff Handbook Manager";
    static final String EMPLOYEE_HANDBOOK_BOOKS_READER = "Staff Handbook Reader";

    ViewPager pager;
    TabPageIndicator indicator;
    View mFragMainView;
    /**
     * The array is static, so every instance shares it and each handlePermission call overwrites
     * it. Until that call it is empty, and the adapter then reports zero pages.
     */
    private static String[] FragmentPages = {};

    AutoCompleteTextView autoCompleteTextView;
    LinearLayout layoutSearchContent;

    /**
     * Successful loads replace this list as a whole rather than adding to it, so a new
     * autocomplete adapter is built after each replacement. It stays empty until the first load
     * succeeds.
     */
    ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> docList = new ArrayList<>();
    /**
     * This is true only while the manager tab is selected. It is set once during pager setup and
     * again on every page change.
     */
    boolean isManagerTab = false;
    IHandBookTabListener handler;

    public static HandBookTabFragment newInstance() {
        HandBookTabFragment fragmentHandBook = new HandBookTabFragment();
        Bundle args = new Bundle();
        fragmentHandBook.setArguments(args);
        return fragmentHandBook;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is checked here because onPageSelected calls handler without a null check.
        if (activity instanceof IHandBookTabListener) {
            handler = (IHandBookTabListener) activity;
        } else {
            throw new IllegalStateException("Activity must be implement IHandBookTabListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragMainView = inflater.inflate(R.layout.fragment_handbook_tab, container, false);
        // The order matters. handlePermission must fill FragmentPages before setUpViewPager
        // creates the adapter, or no tabs appear.
        handlePermission();
        initView(mFragMainView);
        setUpViewPager();
        setHasOptionsMenu(true);
        return mFragMainView;
    }

    void initView(final View mFragMainView) {
        autoCompleteTextView = (AutoCompleteTextView) mFragMainView.findViewById(R.id.autoCompleteTextView);
        // With a threshold of 1, suggestions start after the first typed character.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        setUpAutoCompleteSearchView();
        layoutSearchContent = (LinearLayout) mFragMainView.findViewById(R.id.layoutSearchContent);
        ((Button) mFragMainView.findViewById(R.id.btnGo)).setOnClickListener(btnGoOnClickListener);
    }

    void setUpAutoCompleteSearchView() {
        HandBookAutoCompleteTextViewAdapter handBookCodeAutoCompleteAdapter = new HandBookAutoCompleteTextViewAdapter(getLifecycleActivity(), docList);
        autoCompleteTextView.setAdapter(handBookCodeAutoCompleteAdapter);
    }

    View.OnClickListener btnGoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), EmployeeHandbookSearchV2Activity.class);
            // This sends whatever list is current, which may still be empty if loadData has not
            // returned yet.
            intent.putExtra("EXTRA_ARGUMENT1", docList);
            intent.putExtra("EXTRA_ARGUMENT2", isManagerTab);
            // The transition name links layoutSearchContent to the opened search screen, so the
            // search area animates across.
            ActivityOptionsCompat shareOption = ActivityOptionsCompat.makeSceneTransitionAnimation(getLifecycleActivity(), layoutSearchContent, "searchLayout");
            getLifecycleActivity().startActivity(intent, shareOption.toBundle());
        }
    };

    /////////  View pager and permission
    void handlePermission() {
        ArrayList<String> list = new ArrayList<String>();
        // The reader tab is added before the manager tab, so it sits at position 0 when both are
        // allowed. For example, with only the handbook-manager permission, FragmentPages is {Staff
        // Handbook Manager} and position 0 is the manager tab.
        if(PermissionHelper.GeneralMenuCanAdd("TABL_G_STAFF_HANDBOOK_READER")||PermissionHelper.GeneralMenuCanView("TABL_G_STAFF_HANDBOOK_READER")){
            list.add(EMPLOYEE_HANDBOOK_BOOKS_READER);
        }
        if (PermissionHelper.GeneralMenuCanView("TABL_G_EMPLOYEEHANDBOOK") || PermissionHelper.GeneralMenuCanAdd("TABL_G_EMPLOYEEHANDBOOK")) {
            list.add(EMPLOYEE_HANDBOOK_MANAGER);
        }
        FragmentPages = list.toArray(new String[list.size()]);
    }

    /**
     * The progress indicator is shown no matter what showProgress is; the flag is only passed on
     * to the helper. The indicator is hidden again in onJSONResponse or onJSONError.
     */
    public void loadData(boolean showProgress) {
        showProgressIndicator();
        WSHEmployeeHandbook.getInstance().loadGetData(getLifecycleActivity(), this, showProgress);
    }

    class HandBookViewPagerAdapter extends FragmentStatePagerAdapter {
        public HandBookViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPages only holds the two title constants, so any valid position matches one
            // branch here.
            if (CommonFunctions.ifStringsSame(FragmentPages[position], EMPLOYEE_HANDBOOK_BOOKS_READER)) {
                return YourHandBooksFragmentV2.newInstance();
            } else if (CommonFunctions.ifStringsSame(FragmentPages[position], EMPLOYEE_HANDBOOK_MANAGER)) {
                return EmployeeHandbookFragmentV2.newInstance();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (FragmentPages[position % FragmentPages.length]) {
                case EMPLOYEE_HANDBOOK_BOOKS_READER:
                    return EMPLOYEE_HANDBOOK_BOOKS_READER;
                case EMPLOYEE_HANDBOOK_MANAGER:
                    return EMPLOYEE_HANDBOOK_MANAGER;
            }
            return null;
        }

        @Override
        public int getCount() {
            return FragmentPages.length;
        }
    }

    public void setUpViewPager() {
        try {
            // This uses the activity's fragment manager, and refreshViewPagerFragments searches
            // that same manager for the tab fragments.
            HandBookViewPagerAdapter handBookViewPagerAdapter = new HandBookViewPagerAdapter(getLifecycleActivity().getSupportFragmentManager());
            pager = (ViewPager) mFragMainView.findViewById(R.id.pagContainer);
            pager.setAdapter(handBookViewPagerAdapter);

            indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.tabContainer);
            indicator.setViewPager(pager);
            indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
            indicator
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // The selected tab sets isManagerTab, which btnGo later sends to the
                            // search screen. The initial page sets it after the listener is wired.
                            String selectedTabName = FragmentPages[position % FragmentPages.length];
                            switch (selectedTabName) {
                                case EMPLOYEE_HANDBOOK_BOOKS_READER:
                                    isManagerTab = false;
                                    handler.onTabChanged(EMPLOYEE_HANDBOOK_BOOKS_READER);
                                    break;
                                case EMPLOYEE_HANDBOOK_MANAGER:
                                    isManagerTab = true;
                                    handler.onTabChanged(EMPLOYEE_HANDBOOK_MANAGER);
                                    break;
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }

                        @Override
                        public void onPageScrolled(int position,
                                                   float positionOffset, int positionOffsetPixels) {
                        }
                    });
            // The initial flag comes from the current page. With both tabs, item 0 is the reader
            // tab, so the flag is false. The length check avoids a modulo by zero when no tab is
            // permitted.
            isManagerTab = FragmentPages.length > 0 && EMPLOYEE_HANDBOOK_MANAGER.equals(FragmentPages[pager.getCurrentItem() % FragmentPages.length]);
            // Any exception in these setup steps is caught below. In that case
            // mHasScreenContainsTabsLink stays unset, because it is only set after every earlier
            // step succeeds.
            handleTabAlternateMenu(null, true);
            mHasScreenContainsTabsLink = true;
        } catch (Exception e) {

        }
    }

    public boolean handleTabAlternateMenu(MenuItem item, boolean isCreate) {
        try {
            // An exception here, for example from an indicator not yet set, is turned into a false
            // return.
            return indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), isCreate);
        } catch (Exception ex) {
            return false;
        }
    }
    ///////// END View pager and permission

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        // Replies can arrive after the fragment is detached; returning early avoids touching views
        // and the activity.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (requestCode) {
                // Only request code 255 is handled; any other code, or a failed outer status,
                // leaves docList unchanged.
                case 255:
                    SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate getTemplate = new Gson().fromJson(jsonString, SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate.class);
                    // The list is replaced only when the parsed body has a Result and its own
                    // Status is also successful, not just the transport-level responseStatus.
                    if (jsonString != null && getTemplate.Result != null) {
                        if (getTemplate.Status.isSuccess()) {
                            docList = getTemplate.Result.HandBookDocumentDetailsList;
                            setUpAutoCompleteSearchView();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response requestObject) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onStop, so the receiver only listens
        // while the fragment is started. Moving either call would make them unbalanced.
        getLifecycleActivity().registerReceiver(unReadCountUpdater, new IntentFilter("ACTION_REFRESH_HANDBOOK_FRAGMENTS"));
    }

    /**
     * The receiver only reacts to the refresh action, and only while the fragment is not being
     * removed.
     */
    BroadcastReceiver unReadCountUpdater = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                if("ACTION_REFRESH_HANDBOOK_FRAGMENTS".equalsIgnoreCase(intent.getAction())){
                    if(!isRemoving()){
                        refreshViewPagerFragments();
                    }
                }
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        getLifecycleActivity().unregisterReceiver(unReadCountUpdater);
    }


    private void refreshViewPagerFragments() {
        // This walks every fragment in the activity's manager, not only this pager's, and
        // refreshes those that are visible and are one of the two tab types.
        if(getLifecycleActivity().getSupportFragmentManager().getFragments()!=null && getLifecycleActivity().getSupportFragmentManager().getFragments().size()>0){
            for(Fragment fragment : getLifecycleActivity().getSupportFragmentManager().getFragments()){
                if(fragment!=null && fragment.isVisible()){
                    if(fragment instanceof EmployeeHandbookFragmentV2){
                        ((EmployeeHandbookFragmentV2) fragment).refreshFragment();
                    }else if(fragment instanceof YourHandBooksFragmentV2){
                        ((YourHandBooksFragmentV2) fragment).refreshFragment();
                    }
                }
            }
        }
    }

    /**
     * The host activity must implement this interface; onAttach enforces it. It is told the
     * selected tab's title each time the page changes.
     */
    public interface IHandBookTabListener {
        void onTabChanged(String tabName);
    }
}
