/*
 * Binds one IoTDevice to the device-bound view model base by passing its MAC address up, and
 * exposes that device as a HatchDevice. Subscriber info is shared as a StateFlow that collects
 * upstream only while it has subscribers. Clock updates run in viewModelScope and go through the
 * device manager. When a clock flag changes, the update reads the current flags from the observed
 * profile so that other bits are kept.
 */
package app.device.connectivity2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.device4.HatchDevice
import app.iot.IoTReconnectSupport
import app.routine4.IoTDevice
import kotlinx.coroutines.launch
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.device.state.ScheduleMode
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import paywall2.GetSubscriberInfoWithOffering

/**
 * An [IoTDeviceBoundViewModel] for a single [IoTDevice] that also implements [HatchDevice].
 */
class ScopedIotDeviceBoundViewModel(
    private val iotDevice: IoTDevice,
    application: Application,
    deviceManager: NightlightDeviceManager<*>,
    ioTReconnectSupport: IoTReconnectSupport,
    getSubscriberInfo: GetSubscriberInfoWithOffering
) : IoTDeviceBoundViewModel<NightlightDeviceManager<*>>(
    iotDevice.macAddress,
    application,
    deviceManager,
    ioTReconnectSupport,
), HatchDevice {

    /**
     * Holds a default SubscriberInfo until the stream first emits. WhileSubscribed stops upstream
     * collection after the last collector leaves, while the last value stays cached.
     */
    private val state = getSubscriberInfo.subscriberInfoAsStream.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        SubscriptionRepository.SubscriberInfo()
    )

    override val config: Product
        get() = deviceScope.config
    override val status: IoTDevice
        get() = iotDevice

    /**
     * This is read fresh from the observed profile's current value on every access, so each call
     * reflects the latest state.
     */
    override val deviceState: NightlightDeviceState
        get() = observeProfile().value as NightlightDeviceState

    override fun updateClock(
        isClockPowered: Boolean?,
        isClock24Hours: Boolean?,
        clockBrightness: Long?,
        turnOffMode: ScheduleMode?,
        turnOffAt: String?,
        turnOnAt: String?
    ) {
        // Runs asynchronously; the call returns before the write, and deviceState is read when the
        // coroutine runs.
        viewModelScope.launch {
            // The two branches are exclusive. A call that sets either flag sends only the flags,
            // and any schedule, brightness or turn-off mode arguments passed with it are not
            // written.
            if (isClockPowered == null && isClock24Hours == null) {
                // No flag change requested: write only the schedule and brightness
                deviceManager.writeClock(
                    turnOnAt = turnOnAt,
                    turnOffAt = turnOffAt,
                    clockBrightness = clockBrightness,
                    turnOffMode = turnOffMode
                )
            } else {
                // Starting from the device's current flags keeps the bits not named here. If no
                // flags are reported, it starts from zero, so setting only 24-hour mode writes
                // just that one option's bit.
                val current = deviceState.clockFlags ?: NightlightDeviceState.Flags(0)
                // The return values of these calls are discarded, so only changes made to current
                // itself reach the write.
                isClockPowered?.let { current.setBit15(it) }
                isClock24Hours?.let { current.setBit11(it) }
                deviceManager.writeClock(
                    flags = current.toInt(),
                )
            }
        }
    }

    /**
     * Every call returns the same shared StateFlow instance.
     */
    override fun observeEvents(): StateFlow<SubscriptionRepository.SubscriberInfo> = state
}
