/*
 * Connects one IoT nightlight device to the remote-control screen. It turns the device manager's
 * state stream into LiveData and flows for playback, purchaser info and the current routine, with
 * duplicate values filtered out. It also turns UI calls into coroutines launched from
 * viewModelScope that send commands to the device manager. Play and stop take effect only when the
 * device manager is also a PlayableDeviceManager. Clock flag writes start from the flags in the
 * latest device state.
 */
package com.lornerel.rest.connectivity

import android.app.Application
import androidx.lifecycle.asFlow
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.switchToFirstItemIfMix
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.base.viewModel.DeviceRemote
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.repository.PlayHistoryRepository
import com.lornerel.rest.domain.usecase.LogAppControl
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.rx2.awaitSingleOrNull
import org.koin.core.scope.Scope

/**
 * View model scoped within a Koin scope and bound to a specific IoT device.
 */
internal class ScopedIotDeviceBoundViewModel(
    val scope: Scope,
    override val iotDevice: IoTDevice,
    application: Application,
    savedStateHandle: SavedStateHandle,
    devicesManager: HBDevicesManager,
    inAppPaymentsManager: HBInAppPaymentsManager,
    private val contentRepository: ContentRepository,
    private val playHistoryRepository: PlayHistoryRepository,
    private val logAppControl: LogAppControl,
    connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase
) : IoTDeviceBoundViewModel<IoTNightlightDeviceManager<*>>(iotDevice.macAddress, application, savedStateHandle, devicesManager, connectToIoTDeviceUseCase), DeviceRemote {

    /**
     * Non-null states only, as DeviceRemote promises; starts from the device's current state.
     */
    override val deviceStateFlow: StateFlow<NightlightDevice.State> = deviceStateLiveData.asFlow()
        .filterNotNull()
        .stateIn(viewModelScope, SharingStarted.Eagerly, deviceManager.device.state)

    /**
     * Read from the device on every access rather than stored.
     */
    override val product: HBProduct
        get() = device.product
    /**
     * The map only widens the type to nullable so the LiveData can hold null; distinctUntilChanged
     * stops observers firing when an equal purchaser info is emitted again.
     */
    override val purchaserInfoLiveData: LiveData<HBInAppPaymentsManager.HBPurchaserInfo?> =
        inAppPaymentsManager.purchaserInfoStateFlow.map<HBInAppPaymentsManager.HBPurchaserInfo, HBInAppPaymentsManager.HBPurchaserInfo?> { it }
            .asSafeLiveData().distinctUntilChanged()
    /**
     * A null state maps to null (unknown), not false, and any playing value other than NONE maps
     * to true. So a playing sound and a running routine both count as playing.
     */
    override val currentlyPlaying: LiveData<Boolean?> = device.stateFlow.map<NightlightDevice.State?, Boolean?> { it?.let { state -> state.playing != Playing.NONE } }
        .asSafeLiveData().distinctUntilChanged()
    /**
     * Null when there is no state, no sound content or no item, so a routine-only state reports no
     * sound.
     */
    override val currentlyPlayingSound: LiveData<ContentItem?> =
        device.stateFlow.map { it?.soundContent?.contentItem }
            .asSafeLiveData().distinctUntilChanged()
    /**
     * mapLatest drops an unfinished mapping when a newer state arrives. The routine is reported
     * only while playing is ROUTINE, so switching from a routine to a sound emits null once and
     * then nothing more until playback changes again.
     */
    override val currentlyPlayingRoutineFlow: Flow<ObvaLor?> = deviceManager.device.stateFlow
        .mapLatest { state ->
            if (state?.playing == Playing.ROUTINE) {
                state.obvaLor
            } else {
                null
            }
        }
        .distinctUntilChanged()

    // IoTNightlightDevice
    override val deviceState: NightlightDevice.State
        get() = deviceManager.device.state

    // These never emit.
    override val currentSound: LiveData<RestoreSound?>
        get() = emptyFlow<RestoreSound?>().asLiveData()
    /**
     * Each read builds a new LiveData instance, so repeated reads never return the same object.
     */
    override val currentColor: LiveData<RestoreColor?>
        get() = emptyFlow<RestoreColor?>().asLiveData()
    override val supportsCast: LiveData<Boolean>
        get() = emptyFlow<Boolean>().asLiveData()

    /**
     * When the manager cannot play, nothing happens here, and no log entry is written either.
     */
    override fun stop() {
        playableDeviceManager?.let {
            viewModelScope.launchSafe {
                logAppControl(product, AppControlAction.STOP_DEVICE, macAddress = macAddress, excludeFrom = emptyArray())
                it.stop()
            }
        }
    }

    override fun playContentItem(
        contentItem: ContentItem,
        hatchPremiumMember: Boolean,
        previouslyPlayingPhone: Boolean
    ) {
        playableDeviceManager?.let {
            viewModelScope.launchSafe {
                logAppControl(product, AppControlAction.START_REMOTE, contentItem = contentItem,
                    macAddress = macAddress, excludeFrom = emptyArray())
                // A mix is replaced by its first item using contentRepository. awaitSingleOrNull
                // yields null if the Rx source completes without a value, and then nothing plays
                // and no history is recorded.
                val playableContentItem = contentItem.switchToFirstItemIfMix(contentRepository).awaitSingleOrNull()
                if (playableContentItem != null) {
                    it.play(playableContentItem)
                    // History is written only after play returns, and it is keyed by this device's
                    // MAC address.
                    playHistoryRepository.recordPlayHistoryEntry(playableContentItem, macAddress)
                }
            }
        }
    }

    override fun updateClock(
        isClockPowered: Boolean?,
        isClock24Hours: Boolean?,
        clockBrightness: Int?,
        turnOffMode: Clock.TurnOffMode?,
        turnOffAt: String?,
        turnOnAt: String?
    ) {
        viewModelScope.launchSafe {
            // With neither flag given, only the times, brightness and turn-off mode are written.
            // Otherwise only the packed flags are written, and the other four arguments are not
            // sent.
            if (isClockPowered == null && isClock24Hours == null) {
                deviceManager.writeClock(
                    turnOnAt = turnOnAt,
                    turnOffAt = turnOffAt,
                    clockBrightness = clockBrightness,
                    turnOffMode = turnOffMode
                )
            } else {
                // Starts from the last known clock flags, or Flags(0) when no state has arrived
                // yet, so a flag passed as null keeps its current value. For example, passing only
                // isClock24Hours = true leaves isClockPowered as the device last reported it.
                val flags = deviceStateLiveData.value?.clockFlags
                    ?: NightlightDevice.State.Flags(0)
                isClockPowered?.let { flags.isClockPowered = it }
                isClock24Hours?.let { flags.isClock24Hours = it }
                // The flags are sent in their packed Int form.
                deviceManager.writeClock(flags.toInt())
            }
        }
    }

    /**
     * The cast runs once, on first use. It yields null when the manager is not a
     * PlayableDeviceManager, which makes stop and playContentItem do nothing.
     */
    private val playableDeviceManager: PlayableDeviceManager? by lazy {
        deviceManager as? PlayableDeviceManager
    }
}
