/*
 * Binds to one nightlight device by MAC address and turns UI actions into device-manager commands
 * for power, presets, programs, timers, sound, color and brightness. On construction it looks up
 * the device record by MAC in a coroutine and passes the result, or null, to updateNightlight.
 * Most commands are Rx streams that are subscribed at once and added to the inherited disposables.
 * Brightness, volume and refresh run as suspending calls in viewModelScope instead. Turning power
 * on and saving a preset or program also report an interaction event to amplify before the command
 * is sent.
 */
package cyvobex.remote

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import android.app.Application
import androidx.lifecycle.viewModelScope
import app.api.DeviceRepository
import app.core.updateNightlight
import app.routine4.IoTDevice
import app.shadow.CyvoBexDevice
import co.vallenor.rest.domain.Product
import app.device.connectivity.CyvoBexDeviceManager
import app.device.connectivity2.IoTDeviceBoundViewModel
import app.device4.HatchDevice
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.iot.IoTReconnectSupport
import co.vallenor.rest.domain.SubscriptionRepository
import device.state.NightlightDeviceState
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxCompletable

class CyvoBexRemoteViewModel(
    macAddress: String,
    application: Application,
    deviceManager: CyvoBexDeviceManager,
    ioTReconnectSupport: IoTReconnectSupport,
    private val amplify: Amplify,
    private val nightLightRepository: DeviceRepository
) :
    IoTDeviceBoundViewModel<CyvoBexDeviceManager>(
        macAddress,
        application,
        deviceManager,
        ioTReconnectSupport
    ),
    HatchDevice {

    /**
     * Starts from a default SubscriberInfo, and observeEvents hands out this same mutable
     * instance, so any caller can write to it.
     */
    internal val nightlightState = MutableStateFlow(SubscriptionRepository.SubscriberInfo())

    init {
        setNightlightForAmplifyUtils(macAddress)
    }

    private fun setNightlightForAmplifyUtils(deviceMacAddress: String) {
        // Failures that isRealCancellation flags are rethrown, so a cancelled scope ends the
        // coroutine without calling updateNightlight.
        viewModelScope.launch {
            // A failed lookup still reports null so the previous nightlight is cleared
            val device = runCatching { nightLightRepository.getDeviceByMac(deviceMacAddress) }
                .normalizeFailure()
                .onFailure { if (it.isRealCancellation()) throw it }
                .getOrNull()
            updateNightlight(device)
        }
    }

    override fun observeEvents(): MutableStateFlow<SubscriptionRepository.SubscriberInfo> = nightlightState
    override val config: Product
        get() = deviceScope.config

    /**
     * The cast throws if deviceScope is not a CyvoBexDevice, and requireNotNull throws if its
     * ioTDevice is null.
     */
    override val status: IoTDevice
        get() = requireNotNull((deviceScope as CyvoBexDevice).ioTDevice)

    override val deviceState: NightlightDeviceState
        get() = deviceManager.state

    fun toggleNightlight() {
        // Reads the power flag from deviceStateFlow rather than deviceState. For example, when
        // isPowerOn is true, powerOff is sent and no analytics event is reported.
        if (deviceStateFlow.value.isPowerOn) {
            deviceManager.powerOff().subscribe().addTo(disposables)
        } else {
            amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
            deviceManager.powerOn().subscribe().addTo(disposables)
        }
    }


    fun selectPreset(preset: NightlightDeviceState.Preset) {
        deviceManager.setPreset(preset.index).subscribe().addTo(disposables)
    }

    fun refresh() {
        viewModelScope.launch {
            deviceManager.fetchState()
        }
    }

    fun setBrightness(brightness: Int) {
        viewModelScope.launch {
            deviceManager.setBrightness(brightness)
        }
    }

    /**
     * Returns the Disposable so a caller can cancel a pending color write, while it also stays
     * tracked in disposables.
     */
    fun setColor(color: Int): Disposable {
        return deviceManager.setColor(color).subscribe()
            .addTo(disposables)
    }

    fun previewPreset(preset: NightlightDeviceState.Preset) {
        deviceManager.previewPreset(preset).subscribe().addTo(disposables)
    }

    fun playTrack(track: NightlightDeviceState.SoundTrack) {
        deviceManager.setTrack(track).subscribe().addTo(disposables)
    }

    /**
     * Unlike setBrightness, this returns the launched Job.
     */
    fun setVolume(volume: Int) = viewModelScope.launch {
        deviceManager.setVolume(volume)
    }

    fun savePresetOnDevice(preset: NightlightDeviceState.Preset) {
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        deviceManager.writePreset(preset).subscribe().addTo(disposables)
    }

    fun saveProgramOnDevice(program: NightlightDeviceState.Program) {
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        deviceManager.writeProgram(program).subscribe().addTo(disposables)
    }

    fun startTimer(timer: NightlightDeviceState.Timer) {
        // rxCompletable wraps the suspending call so it is tracked in disposables like the Rx
        // commands, and the timer starts only on subscribe.
        rxCompletable { deviceManager.startTimer(timer) }.subscribe().addTo(disposables)
    }

    fun clearTimer(): Disposable {
        return rxCompletable { deviceManager.clearTimer() }.subscribe()
            .addTo(disposables)
    }

    /**
     * Calls previewProgram, so nothing is written to the device. saveProgramOnDevice does the
     * write.
     */
    fun applyProgram(program: NightlightDeviceState.Program) {
        deviceManager.previewProgram(program).subscribe().addTo(disposables)
    }

    /**
     * The state to return to comes from the caller, because this class keeps no copy of the state
     * before a preview.
     */
    fun restoreState(originalState: NightlightDeviceState) {
        deviceManager.stopPreviewing(originalState).subscribe().addTo(disposables)
    }
}
