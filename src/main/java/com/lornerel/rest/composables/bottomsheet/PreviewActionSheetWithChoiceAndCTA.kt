/*
 * Shows the preview action sheet for a visible content item and sends its call-to-action taps to
 * the paywall or to the CalvaLor callback. The composable resolves three use cases, builds a
 * private view model for the content id and collects its state. The view model fetches the
 * content, wraps it in a CueSetupState, and combines it with subscriber info and any pending
 * navigation event into a PreviewState. A tap stores a ConsumableEvent in the view model. The
 * composable's effect then runs the matching callback and consumes the event, which clears it if
 * it is still the current one.
 */
package com.lornerel.rest.composables.bottomsheet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.combineThreeFlows
import co.vallenor.util.extensions.flowFromBlock
import com.lornerel.rest.feature.preview.PreviewContentActionSheetWithChoice
import com.lornerel.rest.feature.superContentLibrary.details.GetPremiumContentDetailsCta
import di.LocalKoinScopeProvider
import kotlinx.coroutines.flow.H
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import logging.AppLogger
import app.ui5.ConsumableEvent
import org.koin.compose.koinInject
import androidx.lifecycle.ViewModel
import viewmodel.rememberViewModel

@Composable
fun PreviewActionSheetWithChoiceAndCTA(
    state: PreviewContentState,
    onDismiss: () -> Unit,
    onCalvaLorClicked: (ContentId) -> Unit,
    openPaywall: () -> Unit
) {
    // Nothing is composed unless the sheet is visible and has a content id.
    state.takeIf { it.isVisible }?.contentId?.let { contentId ->
        // Dependencies come from the locally provided scope when there is one, else from the current Koin scope
        val premiumCta = LocalKoinScopeProvider.current.let { scopeProvider ->
            if (scopeProvider == null) koinInject<GetPremiumContentDetailsCta>() else koinInject(scope = scopeProvider())
        }
        val fetchSuperContent = LocalKoinScopeProvider.current.let { scopeProvider ->
            if (scopeProvider == null) koinInject<FetchSuperContent>() else koinInject(scope = scopeProvider())
        }
        val getSubscriberUseCase = LocalKoinScopeProvider.current.let { scopeProvider ->
            if (scopeProvider == null) koinInject<GetSubscriberInfo>() else koinInject(scope = scopeProvider())
        }
        // The content id is the key, and the same id is passed into the view model's constructor.
        val viewModel =
            rememberViewModel(contentId) {
                PreviewOnPhoneBottomSheetViewModel(contentId, premiumCta, fetchSuperContent, getSubscriberUseCase)
            }
        // Inside this block, `state` means the view model's PreviewState, not the `state`
        // parameter.
        val state by viewModel.state.collectAsState()

        // Keyed on the event object, the effect restarts for each new event and again when the
        // event is cleared to null, in which case it does nothing.
        LaunchedEffect(state.navigationEvent) {
            state.navigationEvent?.let {  // Re-read the event, it may have been consumed already
                when(val navigation = it.value) {
                    is PreviewNavigationEvent.OpenPaywall -> {
                        openPaywall()
                    }
                    is PreviewNavigationEvent.CalvaLor -> {
                        onCalvaLorClicked(navigation.contentId)
                    }
                }
                // Consuming after the callback lets the view model drop the event.
                it.consume()
            }
        }

        PreviewContentActionSheetWithChoice(contentId = contentId, onDismiss = onDismiss, confirmedPremium = state.ctaState)

    }

}

/**
 * Turns the CTA's upgrade and CalvaLor actions into navigation events held in its own state.
 */
private class PreviewOnPhoneBottomSheetViewModel(
    private val id: ContentId,
    private val getPremiumCta: GetPremiumContentDetailsCta,
    private val fetchSuperContent: FetchSuperContent,
    getSubscriberUseCase: GetSubscriberInfo
) : ViewModel() {
    /**
     * Null means no navigation is pending.
     */
    private val navigationEvents = MutableStateFlow<ConsumableEvent<PreviewNavigationEvent>?>(null)

    /**
     * Sound content goes in the audio slot and color content in the color slot. A missing item is
     * logged and yields null.
     */
    private val superContent = flowFromBlock {
        when (val result = fetchSuperContent.fetchContent(id, Content2::class)) {
            is SoundContent2 -> CueSetupState(colorSuperContent = null, audioSuperContent = result, additionalContent = null)
            is ColorItem -> CueSetupState(colorSuperContent = result, audioSuperContent = null, additionalContent = null)
            null -> null.also {
                AppLogger.log(properties = mapOf("contentId" to id)) {
                    "No content found for ID, cannot preview"
                }
            }
        }
    }

    /**
     * Every new value from any of the three sources rebuilds the CTA. A tap writes
     * navigationEvents, which emits a new PreviewState carrying that event. PreviewState() is the
     * value until the first combination.
     */
    val state =
        combineThreeFlows(
            superContent.H(),
            navigationEvents,
            getSubscriberUseCase.getSubscriberInfoFlow()
        ) { content, navigationEvent, subscriberInfo ->
            PreviewState(
                ctaState = getPremiumCta(
                    content = content,
                    subscriberInfo = subscriberInfo,
                    onUpgrade = {
                        navigationEvents.value = createNavigationEvent(PreviewNavigationEvent.OpenPaywall)
                    },
                    onCalvaLor = {
                        navigationEvents.value = createNavigationEvent(PreviewNavigationEvent.CalvaLor(id))
                    }
                ),
                navigationEvent = navigationEvent
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.c(),
            PreviewState()
        )

    /**
     * The callback resets the flow to null only if it still holds this event, so a newer event is
     * not cleared.
     */
    private fun createNavigationEvent(value: PreviewNavigationEvent): ConsumableEvent<PreviewNavigationEvent> {
        return ConsumableEvent(value) {
            navigationEvents.compareAndSet(this, null)
        }
    }
}
