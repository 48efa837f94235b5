/*
 * Drives an onboarding bottom sheet by combining three sources into one StateFlow of
 * RestBabyOnboardingState: the day-one eligibility flow from the use case, a pending navigation
 * event and a hardware tour request. A hardware tour request outranks the day-one prompt. The
 * day-one sheet's primary button, secondary action and dismissal each mark the DayOne step
 * complete, and the primary button also posts a one-shot navigation event. The public methods
 * either write to the private flows, which recomputes the combined state, or log a page view.
 */
package com.lornerel.rest.feature.restbabyOnboarding.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.OnboardingBottomSheetGuide
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.onboarding.MarkRestBabyOnboardingStepComplete
import co.vallenor.rest.usecase.onboarding.ShouldShowRestBabyDayOneOnboarding
import co.vallenor.util.extensions.combineThreeFlows

import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.prompt.Prompt

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import logging.Logger2

import mg.ButtonAction
import mg.TopbarAction

import rf.IconIds

import wk.StringIds

import app.ui5.ConsumableEvent

internal class RestBabyOnboardingBottomSheetViewModel(
    private val markRestBabyOnboardingStepComplete: MarkRestBabyOnboardingStepComplete,
    shouldShowRestBabyDayOneOnboarding: ShouldShowRestBabyDayOneOnboarding,
    private val product: HBProduct,
    private val logPageViewed: LogPageViewed
) : ViewModel() {
    /**
     * Null while no navigation is pending; set only by navigateToSleepGuides and cleared again
     * when the event is consumed.
     */
    private val navigationEvent = MutableStateFlow<ConsumableEvent<OnboardingNavigationEvent>?>(null)
    /**
     * Non-null while the hardware tour sheet should be shown, carrying whether it opens with its
     * intro.
     */
    private val hardwareTourRequest = MutableStateFlow<HardwareTourRequest?>(null)

    private data class HardwareTourRequest(val showIntro: Boolean)

    /**
     * Recomputes whenever any source emits. Eagerly starts collecting at construction, and the
     * default RestBabyOnboardingState() is exposed until the first combination.
     */
    val onboardingState: StateFlow<RestBabyOnboardingState> = combineThreeFlows(
        shouldShowRestBabyDayOneOnboarding.shouldShowDayOneOnboarding(),
        navigationEvent,
        hardwareTourRequest
    ) { showDayOneOnboarding, navEvent, hardwareRequest ->
        Logger2.d(
            properties = mapOf(
                "shouldShowDayOneOnboarding" to showDayOneOnboarding,
                "navEvent" to (navEvent ?: "null"),
                "hardwareTourRequest" to (hardwareRequest ?: "null")
            )
        ) { "Combining onboarding state" }
        // For example, day-one eligible with HardwareTourRequest(showIntro = true) yields the
        // hardware tour prompt with its intro. Not eligible with no request yields a null prompt,
        // while navEvent is passed through in every case.
        val prompt: Prompt? = when {
            hardwareRequest != null -> {
                // Hardware tour takes priority
                HardwareTourPrompt(
                    showIntro = hardwareRequest.showIntro,
                    onDismiss = { hideHardwareTourOnboarding() }
                )
            }
            showDayOneOnboarding -> {
                // Show Rest Baby Day One onboarding
                buildDayOneOnboarding()
            }
            else -> null
        }
        RestBabyOnboardingState(prompt, navEvent)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, RestBabyOnboardingState())

    private fun buildDayOneOnboarding(): BottomSheetUiState {
        return BottomSheetUiState(
            title = StringSource.resource(StringIds.dbs_dayone_onboarding_title),
            description = StringSource.resource(StringIds.dbs_dayone_onboarding_message),
            icon = IconResource.fromResource(IconIds.hardware_tour_ic),
            primaryButton = ButtonAction(
                label = StringSource.resource(StringIds.dbs_dayone_onboarding_primary_label),
                style = Cloud9ButtonOptions.Type.Primary,
                size = Cloud9ButtonOptions.Size.Regular
            ) { navigateToSleepGuides() },
            secondaryAction = TopbarAction(
                label = StringSource.resource(StringIds.dbs_dayone_onboarding_secondary_label),
                size = Cloud9ButtonOptions.Size.Regular
            ) { onDayOneCompleted() },
            onDismiss = { onDayOneCompleted() }
        )
    }

    private fun navigateToSleepGuides() {
        // Consuming the event sets the flow back to null, so a later state no longer carries the
        // navigation.
        navigationEvent.value = ConsumableEvent(OnboardingNavigationEvent.NavigateToSleepGuides) {
            navigationEvent.compareAndSet(navigationEvent.value, null)
        }
        // Opening the sleep guides also finishes day one, just like the secondary action or
        // dismissing the sheet.
        onDayOneCompleted()
    }

    /**
     * Clearing the request lets the combined state fall back to the day-one prompt if still
     * eligible, otherwise to no prompt.
     */
    private fun hideHardwareTourOnboarding() {
        viewModelScope.launch {
            hardwareTourRequest.value = null
        }
    }

    private fun onDayOneCompleted() {
        // The use case call runs inside viewModelScope, so it is cancelled if the ViewModel is
        // cleared first.
        viewModelScope.launch {
            markRestBabyOnboardingStepComplete(MarkRestBabyOnboardingStepComplete.RestBabyOnboardingStepType.DayOne)
        }
    }

    /**
     * Records a bottom-sheet page view for this product, tagged with the sleep guide intro
     * identifier.
     */
    fun logSleepGuideIntroViewed() {
        viewModelScope.launch {
            logPageViewed(
                pageType = PageType.BOTTOM_SHEET,
                product = product,
                bottomSheet = OnboardingBottomSheetGuide.SLEEP_GUIDE_INTRO.value
            )
        }
    }

    /**
     * Shows the hardware tour onboarding bottom sheet
     */
    fun showHardwareTourOnboarding(showIntro: Boolean = false) {
        Logger2.d(properties = mapOf("showIntro" to showIntro)) { "Starting hardware tour onboarding" }
        // HardwareTourRequest is a data class and StateFlow skips equal values, so repeating the
        // same showIntro while a request is set does not re-emit.
        hardwareTourRequest.value = HardwareTourRequest(showIntro)
    }

}
