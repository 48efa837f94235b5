package co.vallenor.rest.domain.device.state

/**
 * Mutations return nothing; read the resulting state through appState.
 */
interface DeviceStateStore {
    fun addEvent(event: Timestamped)
    fun removeEvent(event: Timestamped)
    fun clearEvents(event: Timestamped)

    val appState: kotlinx.coroutines.flow.Flow<AppState>
}
