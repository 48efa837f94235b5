/*
 * Turns the pending events of the device state store into one AppState for the UI, holding at most
 * one message and one prompt. The init block listens to network state and puts a NetworkError into
 * the store on each Disconnected. The state flow then takes the oldest pending event, skipping
 * first-time Bluetooth connection events. It maps that event by type either to a message item or,
 * for NetworkError, to a confirmation prompt. Each built item carries callbacks that hand the same
 * event back to the store through dismiss or removeEvent.
 */
package app.device.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.device.state.AgeSaved
import co.vallenor.rest.domain.device.state.AlreViaSaved
import co.vallenor.rest.domain.device.state.BTAudioDeviceConnected
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.RoutineState
import co.vallenor.rest.domain.device.state.SaveStatus
import co.vallenor.rest.domain.device.state.Timestamped
import com.lornerel.rest.R
import com.lornerel.rest.feature.home.HomeActivity
import app.composables2.AppState
import app.core.wirelessSettingsIntent
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.NetworkStateRepository
import network.NetworkStateRepository.NetworkState
import app.platform.withClearTopFlag
import app.platform.withNewTaskFlag
import prompt.ConfirmationPrompt
import prompt.ConfirmationPrompt.ButtonType
import app.ui5.MessageItem
import app.ui5.MessageItem2
import app.ui5.OperationResult.Status
import app.ui5.StringSource
import app.ui5.withModification

/**
 * context is used only by the NetworkError prompt buttons to start activities, while
 * appStateEmitter is both the source of events and the target of every dismiss and removeEvent
 * call.
 */
class AppStateViewModel(
    private val context: Context,
    private val appStateEmitter: DeviceStateStore,
    private val networkStateRepository: NetworkStateRepository
) : ViewModel() {

    /**
     * Each Disconnected emission adds a NetworkError event, so the pending events can hold a drop
     * even while no save is running.
     */
    init {
        // Collection runs in viewModelScope, so it stops when the ViewModel is cleared.
        viewModelScope.launch {
            networkStateRepository.networkState
                .collect {
                    // Other network states emit nothing here, so reconnecting does not by itself
                    // remove a NetworkError already in the store.
                    if (it == NetworkState.Disconnected) {
                        appStateEmitter.emit(SaveStatus.NetworkError)
                    }
                }
        }
    }

    /**
     * With SharingStarted.Eagerly the mapping runs from construction whether or not anyone
     * collects, and collectors see an empty AppState() until the first mapped value.
     */
    val state: StateFlow<AppState> = appStateEmitter.appState
        .map { appState ->
            fun Timestamped.isConnectionMessages(): Boolean =
                this is BTAudioDeviceConnected && initialConnection

            // With pending events created at 5 and 3, plus an initial BTAudioDeviceConnected
            // created at 1, the event created at 3 is chosen. On a tie the first in list order
            // wins, and an empty list gives null.
            appState.pendingEvents
                .filterNot { it.isConnectionMessages() }
                .minByOrNull(Timestamped::createdTime)
        }
        .map { event ->
            val message = when (event) {
                is BTAudioDeviceConnected -> {
                    // When a battery level is known the message uses a neutral status and shows
                    // the level, and otherwise it is a plain success.
                    MessageItem(
                        message = StringSource.resource(R.string.device_connected, event.deviceName)
                            .withModification(StringSource.CaseModification.CAPITALIZE_WORDS),
                        messageType = if (event.battery != null) Status.None else Status.Success,
                        batteryLevel = event.battery,
                        markMessageRead = { appStateEmitter.dismiss(event) }
                    )
                }
                is SaveStatus.UnknownApiError -> {
                    MessageItem2(
                        message = StringSource.resource(R.string.unexpected_error_message),
                        messageType = Status.Error,
                        markMessageRead = { appStateEmitter.dismiss(event) }
                    )
                }
                is AlreViaSaved -> {
                    MessageItem2(
                        message = StringSource.resource(R.string.saved),
                        messageType = Status.Success,
                        markMessageRead = { appStateEmitter.dismiss(event) }
                    )
                }
                is AgeSaved -> {
                    MessageItem2(
                        message = StringSource.resource(R.string.age_saved),
                        messageType = Status.Success,
                        markMessageRead = { appStateEmitter.dismiss(event) }
                    )
                }
                is RoutineState -> {
                    // Text and status come from the RoutineState mappings in SaveStateMapping.
                    MessageItem2(
                        message = event.toStatusText(),
                        messageType = event.toStatusType(),
                        markMessageRead = { appStateEmitter.dismiss(event) }
                    )
                }
                is SaveStatus.NetworkError, null -> {
                    // NetworkError gets no message because it is shown as the prompt below, and
                    // null means nothing is pending.
                    null
                }
                else -> null
            }

            // Only NetworkError builds a prompt, and it builds no message, so message and prompt
            // are never both set.
            val prompt = when (event) {
                is SaveStatus.NetworkError -> {
                    // Each button starts an activity and then dismisses the event, while
                    // onRendered calls removeEvent once the prompt has been shown, apart from any
                    // button press.
                    ConfirmationPrompt(
                        message = StringSource.resource(R.string.active_network_disconnected_message),
                        title = StringSource.resource(R.string.network_error_title),
                        buttons = listOf(
                            ConfirmationPrompt.ButtonConfig(
                                type = ButtonType.SECONDARY_DARK,
                                text = StringSource.resource(R.string.ok),
                                action = {
                                    context.startActivity(
                                        HomeActivity.makeIntent(context)
                                            .withClearTopFlag()
                                            .withNewTaskFlag()
                                    )
                                    appStateEmitter.dismiss(event)
                                }
                            ),
                            ConfirmationPrompt.ButtonConfig(
                                type = ButtonType.PRIMARY,
                                text = StringSource.resource(R.string.network_settings),
                                action = {
                                    context.startActivity(context.wirelessSettingsIntent())
                                    appStateEmitter.dismiss(event)
                                }
                            )
                        ),
                        onRendered = { appStateEmitter.removeEvent(event) }
                    )
                }
                else -> null
            }

            // Built fresh for each selected event, so every upstream emission replaces both fields
            // together.
            AppState(message = message, prompt = prompt)
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = AppState()
        )

}
