package com.lornerel.rest.feature.remote.superIot

import androidx.compose.runtime.MutableState
import com.lornerel.rest.feature.remote.viewModel.EditPlaylistAction
import com.lornerel.rest.feature.remote.viewModel.EditPlaylistViewModel
import com.lornerel.rest.feature.remote.viewModel.NavigationEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class PlaylistNavEventHandler(
    private val activity: AddOrEditActivity,
    private val viewModel: EditPlaylistViewModel,
    private val event: NavigationEvent?,
    private val shouldBlockBackPress: MutableState<Boolean>
) {
    /**
     * A null event does nothing; any other event always reaches the view model as EventReceived.
     */
    suspend fun handle(scope: CoroutineScope) {
        event?.also {
            when (it) {
                is NavigationEvent.LaunchEditor -> {
                    // The fetch is created before the editor is launched, so waiting on its result
                    // is already pending.
                    val stepResultFetch = scope.async { PlaylistEditResultFetch(activity).fetch() }
                    activity.playlistItemEditLauncher.launch(it.params)

                    // We should wait for the edit form to process the params and return the result
                    // Then update the view model with the proper state to reflect state change in the UI
                    val resultState = stepResultFetch.await()
                    viewModel.handleAction(
                        EditPlaylistAction.StepStateReceived(resultState)
                    )
                }
                NavigationEvent.CloseRequest -> {
                    // Unblocking here lets the next back press reach the dispatcher.
                    shouldBlockBackPress.value = false
                }
            }
            // For LaunchEditor this runs after StepStateReceived, so the view model gets the step
            // state before the event.
            viewModel.handleAction(
                EditPlaylistAction.EventReceived(
                    it
                )
            )
        }
    }
}
