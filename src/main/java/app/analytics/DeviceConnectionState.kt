/*
 * Five connection states: connecting over BLE or MQTT, connected, offline, disconnected.
 */
package app.analytics

enum class DeviceConnectionState {
    ConnectingBLE,

    ConnectingMQTT,

    Connected,

    Offline,

    Disconnected,
}
