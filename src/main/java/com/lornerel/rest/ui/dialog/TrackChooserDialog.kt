/*
 * Shows a bottom sheet for choosing a sound track, identified by an int raw value passed through
 * the arguments. show() dismisses any earlier sheet with the same tag, shows a new one and returns
 * it so the caller can attach a listener. It returns null when the fragment manager is already
 * destroyed. After the activity is created, the chooser view is set to the passed track, and each
 * selection is forwarded unchanged to the listener.
 */
package com.lornerel.rest.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.databinding.DialogTrackChooserBinding
import com.lornerel.rest.util.UIUtils

class TrackChooserDialog : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "TrackChooserDialog"

        private const val ARG_TRACK_RAW_VALUE = "TrackChooserDialog.arg.track_raw_value"

        fun show(fragmentManager: FragmentManager, trackRawValue: Int): TrackChooserDialog? {
            return if(!fragmentManager.isDestroyed) {
                UIUtils.dismissAnyPrev(fragmentManager, TAG)
                TrackChooserDialog().also { dialog ->
                    fragmentManager.beginTransaction().apply {
                        val bundle = Bundle()
                        bundle.putInt(ARG_TRACK_RAW_VALUE, trackRawValue)

                        dialog.arguments = bundle

                        dialog.show(this, TAG)
                    }
                }
            } else {
                null
            }
        }
    }

    /**
     * Set after show() and kept only in this field; while it is null, selections are dropped.
     */
    private var mNewTrackClickListener: OnNewTrackClickListener? = null

    private lateinit var binding: DialogTrackChooserBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogTrackChooserBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // show() always sets the arguments; an instance created any other way throws here.
        val trackRawValue = arguments!!.getInt(ARG_TRACK_RAW_VALUE)

        binding.soundChooser.setTrack(trackRawValue)
        // The raw value from the chooser goes straight to the listener without closing the sheet.
        binding.soundChooser.setOnSoundSelectedListener { track ->
            mNewTrackClickListener?.onNewTrackClick(track)
        }
    }

    fun setNewTrackClickListener(newTrackClickListener: OnNewTrackClickListener) {
        mNewTrackClickListener = newTrackClickListener
    }

    interface OnNewTrackClickListener {
        fun onNewTrackClick(trackRawValue: Int)
    }
}
