/*
 * Binds a remote-control screen to one nightlight, identified by its MAC address, and turns user
 * actions into writes on the device manager. Each command gets an Rx stream from the manager and
 * subscribes to it without handlers. Each subscription is added to viewModelDisposable, so it is
 * tied to this view model's lifetime. Device data is read from deviceManager.device, while several
 * DeviceRemote properties answer with fixed values. At construction the matching nightlight record
 * is looked up and handed to setNightlight.
 */
package com.lornerel.rest.feature.remote.cyvoBex.viewModel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.base.viewModel.DeviceRemote
import app.device.connectivity2.IoTDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.device.RHBCyvoBexDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice.State
import com.lornerel.rest.domain.repository.NightlightRepository
import app.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.lornerel.rest.util.setNightlight
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.rx2.rxCompletable

class CyvoBexRemoteViewModel constructor(
    macAddress: String,
    application: Application,
    devicesManager: HBDevicesManager,
    savedStateHandle: SavedStateHandle,
    connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase,
    private val amplify: Amplify,
    private val nightLightRepository: NightlightRepository
) : IoTDeviceBoundViewModel<RHBCyvoBexDeviceManager>(
    macAddress,
    application,
    savedStateHandle,
    devicesManager,
    connectToIoTDeviceUseCase
), DeviceRemote {

    init {
        // The lookup is asynchronous, so setNightlight may run after construction has returned.
        setNightlightForAmplifyUtils(macAddress)
    }

    /**
     * requireNotNull throws IllegalStateException if the device has no IoT device attached at the
     * time of the call.
     */
    override fun getIotDevice() =
        requireNotNull(deviceManager.device.ioTDevice)

    override fun getProduct() =
        deviceManager.device.product

    override fun getDeviceState(): State =
        deviceManager.device.state

    /**
     * Each getter here builds a new MutableLiveData on every access, so an observer only ever sees
     * its fixed initial value; nothing in this class posts to it.
     */
    override val purchaserInfoLiveData: LiveData<HBInAppPaymentsManager.HBPurchaserInfo?>
        get() = MutableLiveData(null)

    override val currentSound: LiveData<RestoreSound?>
        get() = MutableLiveData(null)

    override val currentColor: LiveData<RestoreColor?>
        get() = MutableLiveData(null)

    override val currentlyPlaying: LiveData<Boolean>
        get() = MutableLiveData(false)

    override val currentlyPlayingSound: LiveData<ContentItem?>
        get() = MutableLiveData(null)

    /**
     * Cast support is reported as false through a one-value flow converted to LiveData.
     */
    override val supportsCast: LiveData<Boolean?>
        get() = flowOf(false).asLiveData()

    /**
     * Reads the device shadow again.
     */
    fun refresh() {
        deviceManager.readShadow()
            .subscribe()
            .addTo(viewModelDisposable)
    }

    fun onPowerClicked() {
        // The branch uses the last cached state, and a null state counts as off, so a tap before
        // any state arrives sends power-on.
        if (deviceStateLiveData.value?.isPowerOn == true) {
            deviceManager.writePowerOff()
                .subscribe()
                .addTo(viewModelDisposable)
        } else {
            // The analytics event is raised only when turning on, and before the write is
            // subscribed.
            amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
            deviceManager.writePowerOn()
                .subscribe()
                .addTo(viewModelDisposable)
        }
    }

    /**
     * The expression body returns the Disposable from addTo, which viewModelDisposable also holds.
     */
    fun setBrightness(brightness: Int) =
        deviceManager.writeBrightness(brightness)
            .subscribe()
            .addTo(viewModelDisposable)

    fun setColor(color: Int) =
        deviceManager.writeColor(color)
            .subscribe()
            .addTo(viewModelDisposable)

    fun setVolume(volume: Int) =
        deviceManager.writeVolume(volume)
            .subscribe()
            .addTo(viewModelDisposable)

    /**
     * Both write overloads log the save event before the write starts.
     */
    fun write(program: State.Program) {
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)

        deviceManager.writeProgram(program)
            .subscribe()
            .addTo(viewModelDisposable)
    }

    fun write(preset: State.Preset) {
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)

        deviceManager.writePreset(preset)
            .subscribe()
            .addTo(viewModelDisposable)
    }

    fun setTrack(track: State.Track) {
        deviceManager.writeTrack(track)
            .subscribe()
            .addTo(viewModelDisposable)
    }

    fun startPreset(preset: State.Preset) {
        // Only the preset's index is sent, so the device runs whatever it has stored at that
        // index, not the other fields of this object.
        deviceManager.startPreset(preset.index)
            .subscribe()
            .addTo(viewModelDisposable)
    }

    /**
     * The timer calls run inside rxCompletable so they become Completables that share the same
     * disposal path as the other commands.
     */
    fun clearTimer() =
        rxCompletable { deviceManager.clearTimer() }
            .subscribe()
            .addTo(viewModelDisposable)

    fun startTimer(timer: State.Timer) {
        rxCompletable { deviceManager.startTimer(timer) }
            .subscribe()
            .addTo(viewModelDisposable)
    }

    fun previewProgram(program: State.Program) {
        // A preview writes through writePreview. stopPreview restores by writing whatever state it
        // is given, so the caller must keep the state from before the preview.
        deviceManager.writePreview(program)
            .subscribe()
            .addTo(viewModelDisposable)
    }

    fun previewPreset(preset: State.Preset) {
        deviceManager.writePreview(preset)
            .subscribe()
            .addTo(viewModelDisposable)
    }

    fun stopPreview(originalState: State) {
        deviceManager.writeState(originalState)
            .subscribe()
            .addTo(viewModelDisposable)
    }

    private fun setNightlightForAmplifyUtils(macAddress: String) {
        // Any lookup error is swallowed and null is passed to setNightlight instead.
        nightLightRepository.getNightlightBy(macAddress = macAddress)
            .subscribeBy(
                onError = {
                    setNightlight(null)
                },
                onSuccess = { nightlight ->
                    setNightlight(nightlight)
                }
            )
            .addTo(viewModelDisposable)
    }
}
