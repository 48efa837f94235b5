/*
 * Drives a six-page slide show shown while a device registers. It combines registration status, a
 * minute countdown, the subscriber's premium status and page progress into one StateFlow of
 * ViewState. The UI reports page changes, registration completion and continue taps through the
 * three public methods. These write to private MutableStateFlows and a Compose State, which
 * viewState reads. Completing registration rebuilds the pages so the last title changes, drops the
 * timer content and enables the continue button. A continue tap sets continueRequestFlow to true
 * only after registration has completed.
 */
package com.lornerel.rest.feature.restBaby.deviceRegistration.viewModel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import com.lornerel.rest.feature.deviceRegistration.R
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import logging.AppLogger
import timer.RegistrationTimerContent

class RestBabySlideShowViewModel(
    getSubscriberInfo: GetSubscriberInfo
) : ViewModel() {

    /**
     * This is a Compose State, not a flow, so changing it does not by itself make viewState emit;
     * viewState reads its current value on each combined emission. buildPages reads no fields, so
     * calling it here during construction works.
     */
    private val pages = mutableStateOf(buildPages(registrationCompleted = false))
    val pages_: State<List<RestBabySlideShowViewModel.SlideShowPage>> = pages

    /**
     * Set once the user selects the final page. It only shows the continue button and never
     * enables it.
     */
    private val continueEnabled = MutableStateFlow(false)
    /**
     * Must be declared above minutesRemaining, whose stateIn initial value reads it during
     * construction.
     */
    private val registrationMinutes: Int = 10
    private val registrationCompleted = MutableStateFlow(false)
    private val continueRequested = MutableStateFlow(false)

    /**
     * Only ever turns true, from onContinueClicked; nothing here resets it.
     */
    val continueRequestFlow: StateFlow<Boolean> = continueRequested

    // Registration status and timer contents
    private val registrationFlag = registrationCompleted.map { RegistrationFlag(it) }.stateIn(
        viewModelScope,
        SharingStarted.c(),
        RegistrationFlag()
    )

    // Counts down once a minute until the value drops below the timer threshold
    private val minutesRemaining = flow {
        // With 10 minutes and a threshold of 2, this emits 10, then 9 down to 1, one minute apart.
        // After emitting 1 the loop condition fails and the flow completes, so the value stays at
        // 1.
        var minutes: Int = registrationMinutes
        emit(minutes)
        while (minutes >= timerThreshold) {
            delay(1.minutes)
            emit(--minutes)
        }
    }.stateIn(viewModelScope, SharingStarted.c(), registrationMinutes)

    /**
     * Returns null once registration has completed, and viewState passes that through so the timer
     * content disappears.
     */
    private fun createTimerContent(
        isRegistrationCompleted: Boolean,
        minutesRemaining: Int
    ): RegistrationTimerContent? =
        RegistrationTimerContent(
            timerThreshold = timerThreshold,
            totalMinutes = registrationMinutes,
            minutesRemaining = minutesRemaining,
            registrationInProgressTitle = StringSource.Resource(R.string.rb_slideshow_timer_overlay_ongoing_registration_title),
        ).takeIf { isRegistrationCompleted.not() }

    /**
     * As a getter with no backing field, its value does not depend on where it sits in the
     * property initialization order.
     */
    private val timerThreshold: Int
        get() = 2

    // Final state flow
    val viewState: StateFlow<ViewState> = combine(
        flow = registrationFlag,
        flow2 = minutesRemaining,
        flow3 = getSubscriberInfo.getSubscriberInfoFlow(),
        flow4 = continueEnabled
    ){ (registrationCompleted), minutesRemaining, subscriberInfo, continueEnabled ->
        ViewState.SlideShow(
            enableContinueButton = registrationCompleted,
            showContinueButton = registrationCompleted || continueEnabled,
            isHatchPremiumMember = subscriberInfo.isPremiumMember,
            pages = pages_.value,
            registrationTimerContent = createTimerContent(
                isRegistrationCompleted = registrationCompleted,
                minutesRemaining = minutesRemaining
            )
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.d(),
        initialValue = ViewState.SlideShow(
            enableContinueButton = false,
            showContinueButton = false,
            isHatchPremiumMember = false,
            pages = pages_.value,
            registrationTimerContent = createTimerContent(
                isRegistrationCompleted = false,
                minutesRemaining = minutesRemaining.value,
            )
        )
    )

    fun onContinueClicked() {
        // Taps before registration completes are only logged, so continueRequested cannot become
        // true early.
        if (registrationCompleted.value) {
            continueRequested.value = true
        } else {
            AppLogger.log { "Registration still ongoing" }
        }
    }

    fun onPageSelected(index: Int) {
        val isNotContinueEnabled = continueEnabled.value.not()
        // True when the selected index is the last page, which is index 5 for the six built pages.
        // Reaching the final slide therefore shows the continue button even before registration
        // completes.
        val isNotLastPage = index == pages.value.lastIndex
        // Once set, continueEnabled stays true; selecting an earlier page later does not clear it.
        if (isNotContinueEnabled && isNotLastPage) {
            continueEnabled.value = true
        }
    }

    fun onRegistrationCompleted() {
        // Pages are replaced before the flag flips because setting registrationCompleted makes
        // viewState emit, and that emission reads pages_.value. The new last-page title is then
        // already in place.
        pages.value = buildPages(registrationCompleted = true)
        registrationCompleted.value = true
    }

    /**
     * Builds the same six pages every time. registrationCompleted only chooses the last page's
     * title, between the starts-now and starts-soon strings.
     */
    private fun buildPages(
        registrationCompleted: Boolean,
    ) = listOf<RestBabySlideShowViewModel.SlideShowPage>(
        RestBabySlideShowViewModel.SlideShowPage.SlideShowPageWithImageTitle(
            titleImage = ImageSource.fromResource(R.drawable.w2_4_12_rest_baby_device_registration_slideshow_title_screen),
            background = ImageSource.fromResource(R.drawable.w2_4_12_rest_baby_device_registration_slideshow_background_pg_1)
        ),
        RestBabySlideShowViewModel.SlideShowPage.SlideShowPageWithTextTitle(
            title = StringSource.Resource(R.string.rb_slideshow_preparing_for_you),
            background = ImageSource.fromResource(R.drawable.w2_4_12_rest_baby_device_registration_slideshow_background_pg_2)
        ),
        RestBabySlideShowViewModel.SlideShowPage.SlideShowPageWithTextTitle(
            title = StringSource.Resource(R.string.rb_slideshow_withholding_read),
            background = ImageSource.fromResource(R.drawable.w2_4_12_rest_baby_device_registration_slideshow_background_pg_3)
        ),
        RestBabySlideShowViewModel.SlideShowPage.SlideShowPageWithTextTitle(
            title = StringSource.Resource(R.string.rb_slideshow_withholding_review),
            background = ImageSource.fromResource(R.drawable.w2_4_12_rest_baby_device_registration_slideshow_background_pg_4)
        ),
        RestBabySlideShowViewModel.SlideShowPage.SlideShowPageWithTextTitle(
            title = StringSource.Resource(R.string.rb_slideshow_withholding_aftermath_begins),
            background = ImageSource.fromResource(R.drawable.w2_4_12_rest_baby_device_registration_slideshow_background_pg_5)
        ),
        RestBabySlideShowViewModel.SlideShowPage.SlideShowPageWithTextTitle(
            title = StringSource.Resource(
                if (registrationCompleted) R.string.rb_slideshow_withholding_starts_now else R.string.rb_slideshow_withholding_starts_soon
            ),
            background = ImageSource.fromResource(R.drawable.w2_4_12_rest_baby_device_registration_slideshow_background_pg_6)
        )
    )

    /**
     * Wrapped so viewState can destructure it as its first combined value. enableContinueButton
     * comes only from this flag, while showContinueButton is also true once continueEnabled is
     * set.
     */
    private data class RegistrationFlag(
        val registrationCompleted: Boolean = false
    )

    /**
     * viewState starts with both buttons off, not premium, and timer content built from the full
     * minute count, until the combined flows produce values.
     */
    sealed class ViewState {
        data class SlideShow(
            val enableContinueButton: Boolean,
            val showContinueButton: Boolean,
            val isHatchPremiumMember: Boolean,
            val pages: List<RestBabySlideShowViewModel.SlideShowPage>,
            val registrationTimerContent: RegistrationTimerContent?
        ) : RestBabySlideShowViewModel.ViewState()
    }

    sealed class SlideShowPage {
        data class SlideShowPageWithTextTitle(
            val title: StringSource,
            val background: ImageSource,
        ) : RestBabySlideShowViewModel.SlideShowPage()

        data class SlideShowPageWithImageTitle(
            val titleImage: ImageSource,
            val background: ImageSource,
        ) : RestBabySlideShowViewModel.SlideShowPage()
    }
}
