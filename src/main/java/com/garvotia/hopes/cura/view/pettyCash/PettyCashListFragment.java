/*
 * Shows one resident's petty cash account: the balance, imprest amount and spend limit, plus the
 * transactions of the last six months, which a spinner narrows to all entries, top-ups only or
 * expenses only. onStart calls loadData, which asks WSHPettyCash for the history and hands this
 * fragment in as the callback. onJSONResponse parses the reply with Gson, stores the amounts and
 * the full list in HistoryListOriginal, fills the header, and calls filterData. filterData copies
 * the matching entries into HistoryList, which the adapter and row clicks both index. Buttons open
 * the top-up, expense, imprest and spend-limit dialogs, and permissions are checked both when the
 * view is built and when a button is clicked.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPettyCash;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class PettyCashListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener, Serializable {
    public static String TAG = "PettyCashListFragment";
    ProgressBar progress;
    TextView empty;
    RecyclerView recyclerView;
    String loginUserName, loginUserDisplayName;
    PatientProfile theResident;
    TextView titleDate, titleReceived, titlePaymentFrom, titleReceivedBy, titlePayment, titlePurpose, titlePurchasedBy, titleDisbursedBy, titleReceipt;
    Spinner filter;
    /**
     * Last spinner position; a reload re-applies this same filter, and the adapter also receives
     * it.
     */
    int selectedOption;
    /**
     * Compared with each history entry's TransactionTypeID; entries with any other type ID match
     * neither and show only under the all filter.
     */
    private final int TYPE_TOPUP = 1, TYPE_EXPENSE = 2;
    /**
     * Index order must match the case positions in filterData: 0 all, 1 top-up, 2 expense.
     */
    ArrayList<String> filterOptions = new ArrayList<>();


    TextView currencyBalance, balance;
    Button topUp, addExpense;
    TextView currencyImprest, imprestAmount;
    FloatingActionButton updateImprestLimit;
    TextView currencySpendLimit, spendLimitAmount;
    FloatingActionButton updateSpendLimit;
    /**
     * These five fields hold values from the last successful history response; before the first
     * one arrives the amounts are 0 and the symbol is null.
     */
    String CurrencySymbol;
    public double BalanceAmount;
    public double ImprestAmount;
    public double MaximunSpendLimit;
    /**
     * Rows currently shown; recycler positions index into this list, so it must stay the list the
     * current adapter was built from.
     */
    public ArrayList<SDMPettyCash.HistoryList> HistoryList;
    /**
     * Unfiltered copy of the last loaded history; loadData resets it to empty so a failed or empty
     * load cannot leave old entries to be filtered again.
     */
    public ArrayList<SDMPettyCash.HistoryList> HistoryListOriginal = new ArrayList<>();
    public boolean isAllow;
    boolean isRefreshRequired;

    /**
     * onCreate reads the resident back under the same "THE_RESIDENT" key with no null check, so
     * the fragment has to be created through this method.
     */
    public static PettyCashListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        PettyCashListFragment instance = new PettyCashListFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

        // Built here, before onCreateView, because initView hands this list to the spinner
        // adapter.
        filterOptions = new ArrayList<>();
        filterOptions.add(getString(R.string.filter_all));
        filterOptions.add(getString(R.string.filter_top_up));
        filterOptions.add(getString(R.string.filter_expense));

        // When no stored user is found, both name fields stay null and the new top-up and expense
        // records are prefilled with a null name.
        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if (loginUser != null) {
            loginUserName = loginUser.getUserName();
            loginUserDisplayName = loginUser.getUserDisplayName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_petty_cash_list, container, false);
        // Keeps the soft keyboard hidden when the list opens.
        getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initView must run before handlePermission, which reads the buttons that initView looks
        // up.
        initView(v);

        handlePermission();
        return v;
    }

    /**
     * The TABL_R_PETTY_CASH add right controls the top-up and expense buttons, and the
     * TABL_R_PETTY_CASH_SETTINGS add right controls the two limit buttons; onClick checks the same
     * keys again.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(topUp, PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(addExpense, PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(updateImprestLimit, PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH_SETTINGS"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(updateSpendLimit, PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH_SETTINGS"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment fetches the history again.
        loadData(false);
    }

    public void loadData(boolean isRefresh) {
        showProgress();
        HistoryListOriginal = new ArrayList<>();

        // The window reaches back six calendar months from now; Calendar.add clamps the day, so a
        // run on the 31st of a month whose counterpart six months earlier has only 30 days starts
        // on the 30th.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -6);
        // Both ends are converted to the server's date format by CommonUtils before the request.
        String strDateFrom = CommonUtils.convertClienttoServer(from);
        String strDateTo = CommonUtils.convertClienttoServer(Calendar.getInstance());

        // The reply comes back through onJSONResponse or onJSONError on this fragment.
        WSHPettyCash.getInstance().loadPettyCashHistory(getLifecycleActivity(), this, isRefresh, theResident, strDateFrom, strDateTo);
    }

    void initView(View v) {
        recyclerView = v.findViewById(com.garvotia.hopes.cura.staging.R.id.recyclerView);
        progress = v.findViewById(com.garvotia.hopes.cura.staging.R.id.progress);
        empty = v.findViewById(com.garvotia.hopes.cura.staging.R.id.empty);

        titleDate = v.findViewById(R.id.titleDate);
        titleReceived = v.findViewById(R.id.titleReceived);
        titlePaymentFrom = v.findViewById(R.id.titlePaymentFrom);
        titleReceivedBy = v.findViewById(R.id.titleReceivedBy);
        titlePayment = v.findViewById(R.id.titlePayment);
        titlePurpose = v.findViewById(R.id.titlePurpose);
        titlePurchasedBy = v.findViewById(R.id.titlePurchasedBy);
        titleDisbursedBy = v.findViewById(R.id.titleDisbursedBy);
        titleReceipt = v.findViewById(R.id.titleReceipt);

        filter = v.findViewById(R.id.filter);

        currencyBalance = v.findViewById(R.id.currencyBalance);
        balance = v.findViewById(R.id.balance);
        topUp = v.findViewById(R.id.topUp);
        addExpense = v.findViewById(R.id.addExpense);
        currencyImprest = v.findViewById(R.id.currencyImprest);
        imprestAmount = v.findViewById(R.id.imprestAmount);
        updateImprestLimit = v.findViewById(R.id.updateImprestLimit);
        currencySpendLimit = v.findViewById(R.id.currencySpendLimit);
        spendLimitAmount = v.findViewById(R.id.spendLimitAmount);
        updateSpendLimit = v.findViewById(R.id.updateSpendLimit);
        ImageView info = v.findViewById(R.id.info);

        // Placeholders shown until the first successful response replaces them.
        balance.setText("0.00");
        imprestAmount.setText("0.00");
        spendLimitAmount.setText("0.00");
        currencyBalance.setText("");
        currencyImprest.setText("");
        currencySpendLimit.setText("");

        // The spinner shows the three labels built in onCreate.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, filterOptions);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        filter.setAdapter(spinnerAdapter);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(divider);

        // Uses the click position as an index into HistoryList, which filterData keeps equal to
        // the list behind the current adapter.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                showDetailDialog(HistoryList.get(position));
            }
        });

        // Choosing an option only re-filters the history already held; no new request is made.
        filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterData(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        topUp.setOnClickListener(this);
        addExpense.setOnClickListener(this);
        updateImprestLimit.setOnClickListener(this);
        updateSpendLimit.setOnClickListener(this);
        info.setOnClickListener(this);

        // Leaves the list visible; loadData from onStart then switches the progress bar back on.
        hideProgress();
    }

    /**
     * Hides the list and the empty text while a load is pending.
     */
    void showProgress() {
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    void hideProgress() {
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads with the refresh flag set to true; its meaning is decided inside WSHPettyCash.
     */
    void refreshFragment() {
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads once and clears the flag, so later resumes skip the reload until the flag is set
        // again.
        if (isRefreshRequired) {
            loadData(true);
            isRefreshRequired = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addExpense:
                if (!PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                // A blank expense with TransactionID 0, unlike the edit path in filterData, which
                // copies the selected transaction's ID and fields.
                SDMPettyCash.SDMAddExpenseSave data = new SDMPettyCash.SDMAddExpenseSave(getContext());
                data.PatientReferenceNo = theResident.getPatientReferenceNo();
                data.TransactionID = 0;
                data.TransactionDate = "";
                data.PaymentAmount = 0.0;
                data.Purpose = "";
                data.PurchasedBy = loginUserDisplayName;
                data.DisbursedBy = loginUserDisplayName;
                data.ReceiptEncryptedString = "";
                data.FileExt = "";
                // Balance and spend limit come from the last response, so before a load finishes
                // the dialog receives 0 for both.
                PettyCashAddExpenseDialog.newInstance(theResident, BalanceAmount, MaximunSpendLimit, data).show(getFragmentManager(), PettyCashAddExpenseDialog.TAG);
                break;
            case R.id.info:
                CommonUIFunctions.showAlertDialog(getContext(), "", "Data are displaying for last 6 months. Please refer Cura Web for more data");
                break;
            case R.id.topUp:
                if (!PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                SDMPettyCash.SDMTopUpSave topUpData = new SDMPettyCash.SDMTopUpSave(getContext());
                topUpData.TransactionID = 0;
                topUpData.PatientReferenceNo = theResident.getPatientReferenceNo();
                topUpData.TransactionDate = "";
                topUpData.ReceivedAmount = 0.0;
                topUpData.PaymentFrom = "";
                topUpData.ReceivedBy = loginUserDisplayName;
                PettyCashTopUpDialog.newInstance(theResident, topUpData).show(getFragmentManager(), PettyCashTopUpDialog.TAG);
                break;
            case R.id.updateImprestLimit:
                if (!PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH_SETTINGS")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                // The dialog starts from the imprest amount of the last response.
                PettyCashChangeImprestAmountDialog.newInstance(theResident, ImprestAmount).show(getFragmentManager(), PettyCashChangeImprestAmountDialog.TAG);
                break;
            case R.id.updateSpendLimit:
                if (!PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PETTY_CASH_SETTINGS")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                PettyCashChangeSpendAmountDialog.newInstance(theResident, MaximunSpendLimit).show(getFragmentManager(), PettyCashChangeSpendAmountDialog.TAG);
                break;
        }
    }

    void showDetailDialog(SDMPettyCash.HistoryList selectedItem) {
        PettyCashDetailsDialog.newInstance(selectedItem).show(getFragmentManager(), PettyCashDetailsDialog.TAG);
    }

    /**
     * Rebuilds HistoryList from HistoryListOriginal for the given spinner position and shows only
     * the column titles for that transaction type.
     */
    void filterData(int pos) {
        selectedOption = pos;

        empty.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // A new list each time, so entries from an earlier filter never pile up.
        HistoryList = new ArrayList<>();

        switch (pos) {
            case 0://ALL
                titleDate.setVisibility(View.VISIBLE);
                titleReceived.setVisibility(View.VISIBLE);
                titlePaymentFrom.setVisibility(View.VISIBLE);
                titleReceivedBy.setVisibility(View.VISIBLE);
                titlePayment.setVisibility(View.VISIBLE);
                titlePurpose.setVisibility(View.VISIBLE);
                titlePurchasedBy.setVisibility(View.VISIBLE);
                titleDisbursedBy.setVisibility(View.VISIBLE);
                titleReceipt.setVisibility(View.VISIBLE);
                // A shallow clone: a separate list holding the same item objects, so filtering
                // later never changes HistoryListOriginal.
                HistoryList = (ArrayList<SDMPettyCash.HistoryList>) HistoryListOriginal.clone();
                break;
            case 1://TOP-UP
                titleDate.setVisibility(View.VISIBLE);
                titleReceived.setVisibility(View.VISIBLE);
                titlePaymentFrom.setVisibility(View.VISIBLE);
                titleReceivedBy.setVisibility(View.VISIBLE);
                titlePayment.setVisibility(View.GONE);
                titlePurpose.setVisibility(View.GONE);
                titlePurchasedBy.setVisibility(View.GONE);
                titleDisbursedBy.setVisibility(View.GONE);
                titleReceipt.setVisibility(View.GONE);
                // Keeps the original order; for example, types 1, 2, 2, 1 give the top-up filter
                // two rows, taken from positions 0 and 3.
                for (SDMPettyCash.HistoryList item : HistoryListOriginal) {
                    if (item.TransactionTypeID == TYPE_TOPUP) {
                        HistoryList.add(item);
                    }
                }
                break;
            case 2://EXPENSE
                titleDate.setVisibility(View.VISIBLE);
                titleReceived.setVisibility(View.GONE);
                titlePaymentFrom.setVisibility(View.GONE);
                titleReceivedBy.setVisibility(View.GONE);
                titlePayment.setVisibility(View.VISIBLE);
                titlePurpose.setVisibility(View.VISIBLE);
                titlePurchasedBy.setVisibility(View.VISIBLE);
                titleDisbursedBy.setVisibility(View.VISIBLE);
                titleReceipt.setVisibility(View.VISIBLE);
                for (SDMPettyCash.HistoryList item : HistoryListOriginal) {
                    if (item.TransactionTypeID == TYPE_EXPENSE) {
                        HistoryList.add(item);
                    }
                }
                break;
            default:
                break;
        }

        // Runs 100 ms later on the progress bar's handler and reads HistoryList and selectedOption
        // at that moment, not when it was posted.
        progress.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);

                if (HistoryList.size() > 0) {
                    empty.setVisibility(View.GONE);
                    // The adapter receives the current filter position and the editable flag from
                    // the last response.
                    recyclerView.setAdapter(new ListRecyclerViewAdapter(getLifecycleActivity(), HistoryList, CurrencySymbol, selectedOption, isAllow, new ListRecyclerViewAdapter.ItemSelect() {
                        @Override
                        public void onSelect(SDMPettyCash.HistoryList selectedItem) {
                            if (selectedItem.TransactionTypeID == TYPE_TOPUP) {
                                SDMPettyCash.SDMTopUpSave topUpData = new SDMPettyCash.SDMTopUpSave(getContext());
                                topUpData.TransactionID = selectedItem.TransactionID;
                                topUpData.PatientReferenceNo = theResident.getPatientReferenceNo();
                                topUpData.TransactionDate = selectedItem.TransactionDate;
                                topUpData.ReceivedAmount = selectedItem.ReceivedAmount;
                                topUpData.PaymentFrom = selectedItem.PaymentFrom;
                                topUpData.ReceivedBy = selectedItem.ReceivedBy;
                                PettyCashTopUpDialog.newInstance(theResident, topUpData).show(getFragmentManager(), PettyCashTopUpDialog.TAG);
                            } else if (selectedItem.TransactionTypeID == TYPE_EXPENSE) {
                                SDMPettyCash.SDMAddExpenseSave data = new SDMPettyCash.SDMAddExpenseSave(getContext());
                                data.PatientReferenceNo = theResident.getPatientReferenceNo();
                                data.TransactionID = selectedItem.TransactionID;
                                data.TransactionDate = selectedItem.TransactionDate;
                                data.PaymentAmount = selectedItem.PaymentAmount;
                                data.Purpose = selectedItem.Purpose;
                                data.PurchasedBy = selectedItem.PurchasedBy;
                                data.DisbursedBy = selectedItem.DisbursedBy;
                                // The stored receipt URL goes into ReceiptEncryptedString and
                                // FileExt is null, whereas a new expense sends empty strings for
                                // both.
                                data.ReceiptEncryptedString = selectedItem.ReceiptURL;
                                data.FileExt = null;
                                PettyCashAddExpenseDialog.newInstance(theResident, BalanceAmount, MaximunSpendLimit, data).show(getFragmentManager(), PettyCashAddExpenseDialog.TAG);
                            }
                        }
                    }));
                } else {
                    // Removing the adapter clears rows left by an earlier filter.
                    recyclerView.setAdapter(null);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String resultSet, int AsyncTaskId) {
        if (!isAdded())
            return;

        // hide the progress bar
        hideProgress();

        // A failed status or an unexpected task ID only hides the progress bar; the header and
        // list stay as they were.
        if (responseStatus != null && responseStatus.isSuccess()) {
            // petty cash history task
            if (AsyncTaskId == 606) {
                Gson gson = new Gson();
                // The status is checked a second time inside the parsed body, since the outer
                // status alone is not enough to accept the result.
                SDMPettyCash.PettyCashHistoryGet.ParserGetTemplate resp = gson.fromJson(resultSet, SDMPettyCash.PettyCashHistoryGet.ParserGetTemplate.class);

                // If any of these checks fails, nothing else is updated and the empty message is
                // not shown.
                if (resultSet != null && resp != null && resp.Result != null && resp.Status != null && resp.Status.isSuccess()) {
                    CurrencySymbol = resp.Result.CurrencySymbol;
                    BalanceAmount = resp.Result.BalanceAmount;
                    ImprestAmount = resp.Result.ImprestAmount;
                    MaximunSpendLimit = resp.Result.MaximunSpendLimit;
                    HistoryList = resp.Result.HistoryList;
                    // IsEditable is turned into a boolean by CommonFunctions.isTrue.
                    isAllow = CommonFunctions.isTrue(resp.Result.IsEditable);

                    currencyBalance.setText(CommonUtils.convertString(CurrencySymbol));
                    currencyImprest.setText(CommonUtils.convertString(CurrencySymbol));
                    currencySpendLimit.setText(CommonUtils.convertString(CurrencySymbol));

                    balance.setText(CommonUtils.convertString(BalanceAmount));
                    imprestAmount.setText(CommonUtils.convertString(ImprestAmount));
                    spendLimitAmount.setText(CommonUtils.convertString(MaximunSpendLimit));

                    // A non-empty history is cloned into HistoryListOriginal and the current
                    // filter is applied again; an empty one leaves HistoryListOriginal as the
                    // empty list loadData set.
                    if (HistoryList != null && HistoryList.size() > 0) {
                        HistoryListOriginal = (ArrayList<SDMPettyCash.HistoryList>) resp.Result.HistoryList.clone();
                        filterData(selectedOption);
                    } else {
                        recyclerView.setAdapter(null);
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onJSONParse(int asyncTaskId, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int asyncTaskId, MobiException error) {
        if (!isAdded())
            return;

        hideProgress();
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
    }
}
