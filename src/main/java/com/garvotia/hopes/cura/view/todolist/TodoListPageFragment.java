package com.garvotia.hopes.cura.view.todolist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragmentV2;

import java.util.ArrayList;

public class TodoListPageFragment extends MobiFragment implements
		ToDoListSectionListAdapter.ToDoListSectionListAdapterListener {

	public static final String TAG = "TodoListPageFragment";

	/**************************** Action keys *****************************/
	public static final String ACTION_TODOLIST_DONE = "ACTION_TODOLIST_DONE";
	public static final String ACTION_TODOLIST_PARTIAL = "ACTION_TODOLIST_PARTIAL";
	/**
	 * Passed to the deferred dialog as its action key in onDefer.
	 */
	public static final String ACTION_TODOLIST_DEFFERD = "ACTION_TODOLIST_DEFFERD";
	public static final String ACTION_TODOLIST_CANCEL = "ACTION_TODOLIST_CANCEL";

	/**************************** Views *****************************/
	ListView lvTasks;
	TextView txtMessage;

	/***************************** Data *****************************/
	public int currentViewPagerIndex;
	MobiFragment mParrentFragment;
	PatientProfile theResident;
	/**
	 * The same list object is shared with the adapter and the row click handler, so bindMoreData
	 * appends in place rather than replacing it.
	 */
	public ArrayList<ToDoListItem> items;
	ArrayList<UserModel> userModelList;
	/**
	 * Filled from shared preferences in onCreateView only when a resident is set; otherwise they
	 * stay null.
	 */
	String taskOverDueCount, taskPriorityHighCount, taskPriorityMediumCount,
			taskPriorityLowCount;
	private IToDoListNavigation mToDoListNavigationListener;
	TodoListPageFragmentListener mListListener;
	ToDoListSectionListAdapter adapter;

	/**
	 * Stores the given references directly, so the caller's items list is the one that later grows
	 * in bindMoreData.
	 */
	public static TodoListPageFragment newInstance(
			ArrayList<ToDoListItem> items, MobiFragment parrentFragment,
			int index, PatientProfile theResident,
			ArrayList<UserModel> userModelList) {
		TodoListPageFragment fragmentFirst = new TodoListPageFragment();
		fragmentFirst.items = items;
		fragmentFirst.mParrentFragment = parrentFragment;
		fragmentFirst.currentViewPagerIndex = index;
		fragmentFirst.theResident = theResident;
		fragmentFirst.userModelList = userModelList;
		return fragmentFirst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_page_todo_list,
				container, false);

		lvTasks = (ListView) view.findViewById(R.id.lvTasks);
		txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		TextView textCount = (TextView) view.findViewById(R.id.count);

		lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Null when the host activity does not implement IToDoListNavigation; row taps
				// then do nothing.
				if (mToDoListNavigationListener == null) {
					return;
				}
				// The tapped position is used directly as an index into items, so rows are read as
				// matching items one to one and in order.
				ToDoListItem eachEvent = items.get(position);
				String taskTypeCode = eachEvent.getTaskTypeCode();
				mToDoListNavigationListener.navigateToRelatedModule(eachEvent,
						taskTypeCode);
			}
		});

		lvTasks.setOnScrollListener(listViewDynamiceLoadListener);

		if (theResident != null){
			taskOverDueCount = SharedPreferenceUtils
					.getPreference("RESIDENT_TODOLIST_OVERDUE_COUNT");
			taskPriorityHighCount = SharedPreferenceUtils
					.getPreference("RESIDENT_TODOLIST_HIGH_COUNT");
			taskPriorityMediumCount = SharedPreferenceUtils
					.getPreference("RESIDENT_TODOLIST_MEDIUM_COUNT");
			taskPriorityLowCount = SharedPreferenceUtils
					.getPreference("RESIDENT_TODOLIST_LOW_COUNT");
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			// A failed cast is swallowed and leaves the navigation listener null.
			mToDoListNavigationListener = (IToDoListNavigation) activity;
		} catch (Exception e) {
		}

		try {
			// A null parent casts to null without error; a parent of the wrong type also ends up
			// as null, so every later use checks for null.
			mListListener = (TodoListPageFragmentListener) mParrentFragment;
		} catch (ClassCastException e) {
			mListListener = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so lvTasks and txtMessage are already bound here.
		this.loadListData();
	}

	/******************************** Other Methods *********************************/

	private void loadListData() {
		// A null or empty list hides the list and shows the message view; no adapter is created,
		// which bindMoreData handles later.
		if (items != null && items.size() > 0) {
			Logger.showFilteredLog(TAG, "items available");
			this.lvTasks.setVisibility(ListView.VISIBLE);
			txtMessage.setVisibility(TextView.GONE);
			this.adapter = new ToDoListSectionListAdapter(
					this.getLifecycleActivity(), this, this.items,
					this.userModelList);
			lvTasks.setAdapter(adapter);
		} else {
			Logger.showFilteredLog(TAG, "items NOT available");
			this.lvTasks.setVisibility(ListView.GONE);
			txtMessage.setVisibility(TextView.VISIBLE);
		}

	}

	/**
	 * Hides the progress indicator even when nothing is appended; with a null items list or an
	 * empty batch, the views are left as they are.
	 */
	public void bindMoreData(ArrayList<ToDoListItem> moreItems) {
		hideProgressIndicator();
		if (items != null && moreItems != null && moreItems.size() > 0) {
			items.addAll(moreItems);
			this.lvTasks.setVisibility(ListView.VISIBLE);
			txtMessage.setVisibility(TextView.GONE);
			// The adapter is null when the first load was empty, so the first non-empty batch
			// creates it here instead of notifying.
			if (adapter == null) {
				adapter = new ToDoListSectionListAdapter(
						this.getLifecycleActivity(), this, this.items,
						this.userModelList);
				lvTasks.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}			
		}

	}

	/**************************** Click Events ****************************/

	@Override
	public void onPartial(final ToDoListItem theSelectedToDoListItem) {
		if (mListListener != null) {
			mListListener.onPartalTask(theSelectedToDoListItem);
		}
	}

	@Override
	public void onDefer(ToDoListItem theSelectedToDoListItem) {
		// Static and shared, so it holds only the most recent selection from any page.
		ToDoListResidentListFragment.theSelectedToDoListItem = theSelectedToDoListItem;
		ToDoListActionDeferredDialog dialog = ToDoListActionDeferredDialog
				.newInstance("", "", ACTION_TODOLIST_DEFFERD, "OK");
		dialog.show(getLifecycleActivity().getSupportFragmentManager(),
				"ToDoListActionDeferredDialog");
	}

	@Override
	public void onDone(final ToDoListItem theSelectedToDoListItem) {

		String theTaskCode = CommonFunctions
				.convertToString(theSelectedToDoListItem.taskTypeCode);

		ToDoListResidentListFragment.theSelectedToDoListItem = theSelectedToDoListItem;
		// SHOWER_PLAN goes to the parent for consent, BEDSORETURN opens nothing, and any other
		// code opens the evidence dialog only when the activity implements
		// EditViewDialogListenerV2.
		if (CommonFunctions.ifStringsSame(theTaskCode, "SHOWER_PLAN")) {
			if (mListListener != null) {
				mListListener
						.onShowerPlanDisplayConsent(theSelectedToDoListItem);
			}
		} else if (CommonFunctions.ifStringsSame(theTaskCode, "BEDSORETURN")) {
			// No evidence dialog for this task type
		} else if((this.getLifecycleActivity() instanceof EditViewDialogFragmentV2.EditViewDialogListenerV2)) {
			EditViewDialogFragmentV2.EditViewDialogListenerV2 listener = (EditViewDialogFragmentV2.EditViewDialogListenerV2) this.getLifecycleActivity();
			ToDoListResidentListFragment.theSelectedToDoListItem = theSelectedToDoListItem;
			
			EditViewDialogFragmentV2 dialog = EditViewDialogFragmentV2
					.newInstance(
							getString(R.string.label_evidence),
							"",
							"",
							1,
							"OK", "Cancel");
			// The dialog's listener is a static field, so it is set just before show and is
			// replaced by every later evidence dialog.
			EditViewDialogFragmentV2.sListener = listener;
			dialog.show(getLifecycleActivity().getSupportFragmentManager(),
					TodoListPageFragment.TAG);
		}

	}

	@Override
	public void onCancel(ToDoListItem theSelectedToDoListItem) {
		
		ToDoListResidentListFragment.theSelectedToDoListItem = theSelectedToDoListItem;
		// Unlike onDone, the cancel-reason dialog opens for every item whatever its task type.
		EditViewDialogFragment dialog = EditViewDialogFragment.newInstance(
				"Cancel Reason", "", "",
				0, "Save", "Cancel");
		dialog.show(getLifecycleActivity().getSupportFragmentManager(),TodoListPageFragment.TAG);
	}

	@Override
	public void onRemove(final ToDoListItem theSelectedToDoListItem) {
		if (mListListener != null) {
			mListListener.onRemoveTask(theSelectedToDoListItem);
		}
	}

	@Override
	public void onReAssign(final ToDoListItem theSelectedToDoListItem) {
		
		if (mListListener != null) {
			mListListener.onReAssign(theSelectedToDoListItem);
		}
	}

	/**
	 * Implemented by the parent fragment passed to newInstance; onLoadMore is expected to lead to
	 * a call to bindMoreData.
	 */
	public interface TodoListPageFragmentListener {
		public void onShowerPlanDisplayConsent(
				final ToDoListItem theSelectedToDoListItem);

		public void onPartalTask(final ToDoListItem theSelectedToDoListItem);

		public void onRemoveTask(final ToDoListItem theSelectedToDoListItem);

		public void onReAssign(final ToDoListItem theSelectedToDoListItem);

		public void onLoadMore();
	}

	// Requests more items once scrolling stops at the end of the list
	AbsListView.OnScrollListener listViewDynamiceLoadListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			// With a threshold of 1 and 20 rows, the last visible position must be at least 19,
			// meaning the final row is on screen.
			int threshold = 1;
			int count = lvTasks.getCount();

			// Checking only the idle state sends one request per stop, not one per scroll event;
			// each new stop at the end sends another.
			if (scrollState == SCROLL_STATE_IDLE) {
				if (lvTasks.getLastVisiblePosition() >= count - threshold) {
					if (mListListener != null) {
						mListListener.onLoadMore();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

}
