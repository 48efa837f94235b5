/*
 * Lambda returning the warning text for a failed MQTT connection attempt.
 */
package app.deviceregistration

internal val MqttRetryMessage: () -> String =
    { "Establishing MQTT Connection failed, retrying..." }
