package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.rest.domain.device.NightlightDevice

private const val ESTABLISH_CONNECTION_TIMEOUT = 15_000L
private const val TRACE_AWS_SIGN_IN_DURATION = "AWSSignIn"
private const val TRACE_ESTABLISH_MQTT_CONNECTION_DURATION = "EstablishMQTTConnection"
private const val TRACE_IOT_DEVICE_CONNECT_DURATION = "IoTConnectDuration"

/**
 * Unwraps a result: success yields its device state, failure rethrows the stored throwable to the
 * caller.
 */
fun ConnectToIoTDeviceUseCase.ConnectionResult.getOrThrow(): NightlightDevice.State = when (this) {
    is ConnectToIoTDeviceUseCase.ConnectionResult.Success -> state
    is ConnectToIoTDeviceUseCase.ConnectionResult.Failure -> throw throwable
}
