/*
 * Exposes a nightlight device's state and its reconnection progress to the UI. From init, every
 * state the device manager emits is copied into LiveData on the main thread, and the same
 * StateFlow is also offered directly. Reconnect states from the reconnect support are mapped to a
 * smaller set of screen states, with repeats dropped. Analytics logging is passed straight through
 * to the device manager.
 */
package app.device.connectivity2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.autoconnect.AutoConnectState
import app.device3.ShadowDeviceFlow
import app.iot.IoTReconnectSupport
import app.iot.IoTReconnectSupport.ReconnectState
import app.logging.Logger
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel
import device.state.NightlightDeviceState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

open class IoTDeviceBoundViewModel<T : ShadowDeviceFlow<NightlightDeviceState, *>>(
    macAddress: String,
    application: Application,
    deviceManager: T,
    ioTReconnectSupport: IoTReconnectSupport,
) : DeviceViewModel<T, NightlightDeviceState>(
    application,
    macAddress,
    deviceManager
) {

    /**
     * Written only by onDeviceStateChanged. A StateFlow gives its current value as soon as it is
     * collected, so this fills once the collector in init first runs.
     */
    val deviceStateData: MutableLiveData<NightlightDeviceState> = MutableLiveData()

    /**
     * These are the states the screen reacts to. Failure carries the throwable behind the error.
     */
    sealed class ViewModelState {
        data object Reconnecting : ViewModelState()
        data object Reconnected : ViewModelState()
        data object FWUpgradePending : ViewModelState()
        data object CloseRemote : ViewModelState()
        data class Failure(val ex: Throwable) : ViewModelState()
    }

    internal val deviceStateFlow: StateFlow<NightlightDeviceState> = deviceManager.stateChanges

    /**
     * This flow is cold, so the mapping and the warning log run once for each collector. Because
     * of distinctUntilChanged, AlreadyConnected followed by null yields Reconnected only once.
     */
    private val reconnectStates: Flow<ViewModelState> =
        ioTReconnectSupport.reconnectionState
            .map { state: ReconnectState? ->
                Logger.logWarning { "Reconnection state: $state" }
                // A null state is treated like AlreadyConnected, so having nothing reported yet
                // counts as connected.
                when (state) {
                    ReconnectState.AlreadyConnected,
                    null,
                    -> ViewModelState.Reconnected

                    is ReconnectState.Reconnected ->
                        when (state.autoConnectResult.state) {
                            // All three of these autoconnect outcomes close the remote screen.
                            AutoConnectState.SUBSCRIPTION_REQUIRED,
                            AutoConnectState.DEVICE_IS_OFFLINE,
                            AutoConnectState.GO_TO_HOME,
                            -> ViewModelState.CloseRemote

                            AutoConnectState.GO_TO_REMOTE -> ViewModelState.Reconnected
                            AutoConnectState.GO_TO_FW_UPGRADE -> ViewModelState.FWUpgradePending
                            else -> ViewModelState.Failure(
                                Throwable(
                                    buildString {
                                        // Any other outcome becomes a Failure that names it. For
                                        // example, a state X gives "Autoconnect completed with
                                        // result[X]".
                                        append("Autoconnect completed with result")
                                        append("[${state.autoConnectResult.state}]")
                                    },
                                )
                            )
                        }

                    ReconnectState.Reconnecting -> ViewModelState.Reconnecting
                    // NetworkError carries no cause, so it gets a fixed message.
                    // UnableToAutoConnect falls back to a message only when its throwable is null.
                    ReconnectState.NetworkError ->
                        ViewModelState.Failure(
                            Throwable("Network Unavailable")
                        )

                    is ReconnectState.UnableToAutoConnect -> ViewModelState.Failure(
                        state.throwable
                            ?: Throwable("Unable to autoconnect"),
                    )
                }
            }.distinctUntilChanged()

    /**
     * The collector is tied to viewModelScope and stops when the view model is cleared. Overrides
     * of onDeviceStateChanged run on the main thread.
     */
    init {
        viewModelScope.launch(Dispatchers.Main) {
            deviceManager.stateChanges.collect(::onDeviceStateChanged)
        }
    }

    fun observeProfile(): StateFlow<NightlightDeviceState> = deviceStateFlow

    fun observeLogs(): Flow<ViewModelState> = reconnectStates

    /**
     * An override that does not call super leaves deviceStateData unchanged.
     */
    protected open fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        deviceStateData.value = deviceState
    }

    /**
     * Returns whatever the device manager's mqttLog returns.
     */
    fun log(
        category: EventCategory,
        message: String,
        logLevel: EventLevel,
    ) = deviceManager.mqttLog(
        category,
        message,
        logLevel,
    )
}
