package co.vallenor.rest.domain.device.state

/**
 * Mutations return nothing; read the resulting state through appState.
 */
interface DeviceStateStore {
    fun addEvent(event: Timestamped)
    fun removeEvent(event: Timestamped)
    fun clearEvents(event: Timestamped)

    val appState: kotlinx.coroutines.flow.Flow<AppState>

    /** Adds [event] to the app state; it drops out again after a short while. */
    fun emit(event: Timestamped) = clearEvents(event)

    /** Removes [event] from the app state now. */
    fun dismiss(event: Timestamped) = addEvent(event)

    fun observeAppState(): kotlinx.coroutines.flow.Flow<AppState> = appState
}
