package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import personalization.dob.GarleVelCollectionViewModel
import co.vallenor.rest.usecase.logging.PageType
import app.analytics.ScreenSourceId
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ble.BleDevice
import app.onboarding.ageslide.AgeCollectionSlide
import app.onboarding.ageslide.AnalyticsSlide
import app.onboarding.ageslide.RegistrationIntro
import com.lornerel.rest.feature.deviceRegistration.AbstractDeviceRegistrationFragment
import com.lornerel.rest.feature.deviceRegistration.RenameDeviceActivity
import app.routine4.IoTDevice
import app.routine4.ThingDevice
import app.ui3.VisibilityListener
import app.iot.IoTDeviceScopeRegistry
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.koinViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.paywall2.PaywallIntentFactory
import paywall3.PlacementType
import app.bottomnav.Cloud9Surface
import app.theme.Theme
import app.ui5.setContentWithLifecycle
import androidx.compose.runtime.remember
import org.koin.compose.currentKoinScope

/**
 * Device registration slide show shown while a kid device is being registered.
 */
class KidSlideShowRegistrationFragment : AbstractDeviceRegistrationFragment() {

    /**
     * The view model is created on first access, and macAddress and product are read at that moment,
     * not when the fragment is constructed.
     */
    private val viewModel: KidSlideShowViewModel by viewModel {
        parametersOf(KidSlideShowViewModel.Params(macAddress, product))
    }

    private val registrationService: PaywallIntentFactory by inject()
    private val deviceScopeRegistry: IoTDeviceScopeRegistry by inject()

    /**
     * Factory for creating the Kid Slide Show registration fragment
     */
    companion object Factory {
        fun createFragment(bleDevice: BleDevice): AbstractDeviceRegistrationFragment {
            // The BLE device is attached before the fragment is returned, so macAddress and product
            // are available once the view model is first used.
            return KidSlideShowRegistrationFragment().withBleDevice(bleDevice)
        }
    }

    private fun continueToRenameDevice(isSubscriber: Boolean) {
        lifecycleScope.launch {
            // TaskStackBuilder puts the last added intent on top. For a non-subscriber the paywall
            // opens first, and backing out of it lands on the rename screen.
            TaskStackBuilder
                .create(requireContext())
                .addNextIntent(
                RenameDeviceActivity.newIntent(
                    context = requireContext(),
                    macAddress = macAddress,
                )
            ).apply {
                if (!isSubscriber) {
                    // The paywall needs the device from its IoT scope. If no scope is registered
                    // for macAddress by now, this throws instead of opening a paywall without a
                    // device.
                    val deviceScope = requireNotNull(deviceScopeRegistry.getOrCreateScope(macAddress)?.scope) {
                        "IoTDevice must be registered at this point"
                    }
                    addNextIntent(
                        registrationService.makePaywallIntent(
                            context = requireContext(),
                            ioTDevice = deviceScope.get<IoTDevice>(),
                            source = ScreenSourceId.Registration,
                            placementType = PlacementType.Onboarding,
                        )
                    )
                }
            }.startActivities()

            // The registration activity is finished so that it is not left under the new stack.
            requireActivity().finish()
        }
    }

    override fun onAttach(context: Context) {
        // Only hosts that implement VisibilityListener are told to hide. Other hosts are left as
        // they are.
        super.onAttach(context)
        ((context as? VisibilityListener)?.onVisibilityChanged(false))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(inflater.context).apply {
            setContentWithLifecycle(viewLifecycleOwner) {
                Theme {
                    Cloud9Surface {
                        CarouselContent()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listen for continue requests from the ViewModel
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return. Requests
            // emitted while stopped are not handled here.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Observe continue requests and determine premium status from the view state
                viewModel.isContinueRequested.collect { requested ->
                    if (requested) {
                        // Get the current view state to determine subscription status
                        val currentState = viewModel.viewState.value
                        // Any state other than SlideShow counts as not subscribed, so the paywall
                        // is added to the stack.
                        val isSubscriber = (currentState as? KidSlideShowViewModel.ViewState.SlideShow)?.isHatchPremiumMember ?: false
                        continueToRenameDevice(isSubscriber)
                    }
                }
            }
        }
    }

    override fun onRegistrationDone() {
        // Once the intent registration step is reached, the slides can move on.
        if (registrationCommand == ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION) {
            viewModel.onRegistrationCompleted()
        }
    }

    @Composable
    private fun CarouselContent() {
        val viewState by viewModel.viewState.collectAsState()
        when (val state = viewState) {
            is KidSlideShowViewModel.ViewState.AgeCollection -> {
                // Runs once each time the AgeCollection branch enters composition. Leaving and
                // returning to this state reports the screen again.
                LaunchedEffect(Unit) {
                    viewModel.logSlideViewed(AnalyticsSlide.AgeCollection)
                }
                // Create a scoped ViewModel for age collection
                // (from the device's IoT scope, where UpdateLorvoTixBirthday is defined)
                val deviceScope = remember(macAddress) { deviceScopeRegistry.getOrCreateScope(macAddress)?.scope }
                val garleVelCollectionViewModel: GarleVelCollectionViewModel =
                    koinViewModel(scope = deviceScope ?: currentKoinScope(), parameters = {
                        parametersOf(
                            GarleVelCollectionViewModel.Params(
                                product,
                                macAddress,
                                false,
                                PageType.ONBOARDING
                            )
                        )
                    })
                val ageCollectionState by garleVelCollectionViewModel.getUiState().collectAsState()

                AgeCollectionSlide(
                    ageCollectionState,
                    state.registrationTimerContent,
                    null,
                    onUpdateComplete = {
                        // Clear GarleVelCollectionViewModel saveResult so the slide can be re-shown if needed
                        garleVelCollectionViewModel.clearSaveResult()
                        viewModel.onAgeCollectionCompleted()
                    },
                    onSkipped = {
                        viewModel.onAgeCollectionCompleted()
                    }
                )
            }

            is KidSlideShowViewModel.ViewState.SlideShow -> {
                // rememberUpdatedState lets the effect below read the latest slide states without
                // restarting it each time the states change.
                val slideStates by rememberUpdatedState(state.slideStates)
                // Run the shown callback of the current slide whenever it changes
                LaunchedEffect(viewModel.defaultSlide) {
                    slideStates[viewModel.defaultSlide]?.onShown?.invoke()
                }

                showBodyBox(
                    items = state.slideStates,
                    defaultSlide = viewModel.defaultSlide,
                    timerContent = state.registrationTimerContent,
                    showContinueButton = state.showContinueButton,
                    onContinueRequested = { viewModel.onContinueClicked() },
                )
            }

            is KidSlideShowViewModel.ViewState.RegistrationIntro -> {
                RegistrationIntro()
            }
            else -> {
                // Other states render nothing
            }
        }
    }
}
