/*
 * Shows the remote control screen for one nightlight device, chosen by the MAC address in the
 * arguments. It renders each device state from the view model and sends user input back to it.
 * States from observeProfile reach onDeviceStateChanged, which sets power dimming, color and track
 * icons, sliders, and the program or countdown indicator. Sliders, icon touches, the bottom
 * navigation and the options menu call view model setters or open dialogs, sheets and other
 * screens. The fields tooltip, countDownTimer and pendingTimer, and the tags on moonLayout,
 * moonlight and trackIndicatorView, carry state between updates and handlers. A return from the
 * touch ring onboarding starts a tooltip chain of color, then sound, then settings, and onPause
 * tears down any tooltip, posted runnable and countdown.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.api.OnboardingRepository
import co.vallenor.rest.domain.model.OnboardingStep
import kotlinx.coroutines.flow.first
import app.analytics.RoutineType
import app.analytics.logSaveAs
import com.lornerel.rest.util.UIUtils
import app.core.DateFormatter
import app.di2.IoTDeviceScope
import app.di2.getIoTDeviceScope
import app.product.mapping.toAndroidColor
import app.product.mapping.fromRawValue
import app.program.Track
import app.program.Color2.setColorIconState
import app.ui2.AlertDialogFragment
import app.ui2.DurationPickerDialogFragment
import app.ui2.LightColorChooserDialog
import app.ui2.TrackChooserDialog
import app.ui6.lazyStringArg
import analytics.bridge.MultiProviderAnalytics
import co.vallenor.rest.domain.Product
import device.state.NightlightDeviceState
import com.lornerel.rest.databinding.FragmentRemoteBinding
import extensions.orZero
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip
import logging.Logger
import ui.player.BaseFragment
import org.jetbrains.anko.intentFor
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import cyvobex.remote.CyvoBexRemoteViewModel
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.feature.onboarding.AudioMonitorOnBoardingActivity
import com.lornerel.rest.feature.onboarding.TouchRingOnBoardingActivity
import com.lornerel.rest.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class RemoteFragment : BaseFragment(R.layout.fragment_remote) {

    /**
     * Read lazily from the arguments bundle that newInstance fills; it keys the device scope and
     * the view model, and it is passed to every screen or sheet opened from here.
     */
    private val macAddress by lazyStringArg(ARG_MAC_ADDRESS)

    /**
     * The tooltip currently shown in the onboarding chain; each show method replaces it, and
     * onPause dismisses and clears it.
     */
    private var tooltip: Tooltip? = null
    /**
     * Non-null while a countdown runs, which onDeviceStateChanged checks so that repeated state
     * updates do not start a second one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The timer the countdown is based on; startCountdown reads its end date, and onTimerClicked
     * uses null versus non-null to choose between starting a timer and offering to cancel one.
     */
    private var pendingTimer: NightlightDeviceState.Timer? = null

    /**
     * The scope is keyed by this fragment's MAC address. The view model comes from it.
     */
    private val deviceScope: IoTDeviceScope by lazy { getIoTDeviceScope(macAddress) }

    // The touch ring onboarding and its tooltip chain count as done once the clock settings step
    // (the chain's last tooltip) is recorded.
    private val onboardingStore by inject<OnboardingRepository>()
    private val analytics by inject<MultiProviderAnalytics>()

    /**
     * Resolved inside the device scope with the MAC address as parameter, so it refers to the same
     * device as the rest of this screen.
     */
    private val viewModel: CyvoBexRemoteViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(macAddress) }
    )

    /**
     * Before the view is destroyed both seek bars are unbound, undoing the bind calls made in
     * onActivityCreated.
     */
    private val binding: FragmentRemoteBinding by viewBinding(
        viewBindingFactory = FragmentRemoteBinding::bind,
        beforeDestroyAction = {
            it.volumeSeekBar.unbind()
            it.brightnessSeekBar.unbind()
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        analytics.trackRemoteDisplayed(Product.REST_PLUS, macAddress)

        // Both seek bars take their limits and firmware behavior from the device's product and
        // hardware version.
        binding.volumeSeekBar.bind(
            HBSeekBar.Mode.VOLUME,
            viewModel.config,
            viewModel.deviceState.hardware
        )
        // Each progress change from the slider goes straight to the view model; the slider is also
        // moved by setProgress in onDeviceStateChanged.
        binding.volumeSeekBar.onProgressChangeListener = object : HBSeekBar.ProgressListener {
            override fun onProgress(progress: Int) {
                viewModel.setVolume(progress)
            }
        }

        binding.brightnessSeekBar.bind(
            HBSeekBar.Mode.BRIGHTNESS,
            viewModel.config,
            viewModel.deviceState.hardware
        )
        binding.brightnessSeekBar.onProgressChangeListener = object : HBSeekBar.ProgressListener {
            override fun onProgress(progress: Int) {
                viewModel.setBrightness(progress)
            }
        }

        // Request code 600 is matched in onActivityResult, which starts the tooltip chain when
        // this onboarding returns. first() waits only for the first emission of completed steps,
        // so the check runs once per call.
        activity?.let {
            lifecycleScope.launch {
                if (OnboardingStep.CLOCK_SETTINGS !in onboardingStore.observeCompletedSteps().first()) {
                    startActivityForResult(
                        it.intentFor<TouchRingOnBoardingActivity>(),
                        600
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 500 comes from the audio monitor onboarding, 600 from the touch ring onboarding started
        // in onActivityCreated.
        when (requestCode) {
            500 -> {
                // Calling openAudioMonitor again re-checks the permission, so the sheet opens only
                // if it has been granted meanwhile; otherwise the onboarding is started again.
                if (resultCode == Activity.RESULT_OK) {
                    openAudioMonitor()
                }
            }
            600 -> {
                // Runs for any result code; the runnable is posted with a 500 ms delay and is
                // removed in onPause if the fragment pauses first.
                binding.remoteLayout.postDelayed(colorTooltipRunnable, 500L)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_remote, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // showSaveDialog returns true, which marks the item as handled.
            R.id.star_btn -> showSaveDialog()
            R.id.settings_btn -> {
                Logger.log("Settings btn clicked")
                context?.let {
                    startActivity(
                        SettingsActivity.createIntent(
                            it,
                            macAddress,
                            false
                        )
                    )
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // doOnHidden with an empty block replaces the hidden callback before dismissing, so this
        // dismissal does not start the next tooltip of the chain.
        tooltip?.doOnHidden { }?.let {
            it.dismiss()
            tooltip = null
        }
        // Clearing pendingTimer and countDownTimer lets the next state update after resume start a
        // fresh countdown from the timer's end date.
        pendingTimer = null
        binding.remoteLayout.removeCallbacks(colorTooltipRunnable)
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onStop() {
        super.onStop()
        // Bottom sheets shown under these tags are dismissed when the screen is no longer visible.
        UIUtils.dismissAnyPrev(childFragmentManager, DIALOG_FRAGMENT_FAVORITES)
        UIUtils.dismissAnyPrev(childFragmentManager, DIALOG_FRAGMENT_AUDIO_MONITOR)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This one listener serves both the track icon and the moon light; see onTrackTouch.
        binding.trackIndicatorView.setOnTouchListener { v, event ->
            onTrackTouch(v, event)
        }
        binding.powerButton.setOnClickListener(::onResetClicked)
        binding.bottomNavigationView.setOnNavigationItemSelectedListener(::onNavigationItemSelected)

        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least started and is cancelled on stop,
            // then restarted on the next start.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observeProfile().collectLatest(::onDeviceStateChanged)
            }
        }
    }

    // region listeners
    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_programs -> {
                // Replaces this screen in the parent's container and adds the transaction to the
                // back stack, so Back returns to the remote.
                parentFragmentManager.beginTransaction().apply {
                    replace(
                        R.id.fragmentContainer,
                        ProgramsListFragment.newInstance(macAddress),
                        "ProgramsListFragment"
                    )
                    addToBackStack("ProgramsListFragment")
                }.commit()
                true
            }
            R.id.menu_item_favorites -> {
                FavoritesBottomSheet.newInstance(macAddress, false)
                    .show(childFragmentManager, DIALOG_FRAGMENT_FAVORITES)
                true
            }
            R.id.menu_item_timer -> {
                onTimerClicked()
                true
            }
            R.id.menu_item_monitor -> {
                openAudioMonitor()
                true
            }
            else -> false
        }
    }

    private fun onCancelTimerConfirmed(dialog: DialogInterface?, which: Int) {
        // Only the positive button clears the timer; any other button leaves it running.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            viewModel.clearTimer()
        }
    }
    // endregion

    // region init
    private fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        // The activity title shows the device name on every update.
        activity?.title = deviceState.name

        // update power, brightness, volume (the moon is dimmed while the light is off)
        val currentVisibility = binding.moonLayout.tag as? Boolean
        // The moonLayout tag holds the power state seen by the previous update; null means this is
        // the first update, so the alphas are set directly without animation.
        if (currentVisibility == null) {
            binding.moonLayout.clearAnimation()
            binding.moonLayout.tag = deviceState.isPowerOn
            binding.moonLayout.alpha = if (deviceState.isPowerOn) 1.0f else 0.3f
            binding.volumeSeekBar.alpha = if (deviceState.isPowerOn) 1.0f else 0.3f
            binding.brightnessSeekBar.alpha = if (deviceState.isPowerOn) 1.0f else 0.3f
        } else if (currentVisibility != deviceState.isPowerOn) {
            binding.moonLayout.clearAnimation()
            binding.moonLayout.tag = deviceState.isPowerOn
            // On a change the moon starts from the old alpha and fades to the new one over 125 ms;
            // switching on, for example, sets 0.3 and animates to 1.0. The sliders switch without
            // animation.
            binding.moonLayout.alpha = if (deviceState.isPowerOn) 0.3f else 1.0f
            binding.volumeSeekBar.alpha = if (deviceState.isPowerOn) 1.0f else 0.3f
            binding.brightnessSeekBar.alpha = if (deviceState.isPowerOn) 1.0f else 0.3f
            binding.moonLayout.animate().alpha(if (deviceState.isPowerOn) 1.0f else 0.3f)
                .setDuration(125L)
                .start()
        }

        if (!deviceState.isPowerOn) {
            // Both branches store the color in the moonlight tag, which openLightColorChooser
            // reads as the starting color; they differ only in the flag passed to
            // setColorIconState, which follows the power state. With no color the icon keeps its
            // previous state.
            deviceState.color?.let { colorCode ->
                binding.moonlight.tag = colorCode.toAndroidColor
                setColorIconState(
                    colorCode.toAndroidColor,
                    binding.moonlight,
                    false
                )
            }
        } else {
            deviceState.color?.let { colorCode ->
                binding.moonlight.tag = colorCode.toAndroidColor
                setColorIconState(
                    colorCode.toAndroidColor,
                    binding.moonlight,
                    true
                )
            }
        }

        // The raw track value is stored in the tag for openSoundChooser; the icon shows the
        // track's active image.
        deviceState.track?.let { track ->
            binding.trackIndicatorView.tag = track.rawValue
            binding.trackIndicatorView.setImageResource(Track(track.rawValue).activeIconId)
        }

        // Sliders follow the device values on every update.
        binding.volumeSeekBar.setProgress(deviceState.volume)
        binding.brightnessSeekBar.setProgress(deviceState.brightness)

        // update program indicator
        binding.powerButton.isEnabled = true
        // The power button is enabled on each update and selected while the light is on.
        binding.powerButton.isSelected = deviceState.isPowerOn
        // A running program takes priority over a timer; only one of the two is shown in the event
        // indicator.
        if (deviceState.activeProgram != 0) {
            countDownTimer?.cancel()
            countDownTimer = null
            // Any running countdown is stopped first; with activeProgram 2 the label shows the
            // name of programs[1].
            deviceState.programs[deviceState.activeProgram - 1].let { program ->
                binding.eventIndicatorTextView.text = program.name
                binding.eventIndicatorTextView.visibility = View.VISIBLE
                binding.eventIndicatorTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_program,
                    0,
                    0,
                    0
                )
            }
        } else if (deviceState.timer?.duration.orZero() > 0) {
            // A timer counts only with a duration above zero, and a null timer counts as zero
            // through orZero. While a countdown runs, later updates with a timer do not restart
            // it.
            if (countDownTimer != null) {
                Logger.log("Timer already running!")
            } else {
                binding.eventIndicatorTextView.text = "--:--:--"
                binding.eventIndicatorTextView.visibility = View.VISIBLE
                binding.eventIndicatorTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_timer,
                    0,
                    0,
                    0
                )
                // pendingTimer must be set before startCountdown, which reads its end date.
                pendingTimer = deviceState.timer
                countDownTimer = startCountdown()
            }
        } else {
            // No program and no timer: the indicator is hidden and any countdown is stopped.
            pendingTimer = null
            binding.eventIndicatorTextView.visibility = View.INVISIBLE
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }
    // endregion

    // region light color
    private val colorTooltipRunnable = Runnable { showColorTooltip() }

    /**
     * The anchor x is half the moon light's width and y is the vertical center of its on-screen
     * rect moved 15 dp down; at a density of 2 that is 30 pixels below the center.
     */
    private fun showColorTooltip() {
        val verticalOffset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            15.0f,
            resources.displayMetrics
        ).toInt()
        val screenSize = Rect()
        binding.moonlight.getGlobalVisibleRect(screenSize)
        val centerY = screenSize.centerY()
        tooltip = Tooltip.Builder(requireContext())
            .text("Tap inside to change the color.")
            .arrow(true)
            .overlay(true)
            .styleId(R.style.OnBoardingToolTipStyle)
            .floatingAnimation(Tooltip.Animation.DEFAULT)
            .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
            .anchor(binding.moonlight.width / 2, centerY + verticalOffset)
            .maxWidth(
                resources
                    .getDimensionPixelSize(R.dimen.tooltip_max_width)
            )
            .create()
        // the sound tip follows once the color tip is hidden
        tooltip?.doOnHidden {
            showSoundTooltip()
        }?.show(binding.remoteLayout, Tooltip.Gravity.BOTTOM, false)
    }

    private fun openLightColorChooser(v: View) {
        Logger.debug { "Starting Light Color Chooser" }
        // Without an Int in the tag, that is before any state with a color arrived, the chooser is
        // not opened.
        val colorRaw = (binding.moonlight.tag as? Int) ?: return
        LightColorChooserDialog.show(childFragmentManager, colorRaw)?.also {
            it.setColorClickListener(object : LightColorChooserDialog.OnLightColorSelectedListener {
                override fun onLightColorSelected(argb: Int) {
                    // The chosen ARGB value goes to the view model; the icon itself is only
                    // changed by onDeviceStateChanged.
                    viewModel.setColor(argb)
                }
            })
        }
    }
    // endregion

    // region light sound/track
    private fun showSoundTooltip() {
        // -40 dp moves the anchor above the track icon's vertical center.
        val verticalOffset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            -40.0f,
            resources.displayMetrics
        ).toInt()
        val screenSize = Rect()
        binding.trackIndicatorView.getGlobalVisibleRect(screenSize)
        val centerY = screenSize.centerY()
        tooltip = Tooltip.Builder(requireContext())
            .text("Tap the icon to change the sound.")
            .arrow(true)
            .overlay(true)
            .styleId(R.style.OnBoardingToolTipStyle)
            .floatingAnimation(Tooltip.Animation.DEFAULT)
            .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
            .anchor(binding.trackIndicatorView.width / 2, centerY + verticalOffset)
            .maxWidth(
                resources
                    .getDimensionPixelSize(R.dimen.tooltip_max_width)
            )
            .create()
        // the settings tip follows once the sound tip is hidden
        tooltip?.doOnHidden {
            showSettingsTooltip()
        }?.show(binding.remoteLayout, Tooltip.Gravity.BOTTOM, false)
    }

    private fun showSettingsTooltip() {
        // The settings item's view is looked up through the activity, as the options menu is not
        // part of this fragment's layout.
        val settingsButton = activity?.findViewById<View>(R.id.settings_btn)!!
        // The step is recorded as soon as the last tip is shown, not when it is closed; from then
        // on onActivityCreated skips the touch ring onboarding.
        lifecycleScope.launch {
            onboardingStore.completeStep(OnboardingStep.CLOCK_SETTINGS)
        }
        tooltip = Tooltip.Builder(requireContext())
            .text("Update your clock settings here.")
            .arrow(true)
            .overlay(true)
            .anchor(settingsButton, 0, settingsButton.top)
            .styleId(R.style.OnBoardingToolTipStyle)
            .floatingAnimation(Tooltip.Animation.DEFAULT)
            .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
            .maxWidth(
                resources
                    .getDimensionPixelSize(R.dimen.tooltip_max_width)
            )
            .create()
        // This tooltip sets no hidden callback, so the chain ends here.
        tooltip?.show(binding.remoteLayout, Tooltip.Gravity.LEFT, false)
    }

    private fun onTrackTouch(v: View, event: MotionEvent): Boolean {
        // Only the press starts a chooser, and the track icon is checked before the moon light.
        // Other events and touches on transparent pixels return false and are left to normal
        // handling.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (isTouchOnOpaquePixel(binding.trackIndicatorView, event)) {
                openSoundChooser(v)
                return true
            } else if (isTouchOnOpaquePixel(binding.moonlight, event)) {
                openLightColorChooser(v)
                return true
            }
        }
        return false
    }

    private fun openSoundChooser(v: View) {
        Logger.debug { "Starting Sound Chooser" }
        // Reads the raw track value stored by onDeviceStateChanged.
        val trackRawValue = (binding.trackIndicatorView.tag as Int)
        TrackChooserDialog.show(childFragmentManager, trackRawValue)?.also {
            it.setTrackClickListener(object : TrackChooserDialog.OnTrackSelectedListener {
                override fun onTrackSelected(track: Int) {
                    // The chooser reports a raw value, converted by fromRawValue before it goes to
                    // the view model.
                    viewModel.playTrack(track.fromRawValue)
                }
            })
        }
    }
    // endregion

    // region audio monitor
    private fun openAudioMonitor() {
        analytics.trackEvent("Audio Monitor Tab Bar Button Tapped")
        // Audio monitoring needs the record audio permission; without it the onboarding is started
        // with request code 500 instead of the sheet.
        if (rxPermissionsClient.isGranted(Manifest.permission.RECORD_AUDIO)) {
            Logger.log("Showing Audio Monitor sheet...")
            AudioMonitorBottomSheet.newInstance(macAddress).show(
                childFragmentManager,
                DIALOG_FRAGMENT_AUDIO_MONITOR
            )
        } else {
            activity?.also {
                analytics.trackEvent("audio_monitor_onboarding")
                startActivityForResult(
                    it.intentFor<AudioMonitorOnBoardingActivity>(),
                    500
                )
            }
        }
    }
    // endregion

    // region timer
    private fun showSaveDialog(): Boolean {
        // 0 means no program is selected. That picks a different item array for the dialog.
        // activeProgram counts from 1, as the program editor's index does.
        val selectedProgram = viewModel.deviceState.activeProgram
        // save_as_w_program is used only while a program is active.
        val items =
            if (selectedProgram == 0) R.array.save_as else R.array.save_as_w_program
        AlertDialogFragment.builder(getString(R.string.save_as_msg), "").setItemsResId(items)
            .setNeutralText(R.string.cancel)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { _, which ->
                UIUtils.dismissAnyPrev(childFragmentManager, AlertDialogFragment.TAG)
                // The item position picks the action: 0 opens the favorites sheet in save mode, 1
                // opens the program editor; the dialog is dismissed by tag before either.
                when (which) {
                    0 -> {
                        analytics.logSaveAs(
                            Product.REST_PLUS,
                            RoutineType.FAVORITE
                        )
                        FavoritesBottomSheet.newInstance(
                            macAddress,
                            true
                        )
                            .show(childFragmentManager, DIALOG_FRAGMENT_FAVORITES)
                    }
                    1 -> {
                        analytics.logSaveAs(
                            Product.REST_PLUS,
                            RoutineType.PROGRAM
                        )
                        // The program editor gets the active program index and replaces this
                        // screen with a back stack entry, so Back returns here.
                        fragmentManager?.also { fm ->
                            fm.beginTransaction().apply {
                                replace(
                                    R.id.fragmentContainer,
                                    ProgramFragment.newInstance(
                                        macAddress,
                                        selectedProgram,
                                        true
                                    ),
                                    "ProgramFragment"
                                )
                                addToBackStack("ProgramFragment")
                            }.commit()
                        }
                    }
                }
            }
        // Returns true so the menu item counts as handled.
        return true
    }

    /**
     * Touch coordinates are in view pixels and are scaled to bitmap pixels: a 200 px wide bitmap
     * in a 400 px wide view gives a factor of 0.5, so a touch at x 300 reads bitmap column 150.
     * The view's drawable must be a BitmapDrawable, and any pixel other than Color.TRANSPARENT
     * counts as a hit.
     */
    private fun isTouchOnOpaquePixel(imageView: ImageView, event: MotionEvent): Boolean {
        val bitmap = (imageView.drawable as BitmapDrawable).bitmap
        val factorY = bitmap.height.toFloat() / imageView.height
        val factorX = bitmap.width.toFloat() / imageView.width
        val y = (event.y * factorY).toInt()
        val x = (event.x * factorX).toInt()
        return bitmap.getPixel(x, y) != Color.TRANSPARENT
    }

    private fun onResetClicked(view: View) {
        // The power button toggles the light; its selected state is set from the next device
        // state.
        viewModel.toggleNightlight()
    }

    private fun onTimerClicked() {
        Logger.debug { "Timer btn clicked" }
        // With no pending timer the duration picker opens, given 60 and the current time;
        // otherwise the user is asked to cancel the running timer.
        if (pendingTimer == null) {
            DurationPickerDialogFragment.newInstance(
                childFragmentManager,
                getString(R.string.timer),
                60L,
                DateFormatter.now()
            ) {
                // The picked value becomes the timer's duration, with the current time as its
                // start.
                viewModel.startTimer(
                    NightlightDeviceState.Timer(
                        it,
                        DateFormatter.now()
                    )
                )
            }
        } else {
            AlertDialogFragment.builder(R.string.cancel_timer, R.string.cancel_timer_msg)
                .setPositiveText(R.string.yes)
                .setNegativeText(R.string.no)
                .show(childFragmentManager, AlertDialogFragment.TAG)
                ?.setListener { dialog, which -> onCancelTimerConfirmed(dialog, which) }
        }
    }

    private fun startCountdown(): CountDownTimer {
        // If pendingTimer or its end date is null, the end stays 0, the remaining time is negative
        // and the CountDownTimer finishes at once by calling onFinish.
        var timerEndsAtInMillis = 0L
        pendingTimer?.endDate?.let {
            timerEndsAtInMillis = it.time
        }
        val nowInMillis = System.currentTimeMillis()
        val remainingMillis = (timerEndsAtInMillis - nowInMillis)
        // One tick per second refreshes the text.
        val interval = TimeUnit.SECONDS.toMillis(1)
        return object : CountDownTimer(remainingMillis, interval) {
            override fun onTick(millisUntilFinished: Long) {
                // Splits the remaining time into fields: 3,725,000 ms gives 1 hour, then 2 minutes
                // of what is left, then 5 seconds, shown as 01:02:05.
                val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                val minutes =
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished - TimeUnit.HOURS.toMillis(
                        hours
                    ))
                val seconds = TimeUnit.MILLISECONDS.toSeconds(
                    millisUntilFinished - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(
                        minutes
                    )
                )
                binding.eventIndicatorTextView.text =
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
            }

            @SuppressLint("SetTextI18n")
            override fun onFinish() {
                // On finish the indicator is hidden and both fields are cleared, so a later state
                // with a timer can start a new countdown.
                binding.eventIndicatorTextView.text = "00:00:00"
                binding.eventIndicatorTextView.visibility = View.INVISIBLE
                countDownTimer = null
                pendingTimer = null
            }
        }.start()
    }
    // endregion

    companion object {
        private const val ARG_MAC_ADDRESS = "CyvoBexRemoteFragment.arg.mac_address"

        private const val DIALOG_FRAGMENT_AUDIO_MONITOR = "AudioMonitorBottomSheet"
        private const val DIALOG_FRAGMENT_FAVORITES = "FavoritesBottomSheet"

        /**
         * The MAC address goes into the arguments, where the lazy macAddress property reads it.
         */
        fun newInstance(macAddress: String) = RemoteFragment().apply {
            arguments = bundleOf(
                ARG_MAC_ADDRESS to macAddress
            )
        }

    }
}
