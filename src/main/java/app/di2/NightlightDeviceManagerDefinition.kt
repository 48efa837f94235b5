package app.di2

import app.common.ResettableScope
import app.device.EvvaVikDevice
import app.device.connectivity.CyvoBexDeviceManager
import app.device.connectivity.RHBEvvaVikDeviceManager
import app.device.connectivity.RHBRestoreDeviceManager
import app.device.connectivity.RHBSuperIotDeviceManager
import app.device.restore.RestoreDevice
import app.device.state.DeviceInfo2
import app.messaging.TopicPublisher
import app.product.mapping.toDisplayItem
import app.routine4.IoTDevice
import app.routine4.ThingDevice
import app.shadow.CyvoBexDevice
import connectivity.iot.IoTDeviceManagerStackReferences
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The device manager of the scope's IoTDevice: the device model that toDisplayItem() makes for
 * the product picks it (Rest Plus -> CyvoBexDeviceManager, Rest Mini -> RHBEvvaVikDeviceManager,
 * Restore -> RHBRestoreDeviceManager, the super IoT products Riot, Riot+, Restore IoT and
 * Restore v4 -> RHBSuperIotDeviceManager). Any other device model throws
 * IllegalArgumentException naming the product.
 */
internal object NightlightDeviceManagerDefinition : (Scope, ParametersHolder) -> NightlightDeviceManager<*> {
    override fun invoke(scope: Scope, params: ParametersHolder): NightlightDeviceManager<*> {
        val ioTDevice = scope.get<IoTDevice>()
        return when (val device = ioTDevice.toDisplayItem()) {
            is CyvoBexDevice -> CyvoBexDeviceManager(scope.managerReferences(device))
            is EvvaVikDevice -> RHBEvvaVikDeviceManager(scope.managerReferences(device))
            is RestoreDevice -> RHBRestoreDeviceManager(scope.managerReferences(device))
            is DeviceInfo2 -> RHBSuperIotDeviceManager(scope.managerReferences(device))
            else -> throw IllegalArgumentException("No device manager for product ${ioTDevice.product} (\"$ioTDevice\")")
        }
    }

    /**
     * The references every manager gets. The connection scope and topic publisher are the
     * device's own; the routine repository and connection event handler are read lazily, since
     * their definitions ask for this manager's state in turn.
     */
    private fun <SHADOW> Scope.managerReferences(
        device: ThingDevice<NightlightDeviceState, SHADOW>,
    ): IoTDeviceManagerStackReferences<NightlightDeviceState, SHADOW> {
        val connectionScope = ResettableScope()
        return IoTDeviceManagerStackReferences(
            device = device,
            connectivityClient = get(),
            appScope = get(),
            configRepository = get(),
            nightlightRepository = get(),
            applicationInfoRepository = get(),
            applicationContext = androidContext(),
            moshiWrapper = get(),
            contentRepository = get(),
            superContentRepository = get(),
            analyticsManager = get(),
            buildInfo = get(),
            deviceStateReducerReferences = get(),
            topicPublisher = TopicPublisher(get(), device.thingName, connectionScope),
            connectionScope = connectionScope,
            obvaLorMigrationStateRepository = get(),
            scheduledRoutinesRepositoryLazy = lazy { get() },
            inAppPaymentsManager = get(),
            onDeviceConnectionEventHandler = lazy { get() },
        )
    }
}

/**
 * The scope's device manager as the product-specific type a caller names; a device whose manager
 * is of another type fails with IllegalArgumentException.
 */
internal inline fun <reified T : NightlightDeviceManager<*>> Scope.deviceManagerAs(): T =
    get<NightlightDeviceManager<*>>() as? T
        ?: throw IllegalArgumentException("Cannot inject ${T::class.simpleName} from scope for \"${get<IoTDevice>()}\"")
