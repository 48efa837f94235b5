/*
 * Names the four BLE link states, two steady and two transitional.
 */
package co.vallenor.rest.domain.device.connectivity

enum class BleConnectionState { CONNECTED, CONNECTING, DISCONNECTED, DISCONNECTING }
