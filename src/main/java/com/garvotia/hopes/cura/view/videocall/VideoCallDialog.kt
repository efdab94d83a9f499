package com.garvotia.hopes.cura.view.videocall

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garvotia.hopes.cura.R

/**
 * The call screen of the video call prototype: it shows the call as connected with its running
 * time, and the end button closes it. Like the rest of the prototype it talks to no server.
 */
class VideoCallDialog : DialogFragment() {

    companion object {
        val TAG = "VideoCallDialog"

        fun newInstance(): VideoCallDialog {
            return VideoCallDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_video_call, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txtCallStatus).text = "Connected"
        val chronometer = view.findViewById<Chronometer>(R.id.callDuration)
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()
        view.findViewById<ImageView>(R.id.endCall).setOnClickListener {
            chronometer.stop()
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }
}
