/*
 * Hosts the discussion screen. onCreate reads an optional resident from the THE_RESIDENT extra.
 * With one, it sets up the resident drawer and action bar; without one, it uses the general action
 * bar with the left drawer disabled. Either way it adds MessengerListFragment for the resident's
 * reference number. The activity passes menu and drawer choices to inherited handlers and sends
 * the refresh item to that fragment. It also opens AddGroupDialog, whose success call hands the
 * new group to the fragment found by its tag.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer.DataContractDiscussionUser;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import java.util.ArrayList;

/**
 * Discussion: the contacts and discussion groups with their chat (MessengerListFragment), for a
 * resident (extra THE_RESIDENT) or in general. arrContactList holds the contacts the list loaded.
 */
public class MessengerActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler,
		MessengerListFragment.OnListSelectListener, MessengerListFragment.IAddDiscussionListener,
		MessengerListFragment.IUpdateDiscussionMemberListener, AddGroupDialog.IAddGroupDialogListener {

	public static final String TAG = "MessengerActivity";

	PatientProfile theResident;

	/**
	 * Static and shared: MessengerListPageFragment replaces it with each contact list it loads,
	 * and AddGroupDialog reads it and sets flags on its entries, so it lives beyond this activity.
	 */
	public static ArrayList<DataContractDiscussionUser> arrContactList = new ArrayList<DataContractDiscussionUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		// Null when the screen was opened without a resident, which selects the general layout
		// below.
		theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
		if (theResident != null) {
			setupLeftMenuDrawerForChild(theResident);
			setResidentActionBarCustomView(theResident);
		} else {
			setNonResidentActionBarCustomView();
			disableLeftMenu();
		}
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Discussion");

		// Without a resident the fragment gets an empty reference number rather than null.
		MessengerListFragment fragment = new MessengerListFragment(theResident == null ? "" : theResident.getPatientReferenceNo());
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, MessengerListFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh is handled here and every other item by the inherited handler. The fragment is
		// asked to refresh only when it is on screen.
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		} else {
			MessengerListFragment fragment = (MessengerListFragment) getSupportFragmentManager().findFragmentByTag(MessengerListFragment.TAG);
			if (fragment != null && fragment.isVisible()) {
				fragment.refreshMenuClicked();
			}
		}
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		// The drawers are closed before the action runs, so none stays open over what it shows.
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onMenuSelected(String menuName) {
		// Passes the current resident, which may be null, along with the chosen menu.
		super.onMenuSelected(menuName, theResident);
	}

	@Override
	public void HandleRecognizedSpeach(String recognizedText) {
	}

	@Override
	public void onListItemSelected(int position) {
	}

	/** A new discussion group: AddGroupDialog, which reports back through onDiscussionGroupAdded. */
	@Override
	public void onAddNewDiscussion() {
		AddGroupDialog.newInstance(theResident == null ? "" : theResident.getPatientReferenceNo()).show(getSupportFragmentManager(), AddGroupDialog.TAG);
	}

	/** The discussion list reloads to show the new group. */
	@Override
	public void onDiscussionGroupAdded(String groupName) {
		MessengerListFragment fragment = (MessengerListFragment) getSupportFragmentManager().findFragmentByTag(MessengerListFragment.TAG);
		// The fragment is looked up by tag at call time; if it is not in the manager, the new
		// group is not passed on.
		if (fragment != null) {
			fragment.addGroup(groupName);
		}
	}

	/** There is no form to change a group's members: a coming-soon dialog shows instead. */
	@Override
	public void onUpdateDiscussionMembers(SDMDiscussionContainer.DataContractDiscussionMaster selectedGroupDiscussion) {
		AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.",
				"Sorry, We are working on this module.", "OK");
	}
}
