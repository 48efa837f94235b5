/*
 * Binds a view model to one nightlight by MAC address, exposing its live state and sending
 * settings edits (name, time zone, clock) to the device manager or repository.
 * fetchDevicePermissions sets memberIsOwner, which removeDevice reads to choose between
 * deregistering and removing a shared device, so removal before a successful fetch takes the
 * shared path. Results reach the UI as LiveData; Rx work is tied to viewModelDisposable and
 * coroutines to viewModelScope.
 */
package com.lornerel.rest.feature.settings.viewModel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.toLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.model.iot.PermissionsAndInvites
import com.lornerel.lib.domain.protocol.shadow.ShadowPayload
import com.lornerel.rest.connectivity.DeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.cyvoBex.NameUpdate
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.domain.repository.AlreViaRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.onboarding.SavePendingOnboardingStepUseCase
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.flow.mapLatest
import timber.log.Timber
import java.util.TimeZone

class NightlightDeviceViewModel(
    macAddress: String,
    application: Application,
    devicesManager: HBDevicesManager,
    savedStateHandle: SavedStateHandle,
    private val hatchAPI: HatchAPI,
    private val nightlightRepository: NightlightRepository,
    alreViaRepository: AlreViaRepository,
    private val savePendingOnboardingStepUseCase: SavePendingOnboardingStepUseCase
) : DeviceBoundViewModel<IoTNightlightDeviceManager<ShadowPayload>, NightlightDevice.State>(
    application, savedStateHandle, macAddress, devicesManager
) {
    /**
     * Set to null when removal succeeds and to the error when it fails, so observers must read
     * null as success.
     */
    val deviceRemovedLiveData = MutableLiveData<Throwable?>()
    /**
     * LATEST keeps only the newest state if the observer falls behind.
     */
    val deviceStateLiveData = deviceManager.device.stateObserver.toFlowable(BackpressureStrategy.LATEST).toLiveData()
    /**
     * Stays false until a fetch finds that the permission marked owner has the memberId passed to
     * fetchDevicePermissions.
     */
    var memberIsOwner = false
        private set

    /**
     * Returns one-shot LiveData of a pair: (nightlight, null) on success or (null, error) on
     * failure. On success the device first gets a NameUpdate with the returned name.
     */
    fun updateName(name: String) = nightlightRepository.updateName(deviceManager.device.product, deviceManager.device.macAddress, name)
        .doOnSuccess { deviceManager.device.process(NameUpdate(it.name)) }
        .map<Pair<Nightlight?, Throwable?>> { nightlight ->
            nightlight to null
        }
        .onErrorReturn {
            // Errors are folded into the pair, so the stream ends normally instead of with an
            // error.
            null to it
        }
        .toFlowable().toLiveData()

    /**
     * Sends the zone's ID string, such as "Europe/Paris"; failures are only logged.
     */
    fun updateTimeZone(timeZone: TimeZone) {
        deviceManager.writeTimeZone(timeZone.id)
            .subscribeBy(onError = { Timber.e(it, "Error writing time zone") })
            .addTo(viewModelDisposable)
    }

    /**
     * A null argument is passed on as null, so a caller can change only the flags or only the
     * brightness; flags are converted to their Int form.
     */
    fun updateClock(flags: NightlightDevice.State.Flags? = null, brightness: Int? = null) {
        viewModelScope.launchSafe {
            deviceManager.writeClock(flags?.toInt(), brightness)
        }
    }

    // Only the device owner can see who the device is shared with
    fun fetchDevicePermissions(memberId: Long): LiveData<PermissionsAndInvites> = if (deviceManager.device.ownerId == null ||
            deviceManager.device.ownerId != RHBPreferences.cachedReadInstance.memberId) {
        // Non-owners, and devices with no owner ID, get empty lists with no network call.
        MutableLiveData(PermissionsAndInvites(listOf(), listOf()))
    } else {
        hatchAPI.fetchPermissionsAndInvitationsFor(deviceManager.device.product, macAddress)
            .doOnSuccess { memberIsOwner = it.permissions.find { p -> p.owner }?.memberId == memberId }
            .onErrorReturn { PermissionsAndInvites(listOf(), listOf()) }
            .toFlowable().toLiveData()
    }

    /**
     * Uses the same pair convention as updateName; defaultIfEmpty emits (null, null) if the call
     * completes without a device.
     */
    fun addUserToDevice(email: String) = hatchAPI.addMemberToIoTDevice(deviceManager.device.product, macAddress, JsonObject().apply {
        addProperty("email", email)
    }).map<Pair<IoTDevice?, Throwable?>> { it to null }
        .onErrorReturn { null to it }
        .defaultIfEmpty(null to null)
        .toFlowable().toLiveData()

    /**
     * Failures are only logged, and the caller gets no result.
     */
    fun removeUserFromDevice(email: String) {
        hatchAPI.removeMemberFromIoTDevice(deviceManager.device.product, macAddress, JsonObject().apply {
            addProperty("email", email)
        }).subscribeBy(
            onError = {
                Timber.e(it, "Error revoking invite...")
            }
        ).addTo(viewModelDisposable)
    }

    /**
     * Disconnects only after the server-side removal completes. Results move to the main thread
     * because LiveData.value must be set there.
     */
    fun removeDevice() {
        (if (memberIsOwner) {
            nightlightRepository.deregisterDevice(deviceManager.device.product, macAddress)
        } else {
            nightlightRepository.removeSharedDevice(deviceManager.device.product, macAddress)
        }).andThen(deviceManager.disconnect())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    deviceRemovedLiveData.value = null
                }, onError = {
                    deviceRemovedLiveData.value = it
                }
            ).addTo(viewModelDisposable)
    }

    /**
     * Stores pending onboarding steps keyed by the bound device's MAC address and product.
     */
    fun addPendingEvents() {
        viewModelScope.launchSafe {
            savePendingOnboardingStepUseCase.insertPendingOnboardingStepsFor(
                device.macAddress,
                device.product
            )
        }
    }

    /**
     * Emits the first reminder for this MAC address, or null for an empty list. mapLatest drops a
     * mapping still in progress when a newer list arrives.
     */
    val alreVia = alreViaRepository.getRemindersForDeviceWithUpdates(macAddress)
        .mapLatest { it.firstOrNull() }
        .asSafeLiveData()
}
