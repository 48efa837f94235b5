/*
 * Builds a Compose slide-show registration screen with a countdown panel for a BLE device, backed
 * by a `SlideShowViewModel` that is created with the base fragment's `product`. On view creation
 * the fragment selects the product's starting slide in the view model, then composes the slide
 * show starting from that same slide. Slide changes flow back through `selectSlide`, and the timer
 * panel is rebuilt from view-model fields and the collected `minutesRemaining` flow. As in
 * `onAttach`, the host is told `visible = false` before any view is created, but only if it
 * implements `VisibilityListener`.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import ble.BleDevice
import app.ui5.setContentWithLifecycle
import app.theme.Cloud9Theme
import app.composables2.HatchAppRoot
import app.deviceregistration.SlideShowViewModel
import app.registration.slideshow.RestoreIoTRegistrationSlideShow
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import slideshow.RegistrationTimerContent
import app.ui3.VisibilityListener

class SlideShowRegistrationFragment : AbstractDeviceRegistrationFragment() {

    /**
     * Lazily resolved by Koin on first access in `onCreateView`, so `product` must be set by then.
     */
    private val slideShowViewModel: SlideShowViewModel by viewModel {
        parametersOf(product)
    }

    companion object {

        fun newInstance(bleDevice: BleDevice): AbstractDeviceRegistrationFragment {
            return SlideShowRegistrationFragment().withBleDevice(bleDevice)
        }
    }

    override fun onAttach(context: Context) {
        // The safe cast turns a host without `VisibilityListener` into a no-op.
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Syncs the view model's selection with `initialSlide` before composing; because this runs
        // on every view creation, a recreated view resets the selection to `slideForProduct`.
        slideShowViewModel.selectSlide(slideShowViewModel.slideForProduct)

        return ComposeView(inflater.context).apply {

            setContentWithLifecycle(viewLifecycleOwner) {

                HatchAppRoot {

                    // Collected as state so the timer panel recomposes each time the remaining
                    // minutes change.
                    val minutesRemaining by slideShowViewModel.minutesRemaining.collectAsState()

                    // Fills behind the slide show with the theme's background color.
                    Surface(color = Cloud9Theme.colors.background) {

                        // Only `remainingTimeMinutes` comes from collected state; the other timer
                        // fields are read from the view model on each composition, and every slide
                        // change is passed straight to `selectSlide`.
                        RestoreIoTRegistrationSlideShow(
                            initialSlide = slideShowViewModel.slideForProduct,
                            registrationTimerContent = RegistrationTimerContent(
                                minimumTimeMinutes = slideShowViewModel.slideCount,
                                timerLengthMinutes = slideShowViewModel.totalMinutes,
                                remainingTimeMinutes = minutesRemaining,
                                caption = slideShowViewModel.title
                            )
                        ) { currentSlide ->
                            slideShowViewModel.selectSlide(currentSlide)
                        }
                    }
                }
            }
        }
    }
}
