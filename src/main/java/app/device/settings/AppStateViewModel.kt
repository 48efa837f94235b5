package app.device.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.device.state.AgeSaved
import co.vallenor.rest.domain.device.state.AlreViaSaved
import co.vallenor.rest.domain.device.state.BTAudioDeviceConnected
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.RoutineState
import co.vallenor.rest.domain.device.state.SaveStatus
import com.lornerel.rest.R
import com.lornerel.rest.feature.home.HomeActivity
import composables.AppState
import core.NetworkSettings
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.NetworkStateRepository
import network.NetworkStateRepository.NetworkState
import platform.withClearTopFlag
import platform.withNewTaskFlag
import prompt.ConfirmationPrompt
import prompt.ConfirmationPrompt.ButtonType
import app.ui5.MessageItem
import app.ui5.OperationResult.Status
import ui.StatusMessageItem
import app.ui5.StringSource
import ui.withModification

/**
 * Turns device-state events and network drops into the single message or prompt the UI shows at
 * one time.
 */
internal class AppStateViewModel(
    private val context: Context,
    private val appStateEmitter: DeviceStateStore,
    private val networkStateRepository: NetworkStateRepository
) : ViewModel() {

    /**
     * Each Offline emission adds a NetworkError event, so the pending events can hold a drop even
     * while no save is running.
     */
    init {
        viewModelScope.launch {
            networkStateRepository.events
                .collect {
                    if (it == NetworkState.Offline) {
                        appStateEmitter.addEvent(SaveStatus.NetworkError)
                    }
                }
        }
    }

    /**
     * Only the oldest pending event is shown. Dismissing it lets the next one appear.
     */
    val state: StateFlow<AppState> = appStateEmitter.appState
        .map { appState ->
            fun DeviceStateEvent.isConnectionMessages(): Boolean =
                this is BTAudioDeviceConnected && initialConnection

            // BtAudioDeviceConnected events with initialConnection set are never shown. With no
            // pending events this yields null, so the AppState has no message and no prompt.
            appState.pendingEvents
                .filterNot(DeviceStateEvent::isConnectionMessages)
                .minByOrNull(DeviceStateEvent::createdTime)
        }
        .map { event ->
            val message = when (event) {
                is BTAudioDeviceConnected -> {
                    // With a battery level the item uses Status.None and shows the level; without
                    // one it falls back to Success.
                    MessageItem(
                        message = StringSource.resource(R.string.device_connected, event.deviceName)
                            .withModification(StringSource.CaseModification.CAPITALIZE_WORDS),
                        messageType = if (event.battery != null) Status.None else Status.Success,
                        batteryLevel = event.battery,
                        markMessageRead = { appStateEmitter.addEvent(event) }
                    )
                }
                is SaveStatus.UnknownApiError -> {
                    // Dismissal hands the same event back to addEvent, the same as the other
                    // message branches.
                    StatusMessageItem(
                        value = StringSource.resource(R.string.unexpected_error_message),
                        status = Status.Error,
                        markAsDismissed = { appStateEmitter.addEvent(event) }
                    )
                }
                is AlreViaSaved -> {
                    StatusMessageItem(
                        value = StringSource.resource(R.string.saved),
                        status = Status.Success,
                        markAsDismissed = { appStateEmitter.addEvent(event) }
                    )
                }
                is AgeSaved -> {
                    StatusMessageItem(
                        value = StringSource.resource(R.string.age_saved),
                        status = Status.Success,
                        markAsDismissed = { appStateEmitter.addEvent(event) }
                    )
                }
                is RoutineState -> {
                    StatusMessageItem(
                        value = event.toStatusText(),
                        status = event.toStatusType(),
                        markAsDismissed = { appStateEmitter.addEvent(event) }
                    )
                }
                is SaveStatus.NetworkError, null -> {
                    null
                }
            }

            // Only NetworkError gets a prompt, so a message and a prompt never show together.
            val prompt = when (event) {
                is SaveStatus.NetworkError -> {
                    // Both buttons start an activity first and then pass the event back to
                    // addEvent.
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
                                    appStateEmitter.addEvent(event)
                                }
                            ),
                            ConfirmationPrompt.ButtonConfig(
                                type = ButtonType.PRIMARY,
                                text = StringSource.resource(R.string.network_settings),
                                action = {
                                    context.startActivity(NetworkSettings.intent(context))
                                    appStateEmitter.addEvent(event)
                                }
                            )
                        ),
                        onRendered = { appStateEmitter.removeEvent(event) }
                    )
                }
                else -> null
            }

            AppState(message2 = message, confirmationPrompt = prompt)
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = AppState()
        )

}
