/*
 * Shows a full-screen selection dialog for a ContentSelectionPrompt and reports the outcome
 * through the prompt's onResult. The entry composable gets a ContentSelectionComposableModel from
 * Koin, with the prompt as a parameter, and collects its state. It draws nothing while the state
 * is idle. In the prompt state, it first passes any pending navigation event to a LaunchedEffect
 * that delivers the result, then draws a sheet with a header, a content grid and two action
 * buttons. Every dismiss and confirm callback is taken from the state object rather than defined
 * here.
 */
package com.lornerel.rest.feature.contentselection.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Dialog
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.feature.contentselection.model.ContentSelectionComposableModel
import com.lornerel.rest.feature.contentselection.model.ContentSelectionPrompt
import com.lornerel.rest.feature.preview.PreviewContentActionSheetWithChoice
import composablemodel.rememberComposableModel
import di.LocalKoinScopeProvider
import app.ui5.ConsumableEvent
import org.koin.compose.koinInject
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf
import resources.StringResNames
import app.bottomnav.Cloud9Surface
import theme.AppPalette
import theme.AppTheme
import theme.bold
import theme.sheetShape
import theme.titleTextStyle

/**
 * Top level [ContentSelectionPrompt] display
 */
@Composable
public fun ContentSelectionDialog(prompt: ContentSelectionPrompt) {
    // Wraps the prompt as a Koin parameter so the resolved model is built for this specific
    // prompt.
    val parameters: ParametersDefinition = { parametersOf(prompt) }
    // Resolve the model from a provided scope if there is one, otherwise from the current Koin scope
    val scopeProvider = LocalKoinScopeProvider.current
    val injected = if (scopeProvider == null) {
        koinInject<ContentSelectionComposableModel>(parameters = parameters)
    } else {
        koinInject<ContentSelectionComposableModel>(scope = scopeProvider(), parameters = parameters)
    }
    val model = rememberComposableModel(injected, prompt)

    // Delegated with by, so each new state emission triggers recomposition.
    val state by model.state()
        .collectAsState()

    // Binding the state to s is needed because Kotlin cannot smart-cast a delegated property.
    when (val s = state) {
        // In the idle state nothing is composed, so no dialog window exists.
        ContentSelectionDialogState.ContentSelectionIdle -> Unit

        is ContentSelectionDialogState.ContentSelectionPromptState -> {
            // The receiver may be null, and the handler copes with a null event.
            s.navigationEvent().handleSelectionPromptNav(prompt)
            ContentSelectionActionSheet(s)
        }
    }
}

@Composable
private fun ConsumableEvent<ContentSelectionDialogState.ContentSelectionNavEvent>?.handleSelectionPromptNav(prompt: ContentSelectionPrompt) {
    // Keyed on the event instance, so a new event object restarts the effect, while recomposing
    // with the same object does not run it again.
    LaunchedEffect(this) {
        this@handleSelectionPromptNav?.let { event ->
            when (val option = event.get()) {
                // Dismissal yields a null result, and a chosen option yields its value.
                ContentSelectionDialogState.ContentSelectionNavEvent.Dismissed -> prompt.onResult(null)

                is ContentSelectionDialogState.ContentSelectionNavEvent.ContentSelectionOption -> prompt.onResult(option.value)
            }

            // Called only after onResult, so the event is marked consumed once the result has been
            // delivered.
            event.consume()
        }
    }
}

@Composable
private fun ContentSelectionActionSheet(state: ContentSelectionDialogState.ContentSelectionPromptState) {
    val contentId = state.contentId
    val content = state.content()

    // With usePlatformDefaultWidth set to false, the window is not limited to the platform dialog
    // width, so the fillMaxSize surface can span the screen.
    Dialog(
        onDismissRequest = state.dismiss(),
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Cloud9Surface(
            Modifier.fillMaxSize(),
            sheetShape(AppTheme.shapes),
            AppPalette.surface,
            AppTheme.colors.onSurface,
        ) {
            // statusBarsPadding keeps the header below the status bar, and the nested scroll
            // connection sees scrolls from the grid.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(ContentSelectionNestedScrollConnection)
                    .statusBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title is centred in the Box, while the button is pinned to the start edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Uses the same dismiss callback as the dialog's onDismissRequest.
                    IconButton(
                        onClick = state.dismiss(),
                        modifier = Modifier.align(Alignment.CenterStart),

                        content = { }
                    )

                    // The title is limited to one line and ends in an ellipsis when too long.
                    Text(
                        text = state.title.resolve(),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = titleTextStyle.bold(),
                    )
                }

                // weight(1f) gives the grid all leftover height, which keeps the action buttons at
                // the bottom.
                ContentSelectionGrid(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    items = content
                )

                promptActionButtons(state)
            }
        }
    }

    // Composed after the Dialog, outside its content. It receives contentId and a callback that
    // calls confirmPrompt with false, the opposite flag to the secondary button's.
    PreviewContentActionSheetWithChoice(contentId, { state.confirmPrompt().invoke(false) })
}

@Composable
private fun promptActionButtons(
    state: ContentSelectionDialogState.ContentSelectionPromptState
) {
    // Both buttons use weight(1f), so they split the row width equally.
    return Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Calls confirmPrompt with true.
        Cloud9Button(
            onClick = { state.confirmPrompt().invoke(true) },
            text = StringSource.resource(StringResNames.secondaryActionLabel),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 20.dp, vertical = 16.dp),
            type = Cloud9ButtonOptions.Type.SecondaryLight
        )

        // Passes the dismissPrompt callback directly instead of wrapping it.
        Cloud9Button(
            onClick = state.dismissPrompt(),
            text = StringSource.resource(StringResNames.primaryActionLabel),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 20.dp, vertical = 16.dp)
        )
    }
}
