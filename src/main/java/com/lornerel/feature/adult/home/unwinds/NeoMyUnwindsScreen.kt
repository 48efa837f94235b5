package com.lornerel.feature.adult.home.unwinds

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import buttons.TopBarActionButton
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.ActionButtonConfig
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.TextInputPrompt
import kotlinx.coroutines.flow.distinctUntilChanged
import loading.LoadingSpinnerOverlay
import palette.screenBackgroundColor
import app.bottomnav.Cloud9TopAppBar

@Composable
private fun UnwindsButton(config: ActionButtonConfig) {
    // The button is disabled when no onClick is set; the empty lambda only fills the non-null
    // parameter.
    Cloud9Button(
        onClick = config.onClick ?: {},
        text = config.text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        enabled = config.onClick != null,
        buttonType = config.buttonType,
    )
}

/**
 * Displays the main content for the NEO "My Unwinds" screen.
 *
 * This composable provides a vertically scrollable column containing:
 * - A top bar with a title
 * - A pager of unwind cards
 * - An action button (configured by the provided [state])
 *
 * @param state The [NeoMyUnwindsState] object managing page state, card actions, and button configuration.
 */
@Composable
private fun MyUnwindsContent(state: NeoMyUnwindsState) {

    // With no selected page the pager starts at 0. The count is read through a lambda, so the
    // pager follows changes to the card list.
    val pagerState = rememberPagerState(
        initialPage = state.selectedPageIndex ?: 0,
        pageCount = { state.cards.size },
    )
    // Report each newly selected page to the state
    LaunchedEffect(pagerState) {
        // snapshotFlow also emits the starting page, so the initial page is reported too;
        // distinctUntilChanged drops repeats of the same page.
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect { page ->
                state.onCardFocused(page)
            }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(screenBackgroundColor())
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Top bar with title
            Cloud9TopAppBar(
                MyUnwindsTopBarSlots.titleContent(),
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding(),
                MyUnwindsTopBarSlots.navigationContent(),
                { TopBarActionButton(Modifier, state.topbarAction) },
                Color.Transparent,
            )

            Spacer(Modifier.weight(1f))

            // Pager of unwind cards
            MyUnwindsCardPager(state.cards, pagerState) { card, page ->
                UnwindPage(card, pagerState, page)
            }

            Spacer(Modifier.weight(1f))

            // Action button
            UnwindsButton(state.buttonState)

            Spacer(Modifier.height(16.dp))
        }

    }

}

/**
 * The top-level NEO "My Unwinds" screen composable.
 *
 * This composable observes state from a [NeoMyUnwindsState] object, shows the main content
 * whenever a state is present, shows the current prompt, and overlays a loading spinner
 * while a save operation is in progress.
 *
 * It also handles navigation events (to paywall or library) and closes the screen
 * after a save is done.
 *
 * @param state The [NeoMyUnwindsState] to display, or null if not available.
 * @param onClose Callback invoked once saving is done.
 * @param showPaywall Callback to navigate to the paywall screen
 * @param showLibrary Callback to navigate to the library screen.
 * @param showRenameRoutinePrompt Composable that shows the rename routine prompt.
 */
@Composable
internal fun NeoMyUnwindsScreen(
    state: NeoMyUnwindsState?,
    onClose: () -> Unit,
    showPaywall: () -> Unit,
    showLibrary: () -> Unit,
    showRenameRoutinePrompt: @Composable (TextInputPrompt) -> Unit,
) {
    val savingState = state?.savingState
    // Keyed on the saving state, so onClose runs once when it turns Done and not again on
    // recomposition.
    LaunchedEffect(savingState) {
        // A null state gives a null saving state, which never closes the screen.
        if (savingState == MyUnwindsSavingState.Done) onClose()
    }

    val navDestination = state?.navDestination
    // Keyed on the destination, so each new destination navigates once, not on every
    // recomposition.
    LaunchedEffect(navDestination) {
        when (navDestination) {
            NeoMyUnwindsState.NavDestination.Paywall -> showPaywall()
            NeoMyUnwindsState.NavDestination.Library -> showLibrary()
            else -> Unit
        }
        if (navDestination != null) {
            // Reported as handled only after a real destination, so a null value never triggers
            // the callback.
            state?.handledNavDestination?.invoke()
        }
    }

    // The effects above still run when the state is null; only the content needs a state.
    state?.let {
        MyUnwindsContent(it)
    }

    val prompt = state?.prompt
    when (prompt) {
        is PromptConfig -> ConfirmationAlert(prompt)
        is TextInputPrompt -> showRenameRoutinePrompt(prompt)
        else -> Unit
    }

    // Spinner overlay for saving state
    if (savingState == MyUnwindsSavingState.Saving) {
        // Drawn after the content and prompt, so the spinner sits on top of them.
        LoadingSpinnerOverlay()
    }
}
