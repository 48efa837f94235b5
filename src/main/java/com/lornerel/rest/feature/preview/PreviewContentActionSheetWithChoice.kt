package com.lornerel.rest.feature.preview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.usecase.content.FetchSuperContent

import com.lornerel.rest.composables.ActionButtonConfig

import di.LocalKoinScopeFactory

import org.koin.compose.koinInject

import viewmodel.viewModelForKey

/**
 * Preview sheet for [contentId] that also shows the output choice prompt when the view model
 * requests one. Calls [onDismiss] on a navigation event and once a started preview completes.
 */
@Composable
fun PreviewContentActionSheetWithChoice(
    contentId: ContentId,
    onDismiss: () -> Unit,
    actionButton: ActionButtonConfig? = null
) {
    // Dependencies come from the provided Koin scope, or the current one when none is provided.
    val fetchSuperContent = LocalKoinScopeFactory.current.let { scopeFactory ->
        if (scopeFactory == null) koinInject<FetchSuperContent>()
        else koinInject<FetchSuperContent>(scope = scopeFactory())
    }
    val hbProduct = LocalKoinScopeFactory.current.let { scopeFactory ->
        if (scopeFactory == null) koinInject<HBProduct>()
        else koinInject<HBProduct>(scope = scopeFactory())
    }
    val previewStateSupport = LocalKoinScopeFactory.current.let { scopeFactory ->
        if (scopeFactory == null) koinInject<PreviewStateSupport>()
        else koinInject<PreviewStateSupport>(scope = scopeFactory())
    }
    val phonePreviewStateSupport = LocalKoinScopeFactory.current.let { scopeFactory ->
        if (scopeFactory == null) koinInject<PhonePreviewStateSupport>()
        else koinInject<PhonePreviewStateSupport>(scope = scopeFactory())
    }
    // The view model is keyed by contentId, so a different id gets its own instance.
    val vm: PreviewByIdViewModel? = viewModelForKey(contentId) {
        PreviewByIdViewModel(it, fetchSuperContent, hbProduct, previewStateSupport, phonePreviewStateSupport)
    }
    // With no view model, nothing is shown and no effects are registered.
    vm ?: return
    val uiState by vm.uiState.collectAsState()

    // Close on a navigation event from the view model.
    LaunchedEffect(uiState.navigationEvent) {
        // This effect reruns whenever the event changes. A null event does nothing, and a set one
        // dismisses the sheet before it is consumed.
        uiState.navigationEvent?.let {
            onDismiss()
            it.consume()
        }
    }

    // Dismiss once a started preview completes.
    LaunchedEffect(uiState.previewCount) {
        // Zero means no preview has started yet. Each new count restarts this effect, which
        // cancels any earlier wait, so only the latest preview's completion dismisses the sheet.
        if (uiState.previewCount > 0) {
            vm.previewState.awaitCompletion()
            onDismiss()
        }
    }

    PreviewSessionContent(
        previewState = vm.previewState,
        actionButton = actionButton,
        onDismiss = onDismiss
    )

    // Output choice prompt, when requested.
    val choicePrompt = uiState.prompt as? PreviewOutputChoicePrompt
    if (choicePrompt != null) {
        PreviewOutputChoicePromptScreen(prompt = choicePrompt)
    }
}
