/*
 * Groups everything a device manager needs for one ThingDevice: the device, its connection and
 * topic publisher, the app and connection coroutine scopes, repositories, analytics, build info
 * and JSON tooling. Factory builds one bundle per device and keeps that device's STATE and SHADOW
 * types, so a manager gets typed access to its own device. Two dependencies are wrapped in Lazy,
 * so they are resolved on first access and not when the bundle is built. Because it is a data
 * class, equals, hashCode and copy cover every constructor property.
 */
package connectivity.iot

import android.content.Context
import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.DeviceInfoProvider
import app.api.DeviceRepository
import app.api.DeviceStatusStore
import app.api.ProductDataSource
import app.api.ObvaLorRepository
import app.common.DefaultCoroutineScope
import app.common.ResettableScope
import app.device.connectivity.OnDeviceConnectionEventHandler
import app.device3.DeviceConnection
import app.device3.PublishWithResponse
import app.routine4.BaseDevice
import app.routine4.ThingDevice
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.model.BuildInfo
import com.squareup.moshi.Moshi
import device.state.DeviceStateReducerReferences
import app.di3.MoshiWrapper

/**
 * These references will be present in all device managers
 */
data class IoTDeviceManagerStackReferences<STATE : BaseDevice.Properties, SHADOW>(

    val device: ThingDevice<STATE, SHADOW>,

    val connectivityClient: DeviceConnection,

    val appScope: DefaultCoroutineScope,

    val configRepository: AppPreferences,

    val nightlightRepository: DeviceRepository,

    val applicationInfoRepository: DeviceInfoProvider,

    val applicationContext: Context,

    val moshiWrapper: MoshiWrapper,

    val contentRepository: ContentLibraryRepository,

    val superContentRepository: ProductDataSource,

    val analyticsManager: AnalyticsTracker,

    val buildInfo: BuildInfo,

    val deviceStateReducerReferences: DeviceStateReducerReferences,

    val topicPublisher: PublishWithResponse,

    val connectionScope: ResettableScope,

    val obvaLorMigrationStateRepository: DeviceStatusStore,

    val scheduledRoutinesRepositoryLazy: Lazy<ObvaLorRepository>,

    val inAppPaymentsManager: SubscriptionRepository,

    val onDeviceConnectionEventHandler: Lazy<OnDeviceConnectionEventHandler>,

    ) {

    /**
     * Reads moshiWrapper.moshi on each access and is not a constructor property, so it plays no
     * part in equals, hashCode or copy.
     */
    val moshi: Moshi
        get() = moshiWrapper.moshi

    /**
     * Used to get a bundle for a given device.
     */
    interface Factory {
        /**
         * The function is generic, so one factory serves devices of any state and shadow type, and
         * the result carries the same type arguments as the device passed in.
         */
        fun <STATE : BaseDevice.Properties, SHADOW> create(
            device: ThingDevice<STATE, SHADOW>,
        ): IoTDeviceManagerStackReferences<STATE, SHADOW>
    }
}
