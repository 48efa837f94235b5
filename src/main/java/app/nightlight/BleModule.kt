package app.nightlight

import app.api.DeviceInfoProvider
import app.api.DeviceRepository
import app.common.DefaultCoroutineScope
import app.di.AppSettings
import app.di3.MoshiWrapper
import app.tracking.AnalyticsTracker
import ble.BleDevice
import ble.BleDeviceConnectionManager
import ble.RxAndroidBleClient
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module
import org.koin.dsl.onClose

/**
 * Module providing the BLE scope registry, the BLE client and the connection manager for a device scope
 */
public val bleModule: Module = module {
    single { BleDeviceScopeRegistry() }

    // A single client shared by all devices, also resolvable as HBBLEClient.
    single {
        RxAndroidBleClient(context = androidContext())
    } binds arrayOf(HBBLEClient::class)

    // Per-device definitions. BleDevice comes from the declaration BleDeviceScope makes when it
    // creates the scope.
    scope<BleDevice> {
        // Closing the device scope disconnects its manager. The manager is null if it was never
        // created.
        scoped {
            // Resolved once here. The getAppId lambda holds only the provider and does not query
            // Koin when called.
            val deviceInfoProvider = get<DeviceInfoProvider>()
            BleDeviceConnectionManager(
                device = get<BleDevice>(),
                appScope = get<DefaultCoroutineScope>(),
                postLogs = get<DeviceRepository>()::uploadDeviceLogs,
                getAppId = { deviceInfoProvider.appId },
                bleConnectivityClient = get<HBBLEClient<*, *>>(),
                analyticsManager = get<AnalyticsTracker>(),
                applicationContext = androidApplication(),
                moshi = get<MoshiWrapper>().moshi,
                memberId = get<AppSettings>().memberId
            )
        } onClose { bleDeviceConnectionManager ->
            bleDeviceConnectionManager?.disconnect()
        }
    }
}
