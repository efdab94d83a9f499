/*
 * A full-screen dialog for video-call scheduling that, once its view exists, only restores
 * arguments and raises a "coming soon" dialog on the host activity. When init runs, it wires a
 * close button, a two-page pager of upcoming calls and call logs, and then the "today" card built
 * by initTodayLayout. On that card, a status TextSwitcher, preferred-time chips, a caregiver chip
 * and a booking panel all change one another through click handlers. The handlers share state kept
 * in fields: lastCheckedChip for the chosen time, showTodayView for the nested tab pages, and
 * chipImageToken for caregiver photo downloads.
 */
package com.garvotia.hopes.cura.view.videocall

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import com.garvotia.hopes.cura.view.MobiDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.garvotia.cura.common.EncyrptedImageLoadHelper
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.cura.common.view.textview.TextViewFactory
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.videocall.adapter.CallLogAdapter
import com.garvotia.hopes.cura.view.videocall.adapter.CallScheduleAdapter
import com.garvotia.hopes.cura.view.videocall.adapter.TodayAdapter

import kotlin.jvm.JvmStatic

/**
 * Acts as the CareGiverDialogListener, so a caregiver chosen in SelectCareGiverDialog comes back
 * through onCareGiverSelected and updates the selectedCareGiver chip.
 */
class VideoCallMainListDialog : MobiDialog(), SelectCareGiverDialog.Companion.CareGiverDialogListener {
    /**
     * Set in initTodayLayout and made visible by TabItemFragment when an upcoming schedule is
     * clicked; it stays null until initTodayLayout runs, so those clicks do nothing before then.
     */
    var showTodayView: ImageView? = null
    /**
     * The one time chip currently checked; chip clicks, confirm, and both preferred-time rebuilds
     * read or change it.
     */
    var lastCheckedChip: Chip? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL keeps the standard dialog window, with the given theme applied to it.
        setStyle(STYLE_NORMAL, R.style.MaterialComponent_DarkActionBar)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_video_call_main_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)

        // lifecycleActivity!! throws if the dialog is not attached to an activity when the view is
        // created.
        AppUtils.showCommingSoonDialog(
                lifecycleActivity!!.supportFragmentManager,
                "",
                getString(R.string.message_workingonfeature_upcomingversion),
                "Sorry, We are working on this module.", "OK"
        )
    }

    fun show(manager: FragmentManager) {
        // Always shows under the fixed TAG, so the fragment manager can find this dialog by that
        // tag.
        super.show(manager, TAG)
    }


    private fun restoreValue(savedInstanceState: Bundle?) {
        val bundle = arguments
    }

    companion object {
        val TAG = "VideoCallMainListDialog"

        @JvmStatic
        fun newInstance(
        ): VideoCallMainListDialog {
            // The arguments bundle is empty but non-null, so restoreValue reads a real bundle
            // instead of null.
            val args = Bundle()
            val fragment = VideoCallMainListDialog()
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Each pair holds the in animation at index 0 and the out animation at index 1; animV
         * feeds the status TextSwitcher.
         */
        var animV = intArrayOf(R.anim.card_slide_in_top, R.anim.card_slide_out_bottom)
        var animH = intArrayOf(R.anim.card_slide_in_right, R.anim.card_slide_out_left)
    }

    /**
     * Query string with a {token} placeholder, passed unchanged to EncyrptedImageLoadHelper for
     * the caller photo.
     */
    var url =
            "ModuleID=USER&RecordID=2142&tokenID={token}&clientTypeID=1&IsEncrypted=1"
    /**
     * Serves both as the download address and as the key checked in
     * MobiApplication.failedImagesToDownload.
     */
    var residentUrl = "ModuleID=PATIENTPROFILE&RecordID=ED00002019&tokenID={token}&clientTypeID=1&IsEncrypted=1"


    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.let { closeBtn ->
            closeBtn.setOnClickListener {
                dismiss()
            }
        }
        // The adapter must be set before TabLayoutMediator.attach, because attach throws when the
        // ViewPager2 has no adapter yet.
        requireView().findViewById<ViewPager2>(R.id.pagerVideoCall)?.let { viewPager ->
            viewPager.adapter = TabAdapter(this@VideoCallMainListDialog)
            viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

            requireView().findViewById<TabLayout>(R.id.tabLayoutVideoCall)?.let { tabLayout ->
                TabLayoutMediator(tabLayout, requireView().findViewById<ViewPager2>(R.id.pagerVideoCall)) { tab, position ->
                    when (position) {
                        0 -> tab.setText(R.string.call_upcoming)
                        1 -> tab.setText(R.string.call_logs)
                    }
                }.attach()
            }
        }

        initTodayLayout()
    }

    fun initTodayLayout() {
        // setFactory must come before setText, because the factory creates the two child views
        // that setText fills and swaps between.
        requireView().findViewById<TextSwitcher>(R.id.status)?.let { statusTS ->
            statusTS.setFactory(TextViewFactory(R.style.CallStatusPending, true, requireContext()))
            statusTS.setInAnimation(requireContext(), animV[0])
            statusTS.setOutAnimation(requireContext(), animV[1])
            statusTS.setText(getString(R.string.option_pending))
        }

        val loader = EncyrptedImageLoadHelper()
        loader.displayOriginalImage(url, requireView().findViewById<ImageView>(R.id.callerImage))

        showScheduleDetail()

        // The group is cleared and rebuilt with one preset time. Each chip's click unchecks the
        // previous chip and checks itself, so at most one chip stays checked, like a radio group.
        requireView().findViewById<ChipGroup>(R.id.chipGroupPreferredTimes)?.let { chipGroup ->
            chipGroup.removeAllViews()
            for (tag in listOf("2:00 PM")) {
                val chip = layoutInflater.inflate(R.layout.chip_view, null) as Chip
                chipGroup.addView(chip)
                chip.text = tag
                chip.setOnClickListener { v ->
                    lastCheckedChip?.isChecked = false
                    chip.isChecked = true
                    lastCheckedChip = chip
                }
            }
        }

        requireView().findViewById<Chip>(R.id.selectedCareGiver)?.let { chip ->
            chip.setOnClickListener { v ->
                val dialog = SelectCareGiverDialog.newInstance(if (requireView().findViewById<Chip>(R.id.selectedCareGiver)?.tag != null) requireView().findViewById<Chip>(R.id.selectedCareGiver)?.tag as Int else -1)
                dialog.show(childFragmentManager)
            }
        }

        // Reschedule hides both the actions and the assignee rows, swaps the chips for the
        // rescheduled time, and recolors the status.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.reschedule)?.let { rescheduleBtn ->
            rescheduleBtn.setOnClickListener { v ->
                requireView().findViewById<LinearLayout>(R.id.actionLayout)?.let { actionLayout ->
                    actionLayout.visibility = View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.assignedToLayout)?.let { assignedToLayout ->
                    assignedToLayout.visibility = View.GONE
                }
                showPreferredRescheduledTime()
                (requireView().findViewById<TextSwitcher>(R.id.status)?.nextView as TextView).setTextColor(resources.getColor(R.color.status_rescheduled))
                requireView().findViewById<TextSwitcher>(R.id.status)?.let { statusTS ->
                    statusTS.setText(getString(R.string.rescheduled))
                }
            }
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.confirmSchedule)?.let { confirmSchedule ->
            confirmSchedule.setOnClickListener { v ->
                if (lastCheckedChip != null && lastCheckedChip!!.isChecked()) {
                    showPreferredConfirmTime()

                    requireView().findViewById<LinearLayout>(R.id.actionLayout)?.let { actionLayout ->
                        actionLayout.visibility = View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.assignedToLayout)?.let { assignedToLayout ->
                        assignedToLayout.visibility = View.VISIBLE
                    }

                    (requireView().findViewById<TextSwitcher>(R.id.status)?.nextView as TextView).setTextColor(resources.getColor(R.color.status_confirmed))
                    requireView().findViewById<TextSwitcher>(R.id.status)?.let { statusTS ->
                        statusTS.setText(getString(R.string.confirmed))
                    }
                } else {
                    Toast.makeText(requireContext(), "Please select time", Toast.LENGTH_SHORT).show()
                }
            }
        }

        requireView().findViewById<TextSwitcher>(R.id.status)?.let { statusTS ->
            statusTS.setOnLongClickListener { v ->
                val startVideoCallLayout: CardView = requireView().findViewById(R.id.startVideoCallLayout)
                startVideoCallLayout.visibility = View.VISIBLE
                true
            }
        }
        requireView().findViewById<CardView>(R.id.startVideoCallLayout)?.let { startVideoCallLayout ->
            startVideoCallLayout.setOnClickListener { v ->
                val dialog = VideoCallDialog.newInstance()
                dialog.show(childFragmentManager)
            }
        }
        showTodayView = requireView().findViewById<ImageView>(R.id.showToday)

        requireView().findViewById<ImageView>(R.id.showToday)?.let { showToday ->
            showToday.setOnClickListener { v ->
                requireView().findViewById<ImageView>(R.id.showToday)?.let { showToday ->
                    showToday.visibility = View.GONE
                }
            }
        }
        // Opening the booking panel disables this button so it cannot open again while the panel
        // is showing, and collapses the app bar to make room.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.bookVideoCall)?.let { bookVideoCall ->
            bookVideoCall.setOnClickListener { v ->
                CommonUtils.slideUp(requireView().findViewById<LinearLayout>(R.id.createBookingLayout), 200)
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.bookVideoCall)?.let { bookVideoCall ->
                    bookVideoCall.isEnabled = false
                }
                requireView().findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(false)

                // Cancel and create are rebound on every open, and each new listener replaces the
                // old one. Both handlers do the same thing: expand the bar, re-enable booking and
                // slide the panel down with the same 200 argument as slideUp.
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.cancelBooking)?.let { cancelBooking ->
                    cancelBooking.setOnClickListener { v ->
                        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(true)
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.bookVideoCall)?.let { bookVideoCall ->
                            bookVideoCall.isEnabled = true
                        }
                        CommonUtils.slideDown(requireView().findViewById<LinearLayout>(R.id.createBookingLayout), 200)
                    }
                }
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.createBooking)?.let { createBooking ->
                    createBooking.setOnClickListener { v ->
                        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(true)
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.bookVideoCall)?.let { bookVideoCall ->
                            bookVideoCall.isEnabled = true
                        }
                        CommonUtils.slideDown(requireView().findViewById<LinearLayout>(R.id.createBookingLayout), 200)
                    }
                }
            }
        }
    }


    fun showPreferredConfirmTime() {
        // Replaces the choices with one checked chip that has no click listener, so the confirmed
        // time cannot be changed. lastCheckedChip still points to the removed chip and supplies
        // its text.
        requireView().findViewById<ChipGroup>(R.id.chipGroupPreferredTimes)?.let { chipGroup ->
            chipGroup.removeAllViews()
            for (tag in listOf(lastCheckedChip?.text)) {
                val chip = layoutInflater.inflate(R.layout.chip_view, null) as Chip
                chipGroup.addView(chip)
                chip.text = tag
                chip.isChecked = true
            }
        }
    }

    fun showPreferredRescheduledTime() {
        // Overwrites the remembered chip's text with the preset rescheduled time before
        // rebuilding. If no chip was chosen, listOf(null) still adds one chip, and its text is
        // empty.
        requireView().findViewById<ChipGroup>(R.id.chipGroupPreferredTimes)?.let { chipGroup ->
            chipGroup.removeAllViews()
            lastCheckedChip?.text = "2:30 PM"
            for (tag in listOf(lastCheckedChip?.text)) {
                val chip = layoutInflater.inflate(R.layout.chip_view, null) as Chip
                chipGroup.addView(chip)
                chip.text = tag
                chip.isChecked = true
            }
        }
    }

    /**
     * show schedule detail
     */
    fun showScheduleDetail() {
        // Fills a fixed schedule date, then sets up the resident chip.
        requireView().findViewById<TextView>(R.id.scheduleDate)?.let { scheduledDate ->
            scheduledDate.text = "11 December 2020"
        }

        showResidentChip()
    }

    fun showResidentChip() {
        // The default person icon is a placeholder that stays if the download fails or returns no
        // bitmap.
        requireView().findViewById<Chip>(R.id.residentChip)?.let { residentChip ->
            residentChip.chipIcon = resources.getDrawable(R.drawable.ic_round_person_24)
        }
        requireView().findViewById<Chip>(R.id.residentChip)?.let { residentChip ->
            residentChip.text = "Henry Walsh"
        }
        requireView().findViewById<Chip>(R.id.residentChip)?.let { residentChip ->
            residentChip.setOnClickListener(View.OnClickListener {

            })
        }
        // URLs already recorded as failed are skipped. Otherwise the bitmap is loaded into an
        // off-screen ImageView, made circular, center-cropped, and its drawable becomes the chip
        // icon.
        if (!MobiApplication.failedImagesToDownload.contains(residentUrl)) {
            val dummyImage = ImageView(requireContext())
            val imageLoad = LoadEncryptedImage(requireContext(), residentUrl, dummyImage,
                    LoadEncryptedImage.IImageDownloaded { returnCode: String?, bitmap: Bitmap?, message: Any? ->
                        if (bitmap != null) {
                            dummyImage.setImageBitmap(CommonUtils.cropCenter(CommonUtils.getCircularBitmap(bitmap)))
                            requireView().findViewById<Chip>(R.id.residentChip)?.let { residentChip ->
                                residentChip.chipIcon = dummyImage.drawable
                            }
                        }
                    })
            imageLoad.isResizeImage = false
            // Runs on the shared image-download pool, so the callback arrives after this method
            // has returned.
            imageLoad.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
        }
    }

    @Deprecated("Doesn't work on above Lollipop versions")
    fun addScheduleDetailTextSpan() {
        // Performs the same download as showResidentChip, but passes the resulting drawable to
        // appendResidentImage instead of a chip.
        if (!MobiApplication.failedImagesToDownload.contains(residentUrl)) {
            val dummyImage = ImageView(requireContext())
            val imageLoad = LoadEncryptedImage(requireContext(), residentUrl, dummyImage,
                    LoadEncryptedImage.IImageDownloaded { returnCode: String?, bitmap: Bitmap?, message: Any? ->
                        if (bitmap != null) {
                            dummyImage.setImageBitmap(CommonUtils.cropCenter(CommonUtils.getCircularBitmap(bitmap)))
                            appendResidentImage(dummyImage.drawable)
                        }
                    })
            imageLoad.isResizeImage = false
            imageLoad.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
        }
    }

    @Deprecated("Doesn't work on above Lollipop versions")
    fun appendResidentImage(residentImageDrawable: Drawable) {
        val placeholder = "[IMAGE]"
        val wholeText = "Requested video call for $placeholder Henry Walsh\n11 December 2020"
        val wordToSpan = SpannableStringBuilder(wholeText)
        val imageSize = resources.getDimension(R.dimen.call_card_view_photo_size)
        val d = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_round_person_24)!!
        // The span covers only the placeholder: "[IMAGE]" starts at index 25, so with its length
        // of 7 the span covers 25 to 32. INCLUSIVE_EXCLUSIVE lets text typed at the start join the
        // span but not text typed at the end. The span draws the default person drawable d.
        wordToSpan.setSpan(ImageSpan(d, ImageSpan.ALIGN_CENTER), wholeText.indexOf(placeholder),
                wholeText.indexOf(placeholder) + placeholder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    fun loadTodaySchedules() {
        // Hides the progress bar, shows the list, and fills it with six fixed entries through
        // TodayAdapter.
        requireView().findViewById<ProgressBar>(R.id.progressBarToday)?.let { progressBar ->
            progressBar.visibility = View.GONE
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewToday)?.let { recyclerView ->
            recyclerView.visibility = View.VISIBLE
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewToday)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.itemAnimator = DefaultItemAnimator()
            val list = ArrayList<String>()
            list.add("Sam called Henry Walsh")
            list.add("Sam called Henry Walsh")
            list.add("Sam")
            list.add("Sam")
            list.add("Sam")
            list.add("Lee Carter (You)")
            val todayAdapter = TodayAdapter(list)
            recyclerView.adapter = todayAdapter

            ItemClickSupport.addTo(recyclerView).setOnItemClickListener { parent, position, view ->
            }
        }
    }

    // care giver selected
    override fun onCareGiverSelected(position: Int, data: UserModel) {
        // Storing the position in the tag lets the next SelectCareGiverDialog open with this
        // caregiver preselected.
        requireView().findViewById<Chip>(R.id.selectedCareGiver)?.let { selectedCareGiver ->
            selectedCareGiver.tag = position
        }

        requireView().findViewById<Chip>(R.id.selectedCareGiver)?.let { selectedCareGiver ->
            selectedCareGiver.text = CommonUtils.convertString(if (data.UserDisplayName != null) data.UserDisplayName else data.Username)
        }
        requireView().findViewById<Chip>(R.id.selectedCareGiver)?.let { residentChip ->
            residentChip.chipIcon = resources.getDrawable(R.drawable.ic_round_person_24)
        }
        showChipImage(data.UserPhotoURL, requireView().findViewById<Chip>(R.id.selectedCareGiver))
    }

    /**
     * Holds the off-screen ImageView of the latest photo load; a callback applies its bitmap only
     * if its own ImageView is still this one.
     */
    private var chipImageToken: ImageView? = null

    fun showChipImage(photoURL: String?, chip: Chip?) {
        // Clearing the token first means that when this URL is skipped as failed, any earlier load
        // still running no longer matches and cannot set its photo. For example, if A's slow
        // download is pending and B is selected, the token becomes B's view (or null), and A's
        // result is dropped.
        chipImageToken = null
        if (!MobiApplication.failedImagesToDownload.contains(photoURL)) {
            val dummyImage = ImageView(requireContext())
            chipImageToken = dummyImage
            val residentImage = LoadEncryptedImage(requireContext(), photoURL, dummyImage,
                    LoadEncryptedImage.IImageDownloaded { returnCode: String?, bitmap: Bitmap?, message: Any? ->
                        if (bitmap != null && chipImageToken === dummyImage) {
                            dummyImage.setImageBitmap(CommonUtils.cropCenter(CommonUtils.getCircularBitmap(bitmap)))
                            // Only the most recent load sets the icon, so an earlier, slower
                            // download cannot replace a newer selection's photo.
                            chip?.chipIcon = dummyImage.drawable
                        }
                    })
            residentImage.isResizeImage = false
            residentImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
        }
    }


    /**
     * PAGER ADAPTER
     */

    class TabAdapter(fragment: Fragment?) : FragmentStateAdapter(fragment!!) {
        /**
         * The pager always has exactly two pages: upcoming schedules and call logs.
         */
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            // Return a NEW fragment instance in createFragment(int)
            val fragment = TabItemFragment()
            // Keeping the position in the arguments lets the fragment know its page again after
            // the system recreates it.
            fragment.arguments = Bundle().apply {
                // Our object is just an integer :-P
                putInt(TabItemFragment.ARG_POSITION, position)
            }
            return fragment
        }
    }

    /**
     * Tab Item Adapter
     */
    class TabItemFragment : Fragment() {
        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            // Position 0 inflates the upcoming layout and 1 the call-log layout; any other
            // position gets a plain TextView.
            return when (val position = requireArguments().getInt(ARG_POSITION)) {
                0 -> {
                    inflater.inflate(R.layout.tab_upcoming_call_schedules, container, false)
                }
                1 -> {
                    inflater.inflate(R.layout.tab_call_logs, container, false)
                }
                else -> {
                    TextView(context)
                }
            }
        }


        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // requireArguments throws if the fragment has no arguments; the default of 0 applies
            // only when the key is missing from them.
            when (val position = requireArguments().getInt(ARG_POSITION, 0)) {
                0 -> {
                    bindUpComingCallSchedules(view)
                }
                1 -> {
                    bindCallLogs(view)
                }
            }
        }

        /**
         * Shows the progress bar, then after 1500 ms fills the list. If the RecyclerView is not
         * found, nothing is posted and the progress bar stays visible.
         */
        fun bindCallLogs(view: View) {
            val recyclerAllSchedule: RecyclerView? = view.findViewById(R.id.recyclerViewCallLogs)
            val progressBar: ProgressBar? = view.findViewById(R.id.progressBar)

            recyclerAllSchedule?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE

            recyclerAllSchedule?.postDelayed({
                loadCallLog(progressBar, recyclerAllSchedule)
            }, 1500)
        }

        fun loadCallLog(progressBar: ProgressBar?, recyclerView: RecyclerView?) {
            // Swaps progress for the list and fills it with four fixed call-log entries.
            progressBar?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            recyclerView?.let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.itemAnimator = DefaultItemAnimator()
                val list = ArrayList<String>()
                list.add("Sam called Henry Walsh")
                list.add("Sam called Henry Walsh")
                list.add("Sam called Henry Walsh")
                list.add("Sam called Henry Walsh")
                val callLogAdapter = CallLogAdapter(list)
                recyclerView.adapter = callLogAdapter

                ItemClickSupport.addTo(recyclerView).setOnItemClickListener { parent, position, view ->
                }
            }
        }


        /**
         * Follows the same pattern as bindCallLogs, but with a 3000 ms delay before
         * loadUpComingCallSchedules runs.
         */
        fun bindUpComingCallSchedules(view: View) {
            val ic_sort = view.findViewById<ImageView>(R.id.sort)
            val recyclerAllSchedule: RecyclerView? = view.findViewById(R.id.recyclerViewSchedules)
            val progressBar: ProgressBar? = view.findViewById(R.id.progressBar)

            recyclerAllSchedule?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE

            recyclerAllSchedule?.postDelayed({
                loadUpComingCallSchedules(progressBar, recyclerAllSchedule)
            }, 3000)
        }

        fun loadUpComingCallSchedules(progressBar: ProgressBar?, recyclerView: RecyclerView?) {
            progressBar?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            recyclerView?.let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                val list = ArrayList<String>()
                list.add("Sam")
                list.add("Sam")
                list.add("Sam")
                list.add("Lee Carter (You)")
                val scheduleAdapter = CallScheduleAdapter(list)
                recyclerView.adapter = scheduleAdapter

                // TabAdapter is built with the dialog, so the pages live in its child fragment
                // manager and parentFragment is the dialog. The cast throws if this fragment is
                // hosted anywhere else.
                ItemClickSupport.addTo(recyclerView).setOnItemClickListener { parent, position, view ->
                    (parentFragment as VideoCallMainListDialog).showTodayView?.visibility = View.VISIBLE
                }
            }
        }

        companion object {
            /**
             * Argument key for the page position, written by TabAdapter.createFragment and read in
             * both onCreateView and onViewCreated.
             */
            const val ARG_POSITION = "ARG_POSITION"
        }
    }
}
