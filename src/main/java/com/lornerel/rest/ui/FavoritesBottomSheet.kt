/*
 * Shows the connected device's presets in a three-column grid, in one of two modes chosen by the
 * copy_remote argument. In normal mode it lists enabled presets, and a tap sends a start-preset
 * command through the host activity. In copy mode it lists every existing preset, and a confirmed
 * tap overwrites that preset with the device's current colour, track and volume and saves it in
 * the background. The dialog is captured in onCreateDialog so that onActivityCreated can expand
 * it. The list is rebuilt on each resume, and the sheet dismisses itself on pause.
 */
package com.lornerel.rest.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.util.UIUtils
import app.databinding.FavoritesSheetBinding
import app.logging.Logger
import app.nightlight.NightlightDevice
import app.program.HexFormat
import app.program.Preset2
import schedulers.SchedulerProvider
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.R

class FavoritesBottomSheet : BottomSheetDialogFragment() {

    private lateinit var binding: FavoritesSheetBinding

    private lateinit var bottomSheetDialog: BottomSheetDialog

    /**
     * Missing arguments or a missing key read as false, which means normal mode.
     */
    private val isCopyRemote: Boolean
        get() = arguments?.getBoolean(ARG_COPY_REMOTE, false) ?: false

    /**
     * This is null when the host is not a BaseNightlightActivity or has no device, and each read
     * looks up the current activity again.
     */
    private val viewModel: NightlightDevice?
        get() = hostActivity?.device

    private val hostActivity: BaseNightlightActivity?
        get() = activity as? BaseNightlightActivity

    /**
     * All item views share this listener, and it finds the preset from the view tag that
     * PresetViewHolder.bind sets.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { view -> onPresetClicked(view) }

    private fun onPresetClicked(view: View) {
        // The cast throws if a view without a Preset2 tag uses this listener.
        val preset = view.tag as Preset2

        if (isCopyRemote) {
            AlertDialogFragment.builder(R.string.replace_preset_title, R.string.replace_preset_body)
                    .setPositiveText(android.R.string.ok)
                    .setNegativeText(R.string.cancel)
                    .show(childFragmentManager, AlertDialogFragment.TAG)
                    .setListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            // Cancel closes the whole sheet, not only the confirmation dialog.
                            dismissAllowingStateLoss()
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            // With no device or no manufacturer data, the confirmation is dropped
                            // silently and the sheet stays open.
                            val device = viewModel ?: return@setListener
                            val data = device.getManufacturerData() ?: return@setListener

                            // Copies the device's current state onto the tapped preset and marks
                            // it enabled before saving.
                            preset.color = data.color
                            preset.track = data.track
                            preset.flags.setEnabled(true)
                            preset.volume = data.volume

                            // The save runs on the background scheduler and reports on the main
                            // thread. The loading dialog appears on subscribe and is removed on
                            // either outcome. Success shows a toast and closes the sheet, while
                            // failure is only logged and leaves the sheet open.
                            Preset2.savePreset(viewModel!!, preset)
                                    .subscribeOn(SchedulerProvider.background())
                                    .observeOn(SchedulerProvider.mainThread())
                                    .doOnSubscribe { this.showLoading() }
                                    .doOnError { throwable ->
                                        UIUtils.dismissAnyPrev(
                                                childFragmentManager, LoadingDialogFragment.TAG
                                        )
                                    }
                                    .doOnNext { savedPreset ->
                                        UIUtils.dismissAnyPrev(
                                                childFragmentManager, LoadingDialogFragment.TAG
                                        )
                                    }
                                    .subscribe({ success ->
                                        Toast.makeText(
                                                view.context, R.string.saved, Toast.LENGTH_SHORT
                                        ).show()
                                        dismiss()
                                    }, { throwable ->
                                        Logger.log("Saving preset #" + preset.index + " failed: " + throwable)
                                    })
                        }
                    }
        } else {
            Logger.log("Starting preset #" + preset.index)
            // Sends "SP" followed by the preset index as a hex byte, and does nothing if the host
            // is not a BaseNightlightActivity.
            hostActivity?.writeCommand(HexFormat.appendHexByte("SP", preset.index))
        }
    }

    private fun showLoading() {
        // It is not cancelable, so it stays up until dismissAnyPrev removes it by the same TAG.
        LoadingDialogFragment.builder(R.string.loading)
                .setCancelable(false)
                .show(childFragmentManager, LoadingDialogFragment.TAG)
    }

    private fun openPresets(view: View) {
        // 4000 is the request code for the presets screen
        activity?.startActivityForResult(
                PresetsActivity.newIntent(view.context), 4000
        )
        // The sheet closes right after launching, and the result goes to the activity rather than
        // this fragment.
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Opens fully expanded instead of at peek height, and relies on onCreateDialog having set
        // bottomSheetDialog first.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Keeps a reference to the dialog so its behavior can be changed later.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        return bottomSheetDialog
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = FavoritesSheetBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // The sheet does not survive going to the background, and state loss is allowed because
        // this can run after state is saved.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()

        val device = viewModel
        // With no device, the grid is empty.
        val presets = device?.presets ?: ArrayList()
        // Copy mode includes disabled but existing slots as targets, while normal mode shows only
        // enabled presets.
        val viewPresets: List<Preset2> = presets.filter {
            if (isCopyRemote) {
                it.flags.isExists
            } else {
                it.flags.isEnabled
            }
        }

        // A new adapter on each resume makes the grid reflect the device's current presets.
        binding.favoritesRecyclerView.adapter = PresetAdapter(viewPresets, clickListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.favoritesRecyclerView.layoutManager = GridLayoutManager(
                view.context,
                NUM_COLS,
                RecyclerView.VERTICAL,
                false
        )
        binding.favoritesRecyclerView.setHasFixedSize(false)
        // Editing is offered only in normal mode.
        binding.editFavoritesButton.visibility = if (isCopyRemote) View.GONE else View.VISIBLE
        binding.editFavoritesButton.setOnClickListener { this.openPresets(it) }
    }

    companion object {

        private const val ARG_COPY_REMOTE = "FavoritesBottomSheet.arg.copy_remote"
        private const val NUM_COLS = 3

        /**
         * Passing true opens the sheet in copy mode.
         */
        fun newInstance(copyRemote: Boolean): FavoritesBottomSheet {
            val fragment = FavoritesBottomSheet()
            val args = bundleOf(
                ARG_COPY_REMOTE to copyRemote
            )
            fragment.arguments = args
            return fragment
        }
    }
}
