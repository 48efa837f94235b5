/*
 * Defines five constants with no data, so each value is only its name and ordinal.
 */
package co.vallenor.rest.domain.device.state

enum class BTConnectedState {
    CONNECTED,
    DISCONNECTED,
    CONNECTING,
    SEARCHING,
    NONE
}
