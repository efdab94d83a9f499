/*
 * Filters the handed-over documents in memory with a case-insensitive substring match. The matches
 * show through YourHandbookListAdapterV2, which reports view and mark-as-read clicks back here.
 * Viewing swaps the list for the sub frame holding the viewer fragment, and
 * onHandBookViewerDestory swaps them back. A successful mark-as-read sets isRead on the matching
 * documents, sets EmployeeHandbookV2Activity's static refresh flag and redraws the current list in
 * place.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

import java.util.ArrayList;

/**
 * Searches the handbook documents handed over in EXTRA_ARGUMENT1 (EXTRA_ARGUMENT2: opened from the
 * manager's tab) by file name, title, version or description. A found document opens in the
 * viewer panel and can be marked as read (request 505); a change asks the handbook screen to
 * reload.
 */
public class EmployeeHandbookSearchV2Activity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, JSONWebServiceInterface,
		YourHandbookListAdapterV2.AdapterCallback, EmployeeHandbookViewerFragment.IHandBookViewer,
		EmployeeHandbookViewerFragment.IHandBookViewerForFragment {

	public static final String TAG = "EmployeeHandbookSearchV2Activity";

	/**
	 * The full list from the intent. Every search filters this list, never resultList, so each
	 * query starts from all documents.
	 */
	ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> docList;
	/**
	 * Replaced by a new list on every search; the adapter set by that search holds this list.
	 */
	ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> resultList = new ArrayList<>();
	AutoCompleteTextView autoCompleteTextView;
	ListView lvData;
	FrameLayout subFrame;
	/**
	 * Kept between the mark-as-read request and its reply. Only one request is tracked, so a
	 * second click before the reply overwrites it.
	 */
	int markedHandBookID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Staff Handbook");

		docList = (ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList>) getIntent().getSerializableExtra("EXTRA_ARGUMENT1");
		// A missing extra gives an empty list, so the search and the adapters still work.
		if (docList == null) docList = new ArrayList<>();
		View content = getLayoutInflater().inflate(R.layout.activity_handbook_search_v2, (ViewGroup) findViewById(R.id.content_frame), true);
		autoCompleteTextView = (AutoCompleteTextView) content.findViewById(R.id.autoCompleteTextView);
		// Suggestions start from the first typed character.
		autoCompleteTextView.setThreshold(1);
		autoCompleteTextView.setAdapter(new HandBookAutoCompleteTextViewAdapter(this, docList));
		lvData = (ListView) content.findViewById(R.id.lvData);
		subFrame = (FrameLayout) content.findViewById(R.id.sub_fragment_frame_layout);
		content.findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(autoCompleteTextView.getText().toString());
			}
		});
		// The empty query at start lists every document.
		search("");
	}

	void search(String query) {
		// Both sides are lowercased, so "  Policy " becomes "policy" and matches a title such as
		// "Leave POLICY v2".
		String q = query.trim().toLowerCase();
		resultList = new ArrayList<>();
		for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList doc : docList) {
			if (q.isEmpty() || contains(doc.OriginalFileName, q) || contains(doc.DocumentTitle, q)
					|| contains(doc.DocumentVersion, q) || contains(doc.HandBookDescription, q)) {
				// A document matching in several fields is added once, since the tests are joined
				// with or for each document.
				resultList.add(doc);
			}
		}
		lvData.setAdapter(new YourHandbookListAdapterV2(this, resultList, this));
	}

	private static boolean contains(String value, String query) {
		// A null field never matches.
		return value != null && value.toLowerCase().contains(query);
	}

	@Override
	public void onClickView(int handBookID, String DocumentName) {
		// The list is hidden while the viewer shows. The ID goes to the viewer as text.
		subFrame.setVisibility(View.VISIBLE);
		lvData.setVisibility(View.GONE);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.sub_fragment_frame_layout,
				EmployeeHandbookViewerFragment.newInstance(String.valueOf(handBookID), DocumentName), true, EmployeeHandbookViewerFragment.TAG);
	}

	@Override
	public void onClickMarkAsRead(int handBookID, String DocumentName, long HandBookReaderID) {
		markedHandBookID = handBookID;
		// Integer.valueOf throws NumberFormatException if the stored user ID is not numeric.
		int userId = Integer.valueOf(SharedPreferenceUtils.getUserDetails(this).getUserId());
		WSHEmployeeHandbook.getInstance().updateHandBookDocumentUserReader(this, this, handBookID, DocumentName, HandBookReaderID, userId);
	}

	@Override
	public void onOpenDocument(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void onHandBookViewerDestory() {
		subFrame.setVisibility(View.GONE);
		lvData.setVisibility(View.VISIBLE);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// Only a successful 505 reply counts; errors change nothing, since onJSONError is empty.
		if (requestCode == 505 && responseStatus != null && responseStatus.isSuccess()) {
			for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList doc : docList) {
				// The result rows are the same objects as in docList, so marking them here also
				// changes the rows on screen.
				if (doc.HandBookID == markedHandBookID) doc.isRead = true;
			}
			// The handbook screen learns of the change through this static flag.
			EmployeeHandbookV2Activity.isRefreshRequired = true;
			((YourHandbookListAdapterV2) lvData.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The refresh item does nothing here; every other item goes to the shared handler, and
		// true is returned for all items.
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		}
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}
}
