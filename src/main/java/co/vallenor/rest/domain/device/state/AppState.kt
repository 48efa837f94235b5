/*
 * Snapshot of app state: pending timestamped events, empty by default.
 */
package co.vallenor.rest.domain.device.state

data class AppState(
    val pendingEvents: Collection<Timestamped> = emptyList(),
)
