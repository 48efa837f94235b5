/*
 * Converts AWS IoT MQTT callback enums into the app's own HBIotClient and
 * HBIoTMessageDeliveryCallback types, next to a set of timing constants in milliseconds.
 */
package com.lornerel.rest.connectivity.iot

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.connectivity.iot.HBIoTMessageDeliveryCallback

private const val GET_USER_STATE_TIMEOUT_MILLIS = 5000L
private const val POST_DISCONNECT_DELAY_MILLIS = 500L
private const val ESTABLISH_CONNECTION_TIMEOUT_MILLIS = 5000L
private const val ESTABLISH_CONNECTION_DEBOUNCE_MILLIS = 1000L
private const val DISCONNECT_TIMEOUT_MILLIS = 2500L

/**
 * One-to-one mapping with no else branch, so it covers exactly Success and Fail and the compiler
 * rejects it if the enum gains a value.
 */
private fun AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.toHBMessageDeliveryStatus() = when (this) {
    AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success -> HBIoTMessageDeliveryCallback.MessageDeliveryStatus.Success
    AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail -> HBIoTMessageDeliveryCallback.MessageDeliveryStatus.Fail
}

/**
 * Only ConnectionLost carries the throwable, which defaults to null. The other three statuses map
 * to fixed values and drop any throwable passed in.
 */
private fun AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.toHBClientStatus(throwable: Throwable? = null) = when (this) {
    AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected -> HBIotClient.ClientStatus.Connected
    AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting -> HBIotClient.ClientStatus.Connecting
    AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting -> HBIotClient.ClientStatus.Reconnecting
    AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost -> HBIotClient.ClientStatus.ConnectionLost(throwable)
}
