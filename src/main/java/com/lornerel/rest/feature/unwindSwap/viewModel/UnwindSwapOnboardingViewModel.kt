/*
 * Drives a two-page onboarding whose state starts on page one with the screen hidden. The init
 * block collects shouldShowUnwindSwapOnboarding, and each emission sets visibility, the
 * markAsShown callback and the revamp flag. Page one's ctaAction switches pageState to page two,
 * whose ctaAction is null. When the UI invokes markAsShown from state, the onboarding is recorded
 * as seen in a separate coroutine on viewModelScope.
 */
package com.lornerel.rest.feature.unwindSwap.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.repository.DebugOptionsRepository
import co.vallenor.rest.usecase.onboarding.ShouldShowUnwindSwapOnboarding
import com.lornerel.rest.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UnwindSwapOnboardingViewModel(
    private val shouldShowUnwindSwapOnboarding: ShouldShowUnwindSwapOnboarding,
    private val debugOptionsRepository: DebugOptionsRepository,
) : ViewModel() {

    /**
     * markAsShown is a no-op by default until the first emission replaces it, so calling it before
     * then records nothing.
     */
    data class State(
        val showOnboardingScreen: Boolean = false,
        val markAsShown: () -> Unit = {},
        val pageState: PageState,
        val showNewUx: Boolean = false,
    )

    data class PageState(
        val title: StringSource,
        val description1: StringSource,
        val description2: StringSource?,
        val animation: IconResource,
        val ctaAction: (() -> Unit)?,
    )

    private val onboardingPage1 = PageState(
        title = StringSource.resource(R.string.an_unwind_routine_for_every_night),
        description1 = StringSource.resource(R.string.save_up_to_three_unwind_routines),
        description2 = null,
        ctaAction = { showSecondPage() },
        animation = IconResource.rawResource(R.raw.routine_swap_restore_01, StringSource.empty),
    )

    /**
     * ctaAction is null here, so this page offers no callback to move further.
     */
    private val onboardingPage2 = PageState(
        title = StringSource.resource(R.string.get_started),
        description1 = StringSource.resource(R.string.take_a_look_at_our_unwind_routines),
        description2 = StringSource.resource(R.string.you_can_always_come_back),
        ctaAction = null,
        animation = IconResource.rawResource(R.raw.routine_swap_restore_02, StringSource.empty),
    )

    /**
     * Starts on page one with showOnboardingScreen false until the first emission arrives.
     */
    private val mutableState = MutableStateFlow(State(pageState = onboardingPage1))
    val state: StateFlow<State> = mutableState

    init {
        viewModelScope.launch {
            shouldShowUnwindSwapOnboarding()
                .collect { handleShowOnboarding(it) }
        }
    }

    /**
     * copy keeps the other fields, so visibility, callbacks and showNewUx survive the page change.
     */
    private fun showSecondPage() {
        mutableState.update { it.copy(pageState = onboardingPage2) }
    }

    private fun markOnboardingShown() {
        viewModelScope.launch {
            shouldShowUnwindSwapOnboarding.markOnboardingSeen()
        }
    }

    /**
     * Each emission re-reads the debug flag, so showNewUx reflects the repository at emission
     * time, not at construction.
     */
    private suspend fun handleShowOnboarding(showOnboarding: Boolean) {
        mutableState.update {
            it.copy(
                showOnboardingScreen = showOnboarding,
                markAsShown = { markOnboardingShown() },
                showNewUx = debugOptionsRepository.isUnwindSwapRevampEnabled(),
            )
        }
    }
}
