/*
 * Draws the edit form from EditFormViewModel's state flow and turns parts of that state into
 * one-time actions. The state is collected once and passed down. LaunchedEffects close the screen
 * after a successful save, and they pass a pending library event to the matching launcher and then
 * consume it. The layout has an app bar, a weighted middle area with a spinner or the item list,
 * one message and a save button.
 */
package app.moments.ui

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.content.library.ContentFilter
import app.content.library.LibraryFilter
import app.device.settings.EditFormScreenViewState
import app.device.settings.EditFormViewModel
import app.device.settings.SaveState
import app.theme.Cloud9Theme
import app.theme.body
import app.theme.title
import app.ui.button.Cloud9Button
import app.ui.dialog.ConfirmationAlert
import app.ui5.ConsumableEvent
import app.ui5.buildString
import co.vallenor.rest.domain.model.content.EditPhaseType
import com.lornerel.rest.feature.remote.viewModel.ViewEvent
import prompt.ConfirmationPrompt

/**
 * The edit form over [EditFormViewModel]'s state: app bar, the form's items, messages, prompts and
 * the save button. A finished save calls [finishWithResultCallback]; the library events open the
 * pickers through the two launch callbacks.
 */
@Composable
fun EditFormScreenWithViewModel(
    viewModel: EditFormViewModel,
    finishWithResultCallback: () -> Unit,
    launchFindColorCallback: (filter: LibraryFilter, colorId: Long, stepIndex: Int) -> Unit,
    launchFindSoundCallback: (filter: ContentFilter, soundId: Long, editPhaseType: EditPhaseType?, stepIndex: Int) -> Unit,
) {
    // Each new state recomposes the screen, and every part below reads from this one snapshot.
    val state by viewModel.stateFlow.collectAsState()

    // The effect is keyed on the save state, so it reruns only when that state changes and not on
    // every recomposition.
    LaunchedEffect(state.saving) {
        if (state.saving == SaveState.Success) finishWithResultCallback()
    }
    // This call runs on every composition, but its effect restarts only when a different event
    // wrapper arrives.
    HandleViewEvent(state.navigationEvent, launchFindColorCallback, launchFindSoundCallback)

    // The hosting activity's appRoot supplies the theme and the device's Koin scope.
    EditFormContent(state)
    // Every pending prompt is composed at the same time, in list order.
    state.prompts.forEach { alert ->
        // Other alert types have no renderer on this screen.
        if (alert is ConfirmationPrompt) ConfirmationAlert(alert)
    }
}

/**
 * Passes a one-shot navigation event to the matching launch callback, then marks the event
 * consumed.
 */
@Composable
private fun HandleViewEvent(
    event: ConsumableEvent<ViewEvent>?,
    launchFindColorCallback: (LibraryFilter, Long, Int) -> Unit,
    launchFindSoundCallback: (ContentFilter, Long, EditPhaseType?, Int) -> Unit,
) {
    // The effect is keyed on the wrapper, so recomposing with the same wrapper does not fire its
    // callback again.
    LaunchedEffect(event) {
        // A null wrapper falls through to the else branch and does nothing.
        when (val viewEvent = event?.event) {
            is ViewEvent.GoToColorLibrary ->
                launchFindColorCallback(viewEvent.filter, viewEvent.currentSelectedColorId, viewEvent.stepIndex)
            is ViewEvent.GoToSoundLibrary ->
                launchFindSoundCallback(
                    viewEvent.filter,
                    viewEvent.currentSelectedSoundId,
                    viewEvent.overrideEditPhaseType,
                    viewEvent.stepIndex,
                )
            // The preview runs in the form's support; the screen only hands the event back.
            else -> Unit
        }
        // consume runs after every branch, so event types with no handler here are consumed as
        // well.
        event?.consume()
    }
}

/**
 * The middle box takes all leftover height, which keeps the message and the save button at the
 * bottom under the list.
 */
@Composable
private fun EditFormContent(state: EditFormScreenViewState) {
    // This is null when no dispatcher owner is provided, and the back arrow then does nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Column(
        modifier = Modifier
            .systemBarsPadding()
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Cloud9TopAppBar(
            title = { Text(state.appBarTitle.buildString(), style = Cloud9Theme.typography.title) },
            navigationIcon = {
                IconButton(onClick = { backDispatcher?.onBackPressed() }) {
                    // The null content description leaves the icon without an accessibility label.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                }
            },
        )
        // weight(1f) gives this box whatever height the app bar, message and button leave over.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // While loading, only a centered spinner shows, in place of the list.
            if (state.loading) {
                CircularProgressIndicator()
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Each component draws itself through its own Render.
                    items(state.components) { item -> item.Render() }
                }
            }
        }
        // Only the first pending message shows; tapping it clears it so the next one can follow.
        state.clearableMessages.firstOrNull()?.let { message ->
            Text(
                text = message.message.buildString(),
                style = Cloud9Theme.typography.body,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { message.clear() }
                    .padding(16.dp),
            )
        }
        // The button is disabled in every save state except None, which blocks a second tap, and
        // the action's own enabled flag must also be true.
        Cloud9Button(
            onClick = state.saveAction.onClick,
            text = state.saveAction.text,
            enabled = state.saveAction.enabled && state.saving == SaveState.None,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
        )
    }
}
