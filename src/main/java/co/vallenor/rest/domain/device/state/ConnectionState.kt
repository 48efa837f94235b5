/*
 * Five connection states, including NONE beside connected, disconnected, connecting and searching.
 */
package co.vallenor.rest.domain.device.state

enum class ConnectionState {
    CONNECTED,
    DISCONNECTED,
    CONNECTING,
    SEARCHING,
    NONE
}
