/*
 * Runs the kid sleep help landing screen. It turns screen events into logging calls, an optional
 * legal prompt and a start of the sleep consultant, and publishes the outcome as one StateFlow of
 * screen state. Each event is handled in its own coroutine on appScope, and every state change
 * goes through uiState.update, an atomic read-modify-write on the flow. The prompt and the
 * navigation event are kept in state and removed only by an equality check. That way a late
 * dismissal or consumption cannot clear a newer value. The title and start-chat flag come from the
 * dialog mode given at construction.
 */
package com.lornerel.rest.feature.kidSleepHelp.viewmodel

import android.app.Application
import android.content.Intent
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.logging.LogBottomSheetButtonTapped
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.feature.kidSleepHelp.state.KidSleepHelpLandingDialogMode
import com.lornerel.rest.feature.kidSleepHelp.usecase.MarkHasSeenChatLegalPrompt
import com.lornerel.rest.feature.kidSleepHelp.usecase.ShouldShowChatLegalPrompt
import composable.ComposableModel
import consultant.ConsultantStatus
import consultant.SleepConsultant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import landing.KidSleepHelpLandingEvent
import landing.KidSleepHelpLandingState
import app.ui5.ConsumableEvent
import resources.StringResNames

internal class KidSleepHelpLandingComposableModel(
    private val product: HBProduct,
    private val macAddress: String,
    private val logPageViewed: LogPageViewed,
    private val logBottomSheetButtonTapped: LogBottomSheetButtonTapped,
    private val sleepConsultant: SleepConsultant,
    private val application: Application,
    private val initialDialogMode: KidSleepHelpLandingDialogMode = KidSleepHelpLandingDialogMode.StartChat,
    private val markHasSeenChatLegalPrompt: MarkHasSeenChatLegalPrompt,
    private val shouldShowChatLegalPrompt: ShouldShowChatLegalPrompt,
) : ComposableModel() {

    /**
     * Seeded once from initialDialogMode. Later changes come only from the event handlers and the
     * prompt and navigation callbacks.
     */
    private val uiState = MutableStateFlow(createInitialState())

    /**
     * The function returns at once, because the work is launched on appScope. Events handled in
     * separate coroutines have no guaranteed order relative to each other.
     */
    fun onEvent(event: KidSleepHelpLandingEvent) {
        appScope.launch {
            when (event) {
                KidSleepHelpLandingEvent.ScreenViewed -> {
                    logPageViewed.logPageViewed(
                        pageType = PageType.EXPERT_SUPPORT_LANDING,
                        product = product,
                        macAddress = macAddress,
                    )
                }
                KidSleepHelpLandingEvent.StartChatTapped -> {
                    logBottomSheetButtonTapped.log(
                        buttonType = LogBottomSheetButtonTapped.ButtonType.StartChat,
                        viewSource = PageViewSource.KidSleepHelpLanding,
                    )

                    // When the prompt is shown, nothing else happens until the user answers it.
                    // Cancelling removes the prompt without starting the consultant.
                    if (shouldShowChatLegalPrompt.shouldShow()) {
                        showPrompt(
                            prompt = createSleepChatLegalPrompt(
                                onCancel = { clearPrompt(this) },
                                onAccept = {
                                    appScope.launch {
                                        // The prompt is marked as seen before the consultant
                                        // starts, so the next StartChatTapped takes the else
                                        // branch. Inside launch a plain this would be the
                                        // CoroutineScope, which is why the prompt is referred to
                                        // by the labelled receiver.
                                        markHasSeenChatLegalPrompt.markHasSeen(true)
                                        clearPrompt(this@createSleepChatLegalPrompt)
                                        handleConsultantResult()
                                    }
                                }
                            )
                        )
                    } else {
                        handleConsultantResult()
                    }
                }
                KidSleepHelpLandingEvent.ConsultantClosed -> {
                    // Resets the flag that the Loading branch of handleConsultantResult sets.
                    uiState.update { it.copy(isLoading = false) }
                }
            }
        }
    }

    /**
     * Collectors get a read-only view, so only this class can change the state.
     */
    fun observeUiState(): StateFlow<KidSleepHelpLandingState> = uiState.asStateFlow()

    private fun createInitialState(): KidSleepHelpLandingState {
        // For example, OpenChat gives the openChat title and showStartChat = false, while the
        // default StartChat gives the startChat title and true.
        val (title, showStartChat) = when (initialDialogMode) {
            KidSleepHelpLandingDialogMode.StartChat -> StringSource.fromResource(StringResNames.startChat) to true
            KidSleepHelpLandingDialogMode.OpenChat -> StringSource.fromResource(StringResNames.openChat) to false
        }

        return KidSleepHelpLandingState(
            title = title,
            showStartChat = showStartChat,
            dialogMode = initialDialogMode,
        )
    }

    private fun handleConsultantResult() {
        val consultantStatus = sleepConsultant.start(application, Intent.FLAG_ACTIVITY_NEW_TASK)
        // Only two outcomes are handled. Loading shows a spinner and creates no navigation event.
        // Ready stores OpenConsultant for the UI to act on.
        when (consultantStatus) {
            ConsultantStatus.Loading -> uiState.update { it.copy(isLoading = true) }
            is ConsultantStatus.Ready -> {
                uiState.update {
                    it.copy(
                        navigationEvent = createNavigationEvent(
                            KidSleepHelpLandingState.NavigationEvent.OpenConsultant
                        )
                    )
                }
            }
        }
    }

    private fun showPrompt(prompt: Prompt) {
        uiState.update { it.copy(prompt = prompt) }
    }

    // Only clears the prompt if it is still the one being shown.
    private fun clearPrompt(prompt: Prompt) {
        // For example, if prompt B has replaced prompt A, a late cancel from A leaves B in place.
        uiState.update { currentState ->
            currentState.copy(
                prompt = currentState.prompt.takeUnless { it == prompt }
            )
        }
    }

    /**
     * handleNavigationEvent is handed to the ConsumableEvent as its callback, and it removes this
     * same event from state.
     */
    private fun createNavigationEvent(event: KidSleepHelpLandingState.NavigationEvent) =
        ConsumableEvent(event, ::handleNavigationEvent)

    // Only clears the navigation event if it is still the pending one.
    private fun handleNavigationEvent(event: ConsumableEvent<KidSleepHelpLandingState.NavigationEvent>) {
        uiState.update { currentState ->
            currentState.copy(
                navigationEvent = currentState.navigationEvent.takeUnless { it == event },
            )
        }
    }
}
