/*
 * Connects to one IoT device after two checks and reports the outcome as a ConnectionResult
 * instead of throwing. invoke first looks the device up in the repository by MAC address, then
 * checks the subscription if the device requires one, and calls connectToIotDevice only if both
 * checks pass. The stored default MAC address is set after a connect step that did not end
 * disconnected, and cleared on a missing device, a disconnection or an error. Exceptions become
 * ERROR failures, except those isRealCancellation flags, which are thrown again.
 */
package app.connectivity

import app.api.AppPreferences
import app.api.IoTDeviceRepository
import app.device3.ShadowDeviceFlow
import app.di4.FetchMessagesUseCase
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.routine4.BaseDevice
import app.routine4.IoTDevice
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.model.requiresSubscription
import paywall2.GetSubscriberInfo

/**
 * Connect to an IoT device.  Before connecting it checks that the device is known to the backend and, when the device
 * requires it, that the user has an active subscription.
 */
class ConnectToIoTDeviceWithValidate(
  private val ioTDevice: IoTDevice,
  private val connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase,
  private val configRepository: AppPreferences,
  private val getSubscriberInfo: GetSubscriberInfo,
  private val analyticsManager: AnalyticsTracker,
  private val fetchMessagesUseCase: FetchMessagesUseCase,
  private val deviceManager: ShadowDeviceFlow<*, *>,
  private val ioTDeviceFetcher: IoTDeviceRepository,
) {

  sealed interface ConnectionResult {
    data class Success(val ioTDevice: IoTDevice) : ConnectionResult
    data class Failure(
      val reason: Reason,
      val ioTDevice: IoTDevice? = null,
      val error: Throwable? = null
    ) : ConnectionResult {
      enum class Reason {
        SUBSCRIPTION_REQUIRED, NOT_OWNED, ERROR, DEVICE_DISCONNECTED, FIRMWARE_UPGRADE_PENDING
      }
    }
  }

  /**
   * Disconnection is checked first, so a device that is both disconnected and in recovery mode
   * yields DEVICE_DISCONNECTED; a null return means the state allows a Success.
   */
  private fun mapDeviceStateToFailure(ioTDevice: IoTDevice, state: BaseDevice.Properties): ConnectionResult.Failure? {
    val reason = when {
      state.isConnected == false -> ConnectionResult.Failure.Reason.DEVICE_DISCONNECTED
      state.isRecoveryMode -> ConnectionResult.Failure.Reason.FIRMWARE_UPGRADE_PENDING
      else -> null
    }

    return reason?.let { ConnectionResult.Failure(it, ioTDevice) }
  }

  private suspend fun connectToIotDevice(isAutoConnect: Boolean, isRegistration: Boolean): ConnectionResult {

    val connectResult = runCatching {
      // Skip the connection attempt while a registration is in progress
      if (!deviceManager.registrationFlow.value) {
        throwFailure(connectToIoTDeviceUseCase.connect(isAutoConnect, isRegistration))
      }

      // This runs even when the connect call was skipped during registration, so the result then
      // depends only on the current device state.
      mapDeviceStateToFailure(ioTDevice, deviceManager.state) ?: ConnectionResult.Success(ioTDevice)
    }.rethrowIfError()

    connectResult.exceptionOrNull()?.let { ex ->
      if (ex.isRealCancellation()) throw ex
    }


    // True even for a Failure value, so FIRMWARE_UPGRADE_PENDING takes the else branch below and
    // its MAC still becomes the default.
    if (connectResult.isSuccess) {
      val ioTDeviceState = connectResult.getOrNull()
      when ((ioTDeviceState as? ConnectionResult.Failure)?.reason) {
        ConnectionResult.Failure.Reason.DEVICE_DISCONNECTED -> {
          Logger.logInfo { "Clearing default MAC address due to error" }
          clearDefaultMac(ioTDevice.macAddress)
          analyticsManager.setGlobalAttribute("ConnectionStatus", "Offline")
        }
        else -> {
          Logger.log("Setting MAC[" + ioTDevice.macAddress + "] as new default")
          with(configRepository.editor) {
            setDefaultMacAddress(ioTDevice.macAddress)
            commit()
          }
          analyticsManager.setGlobalAttribute("ConnectionStatus", "Connected")
        }
      }

      // Called for any result that came back without an exception, whether Success or Failure.
      fetchMessagesUseCase.stopRefresh()
    }

    connectResult.exceptionOrNull()?.let {
      Logger.logInfo { "Clearing default MAC address due to error" }
      clearDefaultMac(ioTDevice.macAddress)
      analyticsManager.setGlobalAttribute("ConnectionStatus", "Disconnected")
    }

    // This runs last, so it replaces the ConnectionStatus set above: only a Success leaves
    // ConnectingMQTT, and a FIRMWARE_UPGRADE_PENDING result ends as Disconnected.
    analyticsManager.setGlobalAttribute(
      "ConnectionStatus",
      if (connectResult.getOrNull() is ConnectionResult.Success) "ConnectingMQTT" else "Disconnected"
    )

    // A caught exception becomes an ERROR Failure that carries both the device and the throwable.
    return connectResult.getOrElse {
      ConnectionResult.Failure(ConnectionResult.Failure.Reason.ERROR, ioTDevice, it)
    }
  }

  /**
   * Clears the default only when it equals this device's MAC, so another device's default
   * survives; commit runs either way.
   */
  private fun clearDefaultMac(macAddress: String) {
    with(configRepository.editor) {
      if (macAddress == defaultMacAddress) setDefaultMacAddress(null)
      commit()
    }
  }

  private suspend fun validateIoTDeviceOwned(): Boolean {
    // A null result is treated as the device not belonging to the user, and its MAC is also
    // dropped as the default.
    val device = ioTDeviceFetcher.fetchIoTDevice(ioTDevice.macAddress, true)
    if (device == null) {
      clearDefaultMac(ioTDevice.macAddress)
    }
    return device != null
  }

  private suspend fun validateIoTDeviceSubscription(): ConnectionResult.Failure? {

    // Devices without the subscription requirement skip the subscriber lookup entirely.
    if (!ioTDevice.requiresSubscription()) {
      return null
    }

    // Returning null means the check passed; a failed lookup returns an ERROR Failure rather than
    // letting the connection go ahead.
    return runCatching { getSubscriberInfo.getSubscriberInfo() }.rethrowIfError().fold(
      onSuccess = {
        if (!it.isHatchPremiumMember) {
          ConnectionResult.Failure(ConnectionResult.Failure.Reason.SUBSCRIPTION_REQUIRED, ioTDevice = ioTDevice)
        } else {
          null
        }
      },
      onFailure = {
        Logger.logDebug(it) { "Failed to restore purchases." }
        ConnectionResult.Failure(ConnectionResult.Failure.Reason.ERROR, ioTDevice, it)
      }
    )
  }

  /**
   * Connect to the given device and validate if the app is allowed to connect to it
   */
  suspend operator fun invoke(isAutoConnect: Boolean, isRegistration: Boolean): ConnectionResult {
    // The checks run in order, and the connect step runs only when the subscription check returns
    // null.
    return runCatching {
      if (!validateIoTDeviceOwned()) {
        // This Failure carries no device, unlike the other reasons.
        ConnectionResult.Failure(ConnectionResult.Failure.Reason.NOT_OWNED)
      } else {
        validateIoTDeviceSubscription() ?: connectToIotDevice(isAutoConnect, isRegistration)
      }
    }.rethrowIfError().getOrElse { error ->
      if (error.isRealCancellation()) throw error
      // The original error is wrapped as the cause of a RuntimeException before it is logged and
      // returned.
      val wrappedError = RuntimeException(error)
      Logger.logDebug(wrappedError) { "Unexpected error trying to connect and validate iot device" }
      ConnectionResult.Failure(ConnectionResult.Failure.Reason.ERROR, error = wrappedError)
    }
  }
}
