/*
 * Holds a minute countdown for the registration slideshow and logs slideshow pages to analytics
 * for the given product. The countdown flow runs in viewModelScope, so it is cancelled when the
 * view model is cleared.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.analytics.logRiotSlideshowPageViewed
import com.lornerel.rest.feature.deviceRegistration.view.RegistrationSlideStep
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

private const val SLIDE_SHOW_MINUTES_FOR_TIMER = 10

/**
 * Registration Slide Show View Model
 */
class DeviceRegistrationSlideShowViewModel(
    private val product: HBProduct,
    private val analytics: RHBAnalyticsManager,
) : ViewModel() {

    // region values for time remaining and length of timer

    val timerLengthInMinutes = SLIDE_SHOW_MINUTES_FOR_TIMER

    /**
     * Eager sharing starts the countdown when the view model is created, not when the UI first
     * collects, and the initial value equals the first emission.
     */
    val minutesRemaining: StateFlow<Int> =
        flow {
            var value = timerLengthInMinutes
            emit(value)

            // The loop ends once 1 is emitted, so 0 is never emitted: from 10 that is nine
            // one-minute steps down to 1.
            while (value >= 2) {
                delay(1.minutes)
                emit(--value)
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = SLIDE_SHOW_MINUTES_FOR_TIMER,
        )

    // endregion

    fun logStepViewed(step: RegistrationSlideStep) {
        // Each viewed step is logged together with this view model's product.
        logRiotSlideshowPageViewed(
            analyticsManager = analytics,
            product = product,
            stepViewed = step,
        )
    }
}
