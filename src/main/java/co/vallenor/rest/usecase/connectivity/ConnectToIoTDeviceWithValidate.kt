/*
 * Connects a single IoT device only after it passes an ownership check and, where needed, a
 * subscription check, and then keeps the stored default MAC in step with the outcome. connect runs
 * the stages in order and stops at the first failure: isDeviceOwned, then validateSubscription,
 * then connectAndValidate. connectAndValidate runs the handshake only when the device manager
 * reports no connection, then reads the manager's state. Expected outcomes come back as
 * ConnectionResult values; other exceptions become ERROR failures, and cancellation is rethrown.
 * The default MAC store is shared state that is set on a usable connection and cleared on
 * disconnect, error or lost ownership.
 */
package co.vallenor.rest.usecase.connectivity

import co.vallenor.rest.domain.device.BaseDevice
import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import co.vallenor.rest.domain.model.requiresSubscription
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.rest.domain.repository.IoTDeviceFetcher
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.lornerel.lib.domain.model.iot.IoTDevice
import logging.AppLogger

/**
 * Use case that connects an [IoTDevice] and performs validation checks.
 *
 * The use case:
 *  - Verifies that the device is still owned
 *  - Optionally verifies a subscription if the device requires one
 *  - Attempts to establish the connection handshake with the device if it is not connected yet
 *
 * if the user defaults to a device and the device validate fails, we clear the default device
 * @see ConnectToIoTDeviceUseCase for the connection handshake implementation
 *
 */
class ConnectToIoTDeviceWithValidate(
    private val ioTDevice: IoTDevice,
    private val connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase,
    private val configRepository: ConfigRepository,
    private val getSubscriberInfo: GetSubscriberInfo,
    private val deviceManager: IoTDeviceManager<*, *>,
    private val ioTDeviceFetcher: IoTDeviceFetcher,
) {
    /**
     * Failure may carry neither device nor error: NOT_OWNED from connect has neither, and an
     * unexpected error caught in connect carries the error but no device.
     */
    sealed interface ConnectionResult {
        data class Success(val ioTDevice: IoTDevice) : ConnectionResult
        data class Failure(
            val reason: Reason,
            val ioTDevice: IoTDevice? = null,
            val error: Throwable? = null,
        ) : ConnectionResult {
            enum class Reason {
                SUBSCRIPTION_REQUIRED,
                NOT_OWNED,
                ERROR,
                DEVICE_DISCONNECTED,
                FIRMWARE_UPGRADE_PENDING,
            }
        }
    }

    /**
     * The value from validateConnectResult is discarded, so it only matters through any exception
     * it throws. The returned result always comes from checkDeviceState on the manager's state
     * after the optional handshake.
     */
    private suspend fun connectAndValidate(isAutoConnect: Boolean, isRegistration: Boolean): ConnectionResult {
        val result = runCatching {
            if (!deviceManager.observeConnected().value) {
                validateConnectResult(connectToIoTDeviceUseCase(isAutoConnect, isRegistration, null))
            }

            // Check connected and firmware pending flags.
            checkDeviceState(ioTDevice, deviceManager.state) ?: ConnectionResult.Success(ioTDevice)
        }.normalizeFailure()
        // Cancellation is rethrown before the store is touched, so a cancelled coroutine neither
        // changes the default MAC nor reports an ERROR.
        result.exceptionOrNull()?.let { if (it.isCancellation()) throw it }

        // Every outcome except DEVICE_DISCONNECTED, including FIRMWARE_UPGRADE_PENDING, makes this
        // device the new default.
        result.onSuccess { connectionResult ->
            if ((connectionResult as? ConnectionResult.Failure)?.reason
                == ConnectionResult.Failure.Reason.DEVICE_DISCONNECTED) {
                AppLogger.warn { "Clearing default MAC address due to error" }
                clearDefaultMac(ioTDevice.macAddress)
            } else {
                AppLogger.debug("Setting MAC[${ioTDevice.macAddress}] as new default")
                val store = configRepository.defaultMacStore()
                store.setDefaultMac(ioTDevice.macAddress)
                store.save()
            }
        }.onFailure {
            AppLogger.warn { "Clearing default MAC address due to error" }
            clearDefaultMac(ioTDevice.macAddress)
        }

        return result.getOrElse { ex ->
            ConnectionResult.Failure(ConnectionResult.Failure.Reason.ERROR, ioTDevice, ex)
        }
    }

    /**
     * Disconnection is checked first, so connected false with a firmware upgrade pending yields
     * DEVICE_DISCONNECTED. Only an explicit false counts as disconnected.
     */
    private fun checkDeviceState(ioTDevice: IoTDevice, state: BaseDevice.DeviceState): ConnectionResult.Failure? {
        val reason = when {
            state.connected == false -> ConnectionResult.Failure.Reason.DEVICE_DISCONNECTED
            state.firmwareUpgradePending -> ConnectionResult.Failure.Reason.FIRMWARE_UPGRADE_PENDING
            else -> null
        }
        return reason?.let { ConnectionResult.Failure(it, ioTDevice) }
    }

    /**
     * The default is cleared only when it names this device, so a different stored default
     * survives. The store is saved in either case.
     */
    private fun clearDefaultMac(macAddress: String?) {
        val store = configRepository.defaultMacStore()
        if (macAddress == store.getDefaultMac()) {
            store.setDefaultMac(null)
        }
        store.save()
    }

    /**
     * A null fetch result means the device is not owned, and its default MAC is cleared in the
     * same way as clearDefaultMac.
     */
    private suspend fun isDeviceOwned(): Boolean {
        val device = ioTDeviceFetcher.fetchIoTDevice(ioTDevice.macAddress, true)
        if (device == null) {
            val store = configRepository.defaultMacStore()
            if (ioTDevice.macAddress == store.getDefaultMac()) {
                store.setDefaultMac(null)
            }
            store.save()
            return false
        }
        return true
    }

    /**
     * Devices that need no subscription skip the lookup. A failed lookup is logged and reported as
     * ERROR, not SUBSCRIPTION_REQUIRED. Neither failure changes the default MAC store.
     */
    private suspend fun validateSubscription(): ConnectionResult.Failure? {
        if (!ioTDevice.requiresSubscription()) return null

        return runCatching {
            getSubscriberInfo.loadSubscriberInfo()
        }.normalizeFailure().fold(
            onSuccess = { subInfo ->
                if (!subInfo.isSubscribed) {
                    ConnectionResult.Failure(ConnectionResult.Failure.Reason.SUBSCRIPTION_REQUIRED, ioTDevice)
                } else {
                    null
                }
            },
            onFailure = { ex ->
                AppLogger.error(ex) { "Failed to restore purchases." }
                ConnectionResult.Failure(ConnectionResult.Failure.Reason.ERROR, ioTDevice, ex)
            },
        )
    }

    /**
     * A failed ownership or subscription check returns before any connection attempt, so the
     * handshake never runs for those devices.
     */
    suspend fun connect(isAutoConnect: Boolean, isRegistration: Boolean): ConnectionResult {
        val result = runCatching {
            if (!isDeviceOwned()) {
                ConnectionResult.Failure(ConnectionResult.Failure.Reason.NOT_OWNED)
            } else {
                val failure = validateSubscription()
                failure ?: connectAndValidate(isAutoConnect, isRegistration)
            }
        }.normalizeFailure()
        // Cancellation propagates to the caller instead of being wrapped and returned as a
        // Failure.
        result.exceptionOrNull()?.let { if (it.isCancellation()) throw it }

        // Unexpected exceptions are wrapped in a RuntimeException, logged, and returned as ERROR
        // without the device attached.
        return result.getOrElse { ex ->
            val error = RuntimeException(ex)
            AppLogger.error(error) { "Unexpected error trying to connect and validate iot device" }
            ConnectionResult.Failure(ConnectionResult.Failure.Reason.ERROR, error = error)
        }
    }
}
