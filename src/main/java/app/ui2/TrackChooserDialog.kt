/*
 * Shows a bottom sheet for choosing a track, seeded with an int raw value from the fragment
 * arguments. show() removes any sheet with the same tag, stores the value in a Bundle and shows
 * the sheet. onCreateView inflates the binding before onActivityCreated seeds the chooser and
 * wires its selection callback. Each selection is passed unchanged to the listener set through
 * setTrackClickListener, or dropped when none is set.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.lornerel.rest.util.UIUtils
import app.databinding.TrackChooserBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TrackChooserDialog : BottomSheetDialogFragment() {
    private var listener: OnTrackSelectedListener? = null
    private lateinit var binding: TrackChooserBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The !! throws when the fragment was created without arguments, which show() always
        // supplies.
        val arguments = arguments!!
        // getInt yields 0 when the key is absent from the Bundle.
        val trackRawValue = arguments.getInt(TRACK_ARGUMENT)

        binding.soundChooser.setTrack(trackRawValue)
        binding.soundChooser.setOnSoundSelectedListener { value ->
            handleTrackSelected(value)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TrackChooserBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    fun setTrackClickListener(newTrackClickListener: OnTrackSelectedListener) {
        listener = newTrackClickListener
    }

    private fun handleTrackSelected(trackRawValue: Int) {
        // The safe call drops the selection when no listener has been set.
        listener?.onTrackSelected(trackRawValue)
    }

    interface OnTrackSelectedListener {
        fun onTrackSelected(trackRawValue: Int)
    }

    companion object {
        /**
         * Returns null and shows nothing when fragmentManager.isDestroyed is true; otherwise any open
         * sheet with this tag is removed first.
         */
        fun show(fragmentManager: FragmentManager, trackRawValue: Int): TrackChooserDialog? {
            if (!fragmentManager.isDestroyed) {
                // Dismissing any earlier sheet with this tag keeps a single track chooser on
                // screen.
                UIUtils.dismissAnyPrev(fragmentManager, DIALOG_TAG)
                return TrackChooserDialog().apply {
                    val transaction = fragmentManager.beginTransaction()
                    val arguments = Bundle()
                    arguments.putInt(TRACK_ARGUMENT, trackRawValue)
                    setArguments(arguments)
                    show(transaction, DIALOG_TAG)
                }
            }
            return null
        }

        private const val DIALOG_TAG = "TrackChooserDialog"

        private const val TRACK_ARGUMENT = "TrackChooserDialog.arg.track_raw_value"
    }
}
