/*
 * Registers the BLE dependencies with Koin: one shared helper and one Android BLE client, plus a
 * scope per BleDevice. Each device scope builds its own connection manager from the device and
 * app-wide services, and clears that manager when the scope closes.
 */
package com.lornerel.rest.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import co.vallenor.rest.domain.repository.ApplicationInfoRepository
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.rest.domain.repository.PersonaRoutineSet
import com.lornerel.lib.connectivity.ble.BleDevice
import com.lornerel.lib.connectivity.ble.BleDeviceConnectionManager
import com.lornerel.lib.connectivity.ble.BleHelper
import com.lornerel.lib.connectivity.ble.RHBRxAndroidBLEClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module
import org.koin.dsl.onClose
import settings.BleSettingsProvider

val bleModule = module {
    single { BleHelper() }

    // The same client instance is also resolvable as HBBLEClient, so callers asking for that
    // interface share this single.
    single { RHBRxAndroidBLEClient(androidContext(), get()) } binds arrayOf(HBBLEClient::class)

    scope<BleDevice> {
        // The manager lives only as long as its device scope, and onClose calls onCleared on it
        // when the scope closes.
        scoped {
            // Resolved up front; the device id is read from it lazily by the provider below
            val applicationInfoRepository = get<ApplicationInfoRepository>()
            // The battery interval and member id are read once here, so later changes do not reach
            // a manager that already exists.
            BleDeviceConnectionManager(
                device = get(),
                appCoroutineScope = get(),
                deviceIdProvider = { applicationInfoRepository.appId },
                sendLogToApi = get<PersonaRoutineSet>()::postIoTDeviceLogs,
                bleClient = get(),
                tracer = get(),
                context = androidApplication(),
                readBatteryIntervalSec = get<BleSettingsProvider>().readBatteryIntervalSec(),
                memberId = get<ConfigRepository>().getMemberId()
            )
        } onClose { deviceConnMgr ->
            deviceConnMgr?.onCleared()
        }
    }
}
