/*
 * Renames a registered nightlight device and reports the onboarding events still pending for it.
 * The name is saved through the repository and then applied to the local device model. After that,
 * the IoT connection and provisioning are ensured before the pending one-time events are fetched
 * for the stored member. The class also exposes purchaser info as LiveData and getters for the
 * bound device's product, IoT device and restore-quiz variant.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.protocol.shadow.ShadowPayload
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.connectivity.IoTDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.cyvoBex.NameUpdate
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.domain.usecase.connectivity.getOrThrow
import com.lornerel.rest.domain.usecase.onboarding.GetPendingOnboardingStepsUseCase
import com.lornerel.rest.domain.usecase.onboarding.GetRestoreQuizVariant
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.getOrThrow
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

class RenameDeviceViewModel(
    macAddress: String,
    application: Application,
    devicesManager: HBDevicesManager,
    savedStateHandle: SavedStateHandle,
    private val iotClient: HBIotClient,
    private val rhbPreferences: RHBPreferences,
    private val nightlightRepository: NightlightRepository,
    private val inAppPaymentsManager: HBInAppPaymentsManager,
    private val getRestoreQuizVariant: GetRestoreQuizVariant,
    private val connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase,
    private val getPendingOnboardingStepsUseCase: GetPendingOnboardingStepsUseCase,
) : IoTDeviceBoundViewModel<IoTNightlightDeviceManager<ShadowPayload>>(macAddress, application, savedStateHandle, devicesManager, connectToIoTDeviceUseCase) {
    /**
     * Bridges the payments manager's purchaser-info state flow into LiveData for observers.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val purchaserInfoLiveData = inAppPaymentsManager.purchaserInfoStateFlow.asSafeLiveData()

    val product get() = deviceManager.device.product
    /**
     * The getter is re-evaluated on each access and throws IllegalArgumentException while the
     * device has no IoT device.
     */
    val iotDevice get() = requireNotNull(deviceManager.device.ioTDevice) { "IoTDevice must not be null for HBIoTDevice" }
    /**
     * The use case is invoked again on every read, not cached.
     */
    val restoreRegistrationQuizType get() = getRestoreQuizVariant()

    /**
     * Nothing runs until the Single is subscribed. A failure in the rename, connection,
     * provisioning or pending-steps lookup ends the Single with an error.
     */
    fun updateDevice(name: String): Single<List<PendingOneTimeEvent>> {
        // The member id is read when this method is called, not when the Single is subscribed.
        val memberId = rhbPreferences.memberId

        // 名称为空时使用设备管理器的默认名称
        val nameToSet = name.ifEmpty { deviceManager.getDefaultName() }
        // 在服务器端完成更新，然后发出在线请求更新设备名称
        return inAppPaymentsManager
            .loadProducts(deviceManager.device.product)
            .onErrorReturnItem(emptyList())
            .flatMap {
                // The loaded product list is ignored, and a product-load failure has already
                // become an empty list, so renaming proceeds either way.
                nightlightRepository.updateName(deviceManager.device.product, macAddress, nameToSet)
            }
            .doOnSuccess {
                // The local model takes the name returned by the repository, not nameToSet.
                deviceManager.device.process(NameUpdate(it.name))
            }
            .flatMap {
                // The suspend steps run in this order inside one coroutine. Provisioning happens
                // only after any needed connection, and events are fetched last.
                rxSingle {
                    connectToDeviceIfNeeded()
                    deviceManager.runProvisioningIfNeeded(blindReset = true)
                    getPendingOnboardingStepsUseCase.getPendingOneTimeEvents(memberId, macAddress).getOrThrow()
                }
            }
    }

    private suspend fun connectToDeviceIfNeeded() {
        // A null connection state counts as not provisioned, which forces a connect.
        val isProvisioned = deviceManager.device.state.isConnected ?: false
        if (iotClient.clientStatus != HBIotClient.ClientStatus.Connected || !isProvisioned) {
            // A failed connect result throws here, and rxSingle turns it into the Single's error.
            connectToIoTDeviceUseCase.connect(deviceManager, tryFillingIoTDeviceData = true, checkFirmwareVersion = true).getOrThrow()
        }
    }
}
