/*
 * Shows a full-height remote-control sheet for one Restore device, identified by the MAC address
 * passed through the arguments. The sheet's view model and connection manager both come from one
 * device scope built from that address. View-model view state chooses between the mini-player
 * layout and the single-content layout. Device state, collected while the view is started, drives
 * the seek bars and name labels and dismisses the sheet once nothing is playing. onCreateDialog
 * must store the dialog before onViewCreated configures its behavior, and onCreateView must create
 * the binding before observeDeviceState starts collecting.
 */
package com.lornerel.rest.feature.remote.restore

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerData
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreContentType
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import co.vallenor.rest.domain.Product
import app.routine.StepColor2
import app.routine.StepSound2
import app.trigger.TriggerType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import analytics.bridge.MultiProviderAnalytics
import logging.Logger
import app.databinding.BottomSheetRestoreRemoteBinding
import app.device3.ShadowDeviceFlow
import com.lornerel.rest.base.extensions.scopedViewModel
import app.ui6.lazyStringArg
import app.ui6.fadeIn
import app.ui6.fadeOut
import app.di2.IoTDeviceScope
import app.core.launchCoroutine
import org.koin.core.parameter.parametersOf
import org.koin.android.ext.android.inject
import device.state.NightlightDeviceState

class RestoreRemoteBottomSheet : BottomSheetDialogFragment() {

    /**
     * Read lazily from the arguments, so it works only after newInstance has set them; the key
     * must match the one written there.
     */
    val macAddress: String by lazyStringArg("RestoreBottomSheet.arg.mac_address")

    private lateinit var binding: BottomSheetRestoreRemoteBinding

    private val pageViewLogUseCase: LogPageViewed by inject()

    private val analytics: MultiProviderAnalytics by inject()

    /**
     * Lazy, so the arguments are read on first use; the connection manager and the view model
     * resolve from this same scope instance.
     */
    private val deviceScope by lazy { IoTDeviceScope(macAddress) }

    /**
     * Its current state supplies the hardware version that onViewCreated passes to both seek bars.
     */
    private val connectionManager: ShadowDeviceFlow<*, *> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        deviceScope.scope.get<ShadowDeviceFlow<*, *>>()
    }

    /**
     * Resolved inside the device scope, with the device's id as the constructor parameter.
     */
    private val viewModel: RestoreRemoteViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(deviceScope.getIoTDevice().id) }
    )

    private lateinit var bottomSheetDialog: BottomSheetDialog

    /**
     * ROUTINE and ALARM share the mini-player layout and CONTENT_ITEM uses the reduced layout.
     * NONE only logs an error, so whatever the sheet last showed stays on screen.
     */
    private val viewStateObserver: Observer<RestoreRemoteViewModel.ViewState> = Observer {
        with(it.miniPlayerData) {
            when (contentType) {
                RestoreContentType.ROUTINE,
                RestoreContentType.ALARM -> showMiniPlayer(this)
                RestoreContentType.CONTENT_ITEM -> showContentItem(sound, color)
                RestoreContentType.NONE -> { Logger.error("Invalid Content Type") }
            }
        }
    }

    private val brightnessListener = object : HBSeekBar.ProgressListener {
        override fun onProgress(progress: Int) {
            viewModel.setBrightness(progress)
        }
    }

    private val volumeListener = object : HBSeekBar.ProgressListener {
        override fun onProgress(progress: Int) {
            viewModel.setVolume(progress)
        }
    }

    /**
     * Stops playback, then closes the sheet; dismissAllowingStateLoss still dismisses if the
     * fragment state has already been saved.
     */
    private val stopClickListener = View.OnClickListener {
        viewModel.stop()
        dismissAllowingStateLoss()
    }

    private val playClickListener = View.OnClickListener {
        viewModel.playNextStep()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LiveData delivers only while the fragment is at least STARTED, which comes after
        // onCreateView, so the observer never sees an uninitialised binding.
        viewModel.viewStateFlow.asLiveData().observe(this, viewStateObserver)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The reference is kept so onViewCreated can adjust the sheet behavior.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        return bottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetRestoreRemoteBinding.inflate(layoutInflater, container, false)
        observeDeviceState()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both seek bars were bound in onViewCreated and are released here, together with the
        // view.
        binding.soundSeekBar.unbind()
        binding.colorSeekBar.unbind()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet fills the screen except for the top inset of the host's coordinator layout
        val coordinator = activity?.findViewById<View>(R.id.coordinatorLayout)
        val windowInsets = coordinator?.let { ViewCompat.getRootWindowInsets(it) }
        val insets = windowInsets?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0
        // The height is the display height minus the top system-bar inset, for example 2400 - 80 =
        // 2320 px; without the coordinator or its insets, the inset is 0 and the full height is
        // used.
        view.layoutParams.height = resources.displayMetrics.heightPixels - insets
        // Assigning the same params object back makes the view request a new layout with the
        // changed height.
        view.layoutParams = view.layoutParams

        // With the peek height at the full display height and the state set to expanded, the sheet
        // opens fully; with isHideable false, dragging cannot hide it.
        bottomSheetDialog.behavior.peekHeight = resources.displayMetrics.heightPixels
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.isHideable = false
        bottomSheetDialog.behavior.isDraggable = true
        bottomSheetDialog.setDismissWithAnimation(true)

        val hardwareVersion = connectionManager.state.hardware

        binding.stopPlayerButton.setOnClickListener(stopClickListener)
        binding.miniPlayerSkipTrackButton.setOnClickListener(playClickListener)

        // Each bar forwards user changes to the view model through its listener: brightness for
        // colour, volume for sound.
        binding.colorSeekBar.apply {
            bind(HBSeekBar.Mode.BRIGHTNESS, Product.RESTORE, hardwareVersion)
            onProgressChangeListener = brightnessListener
        }
        binding.soundSeekBar.apply {
            bind(HBSeekBar.Mode.VOLUME, Product.RESTORE, hardwareVersion)
            onProgressChangeListener = volumeListener
        }
        analytics.trackRemoteDisplayed(Product.RESTORE, macAddress)
        // The page-view use case is called from a coroutine on the fragment's lifecycle scope.
        lifecycleScope.launchCoroutine {
            pageViewLogUseCase(
                type = ScreenName.PLAYER,
                product = Product.RESTORE,
                macAddress = macAddress
            )
        }
    }

    private fun observeDeviceState() {
        val stateOwner = viewLifecycleOwner
        // repeatOnLifecycle cancels collection when the view stops and restarts it on the next
        // start, so the binding is touched only while the view exists.
        stateOwner.lifecycleScope.launch {
            stateOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest drops unfinished work for an older state when a newer one arrives;
                // the dismiss check runs before the UI update.
                viewModel.deviceStateFlow.collectLatest { deviceState ->
                    dismissWhenDisconnected(deviceState)
                    updateDeviceState(deviceState)
                }
            }
        }

        val emitterOwner = viewLifecycleOwner
        emitterOwner.lifecycleScope.launch {
            emitterOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits only after both flows have produced a value, and then pairs the
                // latest of each; a pair with a null side is skipped.
                viewModel.uiState.combine(viewModel.session) { sound, color -> sound to color }.collectLatest { (sound, color) ->

                    if (sound == null || color == null) return@collectLatest
                    binding.doubleMoonView.bindSoundAndColor(sound, color)
                }
            }
        }
    }

    /**
     * The bars show the device's own levels, and a name label fades out at level 0, for example
     * volume 0 hides the sound name while brightness 40 keeps the colour name.
     */
    private fun updateDeviceState(deviceState: NightlightDeviceState) {
        val brightness = deviceState.brightness
        val volume = deviceState.volume

        binding.colorSeekBar.setProgress(brightness)
        binding.soundSeekBar.setProgress(volume)

        if (brightness > 0) binding.colorNameTextView.fadeIn()
        else binding.colorNameTextView.fadeOut()

        if (volume > 0) binding.soundNameTextView.fadeIn()
        else binding.soundNameTextView.fadeOut()
    }

    /**
     * Dismisses when the device reports TriggerType.NONE as playing; a null state leaves the sheet
     * open.
     */
    private fun dismissWhenDisconnected(deviceState: NightlightDeviceState?) {
        if (deviceState?.playing == TriggerType.NONE) {
            dismissAllowingStateLoss()
        }
    }

    private fun setPreviewVisibility(isInPreviewMode: Boolean) {
        binding.previewingLabel.visibility = if (isInPreviewMode)
            View.VISIBLE else View.GONE
    }

    /**
     * A missing step or content item leaves an empty title, which clears the label.
     */
    private fun updateTitles(color: StepColor?, sound: StepSound?) {
        val colorName = color?.getContentItem()?.title ?: ""
        binding.colorNameTextView.text = colorName

        val soundName = sound?.getContentItem()?.title ?: ""
        binding.soundNameTextView.text = soundName
    }

    /**
     * Preview mode shows the previewing label and hides the skip button; otherwise, skip is
     * available.
     */
    fun showMiniPlayer(miniPlayerData: MiniPlayerData) {
        val isPreviewMode = miniPlayerData.inPreviewMode
        setPreviewVisibility(isPreviewMode)

        binding.stepName.visibility = View.VISIBLE
        binding.stepName.text = miniPlayerData.title

        updateTitles(miniPlayerData.color, miniPlayerData.sound)

        binding.miniPlayerSkipTrackButton.visibility = if (isPreviewMode) View.GONE else View.VISIBLE
    }

    /**
     * Hides the preview label, the step name and the skip button, and shows only the colour and
     * sound titles.
     */
    fun showContentItem(sound: StepSound?, color: StepColor?) {
        setPreviewVisibility(false)

        binding.stepName.visibility = View.GONE

        updateTitles(color, sound)

        binding.miniPlayerSkipTrackButton.visibility = View.GONE
    }

    companion object {
        /**
         * Stores the MAC address under the key that macAddress reads.
         */
        fun newInstance(macAddress: String) = RestoreRemoteBottomSheet().apply {
            arguments = bundleOf("RestoreBottomSheet.arg.mac_address" to macAddress)
        }

    }
}
