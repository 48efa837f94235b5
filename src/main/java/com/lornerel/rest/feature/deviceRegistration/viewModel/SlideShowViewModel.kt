package com.lornerel.rest.feature.deviceRegistration.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct

import com.lornerel.rest.R
import com.lornerel.rest.analytics.Analytics
import com.lornerel.rest.analytics.RestoreSlideTracker
import app.slideshow.SlideStep
import com.lornerel.rest.feature.deviceRegistration.composables.slideshow.registration.restoreiot.RestoreIoTRegistrationSlide

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

import logging.Logger2

import kotlin.time.Duration.Companion.minutes

/**
 * This ViewModel provides a common way for [HBProduct]s to get the [SlideStep]s to show
 * for onboarding them.
 */
class SlideShowViewModel(
    private val product: HBProduct,
    private val analytics: Analytics
): ViewModel() {

    /**
     * The countdown emits 10, 9, …, 1, with nine one-minute waits, so the last value shown is one
     * below stopMinutes.
     */
    val startMinutes = 10
    val stopMinutes = 2

    /**
     * A countdown flow that starts at startMinutes and ticks down once a minute until it drops
     * below stopMinutes, for updating the text shown on the screen while registering the device.
     */
    val minutesRemaining = flow {
        // The flow is shared eagerly, so counting starts when this ViewModel is created, not when
        // the screen first collects it.
        var minutes = startMinutes
        emit(minutes)
        // The check runs before decrementing, so minutes == stopMinutes still takes one more step
        // down.
        while(minutes >= stopMinutes) {
            delay(1.minutes)
            minutes--
            emit(minutes)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, startMinutes)

    /**
     * A human-readable error to be logged by onSlideSelected when a SlideStep type is not
     * supported.
     */
    private fun SlideStep.unsupportedSlideMessage() =
        "Unsupported RegistrationSlideStep `${this::class.java}`"

    private fun trackRestoreSlide(slide: RestoreIoTRegistrationSlide){
        RestoreSlideTracker.track(analytics, product, slide)
    }

    /**
     * Since each [HBProduct] can have its own set of [SlideStep]s, the ViewModel
     * must be able to support the slides used by each product and run the correct analytics for them.
     */
    fun onSlideSelected(slide: SlideStep) {
        // Only Restore IoT slides send analytics; any other slide type is logged as an error and
        // not tracked.
        when (slide) {
            is RestoreIoTRegistrationSlide -> trackRestoreSlide(slide)
            else -> Logger2.e { slide.unsupportedSlideMessage() }
        }
    }

    /**
     * The first slide of the slideshow for [product]; throws for products that have no slideshow.
     *
     * @see onSlideSelected   How to call analytics
     * @see SlideStep The required interface each product's slides must implement
     */
    val currentSlide: SlideStep
        get() = when (product) {
            // These three products share the Restore IoT slideshow.
            HBProduct.RESTORE_IOT,
            HBProduct.RESTORE_V4,
            HBProduct.RESTORE_V5 -> RestoreIoTRegistrationSlide.FindYourRoutine
            // With no else branch, every HBProduct must be listed, and reading currentSlide throws
            // for these.
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI,
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS,
            HBProduct.REST_BABY,
            HBProduct.REST,
            HBProduct.RESTORE,
            HBProduct.GROW -> throw IllegalStateException("No slideshow is available for product `${product.name}`")
        }

    /**
     * This reads currentSlide, so it throws for the same products that have no slideshow.
     */
    val keepOpenText: StringSource
        get() = when(currentSlide) {
            is RestoreIoTRegistrationSlide -> StringSource.fromResource(R.string.registration_keep_open, product.officialName)
            else -> StringSource.fromString("")
        }
}
