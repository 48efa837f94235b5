/*
 * Shows one device's presets as a three-column grid in a bottom sheet, in one of two modes set by
 * the copy-remote argument. After the activity is created, the presets are filtered from the view
 * model's current profile. Tapping one either starts it or, in copy mode, asks for confirmation
 * and then saves the profile's current volume, brightness, color and track into that preset. The
 * view model lives in a device scope that is resolved lazily from the MAC address, so the
 * arguments from newInstance must exist before any of it is touched. The dialog is stored in
 * onCreateDialog and the binding in onCreateView, and both are read later in onActivityCreated.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di2.IoTDeviceScope
import app.di2.getIoTDeviceScope
import app.ui2.AlertDialogFragment
import app.ui6.lazyStringArg
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.R
import app.databinding.FavoritesSheetBinding
import device.state.NightlightDeviceState.Preset
import device.state.NightlightDeviceState.SoundTrack
import logging.Logger
import org.koin.core.parameter.parametersOf
import cyvobex.remote.CyvoBexRemoteViewModel
import com.lornerel.rest.base.extensions.scopedViewModel

internal class FavoritesBottomSheet : BottomSheetDialogFragment() {
  companion object Factory {
    private const val KEY_ARG_MAC_ADDRESS =
      "FavoritesBottomSheet.arg.mac_address"
    private const val KEY_ARG_COPY_REMOTE =
      "FavoritesBottomSheet.arg.copy_remote"

    /**
     * Both values go into the arguments bundle, so they survive recreation, and the lazy MAC
     * address read depends on them.
     */
    fun newInstance(macAddress: String, copyRemote: Boolean): FavoritesBottomSheet =
      FavoritesBottomSheet().apply {
        arguments = bundleOf(
          KEY_ARG_COPY_REMOTE to copyRemote,
          KEY_ARG_MAC_ADDRESS to macAddress
        )
      }
  }

  private val macAddress: String by lazyStringArg(KEY_ARG_MAC_ADDRESS)
  /**
   * Resolved on first use, and the view model's scope lambda depends on it.
   */
  private val deviceScope: IoTDeviceScope by lazy { getIoTDeviceScope(macAddress) }
  /**
   * Read fresh each time, and a missing bundle or key means favorites mode.
   */
  private val isCopyRemote: Boolean
    get() = arguments?.getBoolean(KEY_ARG_COPY_REMOTE, false) ?: false
  private val viewModel: CyvoBexRemoteViewModel by scopedViewModel(
    scope = { deviceScope },
    parameters = { parametersOf(macAddress) }
  )
  private lateinit var binding: FavoritesSheetBinding
  private lateinit var bottomSheetDialog: BottomSheetDialog
  /**
   * Built once, so every adapter item shares this single listener.
   */
  private val presetClickListener = View.OnClickListener(::onPresetClicked)

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The list is built once from the profile's current value and is not rebuilt here when the
    // profile changes.
    val profile = viewModel.observeProfile().value
    val presets = profile.presets
      .filter { if (isCopyRemote) it.flags.isBit7() else it.flags.isBit6() }
    binding.favoritesRecyclerView.adapter = PresetAdapter(presets, presetClickListener)

    // Opens fully expanded rather than at the default collapsed height.
    bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
  }

  private fun onPresetClicked(view: View) {
    // The cast needs the item view's tag to hold a Preset, and anything else throws
    // ClassCastException.
    val preset = view.tag as Preset
    if (isCopyRemote) {
      AlertDialogFragment
        .builder(R.string.replace_preset_title, R.string.replace_preset_body)
        .setPositiveText(android.R.string.ok)
        .setNegativeText(R.string.cancel)
        .show(childFragmentManager, AlertDialogFragment.TAG)
        .setListener { di, which -> onReplaceConfirmed(preset, di, which) }
    } else {
      Logger.info("Starting preset #${preset.index}")
      viewModel.selectPreset(preset)
    }
  }

  private fun onReplaceConfirmed(preset: Preset, di: DialogInterface, which: Int) {
    // Any other button value does nothing and leaves the sheet open.
    when (which) {
      DialogInterface.BUTTON_NEGATIVE -> dismissAllowingStateLoss()
      DialogInterface.BUTTON_POSITIVE -> {
        // The profile is read again here, so the saved values are those current when OK is tapped.
        val profile = viewModel.observeProfile().value

        viewModel.savePresetOnDevice(
          preset.copy(
            volume = profile.volume,
            brightness = profile.brightness,
            color = profile.color ?: Color.BLACK,
            track = profile.track ?: SoundTrack.NONE,
            flags = preset.flags.copy().apply { setBit6(true) }
          )
        )
        dismissAllowingStateLoss()
      }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Kept so onActivityCreated can reach the sheet behavior.
    bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
    return bottomSheetDialog
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FavoritesSheetBinding.inflate(layoutInflater, container, false)
    return binding.root
  }

  override fun onPause() {
    super.onPause()
    // The sheet never stays open once the screen pauses, and allowing state loss avoids an
    // exception if state was already saved.
    dismissAllowingStateLoss()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.favoritesRecyclerView.layoutManager =
      GridLayoutManager(view.context, 3, RecyclerView.VERTICAL, false)
    binding.favoritesRecyclerView.setHasFixedSize(false)
    // Editing favorites is hidden in copy mode.
    binding.editFavoritesButton.visibility = if (isCopyRemote) View.GONE else View.VISIBLE
    binding.editFavoritesButton.setOnClickListener(::onBrowsePresetsClicked)
  }

  private fun onBrowsePresetsClicked(view: View) {
    // The sheet closes first, then the presets list replaces the container's content with a
    // back-stack entry, and nothing happens if the activity is gone.
    dismiss()
    activity?.supportFragmentManager?.beginTransaction()
      ?.replace(
        R.id.fragmentContainer, PresetsListFragment.newInstance(macAddress),
        "PresetsListFragment"
      )
      ?.addToBackStack("PresetsListFragment")
      ?.commit()
  }
}
