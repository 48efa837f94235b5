/*
 * Shows device registration as Compose UI that renders whichever state the view model currently
 * exposes: a pre-slideshow animation, a slideshow or, for any other state, nothing. Button and
 * slide callbacks are forwarded to the view model. The slideshow's preview is stopped when the
 * slide changes or the lifecycle stops. When the view model's continue flow emits true, the
 * fragment opens the rename screen and finishes its activity. When registration completes with the
 * intent-registration command, the fragment calls the view model's `markPreSlideShowFinished`.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.deviceregistration.RestoreV4SlideShowViewModel
import app.onboarding.PreSlideShowAnimation
import app.onboarding.restoreV4RegistrationSlideShow
import app.theme.Cloud9Theme
import app.theme.Theme
import app.ui3.VisibilityListener
import app.ui5.setContentWithLifecycle
import ble.BleDevice
import kotlinx.coroutines.launch
import app.routine4.ThingDevice
import org.koin.androidx.viewmodel.ext.android.viewModel

class RestoreV4SlideShowRegistrationFragment : AbstractDeviceRegistrationFragment() {

    @Suppress("RemoveExplicitTypeArguments")
    private val vm by viewModel<RestoreV4SlideShowViewModel>()

    companion object {
        // Builds the fragment through the base class's `withBleDevice`, so the device is attached
        // before the fragment is used, and returns it typed as the base class.
        fun newInstance(bleDevice: BleDevice): AbstractDeviceRegistrationFragment {
            return RestoreV4SlideShowRegistrationFragment().withBleDevice(bleDevice)
        }
    }

    /**
     * Only a host context that implements `VisibilityListener` is told visibility is off; any
     * other host is skipped without a cast failure.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Selects the default moment each time the view is created, before the composed content
        // first reads the state.
        vm.onSlideSelected(vm.defaultMoment)
        return ComposeView(inflater.context).apply {
            setContentWithLifecycle(viewLifecycleOwner) {
                Theme {
                    Surface(
                        color = Cloud9Theme.colors.background
                    ) {
                        // Collecting as state makes the `when` recompose on each new view state;
                        // states other than the two handled below draw nothing.
                        when (val viewState = vm.viewState.collectAsState().value) {
                            is RestoreV4SlideShowViewModel.PreSlideShowState.PreSlideShowAnimation -> {
                                PreSlideShowAnimation(
                                    actionButtonText = viewState.actionButtonText,
                                    textBlurbs = viewState.textBlurbs,
                                    timerContent = viewState.registrationTimerContent,
                                    onActionButtonClicked = { vm.onNextClicked() },
                                )
                            }

                            is RestoreV4SlideShowViewModel.PreSlideShowState.SlideShow -> {
                                val lifecycleOwner = LocalLifecycleOwner.current
                                // Keyed on the lifecycle owner, the observer lives only while the
                                // slideshow branch is composed, so a stop after leaving the
                                // slideshow does not call `stopPreview`.
                                DisposableEffect(lifecycleOwner) {
                                    val observer = LifecycleEventObserver { _, event ->
                                        if (event == Lifecycle.Event.ON_STOP) {
                                            // Stopping the preview on `ON_STOP` keeps it from
                                            // running while the screen is not visible.
                                            vm.stopPreview()
                                        }
                                    }
                                    lifecycleOwner.lifecycle.addObserver(observer)
                                    onDispose {
                                        lifecycleOwner.lifecycle.removeObserver(observer)
                                    }
                                }
                                // On a slide change, the current preview is stopped before the new
                                // slide is selected, so two previews are not left running.
                                restoreV4RegistrationSlideShow(
                                    defaultMoment = vm.defaultMoment,
                                    registrationTimer = viewState.registrationTimerContent,
                                    showContinueButton = viewState.showContinueButton,
                                    momentItemBySlide = viewState.momentItemBySlide,
                                    nextButtonClicked = { vm.onNextClicked() },
                                    onSlideSelected = {
                                        vm.stopPreview()
                                        vm.onSlideSelected(it)
                                    },
                                )
                            }

                            else -> {
                                // do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the rename screen with the base class's `macAddress`, then finishes the hosting
     * activity so registration is not left on the back stack.
     */
    private fun openRenameDeviceAndFinish() {
        val context = requireContext()
        startActivity(RenameDeviceActivity.newIntent(context, macAddress))
        requireActivity().finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least `STARTED` and restarts on each
            // return to that state; only a true value triggers navigation, and false values are
            // ignored.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.continueVisibleFlow.collect {
                    if (it) {
                        openRenameDeviceAndFinish()
                    }
                }
            }
        }
    }

    override fun onRegistrationDone() {
        // Only the intent-registration command advances the view model; completion under any other
        // command is ignored here.
        if (registrationCommand == ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION) {
            vm.markPreSlideShowFinished()
        }
    }
}
