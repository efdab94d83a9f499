/*
 * Opens the dynamic form screens for one resident, reading the resident, the form menu entry, a
 * main-list flag and two module ids from the launching intent. After setting the titles and both
 * menu drawers, it places one of two fragments in the content frame: the sub-list directly when
 * the form has no category, otherwise the category list. The refresh menu item is forwarded to
 * whichever of those two fragments is visible. Every other menu item goes to the shared option
 * handler. Back navigation clears the app-wide acknowledgement flag first.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.DataContractDynamicFormMenu;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class DynamicFormBuilderActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener
{
    public static final String TAG = "DynamicFormBuilderActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        // The resident is kept in a field because the left drawer, both fragments and
        // onMenuSelected all receive it.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        DataContractDynamicFormMenu dynamicFormObj= (DataContractDynamicFormMenu) getIntent().getExtras().getSerializable("DYNAMIC_FORM_DATA");

        // Converted to a string so a missing extra can still be tested with CommonFunctions.isTrue
        // below.
        String showMainList= CommonFunctions.convertToString(getIntent().getStringExtra("EXTRA_ARGUMENT4"));

        // -999 is only the default used when the extra is absent; both ids are passed to the
        // sub-list unchanged.
        int moduleClassId=getIntent().getIntExtra("EXTRA_ARGUMENT5",-999);
        int moduleObjectId=getIntent().getIntExtra("EXTRA_ARGUMENT6",-999);

        // The title is set only when a form object arrived, but the subtitle is always set.
        if(dynamicFormObj!=null)
            getAppActionBar().setTitle(CommonUtils.convertString(dynamicFormObj.MenuName));
        getAppActionBar().setSubtitle("Main List Screen");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        // A blank or whitespace-only FormCategory skips the category level and shows the sub-list
        // at once.
        if(Strings.isEmptyOrWhitespace(dynamicFormObj.FormCategory)){
            DynamicFormBuilderSubListFragment fragmentSubList;
            // Only a true flag uses the five-argument newInstance that carries the flag and both
            // ids; otherwise the two-argument form is used.
            if(CommonFunctions.isTrue(showMainList)){
                fragmentSubList=DynamicFormBuilderSubListFragment.newInstance(theResident, dynamicFormObj,showMainList,moduleClassId,moduleObjectId);
            }else {
                fragmentSubList= DynamicFormBuilderSubListFragment.newInstance(theResident, dynamicFormObj);
            }

            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragmentSubList, false, DynamicFormBuilderSubListFragment.TAG);
        }else {
            DynamicFormBuilderMainCategoryListFragment fragment = DynamicFormBuilderMainCategoryListFragment.newInstance(theResident, dynamicFormObj);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, DynamicFormBuilderSubListFragment.TAG);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);

        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.menu_refresh){
            if ((getSupportFragmentManager().getFragments() != null)
                    && (getSupportFragmentManager().getFragments().size() > 0)) {

                // The loop stops at the first visible fragment of either type, so at most one
                // fragment is refreshed per tap; hidden fragments are skipped.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if(fragment != null && fragment.isVisible() && fragment instanceof DynamicFormBuilderMainCategoryListFragment) {
                        ((DynamicFormBuilderMainCategoryListFragment) fragment).refreshFragment();
                        break;
                    }else if(fragment != null && fragment.isVisible() && fragment instanceof DynamicFormBuilderSubListFragment) {
                        ((DynamicFormBuilderSubListFragment) fragment).refreshFragment();
                        break;
                    }
                }
        }
        }else {
            // Menu items other than refresh go to the shared handler, and the method returns true
            // for every item.
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public void onMenuActionSelected(String menuString) {
        // The drawers are closed before the action runs.
        closeAllMenu();
        handleSelectedCommonAction(menuString);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuSelected(String menuString) {
        super.onMenuSelected(menuString,theResident);
    }

    /**
     * Takes a View so it can act as a click handler, and behaves exactly like the back key.
     */
    public void cancelFragment(View view)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Cleared before super.onBackPressed, so the flag is reset even when this press finishes
        // the activity.
        MobiApplication.IsFormRequireAck = false;
        super.onBackPressed();
    }
}
