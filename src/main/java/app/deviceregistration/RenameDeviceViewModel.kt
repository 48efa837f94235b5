/*
 * Backs a screen where the user names a newly registered nightlight and then finishes
 * registration. Typed text and save progress live in one mutable state. That state is exposed as
 * two read-only flows: the full state merged with subscriber info, and the rename sub-state alone
 * for the UI. Submitting launches a coroutine that saves the name, makes sure the device is
 * connected, then either runs registration or reports why it stopped. The outcome is written back
 * into the state as a RenameResult.
 */
package app.deviceregistration

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.api.DeviceRepository
import app.connectivity.ConnectToIoTDeviceUseCase
import app.connectivity.throwFailure
import app.device.connectivity2.IoTDeviceBoundViewModel
import app.device3.DeviceConnection
import app.events.GetPendingOneTimeEvents
import co.vallenor.util.extensions.combineTwoFlows
import app.flow.timeout.runSuspendCatching
import app.iot.IoTReconnectSupport
import app.logging.Logger
import app.routine4.IoTDevice
import app.shadow.RenameReducer
import co.vallenor.rest.domain.model.ScreenFlag
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import deviceRegistration.composables.RenameDeviceState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import paywall2.GetSubscriberInfo

class RenameDeviceViewModel(
    macAddress: String,
    application: Application,
    deviceManager: NightlightDeviceManager<*>,
    iotReconnectSupport: IoTReconnectSupport,
    getSubscriberInfo: GetSubscriberInfo,
    private val iotClient: DeviceConnection,
    private val nightlightRepository: DeviceRepository,
    private val connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase,
    private val getPendingOneTimeEvents: GetPendingOneTimeEvents
) : IoTDeviceBoundViewModel<NightlightDeviceManager<*>>(macAddress, application, deviceManager, iotReconnectSupport) {
    /**
     * Single source of truth; both public flows below are derived from it.
     */
    private val stateFlow = MutableStateFlow(initialState())

    /**
     * Re-applies the premium flag from the subscriber flow whenever either source emits; Eagerly
     * starts collecting as soon as the view model is created.
     */
    val state: StateFlow<State> = stateFlow.combineTwoFlows(getSubscriberInfo.subscriberInfoFlow) { state, subscriberInfo ->
        state.copy(isHatchPremiumMember = subscriberInfo.isHatchPremiumMember)
    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialState())

    /**
     * Emits only the rename sub-state, so the UI does not see changes to result or the premium
     * flag on their own.
     */
    val uiState: StateFlow<RenameDeviceState> = stateFlow
        .mapLatest { it.renameDeviceState }
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialState().renameDeviceState)

    /**
     * Throws IllegalArgumentException when the state machine holds no device; saveDeviceName reads
     * it to find the matching registered device.
     */
    val ioTDevice: IoTDevice
        get() = requireNotNull(deviceManager.stateMachine.ioTDevice) {
            "IoTDevice must not be null for HBIoTDevice"
        }

    /**
     * Each call reads deviceManager.state at that moment; the current device name becomes the
     * placeholder, matching the fallback used when the input is left empty.
     */
    private fun initialState(): State {
        return State(
            result = null,
            isHatchPremiumMember = false,
            renameDeviceState = RenameDeviceState(
                isSaving = false,
                deviceName = "",
                deviceType = deviceScope.config.officialName,
                deviceNamePlaceholder = deviceManager.state.name
            )
        )
    }

    fun onSubmitDeviceNameClicked() {
        // Ignores taps while a save is in progress so two saves never overlap.
        if (stateFlow.value.renameDeviceState.isSaving) return

        viewModelScope.launch {
            stateFlow.update {
                it.copy(renameDeviceState = it.renameDeviceState.copy(isSaving = true))
            }

            // Any exception from saveDeviceName, including a connection failure raised by
            // throwFailure, ends up as RenameResult.Error below.
            val result = runSuspendCatching {
                saveDeviceName()
            }

            val renameResult = result.getOrElse { error ->
                Logger.logDebug(throwable = error) {
                    "Error finishing registration flow: ${error.localizedMessage}"
                }
                RenameResult.Error
            }

            // Runs after both the success and error paths, so isSaving is always cleared once the
            // save finishes.
            stateFlow.update {
                it.copy(
                    renameDeviceState = it.renameDeviceState.copy(isSaving = false),
                    result = renameResult,
                )
            }
        }
    }

    fun setDeviceName(deviceName: String) {
        stateFlow.update {
            it.copy(
                renameDeviceState = it.renameDeviceState.copy(
                    deviceName = deviceName,
                ),
            )
        }
    }

    private suspend fun saveDeviceName(): RenameResult {
        // An empty input keeps the current name: with input "" and a device named "Nursery", the
        // request sends "Nursery".
        val deviceNameInput = stateFlow.value.renameDeviceState.deviceName
        val nameRequested = if (deviceNameInput.isEmpty()) deviceManager.state.name else deviceNameInput

        // Rename failures are only logged here, so connection checks and registration still run
        // even if the server rename fails.
        runSuspendCatching {
            val renamedDevice = nightlightRepository.renameDevice(
                product = deviceScope.config,
                macAddress = macAddress,
                name = nameRequested
            )
            // The new name is applied locally only when the server returns a device with a
            // non-null name.
            renamedDevice?.name?.let { deviceManager.addReducer(RenameReducer(it)) }
            // Replaces the cached IoTDevice with the server's copy that has the same id; if none
            // matches, the cached one stays.
            nightlightRepository.getRegisteredDevices().find { it.id == ioTDevice.id }?.let { iotDevice ->
                deviceManager.stateMachine.ioTDevice = iotDevice
            }
        }
            .onFailure { e ->
                Logger.logDebug(
                    e,
                    true,
                    properties = mapOf(
                        "product" to deviceScope.config,
                        "macAddress" to macAddress,
                        "nameRequested" to nameRequested,
                    ),
                ) { "Unable to rename iot device" }
            }
        // The first emission of the profile is taken as the current device snapshot.
        val deviceState = observeProfile().first()
        // Reconnect unless the client is connected and the device reports being online
        val finalDeviceState = if (
            iotClient.isConnected() && deviceState.isConnected == true
        ) {
            deviceState
        } else {
            // A failed connection is rethrown here and escapes this method, bypassing the result
            // selection below.
            connectToIoTDeviceUseCase.connect(
                isAutoConnect = false,
                isRegistration = true,
            ).throwFailure()
            // The profile is read again so the checks use the state after reconnecting.
            observeProfile().first()
        }
        val continueRouting = runProvisioningIfReady(finalDeviceState)
        // true gives Success. false with a mandatory firmware update gives FWUpgradeNeeded, even
        // if the device is also offline. Any other false gives DeviceIsOffline.
        return if (continueRouting) {
            val pendingEvents = getPendingOneTimeEvents()
            RenameResult.Success(pendingEvents)
        } else if (finalDeviceState.isFirmwareUpdateAvailable && finalDeviceState.requestedFirmwareIsMandatory) {
            RenameResult.FWUpgradeNeeded
        } else {
            RenameResult.DeviceIsOffline
        }
    }

    /**
     * Unless [deviceState] reports being offline, determines whether a mandatory firmware
     * update is pending and otherwise runs the device registration.
     *
     * @return true if we can continue on to the success screen, false otherwise
     */
    private suspend fun runProvisioningIfReady(deviceState: NightlightDeviceState): Boolean {
        // Only an explicit false counts as offline; a null connection status goes on to the
        // firmware check.
        if (deviceState.isConnected == false) return false

        fun firmwareIsMandatory() =
            deviceState.isFirmwareUpdateAvailable && deviceState.requestedFirmwareIsMandatory

        if (firmwareIsMandatory()) {
            return false
        }
        // Registration runs only after both the offline and firmware checks pass.
        deviceManager.runRegistration(isRegistration = true)
        return true
    }

    /**
     * result stays null until the first submit completes.
     */
    data class State(
        val result: RenameResult?,
        val isHatchPremiumMember: Boolean,
        val renameDeviceState: RenameDeviceState
    )

    /**
     * Each submit produces exactly one of these four outcomes.
     */
    sealed interface RenameResult {
        data class Success(val pendingEvents: List<ScreenFlag>) : RenameResult

        data object FWUpgradeNeeded : RenameResult

        data object DeviceIsOffline : RenameResult

        data object Error : RenameResult
    }
}
