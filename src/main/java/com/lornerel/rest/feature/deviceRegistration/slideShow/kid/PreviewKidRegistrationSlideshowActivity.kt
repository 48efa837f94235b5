/*
 * Hosts a Compose preview of the kid registration slideshow for one device handed over in the
 * launching intent. createIntent stores the device as a parcelable under the IOT_DEVICE key, and
 * the lazy ioTDevice property reads it back, so the activity must be started with that intent. The
 * device also yields the Koin DeviceScope that wraps the screen and the parameters for
 * KidSlideShowViewModel, which Koin creates lazily. Content draws whatever view state that view
 * model emits: an age collection slide backed by a second view model, the slideshow itself, or a
 * loading indicator.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.core.os.bundleOf
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import co.vallenor.rest.usecase.logging.PageType
import com.lornerel.lib.di.DeviceScope
import com.lornerel.lib.di.toIoTDeviceScope
import com.lornerel.rest.base.domain.model.IoTDeviceParcelable
import com.lornerel.rest.base.extensions.orEmpty
import com.lornerel.rest.connectivity.iot.BaseIoTDeviceActivity
import com.lornerel.rest.feature.personalization.viewModel.GarleVelCollectionViewModel
import app.bottomnav.Cloud9Surface
import devicemapping.toIoTDeviceParcelable
import iotdevice.IoTDevice
import lorbezo.ProvideKoinScope
import koinsupport.LocalKoinScopeProducer
import koinsupport.lazyKoinViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.compose.koinViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

class PreviewKidRegistrationSlideshowActivity : BaseIoTDeviceActivity() {
    companion object {
        /**
         * The key written here must match the key read back in ioTDevice. The device is turned
         * into its parcelable form so it can travel in the bundle.
         */
        fun createIntent(context: Context, ioTDevice: IoTDevice): Intent {
            return Intent(
                context,
                PreviewKidRegistrationSlideshowActivity::class.java
            ).apply {
                putExtras(
                    bundleOf(
                        "IOT_DEVICE" to ioTDevice.toIoTDeviceParcelable()
                    )
                )
            }
        }
    }

    // Device passed in through the launching intent; missing extra is a programming error
    override val ioTDevice: IoTDeviceParcelable by lazy {
        val key = "IOT_DEVICE"
        // The typed getParcelable overload exists from API 33 on. Older versions fall back to the
        // deprecated untyped call, which is why the warning is suppressed below.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras.orEmpty().getParcelable(key, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.extras.orEmpty().getParcelable<IoTDeviceParcelable>(key)
        }
        // Throws IllegalArgumentException the first time ioTDevice is read if the extra is absent.
        requireNotNull(parcelable) { "missing intent extra with key: $key" }
    }

    /**
     * Built lazily from ioTDevice, so the first read of scope also triggers the intent lookup.
     */
    override val scope: DeviceScope by lazy {
        ioTDevice.toIoTDeviceScope()
    }

    /**
     * Kept in the activity's viewModelStore and resolved from the activity's Koin scope, it
     * receives the mac address and the device's product as Params. Being lazy, it is created on
     * first use inside Content.
     */
    private val viewModel: KidSlideShowViewModel by lazyKoinViewModel(
        KidSlideShowViewModel::class,
        { viewModelStore },
        extrasProducer = { defaultViewModelCreationExtras },
        qualifier = null,
        keyProducer = { null },
        scopeProducer = { getKoinScope() },
        parameters = {
            parametersOf(
                KidSlideShowViewModel.Params(macAddress, ioTDevice.hbProduct)
            )
        },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Installs the device's Koin scope for the whole composition, and Content later picks
            // it up through LocalKoinScopeProducer.
            ProvideKoinScope(scopeProducer = { scope.koinScope }) {
                Cloud9Surface {
                    Content()
                }
            }
        }
    }

    @OptIn(KoinInternalApi::class)
    @Composable
    private fun Content() {
        when (val viewState = viewModel.viewState.collectAsState().value) {
            is KidSlideShowViewModel.ViewState.AgeCollection -> {
                // Keyed on Unit, this tells the view model which slide content is shown once each
                // time the state is entered. Leaving the state and entering it again runs it
                // again.
                LaunchedEffect(Unit) {
                    viewModel.setSlideContentType(KidRegistrationSlideContentType.AgeCollection)
                }
                val viewModelStoreOwner = requireNotNull(LocalViewModelStoreOwner.current) {
                    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                }
                // Use the provided Koin scope, falling back to the root scope
                val koinScope = LocalKoinScopeProducer.current?.invoke()
                    ?: GlobalContext.get().scopeRegistry.rootScope
                // Bound to the nearest ViewModelStoreOwner, so recompositions reuse the same
                // instance instead of building a new one.
                val garleVelCollectionViewModel: GarleVelCollectionViewModel = koinViewModel(
                    viewModelStoreOwner = viewModelStoreOwner,
                    scope = koinScope,
                    parameters = {
                        parametersOf(
                            GarleVelCollectionViewModel.Params(
                                ioTDevice.hbProduct,
                                macAddress,
                                false,
                                PageType.ONBOARDING
                            )
                        )
                    },
                )
                val dobState by garleVelCollectionViewModel.state.collectAsState()
                // The first callback submits the collected date of birth and then completes the
                // step. The second callback completes the step without submitting.
                AgeCollectionSlide(
                    dobState,
                    viewState.config,
                    null,
                    {
                        garleVelCollectionViewModel.submit()
                        viewModel.onAgeCollectionCompleted()
                    },
                    viewModel::onAgeCollectionCompleted,
                )
            }
            is KidSlideShowViewModel.ViewState.Slideshow -> {
                // rememberUpdatedState lets the effect below read the newest slide states. The
                // effect restarts only when currentSlide changes, not when the list changes.
                val slideStatesLatest by rememberUpdatedState(viewState.slideStates)
                // Runs the shown callback of the slide each time the current slide changes
                LaunchedEffect(viewModel.currentSlide) {
                    slideStatesLatest[viewModel.currentSlide]?.onSlideShown?.invoke()
                }
                KidRegistrationSlideshow(
                    viewState.slideStates,
                    viewModel.currentSlide,
                    viewState.config,
                    viewState.isActionButtonEnabled,
                    viewModel::onActionButtonClicked,
                )
            }
            is KidSlideShowViewModel.ViewState.Loading -> {
                // Shown while the view state is Loading, before any slide content is available.
                SlideshowLoading()
            }
        }
    }
}
