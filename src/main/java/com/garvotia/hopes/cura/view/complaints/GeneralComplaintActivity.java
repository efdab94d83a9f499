/*
 * Hosts the general, non-resident complaint and feedback screen. onCreate clears the shared saved
 * category, then adds a ComplaintListFragment with no resident under its TAG. In the options menu,
 * the tab-alternate item goes first to a visible entry panel, refresh goes to whichever of the
 * list and entry panel is visible, and any other item goes to the base class handler.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class GeneralComplaintActivity extends MobiFragmentActivity 	implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener 
{
	public final static String TAG = "GeneralComplaintActivity"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		getAppActionBar().setTitle("Comment & Feedback");
		
		setNonResidentActionBarCustomView();
	    hidePageProgress();
	    
	    disableLeftMenu();
	    setupRightMenuDrawerForChild(); 

	    // Clearing this before the list fragment is created makes its onActivityCreated skip
	    // restoring a category chosen on another screen, since the resident screen uses the same
	    // static.
	    ActivityViewStateHolder.COMPLAINTCATEGORY = "";
	    ComplaintListFragment addFragment = new ComplaintListFragment();
	    String tagFragment = ComplaintListFragment.TAG;
		// The tag is what onOptionsItemSelected later uses to find the list.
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
		// The entry panel consumes this item only if it is visible and handleTabAlternateMenu
		// returns true; otherwise control falls through to the checks below.
		if(menuItem.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID())
		{
			ComplaintEntryFragmentPanel fragmentServices = (ComplaintEntryFragmentPanel)getSupportFragmentManager().findFragmentByTag("ComplaintEntryFragmentPanel");
			if (fragmentServices != null && fragmentServices.isVisible())
			{
				if(fragmentServices.handleTabAlternateMenu(menuItem, false))
					return true;	
			}
		}
		// On refresh, both fragments are refreshed if both are visible; any other item ID goes to
		// handleSelectedOption.
		if(menuItem.getItemId() != R.id.menu_refresh )
			handleSelectedOption(menuItem.getItemId());
		else
		{
			 ComplaintListFragment fragmentComplaintList = (ComplaintListFragment)getSupportFragmentManager().findFragmentByTag(ComplaintListFragment.TAG);
			 ComplaintEntryFragmentPanel fragmentComplaintEntry = (ComplaintEntryFragmentPanel)getSupportFragmentManager().findFragmentByTag("ComplaintEntryFragmentPanel");
			 if(fragmentComplaintList != null && fragmentComplaintList.isVisible())
			 {
				 fragmentComplaintList.refreshMenuClicked();
			 }
			 if(fragmentComplaintEntry != null && fragmentComplaintEntry.isVisible())
			 {
				 fragmentComplaintEntry.refreshMenuClicked();
			 }
		}
		// Every item is reported as handled, so super.onOptionsItemSelected is never reached.
		return true;
	}
	
	
	
	@Override
	public void onMenuActionSelected(String itemTag) 
	{		
		// Drawers are closed before the common action runs.
		closeAllMenu();
		handleSelectedCommonAction(itemTag);
		
	}
	@Override
	public void onMenuResumed() {
		//No Need
		
	}
	
	@Override
	public void onOKAction(String selection) {
	}
}
