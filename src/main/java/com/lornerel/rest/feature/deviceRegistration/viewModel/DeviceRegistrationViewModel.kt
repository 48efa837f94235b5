/*
 * Drives three device flows over an IoT link and reports their outcomes through LiveData and the
 * device log: first-time registration, Wi-Fi recovery, and Wi-Fi update. `execute` records the
 * flow name and category, then launches one flow in `viewModelScope`. Each flow chains steps as
 * `OperationResult` values. A step runs only when the step before it succeeded; otherwise the
 * earlier error and its step name are passed on. Each flow wraps its work in `runCatching`, writes
 * a success or error flow log, posts state or error to observers, and then rethrows any uncaught
 * exception through `getOrThrow`. `flowStep` tracks the current step so a BLE loss can be logged
 * against it.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.lornerel.lib.analytics.HBAnalyticsManager
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.api.getOrThrow
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.isRiot
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.protocol.shadow.ShadowPayload
import com.lornerel.lib.domain.protocol.shadow.toCategory
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.analytics.RegistrationTracing
import com.lornerel.rest.analytics.RegistrationTracing.Step
import com.lornerel.rest.connectivity.IoTDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.toFlowName
import com.lornerel.rest.domain.protocol.ble.IotStatus
import com.lornerel.rest.domain.protocol.ble.Json
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.domain.usecase.connectivity.getOrThrow
import com.lornerel.rest.domain.usecase.onboarding.SavePendingOnboardingStepUseCase
import com.lornerel.rest.feature.nps.usecase.NPSSurveyManagementUseCase
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.OperationResultFailureException
import com.lornerel.rest.util.asThrowable
import com.lornerel.rest.util.foldInOperationResultError
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Binds to the nightlight device manager for one MAC address, supplied by the
 * `IoTDeviceBoundViewModel` base class. The injected repositories, APIs and use cases supply the
 * network, analytics and onboarding side effects of each flow.
 */
class DeviceRegistrationViewModel(
  macAddress: String,
  application: Application,
  devicesManager: HBDevicesManager,
  savedStateHandle: SavedStateHandle,
  private val hatchAPI: HatchAPI,
  private val iotClient: HBIotClient,
  private val analyticsManager: RHBAnalyticsManager,
  private val nightlightRepository: NightlightRepository,
  val rhbPreferences: RHBPreferences,
  val connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase,
  private val npsSurveyManagementUseCase: NPSSurveyManagementUseCase,
  private val savePendingOnboardingStepUseCase: SavePendingOnboardingStepUseCase,
  private val registrationTracing: RegistrationTracing,
) : IoTDeviceBoundViewModel<IoTNightlightDeviceManager<ShadowPayload>>(macAddress, application, savedStateHandle, devicesManager, connectToIoTDeviceUseCase) {
  
  /**
   * UI-facing state. Registration sets `observeForBleConnectionState` to false just before it
   * disconnects BLE on purpose. Observers can then tell that disconnect apart from a lost
   * connection.
   */
  data class ViewState(
    val observeForBleConnectionState: Boolean = true,
  )

  /**
   * `flowName` and `flowCategory` are `lateinit` and are only assigned in `execute`. Calling
   * `logErrorDueToBLEDisconnected` before `execute` throws `UninitializedPropertyAccessException`.
   */
  private lateinit var flowName: LogFlowName
  private lateinit var flowCategory: Log.Category
  /**
   * Last step a flow entered. It is written by `runRegistrationStep`, `reConnectMQTTIfNeeded` and
   * the Wi-Fi flows, and it is read when BLE loss is logged. It stays null until the first step
   * begins.
   */
  private var flowStep: String? = null

  /**
   * `registerDevice` runs on `Dispatchers.Default`, so it updates this with `postValue`. The other
   * LiveData writes switch to `Main.immediate` and set `value` directly.
   */
  val viewStateLiveData: MutableLiveData<ViewState> = MutableLiveData(ViewState())
  val registrationErrorLiveData: MutableLiveData<Throwable> = MutableLiveData()
  val deviceLiveData: MutableLiveData<NightlightDevice.State> = MutableLiveData()


  /**
   * Entry point. It must run before `logErrorDueToBLEDisconnected` because it initializes the
   * `lateinit` flow fields. Any command other than the two Wi-Fi intents starts full registration.
   */
  fun execute(txCommandIntent: HBIoTDevice.TXCommand) {
    flowName = txCommandIntent.toFlowName()
    flowCategory = txCommandIntent.toCategory()

    when (txCommandIntent) {
      HBIoTDevice.TXCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION -> recoveryConfiguration()
      HBIoTDevice.TXCommand.SET_INTENT_WIFI_CONFIGURATION -> updateWiFiConfiguration()
      else -> registerDevice()
    }
  }

  /**
   * Recovery flow: ensure MQTT is up, or read the shadow if it already is, then check for a
   * firmware upgrade. It is launched on the default `viewModelScope` dispatcher, so the
   * `Main.immediate` switches below do not redispatch.
   */
  private fun recoveryConfiguration() {
    viewModelScope.launch {
      val flowCategory = Log.Category.RecoveryWifi
      val flowName = LogFlowName.RecoveryWiFi

      // Inner failures become `OperationResult.Error` tagged with a step name. Only a real
      // cancellation escapes as a thrown exception, and `runCatching` captures it so the error log
      // is still written before `getOrThrow` rethrows it.
      val flowResult: Result<OperationResult<NightlightDevice.State>> = runCatching {
        when (val reconnectResult = reConnectMQTTIfNeeded()) {
          is OperationResult.Success -> {
            val shadowState = reconnectResult.data
            flowStep = "Checking for Firmware Upgrade"
            // Captured locally so the error carries "Checking for Firmware Upgrade" even if
            // another step overwrites `flowStep` meanwhile.
            val step = flowStep ?: ""
            try {
              OperationResult.success(checkForFirmwareUpgrade(Log.Category.RecoveryWifi, deviceManager.device, shadowState))
            } catch (ex: Throwable) {
              // `TimeoutCancellationException` is a subclass of `CancellationException`. Timeouts
              // are therefore recorded as step errors, while genuine coroutine cancellation keeps
              // propagating.
              if (ex is CancellationException && ex !is TimeoutCancellationException) throw ex
              OperationResult.error(ex.message, ex, step)
            }
          }
          is OperationResult.Error -> OperationResult.error(reconnectResult.errorMessage, reconnectResult.error, reconnectResult.step)
        }
      }

      val flowOutcome = flowResult.foldInOperationResultError()
      flowOutcome.exceptionOrNull()?.let { ex ->
        val failureReason = (ex as? OperationResultFailureException)?.step ?: "Step missing from error"
        deviceManager.appendErrorLog(flowCategory, flowName, failureReason, ex.message)
      }
      if (flowOutcome.isSuccess) {
        deviceManager.appendSuccessFlowLog(flowCategory, flowName)
      }
      // Rethrows an unexpected exception, such as cancellation, only after the failure has been
      // logged.
      val result = flowResult.getOrThrow()

      if (result is OperationResult.Success) {
        Timber.d("${deviceManager.device.macAddress} recovery completed!")
        withContext(Dispatchers.Main.immediate) { deviceLiveData.value = result.data }
      }

      if (result is OperationResult.Error) {
        // Uses the original cause when there is one; otherwise it builds a throwable from the
        // error result.
        val ex = result.error ?: result.asThrowable()
        Timber.e(ex, "Error on recovery!")
        withContext(Dispatchers.Main.immediate) { registrationErrorLiveData.value = ex }
      }
    }
  }

  /**
   * Wi-Fi update flow: wait for the device to report its shadow reconnection, pause, then
   * reconnect MQTT if needed. Unlike recovery, it posts to LiveData inside `runCatching`, before
   * the flow log is written.
   */
  private fun updateWiFiConfiguration() {
    viewModelScope.launch {
      val flowCategory = Log.Category.UpdateWifi
      val flowName = LogFlowName.UpdateWiFi

      val flowResult: Result<OperationResult<NightlightDevice.State>> = runCatching {
        val waitStep = "Waiting for IoT Connection"
        flowStep = waitStep
        val reconnectionResult: OperationResult<Unit> = try {
          // A failing `IotStatus` is turned into an `IllegalStateException` by `error()`. It is
          // caught below and recorded under "Waiting for IoT Connection".
          deviceManager.listenForShadowReconnection().await().let { status: IotStatus ->
            if (status.isFail) error("Got failure from device")
          }
          // `POST_WIFI_UPDATE_DELAY` of 3 seconds becomes 3000 ms of waiting before the MQTT
          // check.
          delay(TimeUnit.SECONDS.toMillis(POST_WIFI_UPDATE_DELAY))
          OperationResult.success(Unit)
        } catch (ex: Throwable) {
          if (ex is CancellationException && ex !is TimeoutCancellationException) throw ex
          OperationResult.error(ex.message, ex, waitStep)
        }

        val result: OperationResult<NightlightDevice.State> = when (reconnectionResult) {
          is OperationResult.Success -> reConnectMQTTIfNeeded()
          is OperationResult.Error -> OperationResult.error(reconnectionResult.errorMessage, reconnectionResult.error, reconnectionResult.step)
        }

        if (result is OperationResult.Success) {
          val shadowState = result.data
          Timber.d("${deviceManager.device.macAddress} wifi updated!")
          withContext(Dispatchers.Main.immediate) { deviceLiveData.value = shadowState }
        }

        if (result is OperationResult.Error) {
          val ex = result.error ?: result.asThrowable()
          Timber.e(ex, "Error updating wifi!")
          withContext(Dispatchers.Main.immediate) { registrationErrorLiveData.value = ex }
        }
        result
      }

      val flowOutcome = flowResult.foldInOperationResultError()
      flowOutcome.exceptionOrNull()?.let { ex ->
        val failureReason = (ex as? OperationResultFailureException)?.step ?: "Step missing from error"
        deviceManager.appendErrorLog(flowCategory, flowName, failureReason, ex.message)
      }
      if (flowOutcome.isSuccess) {
        deviceManager.appendSuccessFlowLog(flowCategory, flowName)
      }
      flowResult.getOrThrow()
    }
  }

  /**
   * Registration flow, in order: time fetch, backend certificate, certificate write, IoT
   * connection, backend registration, MQTT connect, firmware check. `product` and `hardware` are
   * read before the launch, so every step uses the values present at start.
   */
  private fun registerDevice() {
    val product = deviceManager.device.product
    val hardware = deviceManager.device.state.hardware

    viewModelScope.launch(Dispatchers.Default) {
      val flowCategory = Log.Category.Registration
      val flowName = LogFlowName.Registration

      val flowResult: Result<OperationResult<NightlightDevice.State>> = runCatching {
        // Each step runs through `runRegistrationStep`, which traces it, logs its name and turns a
        // thrown exception into an error tagged with that step.
        val timeFetchResult: OperationResult<Json> = runRegistrationStep(Step.WAIT_FOR_TIME_FETCH_PASS) {
          deviceManager.waitUntilTimeFetchPass().await()
        }

        val certificateResult: OperationResult<JsonObject> = when (timeFetchResult) {
          is OperationResult.Success -> runRegistrationStep(Step.CREATING_IOT_CERTIFICATE) {
            hatchAPI.createIoTDevice(product, macAddress, hardware).await()
          }
          is OperationResult.Error -> OperationResult.error(timeFetchResult.errorMessage, timeFetchResult.error, timeFetchResult.step)
        }

        val writeResult: OperationResult<ByteArray> = when (certificateResult) {
          is OperationResult.Success -> {
            val certificate = certificateResult.data
            runRegistrationStep(Step.WRITING_CERTIFICATE) {
              deviceManager.writeCertificate(certificate)
            }
          }
          is OperationResult.Error -> OperationResult.error(certificateResult.errorMessage, certificateResult.error, certificateResult.step)
        }

        val iotConnectionResult: OperationResult<IotStatus> = when (writeResult) {
          is OperationResult.Success -> runRegistrationStep(Step.WAITING_FOR_IOT_CONNECTION) {
            deviceManager.listenForIoTConnection()
          }
          is OperationResult.Error -> OperationResult.error(writeResult.errorMessage, writeResult.error, writeResult.step)
        }

        val registrationResult: OperationResult<Unit> = when (iotConnectionResult) {
          is OperationResult.Success -> if (!iotConnectionResult.data.isSuccess) {
            OperationResult.error("Error registering device")
          } else {
            runRegistrationStep(Step.REGISTERING_IOT_DEVICE) {
              // Everything from here to the end of the block runs as the single
              // `REGISTERING_IOT_DEVICE` step. A failure in the analytics, onboarding or
              // disconnect calls is therefore reported under that step too.
              val device: IoTDevice = nightlightRepository.registerIoTDevice(product, macAddress).await()

              deviceManager.device.setIoTDevice(device)
              analyticsManager.appendUserProperty("Products", product.id)
              analyticsManager.logRegistrationSuccess(macAddress, product)
              if (product.isRiot()) npsSurveyManagementUseCase.onRiotRegistered()
              savePendingOnboardingStepUseCase.insertPendingOnboardingStepsFor(device.macAddress, device.hbProduct)

              // Posted before the BLE disconnect so observers stop watching the BLE state before
              // it drops.
              viewStateLiveData.postValue(ViewState(observeForBleConnectionState = false))
              deviceManager.disconnect().await()
              iotClient.disconnect()

              // Delay needed to give restore and rest+ enough time between iot disconnect and connect for the device being registered
              delay(
                if (deviceManager.device.product == HBProduct.RESTORE) {
                  // Restore waits 70 s (70000 ms), and every other product waits 60 s (60000 ms),
                  // before MQTT is reconnected.
                  TimeUnit.SECONDS.toMillis(RESTORE_REGISTRATION_COOL_DOWN)
                } else {
                  TimeUnit.SECONDS.toMillis(REST_PLUS_REGISTRATION_COOL_DOWN)
                }
              )
            }
          }
          is OperationResult.Error -> OperationResult.error(iotConnectionResult.errorMessage, iotConnectionResult.error, iotConnectionResult.step)
        }

        // After a successful registration, MQTT and firmware errors do not fail the flow. They are
        // posted and logged as warnings, and the current device state is returned as success.
        val result: OperationResult<NightlightDevice.State> = when (registrationResult) {
          is OperationResult.Success -> {
            val mqttResult: OperationResult<NightlightDevice.State> = runRegistrationStep(Step.ESTABLISHING_MQTT_CONNECTION) {
              connectToDevice(deviceManager).await()
            }

            val upgradeResult: OperationResult<NightlightDevice.State> = when (mqttResult) {
              is OperationResult.Success -> {
                val deviceState = mqttResult.data
                runRegistrationStep(Step.CHECKING_FOR_FIRMWARE_UPGRADE) {
                  checkForFirmwareUpgrade(Log.Category.Registration, deviceManager.device, deviceState)
                }
              }
              is OperationResult.Error -> OperationResult.error(mqttResult.errorMessage, mqttResult.error, mqttResult.step)
            }

            // Once the device is registered, failures of the last steps are reported but the flow still succeeds
            when (upgradeResult) {
              is OperationResult.Success -> upgradeResult
              is OperationResult.Error -> try {
                val ex = upgradeResult.error ?: upgradeResult.asThrowable()
                registrationErrorLiveData.postValue(ex)
                // `trimMargin` removes the indentation and the `|` from the second line. The
                // message reads "Warning: Registration - <step>: <message>. \nSkipping to
                // success.", with an empty step when it is null.
                deviceManager.appendLog(
                  Log.Category.Registration,
                  ("Warning: Registration - ${upgradeResult.step ?: ""}: ${ex.message}. \n" +
                    "                                    |Skipping to success.").trimMargin(),
                  Log.Level.WARNING
                )
                OperationResult.success(deviceManager.device.state)
              } catch (ex: Throwable) {
                if (ex is CancellationException && ex !is TimeoutCancellationException) throw ex
                // Reached only if posting or logging the warning itself throws. The result then
                // has no step name.
                OperationResult.error(ex.message, ex, null)
              }
            }
          }
          is OperationResult.Error -> OperationResult.error(registrationResult.errorMessage, registrationResult.error, registrationResult.step)
        }

        if (result is OperationResult.Success) {
          withContext(Dispatchers.Main.immediate) { deviceLiveData.value = result.data }
        }

        if (result is OperationResult.Error) {
          // `asThrowable` is used here even when a cause exists, so the error sent to observers
          // wraps the result instead of reusing `error`.
          val ex = result.asThrowable()
          Timber.e(ex, "Error registering device! (Failed Step: ${result.step})")
          withContext(Dispatchers.Main.immediate) { registrationErrorLiveData.value = ex }
        }
        result
      }

      val flowOutcome = flowResult.foldInOperationResultError()
      flowOutcome.exceptionOrNull()?.let { ex ->
        val failureReason = (ex as? OperationResultFailureException)?.step ?: "Step missing from error"
        deviceManager.appendErrorLog(flowCategory, flowName, failureReason, ex.message)
      }
      if (flowOutcome.isSuccess) {
        deviceManager.appendSuccessFlowLog(flowCategory, flowName)
      }
      flowResult.getOrThrow()
    }
  }

  /**
   * Inline, so `block` may call suspend functions of the calling coroutine. The trace is stopped
   * on every path before the result is returned or an exception is rethrown.
   */
  private inline fun <T> runRegistrationStep(
    step: Step,
    block: () -> T,
  ): OperationResult<T> {
    val tracingManager: HBAnalyticsManager = registrationTracing.analyticsManager
    // `startTrace` sits inside `runCatching`, so its failure is also caught and traced before
    // `getOrThrow` rethrows it.
    val traceResult: Result<OperationResult<T>> = runCatching {
      tracingManager.startTrace("Registration Step", mapOf(step.asStepAttributePair()))
      flowStep = step.stepName
      val stepName = step.stepName
      try {
        deviceManager.appendLog(Log.Category.Registration, step.stepName)
        OperationResult.success(block())
      } catch (ex: Throwable) {
        if (ex is CancellationException && ex !is TimeoutCancellationException) throw ex
        OperationResult.error(ex.message, ex, stepName)
      }
    }

    val traceError = traceResult.foldInOperationResultError().exceptionOrNull()
    // A step error or timeout ends the trace as `ERROR`. Only a non-timeout cancellation ends it
    // as `CANCELLED`.
    val traceEndType = when {
      traceError == null -> HBAnalyticsManager.TraceEndType.SUCCESS
      traceError !is CancellationException || traceError is TimeoutCancellationException -> HBAnalyticsManager.TraceEndType.ERROR
      else -> HBAnalyticsManager.TraceEndType.CANCELLED
    }
    tracingManager.stopTrace("Registration Step", traceEndType, emptyMap())
    return traceResult.getOrThrow()
  }

  /**
   * Returns the state to continue with. That is the input state when the firmware is unknown,
   * already current, or has no download URL. Otherwise it is the first state emitted after the
   * upgrade. Repository failures propagate to the caller as exceptions.
   */
  private suspend fun checkForFirmwareUpgrade(
    flowCategory: Log.Category,
    device: HBIoTDevice<NightlightDevice.State, *, *>,
    deviceState: NightlightDevice.State
  ): NightlightDevice.State {
    val currentFirmware = deviceState.firmware
    if (currentFirmware == null) {
      deviceManager.appendLog(flowCategory, "Unable to validate firmware version", Log.Level.WARNING)
      return deviceState
    }

    // `getOrThrow` turns a failed lookup into an exception. A null answer falls back to a default
    // `FirmwareVersion`.
    val firmwareVersion = nightlightRepository.checkFirmwareVersion(
      device.product.id,
      device.macAddress,
      CURRENT_SHIP_FW,
      currentFirmware,
      deviceState.hardware
    ).getOrThrow() ?: FirmwareVersion()

    // Example: current "2.0" with upgradeVersion "2.1" and a URL writes the request marked ready
    // to install and waits for the upgrade. An upgradeVersion of "2.0" logs that the firmware is
    // latest.
    if (firmwareVersion.upgradeVersion != null && firmwareVersion.upgradeVersion != currentFirmware) {
      if (firmwareVersion.url != null) {
        deviceManager.appendLog(
          flowCategory,
          "Device will upgrade Firmware to Version: ${firmwareVersion.upgradeVersion} from ${deviceState.firmware}",
          Log.Level.DEBUG
        )
        deviceManager.writeRequestedFirmware(firmwareVersion.copy(readyToInstall = true)).await()
        return deviceManager.waitForFirmwareUpgrade().awaitFirst()
      } else {
        deviceManager.appendLog(flowCategory, "Firmware download Url missing, skipping FW upgrade...", Log.Level.WARNING)
      }
    } else {
      deviceManager.appendLog(flowCategory, "Device firmware is latest, Version: ${deviceState.firmware}", Log.Level.DEBUG)
    }
    return deviceState
  }

  /**
   * `defer` builds a fresh `rxSingle` for each subscription, so `retry(1)` really reconnects: at
   * most two attempts in total. The counter is shared across attempts and limits the warning to
   * the first failure.
   */
  private fun connectToDevice(deviceManager: IoTNightlightDeviceManager<*>): Single<NightlightDevice.State> {
    var isRetry = 0
    return Single.defer {
      rxSingle { connectToIoTDeviceUseCase.connect(deviceManager, true, false).getOrThrow() }
        .doOnError {
          if (isRetry == 0) {
            Timber.w("Establishing MQTT Connection failed, retrying...")
            deviceManager.appendLog(
              Log.Category.Registration,
              "Establishing MQTT Connection failed, retrying...",
              Log.Level.WARNING
            )
            isRetry++
          }
        }
    }.retry(1)
  }

  /**
   * Connects when the client is not `Connected`, which yields the connect use case's state.
   * Otherwise it reads the shadow's first emission. `flowStep` is set first so a BLE loss is
   * logged against the active step.
   */
  private suspend fun reConnectMQTTIfNeeded(): OperationResult<NightlightDevice.State> {
    if (deviceManager.connectivityClient.getClientStatus() != HBIotClient.ClientStatus.Connected) {
      val reconnectStep = "Reconnecting to MQTT"
      flowStep = reconnectStep
      return try {
        OperationResult.success(connectToIoTDeviceUseCase.connect(deviceManager, true, false).getOrThrow())
      } catch (ex: Throwable) {
        if (ex is CancellationException && ex !is TimeoutCancellationException) throw ex
        OperationResult.error(ex.message, ex, reconnectStep)
      }
    }

    val readStep = "Reading Shadow [MQTT already connected]"
    flowStep = readStep
    return try {
      OperationResult.success(deviceManager.readShadow().awaitFirst())
    } catch (ex: Throwable) {
      if (ex is CancellationException && ex !is TimeoutCancellationException) throw ex
      OperationResult.error(ex.message, ex, readStep)
    }
  }

  /**
   * Writes an error flow log for the flow started by `execute`, using the last recorded step,
   * which may be null. The cast reaches the `IoTDeviceManager` form of `appendErrorLog`.
   */
  fun logErrorDueToBLEDisconnected() {
    (deviceManager as IoTDeviceManager<NightlightDevice.State, ShadowPayload>).appendErrorLog(
      flowCategory,
      flowName,
      flowStep,
      "BLE connection lost"
    )
  }

  /**
   * All durations are in seconds and are converted with `TimeUnit.SECONDS`. `CURRENT_SHIP_FW` is
   * sent with every firmware version check.
   */
  companion object {
    private const val POST_WIFI_UPDATE_DELAY = 3L
    private const val REST_PLUS_REGISTRATION_COOL_DOWN = 60L
    private const val RESTORE_REGISTRATION_COOL_DOWN = 70L
    private const val CURRENT_SHIP_FW = "3.0.11"
  }
}
