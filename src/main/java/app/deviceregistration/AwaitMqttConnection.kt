/*
 * Resolves the connect use case from the device's Koin scope, calls connect with both flags true,
 * and passes the result to throwFailure.
 */
package app.deviceregistration

import app.connectivity.ConnectToIoTDeviceUseCase
import app.connectivity.throwFailure
import app.di2.IoTDeviceScope
import org.koin.core.component.get

internal class AwaitMqttConnection(private val deviceScope: IoTDeviceScope) {
    suspend operator fun invoke() {
        val connect = deviceScope.get<ConnectToIoTDeviceUseCase>().connect(true, true)
        throwFailure(connect)
    }
}
