/*
 * Shows a resident's customised dashboard as up to six titled panels built at runtime from a
 * server reply. onCreate reads the resident from the arguments that newInstance stores. Once the
 * view exists, initView wires the controls that go back to ResidentDashboardActivity and clears
 * the panel titles and containers. loadData then sends the resident's reference number through
 * Retrofit and, on a successful non-empty reply, hands the panel list to bindData. bindData resets
 * everything through showEmpty, then fills panel N from list entry N-1, choosing a row layout by
 * type code and value length and binding it with a bindItem method. Every lookup goes through
 * requireView(), so these methods must run only while the fragment has a view, which the callback
 * checks first.
 */
package com.garvotia.hopes.cura.view.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.ResidentDashboardActivity
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentDashBoardRecord2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentDashBoardRecord2
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the resident and lists as plain fields filled in onCreate, while the view content is
 * rebuilt on every load. Create it through newInstance: onCreate dereferences arguments with !!,
 * so a fragment built without an arguments bundle throws before it shows anything.
 */
class DashboardResidentFragmentDynamic : MobiFragment() {
    /**
     * Inside the class body this instance TAG resolves before the companion's TAG of the same
     * name, because the instance receiver is searched before the companion object.
     */
    val TAG = "DashboardResidentFragmentDynamic"
    /**
     * Filled once in onCreate from SharedPreferenceUtils.getUserDetails and stays null if that
     * call returns null. Details stored later are not picked up until the fragment is created
     * again.
     */
    var logedInUser: ResponseLoginUser? = null

    /**
     * Resident being shown, possibly null. Its patientReferenceNo is sent in the dashboard request
     * and passed to the saved switch preference. The whole object goes to
     * ResidentDashboardActivity.getInstance and to DashboardFragmentHelper.openScreen.
     */
    var theResident : PatientProfile? = null
    var userList: ArrayList<User>? = null
    var userModelList: ArrayList<UserModel>? = null

    /**
     * Runs before any view exists, so it only reads the arguments, the application-wide user list
     * and the stored login details.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws NullPointerException when no arguments bundle was set. A bundle without
        // the key yields null, which the nullable cast accepts. A value of another Serializable
        // type would throw ClassCastException here.
        this.theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        this.userList = MobiApplication.userList
        logedInUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity())
    }

    /**
     * The layout is inflated with attachToRoot false because the fragment manager adds the
     * returned view to the container itself. The toast appears whenever the view is created again,
     * such as when the fragment comes back from the back stack, not only on first display.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var view = inflater.inflate(R.layout.fragment_dashborad_resident_v2_dynamic, container, false)
        Toast.makeText(requireContext(),R.string.show_customised_dashboard,Toast.LENGTH_SHORT).show()
        return view
    }

    /**
     * The order matters. initView blanks the titles and empties the containers before loadData
     * starts the request, so the asynchronous reply always lands on a reset layout.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)
        // The first load passes false; refresh is the path that passes true.
        loadData(false)
    }

    /**
     * The v parameter is not used for lookups. requireView() returns that same view here, because
     * the fragment's view is set before onViewCreated runs. Each findViewById result is
     * null-checked, so a layout lacking one of these ids skips that step instead of crashing.
     */
    fun initView(v: View) {
        var dashBoard1 = requireView().findViewById<FloatingActionButton>(R.id.showDashboard1)
        if(dashBoard1!=null) {
            // A tap opens ResidentDashboardActivity for the same resident with false as the last
            // argument. Unlike the switch below, it does not save any preference first.
            dashBoard1.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v:View) {
                    startActivity(ResidentDashboardActivity.getInstance(getLifecycleActivity() as Context, theResident, false).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
                    // FLAG_ACTIVITY_NO_ANIMATION on the intent and overridePendingTransition(0, 0)
                    // right after startActivity remove the transition in both directions. The
                    // override has to follow startActivity to apply to it. The !! throws
                    // NullPointerException if getLifecycleActivity() returns null at tap time.
                    getLifecycleActivity()!!.overridePendingTransition(0, 0)
                }
            })
        }

        var switchDashBoard = requireView().findViewById<Switch>(R.id.switchDashBoard2)
        if(switchDashBoard!=null) {
            // Only unchecking does anything. It stores false through
            // KtCommonUtils.saveDisplayPersonalisedDashboard for this resident's reference number,
            // then opens the same activity the button opens. Turning the switch on does nothing in
            // this fragment.
            switchDashBoard.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if(isChecked==false) {
                        // The preference call comes before startActivity. With a null resident the
                        // safe call passes a null reference number.
                        KtCommonUtils.saveDisplayPersonalisedDashboard(requireContext(), theResident?.patientReferenceNo, false)
                        startActivity(ResidentDashboardActivity.getInstance(getLifecycleActivity() as Context, theResident, false).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
                        getLifecycleActivity()!!.overridePendingTransition(0, 0)
                    }
                }
            })
        }


        // Blanks all six panel titles so that no text from the layout file or an earlier binding
        // shows while the request is in flight.
        var title1 = requireView().findViewById<TextView>(R.id.title1)
        if(title1!=null) {
            title1.text = ""
        }
        var title2 = requireView().findViewById<TextView>(R.id.title2)
        if(title2!=null) {
            title2.text = ""
        }
        var title3 = requireView().findViewById<TextView>(R.id.title3)
        if(title3!=null) {
            title3.text = ""
        }
        var title4 = requireView().findViewById<TextView>(R.id.title4)
        if(title4!=null) {
            title4.text = ""
        }
        var title5 = requireView().findViewById<TextView>(R.id.title5)
        if(title5!=null) {
            title5.text = ""
        }
        var title6 = requireView().findViewById<TextView>(R.id.title6)
        if(title6!=null) {
            title6.text = ""
        }

        // Empties the six containers that bindData fills with rows. Unlike showEmpty, this step
        // leaves the visibility of panel1 to panel6 as the layout defines it.
        var dynamicLayout1 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout1)
        if(dynamicLayout1!=null) {
            dynamicLayout1.removeAllViews()
        }
        var dynamicLayout2 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout2)
        if(dynamicLayout2!=null) {
            dynamicLayout2.removeAllViews()
        }
        var dynamicLayout3 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout3)
        if(dynamicLayout3!=null) {
            dynamicLayout3.removeAllViews()
        }
        var dynamicLayout4 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout4)
        if(dynamicLayout4!=null) {
            dynamicLayout4.removeAllViews()
        }
        var dynamicLayout5 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout5)
        if(dynamicLayout5!=null) {
            dynamicLayout5.removeAllViews()
        }
        var dynamicLayout6 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout6)
        if(dynamicLayout6!=null) {
            dynamicLayout6.removeAllViews()
        }


    }

    /**
     * Starts the dashboard request. The progress indicator shown here is hidden first thing in
     * both onResponse and onFailure, so each finished call turns it off again. Each call issues a
     * new request without cancelling any earlier one still running.
     */
    fun loadData(forceLoad: Boolean) {
        showProgressIndicator()
        // A new service instance is built on every call. If the service is non-null, the let block
        // assigns responseCall. The !! before enqueue throws NullPointerException if it is still
        // null.
        var apiService=ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        var responseCall: Call<RespondGetResidentDashBoardRecord2>? = null

        apiService?.let {
            // The request object is built from the context and the resident's reference number.
            // With a null theResident the safe call passes null for the reference number.
            responseCall = it.GetResidentDashBoardRecord2(RequestGetResidentDashBoardRecord2(requireContext(), theResident?.patientReferenceNo));
        }

        // enqueue runs the call off the main thread. On Android, Retrofit delivers both callbacks
        // on the main thread, which is what allows them to change views directly.
        responseCall!!.enqueue(object : Callback<RespondGetResidentDashBoardRecord2> {
            override fun onResponse(call: Call<RespondGetResidentDashBoardRecord2>, response: Response<RespondGetResidentDashBoardRecord2>) {
                hideProgressIndicator()
                // After onDestroyView the fragment has no view, and bindData and showEmpty both
                // call requireView(), which would throw IllegalStateException. Returning here
                // drops replies that arrive too late. The indicator is hidden before this check so
                // it never stays visible.
                if(view==null) return
                if(response.body()!=null) {
                    // Rendering happens only when status.success is exactly true and result is
                    // present. A null body, a missing status, a false or null success flag, or a
                    // null result leaves the screen unchanged, and no message is shown.
                    if(response.body()?.status!=null && response.body()?.status?.success==true) {
                        if(response.body()!=null) {
                            if(response.body()?.result!=null) {
                                // A non-empty panel list goes to bindData. A null list or one of
                                // size 0 goes to showEmpty, which hides all six panels.
                                if(response.body()?.result?.dashBoardPanelList!=null && response.body()?.result?.dashBoardPanelList?.size!!>0) {
                                    bindData(response.body()?.result?.dashBoardPanelList!!)
                                }
                                else {
                                    showEmpty()
                                }
                            }
                        }
                    }
                }
            }

            // A network or conversion failure only stops the progress indicator. No retry is made,
            // no error is shown, and the view keeps whatever was last bound.
            override fun onFailure(call: Call<RespondGetResidentDashBoardRecord2>, t: Throwable) {
                hideProgressIndicator()
            }
        })
    }

    /**
     * Rebuilds the whole dashboard on each call. Entry i fills panel i+1, title i+1 and
     * dynamicLayout i+1, so list order fixes screen order. Within a panel, all itemList rows come
     * first, then the next-review label and rows, each in list order.
     */
    fun bindData(dashBoardPanelList: ArrayList<RespondGetResidentDashBoardRecord2.DashBoardPanelList>) {
        // Resetting first stops repeated loads from appending duplicate rows, and keeps hidden any
        // panel the new list does not reach. Example: after a five-panel reply, a two-panel reply
        // leaves panels 3 to 5 hidden and shows only panels 1 and 2.
        showEmpty()
        // The count decides which groups are shown. With 1 to 3 entries, panelGroup1 is made
        // visible and panelGroup2 hidden. With 4 or more, panelGroup2 is made visible and
        // panelGroup1 is left as it was. Example: size 3 shows group 1 only, while size 4 shows
        // group 2.
        if(dashBoardPanelList.size<=3) {
            var panelGroup1 = requireView().findViewById<LinearLayout>(R.id.panelGroup1)
            if(panelGroup1!=null) {
                panelGroup1.setVisibility(View.VISIBLE)
            }
            var panelGroup2 = requireView().findViewById<LinearLayout>(R.id.panelGroup2)
            if(panelGroup2!=null) {
                panelGroup2.setVisibility(View.GONE)
            }
        }
        else {
            var panelGroup2 = requireView().findViewById<LinearLayout>(R.id.panelGroup2)
            if(panelGroup2!=null) {
                panelGroup2.setVisibility(View.VISIBLE)
            }
            panelGroup2 = requireView().findViewById<LinearLayout>(R.id.panelGroup2)
            if(panelGroup2!=null) {
                panelGroup2.setVisibility(View.VISIBLE)
            }
        }

        // Indexes 0 to 5 each have a branch. An index of 6 or more matches no branch of the when,
        // so a seventh entry or any later one adds nothing. Every branch takes the same steps:
        // show the panel, set its title, add item rows, then add the next-review label and rows.
        for (index in 0  until dashBoardPanelList.size) {
            when(index) {
                0 -> {
                    // showEmpty has just hidden this panel, so it becomes visible again only
                    // because the list has an entry at this index.
                    var tmpPanel1 = requireView().findViewById<LinearLayout>(R.id.panel1)
                    if(tmpPanel1!=null) {
                        tmpPanel1.setVisibility(View.VISIBLE)
                    }
                    var title1 = requireView().findViewById<TextView>(R.id.title1)
                    if(title1!=null) {
                        // Like every text set in this class, the title goes through
                        // CommonUtils.convertString. The list entry is read with a safe call.
                        title1.text = CommonUtils.convertString(dashBoardPanelList.get(index)?.dynamicTitle)
                    }
                    // A null itemList adds no rows to this panel, but the panel and its title are
                    // still shown.
                    dashBoardPanelList.get(index)?.itemList?.let {
                        for (item in it) {
                            // In this first panel the isRemoving() check wraps every item type, so
                            // no row of any kind is added once the fragment is being removed. In
                            // the branches for panels 2 to 6 it wraps only the field rows.
                            if(isRemoving()==false) {
                                // equals is called on the constant, so a null item.type compares
                                // false instead of throwing. The comparison is case-sensitive.
                                // Field rows pick a layout by value length, assessment and care
                                // plan rows use the one-column layout, and any other type code
                                // adds no row.
                                if(TYPE_FIELD.equals(item.type)) {
                                    // The length is measured on the converted value. Example: a
                                    // 20-character value gets the horizontal two-column row, and a
                                    // 36-character value gets the vertical one. A value of exactly
                                    // 35 characters still gets the horizontal row.
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        // With a null parent, the root layout_ attributes of the
                                        // item layout are not applied, and addView gives the row
                                        // the container's default parameters. The row is bound
                                        // after it is added. If the container id is missing, the
                                        // row is still bound but never shown.
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout1 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout1)
                                        if (dynamicLayout1 != null) {
                                            dynamicLayout1.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout1 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout1)
                                        if (dynamicLayout1 != null) {
                                            dynamicLayout1.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    }
                                }
                                else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                    // Assessment and care plan items show only their name, and the
                                    // whole text is the tap target, through bindItemOneColumn.
                                    var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                                    var dynamicLayout1 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout1)
                                    if(dynamicLayout1!=null) {
                                        dynamicLayout1.addView(includeLayout)
                                    }
                                    bindItemOneColumn(includeLayout, item)
                                }
                            }
                        }
                    }

                    // The label is added once, before the next-review rows, so it sits above them
                    // in the same container. It appears only when the list has at least one entry.
                    // A null or empty list adds neither the label nor any row.
                    if(dashBoardPanelList.get(index)?.nextReviewDateList!=null && dashBoardPanelList.get(index)?.nextReviewDateList!!.size>0) {
                        var dynamicLayout1 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout1)
                        if(dynamicLayout1!=null) {
                            // The label layout is added without any binding, so its content is
                            // whatever that layout file defines.
                            dynamicLayout1.addView(layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null))
                        }
                    }
                    // Next-review rows follow the same 35-character rule as the items above, but
                    // they are bound with the NextReview variant because they use a different
                    // entry type.
                    dashBoardPanelList.get(index)?.nextReviewDateList?.let {
                        for (item in it) {
                            if(isRemoving()==false) {
                                if(TYPE_FIELD.equals(item.type)) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout1 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout1)
                                        if (dynamicLayout1 != null) {
                                            dynamicLayout1.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout1 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout1)
                                        if (dynamicLayout1 != null) {
                                            dynamicLayout1.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    }
                                }
                                else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                    // Unlike itemList entries, assessment and care plan
                                    // next-review entries get the horizontal two-column layout.
                                    // They show both name and value, and the value is the tap
                                    // target.
                                    var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    var dynamicLayout1 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout1)
                                    if(dynamicLayout1!=null) {
                                        dynamicLayout1.addView(includeLayout)
                                    }
                                    bindItemTowColumnsNextReview(includeLayout, item)
                                }
                            }
                        }
                    }

                }
                // The second entry fills panel2, title2 and dynamicLayout2 with the same steps as
                // the first panel. Here isRemoving() is checked only for field rows, so assessment
                // and care plan rows are still added while the fragment is being removed.
                1 -> {
                    var tmpPanel2 = requireView().findViewById<LinearLayout>(R.id.panel2)
                    if(tmpPanel2!=null) {
                        tmpPanel2.setVisibility(View.VISIBLE)
                    }
                    var title2 = requireView().findViewById<TextView>(R.id.title2)
                    if(title2!=null) {
                        title2.text = CommonUtils.convertString(dashBoardPanelList.get(index)?.dynamicTitle)
                    }
                    dashBoardPanelList.get(index)?.itemList?.let {
                        for (item in it) {
                            if(TYPE_FIELD.equals(item.type)) {
                                if(isRemoving()==false) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout2 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout2)
                                        if (dynamicLayout2 != null) {
                                            dynamicLayout2.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout2 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout2)
                                        if (dynamicLayout2 != null) {
                                            dynamicLayout2.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    }
                                }
                            }
                            else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                                var dynamicLayout2 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout2)
                                if(dynamicLayout2!=null) {
                                    dynamicLayout2.addView(includeLayout)
                                }
                                bindItemOneColumn(includeLayout, item)
                            }
                        }
                    }

                    // As in the first panel, the label goes into dynamicLayout2 before the loop so
                    // that it precedes the next-review rows.
                    if(dashBoardPanelList.get(index)?.nextReviewDateList!=null && dashBoardPanelList.get(index)?.nextReviewDateList!!.size>0) {
                        var dynamicLayout2 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout2)
                        if(dynamicLayout2!=null) {
                            dynamicLayout2.addView(layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null))
                        }
                    }

                    dashBoardPanelList.get(index)?.nextReviewDateList?.let {
                        for (item in it) {
                            if(TYPE_FIELD.equals(item.type)) {
                                if(isRemoving()==false) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout2 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout2)
                                        if (dynamicLayout2 != null) {
                                            dynamicLayout2.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout2 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout2)
                                        if (dynamicLayout2 != null) {
                                            dynamicLayout2.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    }
                                }
                            }
                            else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                var dynamicLayout2 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout2)
                                if(dynamicLayout2!=null) {
                                    dynamicLayout2.addView(includeLayout)
                                }
                                bindItemTowColumnsNextReview(includeLayout, item)
                            }
                        }
                    }
                }
                // The third entry fills panel3, title3 and dynamicLayout3. Its rows, layouts and
                // isRemoving() placement match the second-panel branch.
                2 -> {
                    var tmpPanel3 = requireView().findViewById<LinearLayout>(R.id.panel3)
                    if(tmpPanel3!=null) {
                        tmpPanel3.setVisibility(View.VISIBLE)
                    }
                    var title3 = requireView().findViewById<TextView>(R.id.title3)
                    if(title3!=null) {
                        title3.text = CommonUtils.convertString(dashBoardPanelList.get(index)?.dynamicTitle)
                    }
                    dashBoardPanelList.get(index)?.itemList?.let {
                        for (item in it) {
                            if(TYPE_FIELD.equals(item.type)) {
                                if(isRemoving()==false) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout3 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout3)
                                        if (dynamicLayout3 != null) {
                                            dynamicLayout3.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout3 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout3)
                                        if (dynamicLayout3 != null) {
                                            dynamicLayout3.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    }
                                }
                            }
                            else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                                var dynamicLayout3 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout3)
                                if(dynamicLayout3!=null) {
                                    dynamicLayout3.addView(includeLayout)
                                }
                                bindItemOneColumn(includeLayout, item)
                            }
                        }
                    }

                    if(dashBoardPanelList.get(index)?.nextReviewDateList!=null && dashBoardPanelList.get(index)?.nextReviewDateList!!.size>0) {
                        var dynamicLayout3 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout3)
                        if(dynamicLayout3!=null) {
                            dynamicLayout3.addView(layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null))
                        }
                    }

                    dashBoardPanelList.get(index)?.nextReviewDateList?.let {
                        for (item in it) {
                            if(TYPE_FIELD.equals(item.type)) {
                                if(isRemoving()==false) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout3 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout3)
                                        if (dynamicLayout3 != null) {
                                            dynamicLayout3.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout3 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout3)
                                        if (dynamicLayout3 != null) {
                                            dynamicLayout3.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    }
                                }
                            }
                            else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                var dynamicLayout3 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout3)
                                if(dynamicLayout3!=null) {
                                    dynamicLayout3.addView(includeLayout)
                                }
                                bindItemTowColumnsNextReview(includeLayout, item)
                            }
                        }
                    }
                }
                // The fourth entry is reached only when the list has four or more entries, which
                // is also when bindData makes panelGroup2 visible. It fills panel4, title4 and
                // dynamicLayout4 with the same row rules.
                3 -> {
                    var tmpPanel4 = requireView().findViewById<LinearLayout>(R.id.panel4)
                    if(tmpPanel4!=null) {
                        tmpPanel4.setVisibility(View.VISIBLE)
                    }
                    var title4 = requireView().findViewById<TextView>(R.id.title4)
                    if(title4!=null) {
                        title4.text = CommonUtils.convertString(dashBoardPanelList.get(index)?.dynamicTitle)
                    }
                    dashBoardPanelList.get(index)?.itemList?.let {
                        for (item in it) {
                            if(TYPE_FIELD.equals(item.type)) {
                                if(isRemoving()==false) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout4 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout4)
                                        if (dynamicLayout4 != null) {
                                            dynamicLayout4.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout4 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout4)
                                        if (dynamicLayout4 != null) {
                                            dynamicLayout4.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    }
                                }
                            }
                            else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                                var dynamicLayout4 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout4)
                                if(dynamicLayout4!=null) {
                                    dynamicLayout4.addView(includeLayout)
                                }
                                bindItemOneColumn(includeLayout, item)
                            }
                        }
                    }

                    if(dashBoardPanelList.get(index)?.nextReviewDateList!=null && dashBoardPanelList.get(index)?.nextReviewDateList!!.size>0) {
                        var dynamicLayout4 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout4)
                        if(dynamicLayout4!=null) {
                            dynamicLayout4.addView(layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null))
                        }
                    }

                    dashBoardPanelList.get(index)?.nextReviewDateList?.let {
                        for (item in it) {
                            if(TYPE_FIELD.equals(item.type)) {
                                if(isRemoving()==false) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout4 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout4)
                                        if (dynamicLayout4 != null) {
                                            dynamicLayout4.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout4 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout4)
                                        if (dynamicLayout4 != null) {
                                            dynamicLayout4.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    }
                                }
                            }
                            else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                var dynamicLayout4 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout4)
                                if(dynamicLayout4!=null) {
                                    dynamicLayout4.addView(includeLayout)
                                }
                                bindItemTowColumnsNextReview(includeLayout, item)
                            }
                        }
                    }
                }
                // The fifth entry fills panel5, title5 and dynamicLayout5, following the same item
                // and next-review steps as the earlier branches.
                4 -> {
                    var tmpPanel5 = requireView().findViewById<LinearLayout>(R.id.panel5)
                    if(tmpPanel5!=null) {
                        tmpPanel5.setVisibility(View.VISIBLE)
                    }
                    var title5 = requireView().findViewById<TextView>(R.id.title5)
                    if(title5!=null) {
                        title5.text = CommonUtils.convertString(dashBoardPanelList.get(index)?.dynamicTitle)
                    }
                    dashBoardPanelList.get(index)?.itemList?.let {
                        for (item in it) {
                            if(TYPE_FIELD.equals(item.type)) {
                                if(isRemoving()==false) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout5 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout5)
                                        if (dynamicLayout5 != null) {
                                            dynamicLayout5.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout5 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout5)
                                        if (dynamicLayout5 != null) {
                                            dynamicLayout5.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    }
                                }
                            }
                            else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                                var dynamicLayout5 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout5)
                                if(dynamicLayout5!=null) {
                                    dynamicLayout5.addView(includeLayout)
                                }
                                bindItemOneColumn(includeLayout, item)
                            }
                        }
                    }


                    if(dashBoardPanelList.get(index)?.nextReviewDateList!=null && dashBoardPanelList.get(index)?.nextReviewDateList!!.size>0) {
                        var dynamicLayout5 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout5)
                        if(dynamicLayout5!=null) {
                            dynamicLayout5.addView(layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null))
                        }
                    }

                    dashBoardPanelList.get(index)?.nextReviewDateList?.let {
                        for (item in it) {
                            if(TYPE_FIELD.equals(item.type)) {
                                if(isRemoving()==false) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout5 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout5)
                                        if (dynamicLayout5 != null) {
                                            dynamicLayout5.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout5 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout5)
                                        if (dynamicLayout5 != null) {
                                            dynamicLayout5.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    }
                                }
                            }
                            else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                var dynamicLayout5 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout5)
                                if(dynamicLayout5!=null) {
                                    dynamicLayout5.addView(includeLayout)
                                }
                                bindItemTowColumnsNextReview(includeLayout, item)
                            }
                        }
                    }
                }
                // The sixth entry, the last one handled, fills panel6, title6 and dynamicLayout6.
                // Entries after it have no branch and are never shown.
                5 -> {
                    var tmpPanel6 = requireView().findViewById<LinearLayout>(R.id.panel6)
                    if(tmpPanel6!=null) {
                        tmpPanel6.setVisibility(View.VISIBLE)
                    }
                    var title6 = requireView().findViewById<TextView>(R.id.title6)
                    if(title6!=null) {
                        title6.text = CommonUtils.convertString(dashBoardPanelList.get(index)?.dynamicTitle)
                    }
                    dashBoardPanelList.get(index)?.itemList?.let {
                        for (item in it) {
                            if(TYPE_FIELD.equals(item.type)) {
                                if(isRemoving()==false) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout6 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout6)
                                        if (dynamicLayout6 != null) {
                                            dynamicLayout6.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout6 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout6)
                                        if (dynamicLayout6 != null) {
                                            dynamicLayout6.addView(includeLayout)
                                        }
                                        bindItemTowColumns(includeLayout, item)
                                    }
                                }
                            }
                            else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                                var dynamicLayout6 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout6)
                                if(dynamicLayout6!=null) {
                                    dynamicLayout6.addView(includeLayout)
                                }
                                bindItemOneColumn(includeLayout, item)
                            }
                        }
                    }

                    if(dashBoardPanelList.get(index)?.nextReviewDateList!=null && dashBoardPanelList.get(index)?.nextReviewDateList!!.size>0) {
                        var dynamicLayout6 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout6)
                        if(dynamicLayout6!=null) {
                            dynamicLayout6.addView(layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null))
                        }
                    }

                    dashBoardPanelList.get(index)?.nextReviewDateList?.let {
                        for (item in it) {
                            if(TYPE_FIELD.equals(item.type)) {
                                if(isRemoving()==false) {
                                    if (CommonUtils.convertString(item.value).length > 35) {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                        var dynamicLayout6 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout6)
                                        if (dynamicLayout6 != null) {
                                            dynamicLayout6.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    } else {
                                        var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                        var dynamicLayout6 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout6)
                                        if (dynamicLayout6 != null) {
                                            dynamicLayout6.addView(includeLayout)
                                        }
                                        bindItemTowColumnsNextReview(includeLayout, item)
                                    }
                                }
                            }
                            else if(TYPE_ASSESSMENT.equals(item.type) || TYPE_CAREPLAN.equals(item.type)) {
                                var includeLayout: View = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                var dynamicLayout6 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout6)
                                if(dynamicLayout6!=null) {
                                    dynamicLayout6.addView(includeLayout)
                                }
                                bindItemTowColumnsNextReview(includeLayout, item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds a one-column row by putting the item's name into R.id.textView. Tapping that text
     * calls DashboardFragmentHelper.openScreen with this fragment, the resident and the item's
     * type, menuCode and carePlanID. A layout without R.id.textView gets neither text nor
     * listener.
     */
    fun bindItemOneColumn(v: View, item: RespondGetResidentDashBoardRecord2.Item) {
        var textView = v.findViewById<TextView>(R.id.textView)
        if(textView!=null) {
            textView.text = CommonUtils.convertString(item.name)
        }
        if(textView!=null) {
            textView.setOnClickListener(object:View.OnClickListener {
                override fun onClick(v: View) {
                    // The listener keeps the item and reads theResident when tapped, so the
                    // resident passed is the field's value at tap time, not at bind time.
                    // requireContext() throws IllegalStateException if the fragment is detached by
                    // then.
                    DashboardFragmentHelper.openScreen(requireContext(), this@DashboardResidentFragmentDynamic, theResident, item.type, item.menuCode, item.carePlanID)
                }
            })
        }
    }

    /**
     * Binds a two-column row from an itemList entry, with the name in R.id.name and the value in
     * R.id.value. Both the vertical and horizontal item layouts are bound through this method, so
     * both must use these ids for the row to show text.
     */
    fun bindItemTowColumns(v: View, item: RespondGetResidentDashBoardRecord2.Item) {

        var textName = v.findViewById<TextView>(R.id.name)
        var textValue = v.findViewById<TextView>(R.id.value)
        if(textName!=null) {
            textName.text = CommonUtils.convertString(item.name)
        }
        if(textValue!=null) {
            textValue.text = CommonUtils.convertString(item.value)
        }

        // Only the value text gets a click listener; the name text stays inert. A tap routes
        // through openScreen exactly as one-column rows do.
        if(textValue!=null) {
            textValue.setOnClickListener(object:View.OnClickListener {
                override fun onClick(v: View) {
                    DashboardFragmentHelper.openScreen(requireContext(), this@DashboardResidentFragmentDynamic, theResident, item.type, item.menuCode, item.carePlanID)
                }
            })
        }
    }

    /**
     * Same binding as bindItemOneColumn, but for a NextReview entry, which carries its own name,
     * type, menuCode and carePlanID fields.
     */
    fun bindItemOneColumnNextReview(v: View, item: RespondGetResidentDashBoardRecord2.NextReview) {
        var textView = v.findViewById<TextView>(R.id.textView)
        if(textView!=null) {
            textView.text = CommonUtils.convertString(item.name)
        }
        if(textView!=null) {
            textView.setOnClickListener(object:View.OnClickListener {
                override fun onClick(v: View) {
                    DashboardFragmentHelper.openScreen(requireContext(), this@DashboardResidentFragmentDynamic, theResident, item.type, item.menuCode, item.carePlanID)
                }
            })
        }
    }

    /**
     * Same binding as bindItemTowColumns, but for a NextReview entry. bindData uses it for every
     * next-review row that gets a row, whatever the row's type.
     */
    fun bindItemTowColumnsNextReview(v: View, item: RespondGetResidentDashBoardRecord2.NextReview) {

        var textName = v.findViewById<TextView>(R.id.name)
        var textValue = v.findViewById<TextView>(R.id.value)
        if(textName!=null) {
            textName.text = CommonUtils.convertString(item.name)
        }
        if(textValue!=null) {
            textValue.text = CommonUtils.convertString(item.value)
        }

        if(textValue!=null) {
            textValue.setOnClickListener(object:View.OnClickListener {
                override fun onClick(v: View) {
                    DashboardFragmentHelper.openScreen(requireContext(), this@DashboardResidentFragmentDynamic, theResident, item.type, item.menuCode, item.carePlanID)
                }
            })
        }
    }

    /**
     * Returns the dashboard to an empty state: it blanks the six titles, empties the six
     * containers and hides panel1 to panel6. panelGroup1 and panelGroup2 keep their current
     * visibility, since only bindData changes them. It runs at the start of every bindData and
     * when a successful reply has no panels.
     */
    fun showEmpty() {
        var title1 = requireView().findViewById<TextView>(R.id.title1)
        if(title1!=null) {
            title1.setText("")
        }
        var title2 = requireView().findViewById<TextView>(R.id.title2)
        if(title2!=null) {
            title2.setText("")
        }
        var title3 = requireView().findViewById<TextView>(R.id.title3)
        if(title3!=null) {
            title3.setText("")
        }
        var title4 = requireView().findViewById<TextView>(R.id.title4)
        if(title4!=null) {
            title4.setText("")
        }
        var title5 = requireView().findViewById<TextView>(R.id.title5)
        if(title5!=null) {
            title5.setText("")
        }
        var title6 = requireView().findViewById<TextView>(R.id.title6)
        if(title6!=null) {
            title6.setText("")
        }

        // Removing all children discards every inflated row along with its click listener, so rows
        // always come from the latest reply.
        var dynamicLayout1 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout1)
        if(dynamicLayout1!=null) {
            dynamicLayout1.removeAllViews()
        }
        var dynamicLayout2 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout2)
        if(dynamicLayout2!=null) {
            dynamicLayout2.removeAllViews()
        }
        var dynamicLayout3 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout3)
        if(dynamicLayout3!=null) {
            dynamicLayout3.removeAllViews()
        }
        var dynamicLayout4 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout4)
        if(dynamicLayout4!=null) {
            dynamicLayout4.removeAllViews()
        }
        var dynamicLayout5 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout5)
        if(dynamicLayout5!=null) {
            dynamicLayout5.removeAllViews()
        }
        var dynamicLayout6 = requireView().findViewById<LinearLayout>(R.id.dynamicLayout6)
        if(dynamicLayout6!=null) {
            dynamicLayout6.removeAllViews()
        }

        // Hiding all panels here is what lets bindData show only as many panels as the list has
        // entries.
        var tmpPanel1 = requireView().findViewById<LinearLayout>(R.id.panel1)
        if(tmpPanel1!=null) {
            tmpPanel1.setVisibility(View.GONE)
        }
        var tmpPanel2 = requireView().findViewById<LinearLayout>(R.id.panel2)
        if(tmpPanel2!=null) {
            tmpPanel2.setVisibility(View.GONE)
        }
        var tmpPanel3 = requireView().findViewById<LinearLayout>(R.id.panel3)
        if(tmpPanel3!=null) {
            tmpPanel3.setVisibility(View.GONE)
        }
        var tmpPanel4 = requireView().findViewById<LinearLayout>(R.id.panel4)
        if(tmpPanel4!=null) {
            tmpPanel4.setVisibility(View.GONE)
        }
        var tmpPanel5 = requireView().findViewById<LinearLayout>(R.id.panel5)
        if(tmpPanel5!=null) {
            tmpPanel5.setVisibility(View.GONE)
        }
        var tmpPanel6 = requireView().findViewById<LinearLayout>(R.id.panel6)
        if(tmpPanel6!=null) {
            tmpPanel6.setVisibility(View.GONE)
        }
    }

    /**
     * Reloads from the server for the current theResident. Overlapping calls each bind their own
     * reply. Because bindData starts with showEmpty, the last successful non-empty reply to arrive
     * decides what stays on screen.
     */
    fun refresh() {
        loadData(true)
    }


    /**
     * Holds the factory and the type codes that bindData compares against each entry's type.
     */
    companion object {
        /**
         * The key used here must match the one read in onCreate. PatientProfile is
         * Serializable, and a null resident is stored as null.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): DashboardResidentFragmentDynamic {
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            val fragment = DashboardResidentFragmentDynamic()
            // The arguments are attached right after construction, before the fragment is handed
            // to any transaction, so onCreate can always read them.
            fragment.setArguments(args)
            return fragment
        }

        @JvmField
        var TAG = DashboardResidentFragmentDynamic::class.java.simpleName
        /**
         * These codes are compared to item.type with case-sensitive String equals. An entry whose
         * type differs even in case, or is null, matches none of them and adds no row.
         */
        val TYPE_FIELD = "F"
        val TYPE_ASSESSMENT = "A"
        val TYPE_CAREPLAN = "C"
    }
}
