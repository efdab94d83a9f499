/*
 * Shows a bottom sheet where the user picks one caregiver from a copy of the application-wide user
 * list, and reports the pick to the parent fragment. onCreate reads the preselected index from the
 * arguments, copies the shared list and clears every item's selection flag. onAttach takes the
 * parent fragment as the listener. onViewCreated builds the list, marks the preselected row and
 * sets up row clicks. onResume sizes the window, and a click passes the position and its user to
 * the listener, then dismisses the sheet.
 */
package com.garvotia.hopes.cura.view.videocall

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.view.videocall.adapter.CareGiverAdapter

class SelectCareGiverDialog : BottomSheetDialogFragment() {

    val lifecycleActivity get() = activity

    var selectedPosition: Int? = null
    var userModelList: java.util.ArrayList<UserModel>? = null
    var listener: CareGiverDialogListener? = null

    companion object {
        val TAG = "SelectCareGiverDialog"
        val PARAM_SELECTED_POSITION = "PARAM_SELECTED_POSITION"

        /**
         * A null position is stored as -1, the same value onCreate uses as its default when the
         * key is missing.
         */
        fun newInstance(selectedPosition: Int?): SelectCareGiverDialog {
            val dialog = SelectCareGiverDialog()
            val bundle = Bundle()
            bundle.putInt(PARAM_SELECTED_POSITION, selectedPosition ?: -1)
            dialog.arguments = bundle

            return dialog
        }

        /**
         * Gets the clicked row's index in the copied list together with that row's UserModel.
         */
        interface CareGiverDialogListener {
            fun onCareGiverSelected(position: Int, data: UserModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            selectedPosition = arguments!!.getInt(PARAM_SELECTED_POSITION, -1)
        }

        // ArrayList.clone makes a shallow copy, so the flags reset below belong to the same
        // UserModel objects that the application list holds.
        userModelList = MobiApplication.userModelList?.clone() as java.util.ArrayList<UserModel>?
        userModelList?.let {
            for (item in it) {
                item.clientSelectedStatus = false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_care_giver, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The result is stored as a CareGiverDialogListener, so VideoCallMainListDialog must
            // implement it. If the parent is another type, the cast fails and is logged, and
            // listener stays null, so a click only dismisses the sheet.
            listener = parentFragment as VideoCallMainListDialog
        } catch (e: ClassCastException) {
            Log.d(TAG, "Parent class must implement ${TAG}.DialogListener")
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there was no application list to copy, init is skipped and the recycler view gets no
        // adapter, leaving the sheet empty.
        if (userModelList != null) {
            init()
        }

        val closeButton = requireView().findViewById<ImageView>(R.id.close)
        if (closeButton != null) {
            closeButton.setOnClickListener {
                dismiss()
            }
        }
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    override fun onResume() {
        super.onResume()
        var dialog = dialog
        if (dialog != null) {
            var window = dialog.window
            if (window != null) {
                val displaymetrics = DisplayMetrics()
                (lifecycleActivity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displaymetrics)

                var width = displaymetrics.widthPixels
                // Cap the dialog width at 1280 pixels
                if (displaymetrics.widthPixels < 1280) {
                    width = displaymetrics.widthPixels
                } else {
                    width = 1280
                }

                // On a 1080-pixel-wide display the window is 1080 wide, and on a 1920-pixel one it
                // is 1280; the height always fills the parent.
                window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT)
            }
        }
        dialog?.setCanceledOnTouchOutside(true)
    }

    private fun init() {
        // Holds the row clicked in this sheet and is captured by the click listener below. It
        // starts at -1 even when a preselected row is marked.
        var selectedIndex = -1
        selectedPosition?.let {
            // The bounds check skips an index that is out of range: with three users, an index of
            // 3 marks nothing.
            if (it != -1 && userModelList != null && it < userModelList!!.size) {
                userModelList!![it].clientSelectedStatus = true
            }
        }

        val mFamilyRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewCareGivers)
        if (mFamilyRecyclerView != null) {
            mFamilyRecyclerView.layoutManager = LinearLayoutManager(mFamilyRecyclerView.context)
            mFamilyRecyclerView.itemAnimator = DefaultItemAnimator()
            var adapter = CareGiverAdapter(userModelList)
            mFamilyRecyclerView.adapter = adapter

            ItemClickSupport.addTo(mFamilyRecyclerView).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, view: View) {
                    // When an earlier click exists and this click is on a different row, the old
                    // row's flag is cleared and that row is redrawn before reporting. Both
                    // branches report the clicked row and close the sheet.
                    if (selectedIndex != -1 && position != selectedIndex) {
                        userModelList!![selectedIndex].clientSelectedStatus = false
                        adapter.notifyItemChanged(selectedIndex)
                        selectedIndex = position
                        listener?.onCareGiverSelected(position, userModelList!![position])
                        dismiss()
                    } else {
                        selectedIndex = position
                        listener?.onCareGiverSelected(position, userModelList!![position])
                        dismiss()
                    }
                }
            })
        }

    }

}
