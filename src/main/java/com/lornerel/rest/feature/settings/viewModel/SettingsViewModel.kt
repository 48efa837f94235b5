/*
 * Supplies the settings screen with its data: purchaser info, the paired nightlights, one
 * nightlight by MAC address, and whether to show the clock-settings tooltip and debug settings.
 * When a MAC address is passed in, construction starts an asynchronous lookup that fills
 * selectedNightLight later. Each subscription is added to viewModelDisposable. Loading the paired
 * list also registers IoT devices with the devices manager as a side effect.
 */
package com.lornerel.rest.feature.settings.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData
import com.lornerel.lib.arch.HBViewModel
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.BuildConfig
import com.lornerel.rest.domain.device.newDeviceInstance
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.asSafeLiveData
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.Singles

class SettingsViewModel(
    private val macAddress: String?,
    private val rhbPreferences: RHBPreferences,
    private val devicesManager: HBDevicesManager,
    private val nightlightRepository: NightlightRepository,
    private val inAppPaymentsManager: HBInAppPaymentsManager
) : HBViewModel() {

    /**
     * Stays null until the lookup started in init succeeds, and is set back to null if it fails,
     * so code reading it right after construction may see null.
     */
    var selectedNightLight: Nightlight? = null

    val purchaserInfoLiveData: LiveData<HBInAppPaymentsManager.HBPurchaserInfo> =
        inAppPaymentsManager.purchaserInfoStateFlow.asSafeLiveData()

    init {
        macAddress
            ?.let { setNightlight(it) }
    }

    /**
     * Waits for both repository calls. If either fails, the stream emits an empty list instead of
     * an error. Each call builds a new stream.
     */
    fun loadPairedDevices(): LiveData<List<Nightlight>> =
        Singles.zip(
            nightlightRepository.queryPairedNightlights(),
            nightlightRepository.fetchIoTDevices()
        )
            .map(::sortPairedNightlights)
            .onErrorReturnItem(emptyList())
            .toFlowable()
            .toLiveData()

    // Registers the fetched IoT devices with the devices manager, then returns the paired nightlights sorted by name.
    private fun sortPairedNightlights(pair: Pair<List<Nightlight>, Pair<List<IoTDevice>, List<IoTDevice>>>): List<Nightlight> {
        // Destructuring takes only the first component, the paired nightlights.
        val (pairedDevices) = pair
        // Only the first list of the inner pair is registered, each as disconnected. The second
        // list is not used here.
        pair.second.first
            .map { it.newDeviceInstance() }
            .forEach {
                devicesManager.register(hbDevice = it, isConnected = false)
            }
        return pairedDevices.sortedBy { it.name }
    }

    fun getNightlightBy(macAddress: String): LiveData<Nightlight> =
        nightlightRepository
            .getNightlightBy(macAddress)
            .toFlowable()
            .toLiveData()

    fun setClockSettingsToolTipShown() {
        // The step is marked on a writable view, and applyChanges commits it.
        rhbPreferences
            .toWritable()
            .apply {
                setOnboardingStepCompleted(OnboardingStep.CLOCK_SETTINGS)
                applyChanges()
            }
    }

    /**
     * Returns true only for RESTORE or RESTORE_IOT devices whose CLOCK_SETTINGS step is not yet
     * completed. For example, a RESTORE_IOT device whose step is already done gives false, and a
     * null device or product also gives false.
     */
    fun shouldShowClockSettingsToolTip(device: Nightlight?) =
        device?.product?.let { product ->
            (product == HBProduct.RESTORE || product == HBProduct.RESTORE_IOT)
                    &&
                    !rhbPreferences.completedOnboardingSteps.contains(OnboardingStep.CLOCK_SETTINGS)
        } ?: false

    fun shouldShowDebugSettings(): Boolean {
        return BuildConfig.FLAVOR == "qa"
    }

    private fun setNightlight(macAddress: String) {
        nightlightRepository
            .getNightlightBy(macAddress)
            .subscribeBy(
                onError = { selectedNightLight = null },
                onSuccess = { selectedNightLight = it }
            )
            .addTo(viewModelDisposable)
    }
}
