/*
 * Edits one nightlight preset, picked by index, for the device named by the address argument. The
 * fragment keeps a local working copy of the preset, seeded from the first profile emission that
 * holds a matching index. Seek bars, colour picks and track picks replace only that copy and never
 * write to the device. Saving hands the copy to the view model and returns to the list, while
 * previewing pushes it to the device and restores the prior device state when the preview dialog
 * closes.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui6.lazyStringArg
import ui.player.BaseFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentPresetBinding
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.feature.remote.widget.MoonlightView
import device.state.NightlightDeviceState.Preset
import device.state.NightlightDeviceState.SoundTrack
import app.di2.IoTDeviceScope
import app.di2.getIoTDeviceScope
import app.ui2.LightColorChooserDialog
import app.ui2.ProgramPreviewDialogFragment
import app.ui2.TrackChooserDialog
import kotlinx.coroutines.launch
import logging.Logger
import app.product.mapping.fromRawValue
import org.koin.core.parameter.parametersOf
import cyvobex.remote.CyvoBexRemoteViewModel
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel

class PresetFragment : BaseFragment(R.layout.fragment_preset) {

  private val macAddress by lazyStringArg(ARG_MAC_ADDRESS)
  /**
   * Resolved lazily from the address on first use; the view model delegate reads this scope, so
   * the arguments must be set before the view model is first touched.
   */
  private val deviceScope: IoTDeviceScope by lazy { getIoTDeviceScope(macAddress) }
  private val viewModel: CyvoBexRemoteViewModel by scopedViewModel(
      scope = { deviceScope },
      parameters = { parametersOf(macAddress) }
  )
  /**
   * Working copy that all edits replace; it stays null until a matching preset arrives, and while
   * null every edit callback does nothing because each copy goes through a safe call.
   */
  private var preset: Preset? = null
  /**
   * Read from the arguments on every access, falling back to -1 when the arguments or the key are
   * missing.
   */
  private val presetIndex: Int
    get() = arguments?.getInt(ARG_PRESET_INDEX, -1) ?: -1
  private val binding by viewBinding(FragmentPresetBinding::bind)
  private val navigationListener =
      BottomNavigationView.OnNavigationItemSelectedListener {
        return@OnNavigationItemSelectedListener handleNavigation(it)
      }
  private val colorListener = object : MoonlightView.MoonlightListener {
    override fun onColorChanged(view: View, color: Int?) {
      // With no colour on the preset the chooser opens with 0 as its initial value.
      LightColorChooserDialog
          .show(childFragmentManager, color ?: 0)
          ?.setColorClickListener(object : LightColorChooserDialog.OnLightColorSelectedListener {
            override fun onLightColorSelected(argb: Int) {
              // After the copy is replaced, bindPreset redraws the whole preset, so the seek bars
              // are also reset to the copy's stored volume and brightness.
              preset = preset?.copy(color = argb)
              preset?.let { bindPreset(it) }
            }
          })
    }

    override fun onTrackChanged(view: View, track: SoundTrack?) {
      TrackChooserDialog
          .show(childFragmentManager, track?.rawValue ?: 0)
          ?.setTrackClickListener(object : TrackChooserDialog.OnTrackSelectedListener {
            override fun onTrackSelected(track: Int) {
              // The chooser reports a raw integer, which fromRawValue maps back to a track before
              // it is stored in the copy.
              preset = preset?.copy(track = track.fromRawValue)
              preset?.let { bindPreset(it) }
            }
          })
    }
  }

  private fun bindPreset(preset: Preset) {
    binding.volumeSeekBar.setProgress(preset.volume)
    binding.brightnessSeekBar.setProgress(preset.brightness)
    binding.moonlightView.setIndicator(preset.color, preset.track)
  }

  /**
   * The copy is saved only if it exists, but the fragment is popped either way; the pop is
   * immediate so the list fragment's view exists again before the lookup by tag, and the snackbar
   * appears only if that fragment and its coordinator layout are found.
   */
  private fun savePreset() {
    preset?.let { viewModel.savePresetOnDevice(it) }

    val fragmentManager = parentFragmentManager
    fragmentManager.popBackStackImmediate()
    val presetListFragment = fragmentManager.findFragmentByTag("PresetsListFragment")
    presetListFragment?.view?.findViewById<ViewGroup>(R.id.coordinatorLayout)?.let {
      Snackbar.make(it, R.string.preset_updated, Snackbar.LENGTH_LONG).show()
    }
  }

  private fun showPreviewDialog() {
    // The state captured here is the one restored on dismiss, so the preview does not leave the
    // device changed.
    val originalState = viewModel.deviceState
    preset?.let {
      viewModel.previewPreset(it)
    }
    ProgramPreviewDialogFragment
        .show(childFragmentManager)
        .setDismissListener { _, _ ->
          Logger
            .log {
              "Preset preview dialog dismissed!"
            }
          viewModel.restoreState(originalState)
        }
  }

  private fun handleNavigation(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.menu_item_light -> {
        // The light and sound items reuse the moonlight listener, passing the navigation view as
        // the source view.
        colorListener.onColorChanged(binding.bottomNavigationView, preset?.color)
        true
      }
      R.id.menu_item_sound -> {
        colorListener.onTrackChanged(binding.bottomNavigationView, preset?.track)
        true
      }
      R.id.menu_item_preview -> {
        showPreviewDialog()
        true
      }
      else -> false
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    viewLifecycleOwner.lifecycleScope.launch {
      // Collection stops below STARTED and restarts on return. Because the copy is only assigned
      // while it is null, later emissions cannot overwrite local edits. Each matching emission
      // still rebinds the widgets from the local copy and sets the title again.
      viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.observeProfile().collect { state ->
          val existingPreset = state.presets.find { it.index == presetIndex }
          existingPreset?.let {
            activity?.title = getString(R.string.edit_favorite)
            if (preset == null) {
              preset = it
            }
            preset?.let {
              bindPreset(it)
            }
          }
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Needed so onCreateOptionsMenu runs and the save item is shown.
    setHasOptionsMenu(true)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.fragment_preset, menu)
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.menu_item_save -> {
        savePreset()
        true
      }
      // Up navigation defers to the activity's back handling; if the fragment is detached it falls
      // back to the default handling.
      android.R.id.home -> activity?.let {
        it.onBackPressed()
        true
      } ?: super.onOptionsItemSelected(item)
      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.moonlightView.listener = colorListener
    // The bar is configured once with the config and hardware state the view model holds at view
    // creation.
    binding.volumeSeekBar.bind(
        HBSeekBar.Mode.VOLUME,
        viewModel.config,
        viewModel.deviceState.hardware
    )
    binding.volumeSeekBar.onProgressChangeListener = object : HBSeekBar.ProgressListener {
      override fun onProgress(progress: Int) {
        // Only the copy changes; nothing is rebound or sent to the device until save or preview.
        preset = preset?.copy(volume = progress)
      }
    }

    binding.brightnessSeekBar.bind(
        HBSeekBar.Mode.BRIGHTNESS,
        viewModel.config,
        viewModel.deviceState.hardware
    )
    binding.brightnessSeekBar.onProgressChangeListener = object : HBSeekBar.ProgressListener {
      override fun onProgress(progress: Int) {
        preset = preset?.copy(brightness = progress)
      }
    }

    binding.bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener)
  }

  companion object {
    private const val ARG_MAC_ADDRESS = "PresetFragment.arg.mac_address"
    private const val ARG_PRESET_INDEX = "PresetFragment.arg.preset_index"
    /**
     * For example, newInstance(address, 2) opens the editor for the preset whose index is 2.
     */
    fun newInstance(macAddress: String, index: Int) = PresetFragment()
        .apply {
          arguments = bundleOf(ARG_MAC_ADDRESS to macAddress, ARG_PRESET_INDEX to index)
        }
  }
}
