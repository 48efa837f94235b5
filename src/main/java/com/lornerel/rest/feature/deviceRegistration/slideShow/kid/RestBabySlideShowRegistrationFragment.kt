/*
 * Runs the slide-show step of device registration and then hands off to the rename flow. The view
 * model's viewState drives the Compose UI, and the UI's page and button callbacks go back into the
 * view model. The view model answers through continueRequestFlow, which the fragment collects to
 * build a task stack: the rename screen, plus a paywall for non-premium users. It then starts that
 * stack and finishes the host activity. Registration completion reaches the view model only
 * through onRegistrationDone.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.routine4.ThingDevice
import co.vallenor.rest.usecase.logging.PageViewSource
import ble.BleDevice
import com.lornerel.lib.di.IoTDeviceScopeRegistry
import app.analytics.ScreenSourceId
import app.paywall2.PaywallIntentFactory
import paywall3.PlacementType
import com.lornerel.rest.feature.deviceRegistration.AbstractDeviceRegistrationFragment
import com.lornerel.rest.feature.deviceRegistration.RenameDeviceActivity
import app.ui3.VisibilityListener
import com.lornerel.rest.feature.deviceRegistration.slideShow.kid.SlideShowContent
import com.lornerel.rest.feature.restBaby.deviceRegistration.viewModel.RestBabySlideShowViewModel
import components.HatchSurface
import compose.setContent
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import theme.HatchRestColors
import theme.HatchRestTheme

/**
 * Dependencies come from Koin: the view model is scoped to this fragment, and the factory and
 * registry are injected lazily.
 */
class RestBabySlideShowRegistrationFragment  : AbstractDeviceRegistrationFragment() {
    private val slideShowViewModel: RestBabySlideShowViewModel by viewModel()

    private val paywallIntentFactory by inject<PaywallIntentFactory>()
    private val deviceScopeRegistry by inject<IoTDeviceScopeRegistry>()

    override fun onRegistrationDone() {
        // Only the SET_INTENT_REGISTRATION command reports completion to the view model; any other
        // registrationCommand is ignored here.
        if (registrationCommand == ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION) {
            slideShowViewModel.onRegistrationCompleted()
        }
    }

    /**
     * Notifies the host that visibility changed to false, but only when the host implements
     * VisibilityListener; otherwise the safe cast yields null and nothing is called.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(inflater.context).apply {
        setContent(viewLifecycleOwner) {
            HatchRestTheme {
                HatchSurface {
                    // collectAsState recomposes this block each time viewState emits a new value.
                    val state = slideShowViewModel.viewState.collectAsState().value
                    // The when has a SlideShow branch only, so any other state draws nothing
                    // inside the surface.
                    when (state) {
                        is RestBabySlideShowViewModel.ViewState.SlideShow -> {
                            // Runs on every recomposition of this branch, so the status bar color
                            // is reapplied while the slide show is shown.
                            requireActivity().window.statusBarColor = HatchRestColors.secondarySurface.toArgb()

                            val pages = state.pages
                            val registrationCountdown = state.registrationTimerContent
                            val enableContinue = state.enableContinueButton
                            val showContinue = state.showContinueButton
                            // remember keyed on the view model returns the same function reference
                            // across recompositions, so SlideShowContent sees stable callbacks
                            // until the view model changes.
                            val onPageSelected = remember(slideShowViewModel) {
                                slideShowViewModel::onPageChanged
                            }
                            val onContinueClicked = remember(slideShowViewModel) {
                                slideShowViewModel::onActionButtonClicked
                            }
                            SlideShowContent(
                                pages = pages,
                                registrationCountdown = registrationCountdown,
                                enableContinueButton = enableContinue,
                                showContinueButton = showContinue,
                                onPageSelected = onPageSelected,
                                onContinueClicked = onContinueClicked
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED; it is cancelled on stop and
            // relaunched on the next start.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A false emission is ignored; only true starts navigation.
                slideShowViewModel.continueRequestFlow.collect { continueRequest ->
                    if (continueRequest) {
                        // Reads the current state rather than waiting for one, so a state that is
                        // not SlideShow gives false and the paywall intent is added.
                        val state = slideShowViewModel.viewState
                            .value as? RestBabySlideShowViewModel.ViewState.SlideShow
                        val isHatchPremiumMember = state?.isHatchPremiumMember ?: false
                        continueToRenameDevice(isHatchPremiumMember)
                    }
                }
            }
        }
    }

    /**
     * TaskStackBuilder keeps intents in the order they are added, and startActivities places the
     * last one on top of the new stack.
     */
    private fun continueToRenameDevice(isHatchPremiumMember: Boolean) {
        // Uses the fragment's lifecycleScope, not the view's, so the launch is tied to the
        // fragment itself.
        lifecycleScope.launch {
            val builder = TaskStackBuilder.create(requireContext())
                .addNextIntent(
                    RenameDeviceActivity.newIntent(
                        requireContext(),
                        deviceId(),
                        hasOnboarded = true
                    )
                )

            // Users without a premium membership are shown the paywall after the rename screen.
            if (!isHatchPremiumMember) {
                // The device must already have a scope in the registry; if it does not, this
                // throws IllegalArgumentException inside the coroutine.
                val scope = deviceScopeRegistry
                    .getScope(deviceId())?.koinScope()
                    ?: throw IllegalArgumentException("IoTDevice must be registered at this point")
                // scope.get() resolves the device from that device's Koin scope, with the type
                // inferred from the ioTDevice parameter.
                builder.addNextIntent(
                    paywallIntentFactory.makePaywallIntent(
                        requireContext(),
                        ioTDevice = scope.get(),
                        source = ScreenSourceId.Registration,
                        placementType = PlacementType.Onboarding
                    )
                )
            }

            builder.startActivities()
            // Finishing after the stack starts removes this registration activity, so pressing
            // back does not return to the slide show.
            requireActivity().finish()
        }
    }

    companion object {
        /**
         * Builds the fragment and attaches the BLE device through withBleDevice.
         */
        fun create(
            bleDevice: BleDevice
        ): AbstractDeviceRegistrationFragment {
            return RestBabySlideShowRegistrationFragment()
                .withBleDevice(bleDevice)
        }
    }
}
