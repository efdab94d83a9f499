/*
 * Shows a tabbed dashboard whose pages depend on the user's view permissions. handlePermission
 * stores the permitted tab titles in the static fragmentPages, and setUpViewPager then builds a
 * MyDashboardAdapter whose page keys are filtered against those titles by position, so
 * handlePermission must run first. Each nested list fragment sends one JSONWebService request with
 * a numeric request code and gets the result back through onJSONResponse, a parser and
 * onJSONParse. Picking or adding a contact stores the item in the static selectedContactItem and
 * swaps the contact tab for a detail page: the adapter gets a new key array and is reattached to
 * the pager.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.parser.ParserGetCarePlanList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetContactList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetOwnNotesList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.request.RequestGetMyContactList;
import com.garvotia.hopes.cura.model.json.request.RequestGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetCarePlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetContactList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetOwnNotesList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanItem;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts the pager, its tab indicator and the page fragments. The four fragment fields are assigned
 * inside the adapter's getItem, so refreshMenuClicked reaches the most recent instance the pager
 * created for each page.
 */
public class MyDashBoardFragment extends MobiFragment {
	
	/**
	 * MyContactFragment looks the dashboard up by the literal "MyDashBoardFragment", which equals
	 * this value, so the two must stay in step.
	 */
	public final static String TAG = "MyDashBoardFragment";
	/**
	 * Holds the permitted tab titles, not fragment keys. Because it is static, every dashboard
	 * instance shares it. The adapter reads it for titles and count, and permittedPages reads it
	 * for filtering. It stays empty until handlePermission runs.
	 */
	static String[] fragmentPages = new String[] {  };

    View mFragMainView;
    FragmentStatePagerAdapter adapter;
    ViewPager pager;
    TabPageIndicator indicator;
    /**
     * Static so that MyContactDetailFragment, a static nested class, can read it without a
     * dashboard reference. Null tells the detail page that a new contact is being added, so its
     * fields stay blank and its call, email and Skype icons get no listeners.
     */
    static MyContactItem selectedContactItem;
    /**
     * Set only in MyDashboardAdapter.getItem, so it holds the latest instance the pager built, or
     * null if that page was never built.
     */
    private MyContactFragment myContactFragment;
    private MyDetailsFragment myDetailsFragment;
    private MyTrainingFragment myTrainingFragment;
    private MyOwnNotesFragment myOwnNotesFragment;

    /**
     * setTextToEditText dereferences this directly, so it has to be assigned before that method is
     * called.
     */
    PassToFragment passToFragment=null;

    public interface PassToFragment{ public void setTextToEditText(String text); }


    /**
     * Order matters: handlePermission fills fragmentPages before setUpViewPager builds the
     * adapter, whose constructor filters page keys against it. With the calls swapped, on first
     * creation the titles would still be empty, every key would be filtered out and the pager
     * would have no pages.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragMainView = inflater.inflate(R.layout.fragment_my_dashboard, container, false);

        handlePermission();

        setUpViewPager();

        setHasOptionsMenu(true);

        return mFragMainView;
    }
	   
	/**
	 * Reloads each list fragment whose isVisible is true. Fragment.isVisible checks that the
	 * fragment is added, not hidden and has an attached, shown view. That also holds for
	 * neighbouring pages the pager keeps alive off screen, so one refresh can reload more than the
	 * page in front. A field that is still null because its page was never built is skipped.
	 */
	public void refreshMenuClicked() {
		 
		if(myContactFragment!=null && myContactFragment.isVisible()){
			myContactFragment.refreshScreen();
		}		
		if(myDetailsFragment!=null && myDetailsFragment.isVisible()){
			myDetailsFragment.refreshScreen();
		}
		if(myTrainingFragment!=null && myTrainingFragment.isVisible()){
			myTrainingFragment.refreshScreen();
		}
		if(myOwnNotesFragment!=null && myOwnNotesFragment.isVisible()){
			myOwnNotesFragment.refreshScreen();
		}
	}
	/**
	 * Checks the four dashboard permission keys in fixed tab order and keeps the title of each
	 * viewable one, so titles always come in contact, details, training, notes order.
	 * permittedPages relies on that order, because it pairs each title with the page key at the
	 * same index.
	 */
	void handlePermission() {

		ArrayList<String> alMenu = new ArrayList<String>();
		if(PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYCONTACT")){
			alMenu.add("My Contact List");
		}
		if(PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYDETAIL")){
			alMenu.add("My Details");
		}
		if(PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYTRAININGPLAN")){
			alMenu.add("My Training");
		}
		if(PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYOWNNOTES")){
			alMenu.add("My Own Notes");
		}

		// The length of this array is the page count. For example, if only the details and notes
		// permissions are viewable, the count is 2 and the adapter keeps only those two pages.
		fragmentPages = alMenu.toArray(new String[alMenu.size()]);
	}


    /**
     * Replaces the first key so the contact tab shows MyContactDetailFragment, while the other
     * three pages stay as in goToList. This local array shadows the static fragmentPages, which
     * keeps holding titles, and change filters these keys against those titles.
     */
    public void goToContactDetail(){

        final String[] fragmentPages = new String[] { "MyContactDetailFragment",
                "MyDetailsFragment",
                "MyTrainingFragment",
                "MyOwnNotesFragment"
        };

        ((MyDashboardAdapter)adapter).change(fragmentPages);
        // ViewPager.setAdapter moves the pager back to its first page. The current index is
        // therefore saved here and then restored on both the pager and the tab indicator.
        int currentItem = pager.getCurrentItem();
        // Reattaching the adapter is what actually replaces the page fragments.
        // PagerAdapter.getItemPosition defaults to POSITION_UNCHANGED, so the notifyDataSetChanged
        // inside change would on its own keep the fragments already built for those positions.
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentItem);
        indicator.setCurrentItem(currentItem);
    }
    /**
     * Same swap as goToContactDetail, applied to the last key so the notes tab shows
     * MyOwnNotesDetailFragment. If the notes permission is missing, permittedPages drops that key
     * and the swap has no visible effect.
     */
    public void goToMyOwnNotesDetail(){
        final String[] fragmentPages = new String[] { "MyContactFragment",
                "MyDetailsFragment",
                "MyTrainingFragment",
                "MyOwnNotesDetailFragment"
        };

        ((MyDashboardAdapter)adapter).change(fragmentPages);
        int currentItem = pager.getCurrentItem();
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentItem);
        indicator.setCurrentItem(currentItem);
    }

    /**
     * Restores the four list keys used at setup, undoing either detail swap with the same save,
     * reattach and restore steps.
     */
    public void goToList(){
        final String[] fragmentPages = new String[] { "MyContactFragment",
                "MyDetailsFragment",
                "MyTrainingFragment",
                "MyOwnNotesFragment"
        };

        ((MyDashboardAdapter)adapter).change(fragmentPages);
        int currentItem = pager.getCurrentItem();
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentItem);
        indicator.setCurrentItem(currentItem);
    }


    /**
     * The page fragments are added to the activity's support FragmentManager, not this fragment's
     * child manager. A page's getFragmentManager therefore returns that activity manager, and
     * MyContactFragment searches it for the dashboard by tag.
     */
    private void setUpViewPager() {

        final String[] fragmentPages = new String[] { "MyContactFragment",
                                                        "MyDetailsFragment",
                                                        "MyTrainingFragment",
                                                        "MyOwnNotesFragment"
        };

        adapter = new MyDashboardAdapter(getLifecycleActivity().getSupportFragmentManager(),fragmentPages);

        pager = (ViewPager) mFragMainView.findViewById(R.id.pagerMyDashBoard);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorMyDashBoard);
        // Binding the indicator to the pager lets it draw one tab per adapter position, using
        // getPageTitle for the labels.
        indicator.setViewPager(pager);
        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));

        // Asks the indicator to create the alternate-link menu item (null item, create flag true)
        // while the tabs are being set up.
        handleTabAlternateMenu(null, true);
        mHasScreenContainsTabsLink = true;
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Delegates to the indicator with a fixed drawable. Any exception, including one thrown
     * because indicator is not yet set, is caught and reported as false.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean toCreateMenuItem) {
        boolean ret = false;
        try {
            ret = indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), R.drawable.ic_action_employee_handbook, null, toCreateMenuItem);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Maps pager positions to page keys. Its key array and the static title array pass the same
     * permission test over the first four positions, so both end up the same length. getCount and
     * getPageTitle read the titles, while getItem reads the keys.
     */
    class MyDashboardAdapter extends FragmentStatePagerAdapter {

        /**
         * Filtered page keys, one per visible tab. change replaces the whole array.
         */
        public String[] mydashboardFragment;

        public MyDashboardAdapter(FragmentManager fragmentManager,String[] mydashboardFragment){
            super(fragmentManager);
            // The filter uses the static titles as they are at this moment. A later
            // handlePermission call has no effect on this array until change runs again.
            this.mydashboardFragment=permittedPages(mydashboardFragment);
        }
        /**
         * Filters the new keys the same way and notifies observers. Each caller in this class then
         * reattaches the adapter so the pages are rebuilt.
         */
        public void change(String[] fragmentPages){
            this.mydashboardFragment=permittedPages(fragmentPages);
            notifyDataSetChanged();
        }
        /**
         * Builds a new fragment for the key at position i each time the pager asks.
         * FragmentStatePagerAdapter can ask again after destroying a page, and each call
         * overwrites the matching dashboard field. Keys are compared with ==, which matches
         * because every key array here is built from the same string literals and Java interns
         * identical literals to one instance. A key that is not listed returns null.
         */
        @Override
        public Fragment getItem(int i) {

            Fragment fragment = null;

            if(mydashboardFragment[i]=="MyContactFragment"){
                myContactFragment =new MyContactFragment().newInstance();fragment=myContactFragment;
            }
            else if(mydashboardFragment[i]=="MyDetailsFragment"){
                myDetailsFragment = new MyDetailsFragment().newInstance();fragment=myDetailsFragment;
            }
            else if(mydashboardFragment[i]=="MyTrainingFragment"){
                myTrainingFragment = new MyTrainingFragment().newInstance();fragment=myTrainingFragment;
            }
            else if(mydashboardFragment[i]=="MyUpcomingTrainingFragment"){
            // Upcoming training and the two detail pages are not stored in fields, so
            // refreshMenuClicked never reaches them.
            fragment= new MyUpcomingTrainingFragment().newInstance();
            }
            else if(mydashboardFragment[i]=="MyOwnNotesFragment"){
                myOwnNotesFragment = new MyOwnNotesFragment().newInstance();fragment=myOwnNotesFragment;
            }
            else if(mydashboardFragment[i]=="MyContactDetailFragment"){
                fragment= new MyContactDetailFragment().newInstance();
            }
            else if(mydashboardFragment[i]=="MyOwnNotesDetailFragment"){
                fragment= new MyOwnNotesDetailFragment().newInstance();
            }

            return fragment;
        }

        /**
         * Example: with titles {"My Details", "My Own Notes"}, position 1 gets the title MY OWN
         * NOTES. The modulo keeps the index within the title array.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentPages[position % fragmentPages.length].toUpperCase();
        }

        /**
         * Counts permitted titles rather than keys. Both arrays have the same length, so every
         * position has a key.
         */
        @Override
        public int getCount() {
            return fragmentPages.length;
        }
    }

    /**
     * Keeps pages[i] only when titles[i], the tab title for that position, is among the permitted
     * titles in the static fragmentPages, and stops at the shorter array. Example: with only
     * details and notes permitted, the keys from goToContactDetail become {"MyDetailsFragment",
     * "MyOwnNotesFragment"}, because index 0 is dropped along with My Contact List.
     */
    private String[] permittedPages(String[] pages) {
        String[] titles = new String[] { "My Contact List", "My Details", "My Training", "My Own Notes" };
        ArrayList<String> alPages = new ArrayList<String>();
        for (int i = 0; i < pages.length && i < titles.length; i++) {
            if (Arrays.asList(fragmentPages).contains(titles[i])) {
                alPages.add(pages[i]);
            }
        }
        return alPages.toArray(new String[alPages.size()]);
    }

    /**
     * Forwards straight to passToFragment without a null check, so that listener must already be
     * assigned.
     */
    public void setTextToEditText(String text){
        passToFragment.setTextToEditText(text);
    }

    /**
     * Lists the user's contacts. The request goes out when the view is created, using request code
     * 31, and the parsed result fills the list. Tapping a row or the add button hands over to the
     * dashboard's contact detail page.
     */
    public static class MyContactFragment extends MobiFragment implements JSONWebServiceInterface {
        public final static String TAG = "MyContactFragment";
        ProgressBar loadingProgressBar;
        LinearLayout llLayout;
        ListView lvContact;
        ArrayList<MyContactItem> arlContact;
        MyDashBoardFragment myDashBoardFragment;
        Button btnAdd;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyContactFragment newInstance() {
            MyContactFragment fragment = new MyContactFragment();
            return fragment;
        }
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my_contact_list, container, false);

            loadingProgressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
            btnAdd = (Button) view.findViewById(R.id.btnAdd);
            lvContact = (ListView) view.findViewById(R.id.lvContact);
            // The request is sent before the dashboard lookup below. Its response arrives later
            // through onJSONResponse, and the click handlers only run after the view is returned.
            callMyContactWebService();

            // The click handlers below dereference this reference, so they depend on this tag
            // lookup finding the dashboard.
            myDashBoardFragment =  (MyDashBoardFragment) getFragmentManager().findFragmentByTag("MyDashBoardFragment");

            lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    MyDashBoardActivity.selectedMenu ="My Contact Detail";

                    // Relies on row positions matching arlContact, the list the adapter was built
                    // from in loadHistory.
                    myDashBoardFragment.selectedContactItem = arlContact.get(position);
                    myDashBoardFragment.goToContactDetail();
                }
            });

            btnAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyDashBoardActivity.selectedMenu ="My Contact Detail";
                    // Null marks a new contact, so the detail page opens with empty fields.
                    myDashBoardFragment.selectedContactItem = null;
                    myDashBoardFragment.goToContactDetail();
                }
            });

            // The add button follows the add right, while the tab itself appears under the view
            // right.
            if(PermissionHelper.GeneralMenuCanAdd("TABL_G_DASHBOARD_MYCONTACT")) {
                btnAdd.setVisibility(View.VISIBLE);
            } else {
                btnAdd.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Hides the list behind the progress bar, then requests contacts for the stored user id
         * and token. Request code 31 is the value that onJSONResponse and onJSONParse switch on,
         * so all three must change together.
         */
        public void callMyContactWebService(){
            showProgress();
            ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            // user.getUserId() dereferences the stored login, so this requires user details
            // already saved in shared preferences.
            JSONWebService.doGetMyContactList(31, this, new RequestGetMyContactList(getLifecycleActivity(), user.getUserId(), SharedPreferenceUtils.getTokenId(getLifecycleActivity())));
        }


        /**
         * A null or empty result leaves whatever adapter the list already has, so a refresh that
         * returns nothing keeps the old rows.
         */
        private void loadHistory() {
            if (arlContact != null && arlContact.size() > 0) {
                ContactListAdapter adapter = new ContactListAdapter(getLifecycleActivity(), this, arlContact);
                lvContact.setAdapter(adapter);
            }
        }
        private void showProgress() {
            lvContact.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
        private void hideProgress() {
            lvContact.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
        }
        /**
         * Private, yet the dashboard can call it, because nested and enclosing classes share
         * private access.
         */
        private void refreshScreen() {
            callMyContactWebService();
        }



        @Override
        public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
            if(status!=null && status.isSuccess()) {
                switch (requestCode) {
                    case 31:
                        new ParserGetContactList(response, requestCode, status, this).execute();
                        break;
                }
            } else {
                hideProgress();
            }
        }

        @Override
        public void onJSONParse(int requestCode, Response response) {
            if(response!=null) {
                switch (requestCode) {
                    case 31:
                        arlContact = ((ResponseGetContactList)response).getItem().getResult() ;
                        loadHistory();
                        break;
                }
            }

            hideProgress();

        }

        @Override
        public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        }
    }

    /**
     * Lists upcoming training plans fetched with request code 29. It follows the same request,
     * parser and callback path as MyContactFragment.
     */
    class MyUpcomingTrainingFragment extends MobiFragment implements JSONWebServiceInterface {
        public final static String TAG = "MyUpcomingTraining";
        ProgressBar loadingRoomProgressBar;
        LinearLayout llLayout;
        ListView lvTraining;
        Button btnNext,btnAllergy;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
        ArrayList<TrainingPlanItem> arlTrainingPlan;


        public MyUpcomingTrainingFragment newInstance(){
            MyUpcomingTrainingFragment fragment = new MyUpcomingTrainingFragment();
            return fragment;
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_my_upcoming_training_plan, container, false);

            loadingRoomProgressBar = (ProgressBar) view.findViewById(R.id.loadingRoomProgressBar);
            lvTraining = (ListView) view.findViewById(R.id.lvTraining);
            callUpcomingTrainingWebService();

            lvTraining.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            return view;
        }

        public void callUpcomingTrainingWebService(){
            ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            JSONWebService.doGetUpcomingTrainingPlanList(29, this, new RequestGetTrainingPlanList(getLifecycleActivity(), user.getUserId(), SharedPreferenceUtils.getTokenId(getLifecycleActivity())));
        }

        private void loadHistory() {
            if (arlTrainingPlan != null && arlTrainingPlan.size() > 0) {
                UpcomingTraingPlanListAdapter adapter = new UpcomingTraingPlanListAdapter(getLifecycleActivity(),this, arlTrainingPlan);
                lvTraining.setAdapter(adapter);
            }
        }

        @Override
        public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
            if(status!=null && status.isSuccess()) {
                switch (requestCode) {
                    case 29:
                        new ParserGetTrainingPlanList(response, requestCode, status, this).execute();
                        break;
                }
            }
        }

        @Override
        public void onJSONParse(int requestCode, Response response) {
            if(response!=null) {
                switch (requestCode) {
                    case 29:
                        ResponseGetTrainingPlanList response1 = ((ResponseGetTrainingPlanList)response);
                        System.out.println("Saw");
                        arlTrainingPlan = response1.getItem().getResult() ;
                        loadHistory();
                        break;
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        }
    }

    /**
     * Shows the stored user's addresses and sets the save button's visibility from the details
     * view right. Results for request code 24 are parsed as a care-plan list and stored in
     * arlCarePlan.
     */
    public static class MyDetailsFragment extends MobiFragment implements JSONWebServiceInterface {
        public final static String TAG = "MyDetailsFragment";
        ProgressBar loadingRoomProgressBar;
        LinearLayout llLayout;
        ListView lvCarePlan;
        Button btnNext,btnAdd,btnAllergy;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
        ArrayList<CarePlanItem> arlCarePlan;

        public MyDetailsFragment newInstance() {
            MyDetailsFragment fragment = new MyDetailsFragment();
            return fragment;
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my_details, container, false);

            loadingRoomProgressBar = (ProgressBar) view.findViewById(R.id.loadingRoomProgressBar);

            if(SharedPreferenceUtils.getUserDetails(getContext())!=null) {


                String ContactAddress = SharedPreferenceUtils.getUserDetails(getContext()).ContactAddress;
                String TemporaryAddress = SharedPreferenceUtils.getUserDetails(getContext()).TemporaryAddress;

                // Both labels are filled only when the contact address is non-empty. The temporary
                // address is then shown beside it even if empty, and with no contact address the
                // layout's own text stays.
                if(!TextUtils.isEmpty(ContactAddress)){
                    TextView lblStreetAddress1 = (TextView) view.findViewById(R.id.lblStreetAddress1);
                    TextView lblStreetAddress2 = (TextView) view.findViewById(R.id.lblStreetAddress2);
                    lblStreetAddress1.setText(ContactAddress);
                    lblStreetAddress2.setText(TemporaryAddress);
                }
            }

            callMyDeailWebService();

            Button btnSave = (Button) view.findViewById(R.id.btnSave);

            // This tab only exists when this same view permission holds, so the button is visible
            // whenever the page is reached through the dashboard.
            if(PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYDETAIL")) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }

            return view;
        }
		void refreshScreen() {
			callMyDeailWebService();
		}

        public void callMyDeailWebService() {
        }

        @Override
        public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
            if(status!=null && status.isSuccess()) {
                switch (requestCode) {
                    case 24:
                        new ParserGetCarePlanList(response, requestCode, status, this).execute();
                        break;
                }
            }
        }

        @Override
        public void onJSONParse(int requestCode, Response response) {
            if(response!=null) {
                switch (requestCode) {
                    case 24:
                        ResponseGetCarePlanList response1 = ((ResponseGetCarePlanList)response);
                        System.out.println("Saw");
                        arlCarePlan = response1.getItem().getResult() ;
                        loadHistory();
                        break;
                }
            }
        }

        private void loadHistory() {
        }

        @Override
        public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        }
    }

    /**
     * Lists the user's training records with request code 142. The response is parsed directly
     * with Gson in onJSONResponse rather than through a parser task.
     */
    public static class MyTrainingFragment extends MobiFragment implements JSONWebServiceInterface {
        public final static String TAG = "MyTrainingFragment";
        LinearLayout llLayout;
        ListView lvTraining;
        Button btnNext,btnAllergy;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyTrainingFragment newInstance(){
            MyTrainingFragment fragment = new MyTrainingFragment();
            return fragment;
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my_training_plan, container, false);

            lvTraining = (ListView) view.findViewById(R.id.lvTraining);
            callMyTrainingWebService();

            return view;
        }
		void refreshScreen() {
			callMyTrainingWebService();
		}
        public void callMyTrainingWebService(){
            // The request container is built from the activity alone, and the progress indicator
            // is shown before the call is made.
            SDMStaffTrainingContainer.SDMStaffMyTrainingGet requestContainer=new SDMStaffTrainingContainer.SDMStaffMyTrainingGet(getLifecycleActivity());

            showProgressIndicator();
            JSONWebService.doGetStaffMyTrainingData(142, this,requestContainer);
        }

        /**
         * A null list clears the adapter so the list shows nothing. A non-null list, even an empty
         * one, replaces the adapter.
         */
        private void bindData(ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> allTrainingPlans) {
            if (allTrainingPlans != null) {
                TrainingPlanListAdapter adapter = new TrainingPlanListAdapter(getLifecycleActivity(), allTrainingPlans);
                lvTraining.setAdapter(adapter);
            }
            else
            {
                lvTraining.setAdapter(null);
            }
        }

        @Override
        public void onJSONResponse(ResponseStatus status, String response, int requestCode) {

            if (!isAdded())//ignore responses that arrive after the fragment is detached
                return;
            // Progress is hidden before the status check, so failed responses also stop the
            // indicator.
            hideProgressIndicator();
            if(status!=null && status.isSuccess()) {
                switch (requestCode) {
                    case 142:
                        Gson gson = new Gson();
                        // Gson maps the body onto ParserGetTemplate, and a body it cannot parse
                        // throws JsonSyntaxException out of this callback. A missing Result leaves
                        // the list as it was.
                        SDMStaffTrainingContainer.SDMStaffMyTrainingGet.ParserGetTemplate parser=gson.fromJson(response,SDMStaffTrainingContainer.SDMStaffMyTrainingGet.ParserGetTemplate.class);
                        if(parser!=null && parser.Result!=null) {
                            bindData(parser.Result);
                        }
                        break;
                }
            }
        }

        @Override
        public void onJSONParse(int requestCode, Response response) {
            hideProgressIndicator();
        }



        @Override
        public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        }


    }

    /**
     * Lists own notes through request code 32. Its save button follows the notes view right, the
     * same right that lets this tab appear.
     */
    public static class MyOwnNotesFragment extends MobiFragment implements JSONWebServiceInterface {
        public final static String TAG = "MyOwnNotesFragment";
        ProgressBar loadingRoomProgressBar;
        LinearLayout llLayout;
        ListView lvOwnNotes;
        Button btnAdd;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
        ArrayList<MyOwnNotesItem> arlNotes;

        public MyOwnNotesFragment newInstance() {

            MyOwnNotesFragment fragment = new MyOwnNotesFragment();
            return fragment;

        }
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_my_own_notes, container, false);
            loadingRoomProgressBar = (ProgressBar) view.findViewById(R.id.loadingRoomProgressBar);

            lvOwnNotes = (ListView) view.findViewById(R.id.lvOwnNotes);
            callMyOwnNotesWebService();

            Button btnSave = (Button) view.findViewById(R.id.btnSave);

            if(PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYOWNNOTES")) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }

            return view;

        }

        void refreshScreen() {
            callMyOwnNotesWebService();
        }

        public void callMyOwnNotesWebService(){
        }



        /**
         * As in MyContactFragment, a null or empty result keeps the list's current adapter.
         */
        private void loadHistory() {
            if (arlNotes != null && arlNotes.size() > 0) {
                OwnNotesListAdapter adapter = new OwnNotesListAdapter(getLifecycleActivity(), this,arlNotes);
                lvOwnNotes.setAdapter(adapter);
            }
        }

        @Override
        public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
            if(status!=null && status.isSuccess()) {
                switch (requestCode) {
                    case 32:
                        new ParserGetOwnNotesList(response, requestCode, status, this).execute();
                        break;
                }
            }
        }

        @Override
        public void onJSONParse(int requestCode, Response response) {
            if(response!=null) {
                switch (requestCode) {
                    case 32:
                        ResponseGetOwnNotesList response1 = ((ResponseGetOwnNotesList) response);
                        System.out.println("Saw");
                        arlNotes = response1.getItem().getResult();
                        loadHistory();
                        break;
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        }
    }

    /**
     * Note editor page that goToMyOwnNotesDetail swaps into the notes tab. It only inflates its
     * layout and finds the progress bar and the note field.
     */
    public static class MyOwnNotesDetailFragment extends MobiFragment {
        public final static String TAG = "MyOwnNotesDetailFragment";
        ProgressBar loadingRoomProgressBar;
        LinearLayout llLayout;
        Button btnSave,btnAllergy;
        EditText edtNotes;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyOwnNotesDetailFragment newInstance() {
            MyOwnNotesDetailFragment fragment = new MyOwnNotesDetailFragment();
            return fragment;
        }
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_employee_hand_book, container, false);

            loadingRoomProgressBar = (ProgressBar) view.findViewById(R.id.loadingRoomProgressBar);

            edtNotes = (EditText) view.findViewById(R.id.edtNotes);

            return view;
        }


    }

    /**
     * Shows one contact taken from the dashboard's static selectedContactItem and offers call,
     * email and Skype actions for it. It implements the runtime-permission callback so a call can
     * go ahead once CALL_PHONE is granted.
     */
    public static class MyContactDetailFragment extends MobiFragment implements RunTimePermissionHelper.IRunTimePermissionHelper {
        public final static String TAG = "MyContactDetailFragment";
        ProgressBar loadingRoomProgressBar;
        LinearLayout llLayout;
        Button btnNext,btnAllergy;

        EditText edtFamilyName,edtGivenName,edtMobileNumber,edtEmail,edtSkypeID,edtDesignation,edtAddress;
        ImageView imgContactPhoto,imgCall,imgEmail,imgSkype;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

        public MyContactDetailFragment newInstance() {
            MyContactDetailFragment fragment = new MyContactDetailFragment();
            return fragment;
        }
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my__contact_details, container, false);

            loadingRoomProgressBar = (ProgressBar) view.findViewById(R.id.loadingRoomProgressBar);

            edtFamilyName = (EditText) view.findViewById(R.id.edtFamilyName);
            edtGivenName = (EditText) view.findViewById(R.id.edtGivenName);
            edtMobileNumber = (EditText) view.findViewById(R.id.edtMobileNumber);
            edtEmail = (EditText) view.findViewById(R.id.edtEmail);
            edtSkypeID = (EditText) view.findViewById(R.id.edtSkypeID);
            edtDesignation = (EditText) view.findViewById(R.id.edtDesignation);
            edtAddress = (EditText) view.findViewById(R.id.edtAddress);
            imgContactPhoto = (ImageView) view.findViewById(R.id.imgContactPhoto);
            imgCall = (ImageView) view.findViewById(R.id.imgCall);
            imgEmail = (ImageView) view.findViewById(R.id.imgEmail);
            imgSkype = (ImageView) view.findViewById(R.id.imgSkype);

            // The static item is read when the view is created, so it must be set before
            // goToContactDetail rebuilds the pager. Both click paths in MyContactFragment set it
            // first.
            if(selectedContactItem!=null) {
                edtFamilyName.setText(selectedContactItem.getSurName());
                edtGivenName.setText(selectedContactItem.getFirstName());
                edtMobileNumber.setText(selectedContactItem.getMobileNo());
                edtEmail.setText(selectedContactItem.getEmail());
                edtDesignation.setText(selectedContactItem.getDesignation());
                edtAddress.setText(selectedContactItem.getAddress());
                edtSkypeID.setText(selectedContactItem.getSkypeID());
                // The URL is trimmed and used only when longer than one character, so null, empty
                // and one-character values keep the layout's default image. The placeholder is set
                // first so it shows until the loader finishes.
                String photoURL=selectedContactItem.getPhotoURL()==null?null:selectedContactItem.getPhotoURL().trim();
                if (photoURL != null && photoURL.length()>1){
                    imgContactPhoto.setImageResource(R.drawable.imageplaceholderperson);
                    imageLoader.displayImage(photoURL,imgContactPhoto,options);
                }
                imgCall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callPhone();
                    }
                });
                imgEmail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Builds a plain-text send intent addressed to the contact, then collects
                        // every activity that can handle it.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { selectedContactItem.getEmail() });
                        emailIntent.setType("text/plain");
                        PackageManager pm = getLifecycleActivity().getPackageManager();
                        List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

                        // prefer the Gmail client when it is installed
                        ResolveInfo bestResolution = null;
                        // A match is a package ending in .gm or an activity name containing gmail.
                        // When several qualify, the last one wins, because the loop keeps
                        // overwriting bestResolution.
                        for (ResolveInfo info : matches) {
                            if (info.activityInfo.packageName.endsWith(".gm") ||
                                    info.activityInfo.name.toLowerCase().contains("gmail"))
                                bestResolution = info;
                        }
                        // Without a match the intent stays implicit, and the system picks a
                        // handler or asks the user.
                        if (bestResolution != null)
                            emailIntent.setClassName(bestResolution.activityInfo.packageName, bestResolution.activityInfo.name);

                        startActivity(emailIntent);

                    }
                });
                imgSkype.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The skype: URI is handed to whichever app handles that scheme.
                        i.setData(Uri.parse("skype:"+selectedContactItem.getSkypeID()));
                        startActivity(i);
                    }
                });
            }

            return view;
        }

        /**
         * Starts a direct call only when hasPermission reports CALL_PHONE as held. This fragment
         * is passed to the helper as the callback, which lets runTimePermissionGranted retry.
         * ActivityNotFoundException is caught and ignored, so with no handler for tel: the tap
         * does nothing.
         */
        void callPhone() {
            try {
                RunTimePermissionHelper permissionHelper = new RunTimePermissionHelper();
                if (permissionHelper.hasPermission(this, getLifecycleActivity(), Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + selectedContactItem.getMobileNo()));
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException ex) {

            }
        }

        /**
         * Retries the call once the helper reports CALL_PHONE granted. Any other permission type
         * is ignored.
         */
        @Override
        public void runTimePermissionGranted(String permissionType) {
            if (CommonFunctions.ifStringsSame(Manifest.permission.CALL_PHONE, permissionType)) {
                callPhone();
            }        }
    }
}
