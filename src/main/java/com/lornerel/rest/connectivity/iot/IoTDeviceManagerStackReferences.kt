/*
 * Bundles one IoT device with the clients, repositories, preferences, Moshi instance and coroutine
 * scope that a device manager needs, typed by the device's state and shadow types so the manager
 * and device agree on both. As a data class, its equality and copy cover all eleven properties.
 * The nested Factory is invoked like a function with a device and returns the bundle for it.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.analytics.RegistrationTracing
import com.lornerel.rest.connectivity.ble.RHBRxAndroidBLEClient
import com.lornerel.rest.domain.repository.ApplicationRepository
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import com.lornerel.rest.storage.RHBPreferences
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope

/**
 * Convenience class for passing around collaborators to IoTDeviceManager
 */
data class IoTDeviceManagerStackReferences<STATE: HBDevice.State, SHADOW>(
    val device: HBIoTDevice<STATE, SHADOW, DeviceStateReducerUseCase>,
    val connectivityClient: HBIotClient,
    val appScope: CoroutineScope,
    val rhbPreferences: RHBPreferences,
    val configRepository: ConfigRepository,
    val nightlightRepository: NightlightRepository,
    val applicationRepository: ApplicationRepository,
    val bleConnectivityClient: RHBRxAndroidBLEClient,
    val moshi: Moshi,
    val contentRepository: ContentRepository,
    val registrationTracing: RegistrationTracing,
) {
    //Creates the stack references for a given device
    interface Factory {
        /**
         * The type parameters sit on this function rather than on Factory, so one factory instance
         * can build bundles for devices of any state and shadow types, with both inferred from the
         * device argument.
         */
        operator fun <STATE : HBDevice.State, SHADOW> invoke(
            device: HBIoTDevice<STATE, SHADOW, DeviceStateReducerUseCase>
        ): IoTDeviceManagerStackReferences<STATE, SHADOW>
    }
}
