/*
 * Turns the snapshots from AppStateEmitter into one ScreenState, holding at most a dismissable
 * message or a prompt. Construction starts two things. A collector watches network state and
 * pushes ErrorEvents.NetworkError into the same emitter on each disconnect. The state flow passes
 * each snapshot through the optional transform, keeps the remaining event with the smallest
 * priority value, and maps it to either a message or the network prompt. Clearing a message or
 * pressing a prompt button hands the event back to appStateEmitter.emit, and dismissing the prompt
 * calls appStateEmitter.dismiss, so the emitter is both the source of what is shown and the target
 * of user feedback.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.android.utils.IntentUtils
import co.vallenor.compose.util.clearable.ClearableCountedMessage
import co.vallenor.compose.util.clearable.ClearableMessage
import co.vallenor.compose.util.clearable.ClearableTextMessage
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.modify
import co.vallenor.rest.domain.device.state.AgeEvents
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.AppStateSnapshot
import co.vallenor.rest.domain.device.state.DeviceConnectionEvent
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import co.vallenor.rest.domain.device.state.ErrorEvents
import co.vallenor.rest.domain.device.state.PlaybackEvents
import co.vallenor.rest.domain.device.state.RecordingDeleted
import co.vallenor.rest.domain.device.state.SavedEvent
import com.lornerel.rest.R
import com.lornerel.rest.base.composables.extensions.batteryLevelSource
import com.lornerel.rest.composables.ScreenState
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.PromptConfig.ButtonConfig
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.util.NetworkIntents
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.NetworkStateRepository
import network.NetworkStateRepository.NetworkState

/**
 * The emitter is read through snapshots() and written through emit() and dismiss(). The network
 * repository is only collected, never written.
 */
class AppStateViewModel(
    application: Application,
    private val appStateEmitter: AppStateEmitter,
    private val networkStateRepository: NetworkStateRepository,
) : AndroidViewModel(application) {

    // Optional transform applied to each snapshot; a null result keeps the original snapshot.
    var transform: ((AppStateSnapshot) -> AppStateSnapshot?)? = null

    /**
     * This block sits above the state property, and Kotlin runs initializers in textual order, so
     * the network collector is launched before the state pipeline is built.
     */
    init {
        // The collection lives in viewModelScope, so it stops when the view model is cleared.
        viewModelScope.launch {
            // Every Disconnected value emits a NetworkError, and no other state emits anything.
            // Reconnecting therefore does not clear the error here; it goes away only through the
            // prompt's buttons or dismiss.
            networkStateRepository.networkState.collect {
                if (it == NetworkState.Disconnected) {
                    // The error reaches the screen only by coming back through snapshots(), which
                    // the state flow below maps to the network prompt.
                    appStateEmitter.emit(ErrorEvents.NetworkError)
                }
            }
        }
    }

    // Derived screen state from the current app-state snapshot.
    val state = appStateEmitter.snapshots()
        .map { snapshot -> transform?.invoke(snapshot) ?: snapshot }
        // Pick the remaining event with the smallest priority value.
        .map { snapshot ->
            snapshot.events()
                // Filter out dismissed connection events.
                .filterNot { it is DeviceConnectionEvent && it.isDismissed() }
                .minByOrNull { it.priority() }
        }
        .map { event ->
            val context = getApplication<Application>()
            // For a DeviceConnectionEvent with battery 80, the message has type None and number
            // 80, and its accessibility text comes from batteryLevelSource. With a null battery,
            // the type is Success, the number is null and the accessibility text is empty. Both
            // use the capitalized device_connected text with the device name.
            val message = when (event) {
                // NetworkError yields no message because it is shown as the prompt instead. A null
                // event, meaning nothing is left after filtering, also shows nothing.
                null, is ErrorEvents.NetworkError -> null

                is DeviceConnectionEvent -> ClearableCountedMessage(
                    text = event.deviceName().let { StringSource.resource(R.string.device_connected, it) }
                        .modify(StringSource.Modification.CAPITALIZE_WORDS),
                    type = if(event.battery() == null) ClearableMessage.MessageType.Success else ClearableMessage.MessageType.None,
                    number = event.battery(),
                    textA11y = event.battery()?.let { StringSource.batteryLevelSource(it, usePercentVoiceoverText = true) }
                        ?: StringSource.empty(),
                ) { appStateEmitter.emit(event) }

                is DeviceStateEvent,
                -> ClearableTextMessage(
                    text = DeviceStateMessages.text(event),
                    type = DeviceStateMessages.type(event),
                ) { appStateEmitter.emit(event) }

                is SavedEvent ->
                    ClearableTextMessage(
                        text = StringSource.resource(R.string.saved),
                        type = ClearableMessage.MessageType.Success,
                    ) { appStateEmitter.emit(event) }

                is ErrorEvents.UnexpectedError ->
                    ClearableTextMessage(
                        text = StringSource.resource(R.string.unexpected_error_message),
                        type = ClearableMessage.MessageType.Error,
                    ) { appStateEmitter.emit(event) }

                is AgeEvents.AgeSaved ->
                    ClearableTextMessage(
                        text = StringSource.resource(R.string.age_saved),
                        type = ClearableMessage.MessageType.Success,
                    ) { appStateEmitter.emit(event) }

                is RecordingDeleted -> ClearableTextMessage(
                    text = StringSource.resource(R.string.recording_deleted),
                    type = ClearableMessage.MessageType.Success,
                ) {
                    // Like every other clear callback, this passes the same event that was shown
                    // back to emit.
                    appStateEmitter.emit(event)
                }

                is PlaybackEvents.PlaybackError ->
                    ClearableTextMessage(
                        text = StringSource.resource(R.string.playback_error),
                        type = ClearableMessage.MessageType.Error,
                    ) { appStateEmitter.emit(event) }

            }

            // Only NetworkError produces a prompt, and it produces no message, so a single event
            // never fills both fields. Both buttons do their navigation first and then emit the
            // event: OK restarts HomeActivity with new-task and clear-top flags, and the other
            // button opens network settings.
            val prompt = when (event) {
                is ErrorEvents.NetworkError ->
                    PromptConfig(
                        title = StringSource.resource(R.string.network_error_title),
                        body = StringSource.resource(R.string.active_network_disconnected_message),
                        buttons = listOf(
                            ButtonConfig(
                                type = Prompt.ButtonType.SECONDARY_DARK,
                                label = StringSource.resource(R.string.ok),
                                action = {
                                    context.startActivity(
                                        IntentUtils.newTask(
                                            IntentUtils.clearTop(HomeActivity.makeIntent(context))
                                        )
                                    )
                                    appStateEmitter.emit(event)
                                },
                            ),
                            ButtonConfig(
                                type = Prompt.ButtonType.PRIMARY,
                                label = StringSource.resource(R.string.network_settings),
                                action = {
                                    context.startActivity(NetworkIntents.settings(context))
                                    appStateEmitter.emit(event)
                                },
                            ),
                        ),
                        onDismiss = { appStateEmitter.dismiss(event) }
                    )

                // Neither when has an else branch, so as expressions they must list every case. A
                // new event type has to be added here and in the message mapping above.
                null,
                is RecordingDeleted,
                is DeviceStateEvent,
                is SavedEvent,
                is DeviceConnectionEvent,
                is ErrorEvents.UnexpectedError,
                is PlaybackEvents.PlaybackError,
                is AgeEvents.AgeSaved,
                -> null
            }

            // transform is read once per snapshot, so setting it affects later snapshots only.
            // SharingStarted.Eagerly starts collecting at creation and keeps collecting for the
            // view model's lifetime. Until the first snapshot is mapped, collectors see the empty
            // ScreenState().
            ScreenState(
                message = message,
                prompt = prompt,
            )
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, ScreenState())
}
