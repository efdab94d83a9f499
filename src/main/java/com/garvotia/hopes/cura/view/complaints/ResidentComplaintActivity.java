/*
 * Hosts the complaint and feedback screen for one resident, taken from the launching intent's
 * "THE_RESIDENT" extra. That resident drives the left drawer, the action bar view and a
 * resident-scoped ComplaintListFragment, and the shared saved category is cleared before the list
 * is added. Menu handling matches the general screen, except that refresh reaches only the list
 * fragment and left-drawer picks are passed to the base class with the resident.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ResidentComplaintActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler
{
	public final static String TAG = "ResidentComplaintActivity"; 
	
	PatientProfile theResident;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();

		Intent intent = getIntent();
		// The intent must carry extras holding a PatientProfile under this key, because the cast
		// needs it and the list fragment reads this resident's reference number on every load.
		theResident = (PatientProfile) intent.getExtras().get("THE_RESIDENT");
		        
	    setupLeftMenuDrawerForChild(theResident);
	    setupRightMenuDrawerForChild();

		getAppActionBar().setTitle("Comment & Feedback");
		setResidentActionBarCustomView(theResident);
		
		// Cleared so the new list does not restore a category chosen on another screen that shares
		// this static.
		ActivityViewStateHolder.COMPLAINTCATEGORY = "";
	    ComplaintListFragment addFragment = new ComplaintListFragment(theResident);
	    String tagFragment = ComplaintListFragment.TAG;
		// Registered under ComplaintListFragment.TAG so the refresh branch below can find it.
		AppUtils.addFragmentPanel(getSupportFragmentManager(),R.id.content_frame, addFragment, false, tagFragment);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The tab-alternate item is consumed only by a visible entry panel that handles it;
		// otherwise the checks below run.
		if(menuItem.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID())
		{
			ComplaintEntryFragmentPanel fragmentServices = (ComplaintEntryFragmentPanel)getSupportFragmentManager().findFragmentByTag("ComplaintEntryFragmentPanel");
			if (fragmentServices != null && fragmentServices.isVisible())
			{
				if(fragmentServices.handleTabAlternateMenu(menuItem, false))
					return true;	
			}
		}
		
		// Unlike the general screen, refresh here reaches only the list fragment, not a visible
		// entry panel.
		if(menuItem.getItemId() != R.id.menu_refresh )
			handleSelectedOption(menuItem.getItemId());
		else
		{
			 ComplaintListFragment fragmentComplaintList = (ComplaintListFragment)getSupportFragmentManager().findFragmentByTag(ComplaintListFragment.TAG);
			 if(fragmentComplaintList != null && fragmentComplaintList.isVisible())
			 {
				 fragmentComplaintList.refreshMenuClicked();
			 }
		}
		// Always reports the item as handled, so the superclass handler never runs.
		return true;
	}
	
	@Override
	public void onMenuResumed() 
	{
	}
	
	@Override
	public void onMenuActionSelected(String itemTag) 
	{		
		// Drawers are closed before the common action is handled.
		closeAllMenu();
		handleSelectedCommonAction(itemTag);
	}
	
	@Override
	public void onMenuSelected(String itemTag) 
	{
		// Passes the current resident with the selected tag so the base class can act for this
		// resident.
		super.onMenuSelected(itemTag, theResident);
	}
	@Override
	public void HandleRecognizedSpeach(String spokenText)
	{
		
	}
}
