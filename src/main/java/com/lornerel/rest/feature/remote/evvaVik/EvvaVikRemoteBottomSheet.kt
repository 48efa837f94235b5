/*
 * Shows a full-height remote-control bottom sheet for the device whose MAC address is passed in
 * the arguments, optionally with a content item waiting to be played. The fragment builds an
 * IoTDeviceScope from that address and resolves a scoped EvvaVikRemoteViewModel and a
 * ShadowDeviceFlow from it. It binds both the view model and the inner ViewModelTranslator to the
 * layout. The translator turns the view model's playing and device-state streams, plus the
 * MediaPlayerManager state flow, into LiveData labels, tints and icons, and routes clicks back to
 * the view model or the media player. The pending item is kept in the arguments bundle and cleared
 * once the device reports playing; the sheet closes itself when nothing is playing and nothing is
 * pending.
 */
package com.lornerel.rest.feature.remote.evvaVik

import analytics.bridge.MultiProviderAnalytics
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import app.databinding.BottomSheetEvvaVikBinding
import device.state.NightlightDeviceState
import app.di2.IoTDeviceScope
import app.ui2.AlertDialogFragment
import app.ui2.DurationPickerDialogFragment
import app.core.asLiveData
import java.util.Date
import app.ui6.lazyStringArg
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import com.lornerel.rest.base.extensions.combineWith
import app.media.MediaPlayerManager
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import app.evvavik.viewmodel.EvvaVikRemoteViewModel
import app.device3.ShadowDeviceFlow
import app.analytics.ScreenName
import app.analytics.LogPageViewed
import app.analytics.ScreenSourceId
import app.analytics.ToggleState
import com.lornerel.rest.base.extensions.scopedViewModel

class EvvaVikRemoteBottomSheet : BottomSheetDialogFragment() {

    private val macAddress: String by lazyStringArg(ARG_MAC_ADDRESS)
    /**
     * Reads and writes go through the arguments bundle, so the pending item is saved with the
     * fragment's state. Setting null removes the key instead of storing null.
     */
    private var contentItem: ContentItem?
        get() = requireArguments().getParcelable(ARG_CONTENT_ITEM)
        set(value) {
            val bundle = requireArguments()
            if (value == null) {
                bundle.remove(ARG_CONTENT_ITEM)
            } else {
                bundle.putParcelable(ARG_CONTENT_ITEM, value)
            }
        }
    private lateinit var binding: BottomSheetEvvaVikBinding
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private val remoteController by inject<MultiProviderAnalytics>()
    private val deviceViewModel by inject<MediaPlayerManager>()
    /**
     * The view model and playerSession both resolve through this single scope instance, so they
     * share the same device scope.
     */
    private val timerModel by lazy { IoTDeviceScope(macAddress) }
    /**
     * The view model is created inside the device scope and receives that scope's device id as its
     * constructor parameter.
     */
    private val viewModel: EvvaVikRemoteViewModel by scopedViewModel(
        scope = { timerModel },
        parameters = { parametersOf(timerModel.getIoTDevice().id) }
    )
    // Lazy: the scope is reached through the arguments, which newInstance sets only after construction.
    private val playerSession by lazy { timerModel.scope.get<ShadowDeviceFlow<*, *>>() }
    private val castController by inject<LogPageViewed>()
    private val translator by lazy { ViewModelTranslator() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bt = super.onCreateDialog(savedInstanceState)
        // Kept so onViewCreated can configure the sheet behavior; onCreateDialog runs before
        // onViewCreated, so this lateinit is set by then.
        bottomSheetDialog = bt as BottomSheetDialog
        return bt
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetEvvaVikBinding.inflate(inflater, container, false)
        // Lets LiveData expressions in the layout observe the view lifecycle rather than the
        // fragment lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setRemoteState(translator)
        binding.setEvvaVikViewModel(viewModel)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the bind call in onViewCreated, so each view instance binds and unbinds the
        // seek bar once.
        binding.seekBar.unbind()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the height of the bottom sheet so that it fills the screen but leave some room
        // at the top for app chrome.
        val topInset = activity?.findViewById<View>(R.id.coordinatorLayout)
            ?.let { ViewCompat.getRootWindowInsets(it)?.systemWindowInsetTop } ?: 0
        // Example: with a screen height of 2400 px and a top inset of 80 px, the sheet is 2320 px
        // tall. With no coordinatorLayout or insets, the inset falls back to 0.
        view.updateLayoutParams {
            height = resources.displayMetrics.heightPixels - topInset
        }

        // Always expand the bottom sheet on open and keep it from being dragged away.
        bottomSheetDialog.behavior.apply {
            // A peek height equal to the full screen height, together with skipCollapsed, leaves
            // no collapsed state between expanded and closed.
            peekHeight = resources.displayMetrics.heightPixels
            state = BottomSheetBehavior.STATE_EXPANDED
            isHideable = false
            skipCollapsed = true
        }
        bottomSheetDialog.dismissWithAnimation = true

        // The volume seek bar is driven by the hardware part of the shadow state.
        binding.seekBar.bind(HBSeekBar.Mode.VOLUME, Product.REST_MINI, playerSession.state.hardware)

        lifecycleScope.launch {
            // Invokes the injected LogPageViewed with the player screen, product and MAC. It runs
            // again whenever the view is recreated.
            castController(type = ScreenName.PLAYER, product = Product.REST_MINI, macAddress = macAddress)
        }

        viewModel.playing.observe(viewLifecycleOwner) {
            // Closes only when no item is pending, the device is not playing, and local playback
            // either is off or has no current item. Example: pending null, playing false, local
            // playback with an item loaded keeps the sheet open. The state-loss variant avoids an
            // exception if the observer fires after state is saved.
            if (contentItem == null && !it && (!deviceViewModel.isLocalPlayback || deviceViewModel.currentState.contentItem == null)) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Bound as the layout's remoteState. Its getters take a Context so the layout can pass the
     * view's context for resources.
     */
    inner class ViewModelTranslator {

        val castConnected = viewModel.premiumAccess
        /**
         * True whenever the media manager is listening anywhere other than "local".
         */
        val castEnabled = deviceViewModel.stateFlow.map { it.listenOn != "local" }.asLiveData()
        /**
         * Each playing emission re-selects the source. Once playing turns true, the pending item
         * is cleared, so the device's own item from the view model is shown. While a pending item
         * exists, it is shown instead, wrapped in a fresh LiveData.
         */
        val selectedItem: LiveData<ContentItem> = viewModel.playing.switchMap {
            if (it) contentItem = null
            contentItem?.let { MutableLiveData(it) } ?: viewModel.contentItem
        }
        /**
         * Null unless the timer has a positive duration and an end date later than now. Expiry is
         * checked only when the flow emits, not on a clock. distinctUntilChanged drops repeated
         * end dates.
         */
        val timerEndTime = viewModel.deviceStateFlow
            .map { s -> s.timer?.takeIf { it.duration > 0 }?.endDate?.takeIf { it.time > System.currentTimeMillis() } }
            .distinctUntilChanged()
            .asLiveData()
        /**
         * True exactly when timerEndTime is null.
         */
        val timerActive: LiveData<Boolean> = timerEndTime.map { it == null }
        /**
         * A missing duration counts as 0, so an item without a duration is not playable. With no
         * item selected, the result is true.
         */
        val playable = selectedItem.map { it: ContentItem? -> it == null || (it.duration?.toInt() ?: 0) > 0 }
        /**
         * Requires both the device's play-next flag and castEnabled. The values are compared with
         * == true because either side may be null before both sources emit.
         */
        val playNextEnabled = viewModel.deviceStateFlow.asLiveData().map { it.playNext?.enabled == true }.distinctUntilChanged()
            .combineWith(castEnabled) { playNext, playing -> playNext == true && playing == true }

        /**
         * Teal while the media manager listens locally, white otherwise. It is recomputed on every
         * state emission.
         */
        fun getCastTint(context: Context): LiveData<ColorStateList> = deviceViewModel.stateFlow.mapLatest {
            when (it.listenOn == "local") {
                true -> ColorStateList.valueOf(ContextCompat.getColor(context, R.color.teal))
                false -> ColorStateList.valueOf(Color.WHITE)
            }
        }.asLiveData()

        fun getIconTint(context: Context): LiveData<ColorStateList> = deviceViewModel.stateFlow.mapLatest {
            when (it.listenOn == "local") {
                true -> ColorStateList.valueOf(ContextCompat.getColor(context, R.color.divider))
                false -> ColorStateList.valueOf(Color.WHITE)
            }
        }.asLiveData()

        /**
         * Media manager state wins: when it is local, its PLAYING state alone picks stop versus
         * play. Example: listenOn "local" with a non-playing state shows play even if the view
         * model's playing is true. Both null yields no drawable.
         */
        fun getPlayIcon(context: Context): LiveData<Drawable?> {
            val play = ContextCompat.getDrawable(context, R.drawable.ic_full_player_play)
            val stop = ContextCompat.getDrawable(context, R.drawable.ic_full_player_stop)
            return viewModel.playing.combineWith(deviceViewModel.stateFlow.asLiveData()) { p, d ->
                when {
                    d == null && p == null -> null
                    d != null && d.listenOn == "local" -> if (d.state == MediaPlayerManager.PlaybackState.PLAYING) stop else play
                    p == true -> stop
                    else -> play
                }
            }
        }

        /**
         * The on and off labels apply only while casting. Anything else, including a
         * not-yet-emitted casting value, shows the unavailable label.
         */
        fun getPlayNextLabel(context: Context): LiveData<String> {
            val playNextOn = context.getString(R.string.toggle_play_next_on)
            val playNextOff = context.getString(R.string.toggle_play_next_off)
            val playNextUnavailable = context.getString(R.string.toggle_play_next_unavailable)
            return viewModel.deviceStateFlow.asLiveData().map { it.playNext?.enabled == true }.distinctUntilChanged()
                .combineWith(castEnabled) { enabled, casting ->
                when {
                    casting == true && enabled == true -> playNextOn
                    casting == true && enabled == false -> playNextOff
                    else -> playNextUnavailable
                }
            }
        }

        fun getCastLabel(context: Context): LiveData<String> = viewModel.playing.map {
            if (it) {
                context.getString(R.string.now_playing)
            } else {
                context.getString(R.string.off)
            }
        }

        fun getPowerColor(context: Context): LiveData<Int> = viewModel.playing.map {
            if (it) {
                ContextCompat.getColor(context, R.color.teal)
            } else {
                ContextCompat.getColor(context, R.color.rose)
            }
        }

        fun showCastDevices(shouldTurnOn: Boolean) {
            CastDeviceBottomSheet.newInstance(macAddress = macAddress, shouldTurnOn = shouldTurnOn)
                .show(childFragmentManager, "CastDeviceBottomSheet")
        }

        /**
         * Order matters: paused local playback is resumed first. Otherwise a pending item is
         * played with the FullPlayer source, and only without one does the power toggle run.
         */
        fun togglePlayback() {
            if (deviceViewModel.isLocalPlayback && deviceViewModel.isPaused) {
                deviceViewModel.resumePlayback()
            } else if (contentItem != null) {
                viewModel.playContentItem(contentItem!!, ScreenSourceId.FullPlayer)
            } else {
                viewModel.onPowerClicked()
            }
        }

        fun showTimerPicker() {
            // Opens the picker with a default of 60 and the current date, and reports the chosen
            // minutes to onTimerSelected.
            DurationPickerDialogFragment.newInstance(
                childFragmentManager,
                getString(R.string.timer),
                60,
                Date(),
                ::onTimerSelected
            )
        }

        private fun onTimerSelected(minutes: Int) {
            // The timer starts now with the chosen minutes. The pending item, possibly null, is
            // passed as the sound.
            viewModel.startTimer(NightlightDeviceState.Timer(minutes, Date()), sound = contentItem)
        }

        fun showCancelTimerDialog() {
            // The dialog is shown only if the builder chain returns non-null, and the listener is
            // attached to the shown fragment.
            AlertDialogFragment.builder(R.string.cancel_timer, R.string.cancel_timer_msg)
                .setPositiveText(R.string.yes)
                .setNegativeText(R.string.no)
                ?.show(childFragmentManager, AlertDialogFragment.TAG)
                ?.setListener(::onCancelTimerClicked)
        }

        private fun onCancelTimerClicked(i: DialogInterface?, button: Int) {
            when (button) {
                // Only the positive button clears the timer; every other button is ignored.
                DialogInterface.BUTTON_POSITIVE -> viewModel.clearTimer()
            }
        }

        fun togglePlayNext() {
            // The new value negates the current one, and a missing play-next setting counts as
            // disabled, so the first toggle turns it on. The same value is written and tracked.
            val isEnabled = viewModel.deviceState.playNext?.enabled != true
            viewModel.writePlayNextEnabled(isEnabled)
            remoteController.trackPlayNext(Product.REST_MINI, if (isEnabled) ToggleState.ON else ToggleState.OFF, ScreenName.PLAYER)
        }
    }

    companion object {

        private const val ARG_MAC_ADDRESS = "EvvaVikRemoteBottomSheet.arg.mac_address"
        private const val ARG_CONTENT_ITEM = "EvvaVikRemoteBottomSheet.arg.content_item"

        fun newInstance(macAddress: String, contentItem: ContentItem? = null): EvvaVikRemoteBottomSheet {
            val frag = EvvaVikRemoteBottomSheet()
            // A null contentItem is stored as a null entry, which the getter reads back as no
            // pending item.
            frag.arguments = bundleOf(
                ARG_CONTENT_ITEM to contentItem,
                ARG_MAC_ADDRESS to macAddress
            )
            return frag
        }
    }
}
