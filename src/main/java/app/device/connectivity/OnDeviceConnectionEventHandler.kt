/*
 * Watches headphone state and reports a connection event, with device name, battery and whether
 * the device is new, when headphones go from disconnected to connected. Local variables carry
 * state between emissions, and collectLatest lets a newer emission finish a report that is still
 * waiting for the battery level.
 */
package app.device.connectivity

import co.vallenor.rest.domain.device.state.BTAudioDeviceConnected
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.HeadphonesState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.Duration.Companion.seconds

class OnDeviceConnectionEventHandler (
    private val deviceStateEmitter: DeviceState,
    private val appStateEmitter: DeviceStateStore,
) {
    suspend fun onDeviceConnected() {
        var isInitial = true
        var previousDevices: List<String> = emptyList()

        var connected = false

        var sentState = false
        var isNewDevice = false

        deviceStateEmitter
            .headphoneState
            .collectLatest {
                // The first emission only records the devices and the connection state, and
                // nothing is reported for it.
                val isFirstSetup = isInitial
                if (isInitial) isInitial = false

                val oldDevices = previousDevices
                // This runs before the null check, so a null emission empties the list and the
                // next selected device counts as new.
                previousDevices = it?.knownDevices?.map { it.macAddress }.orEmpty()
                val wasConnected = connected

                val state = it ?: return@collectLatest
                connected = state.connectionState == HeadphonesState.ConnectionState.CONNECTED

                if (isFirstSetup) {
                    return@collectLatest
                }

                val macAddress = state.selectedHeadphone?.macAddress.orEmpty()
                // A device is new when its address was not among the previous emission's known
                // devices.
                isNewDevice = !oldDevices.contains(macAddress)

                if (!connected) {
                    sentState = false
                    return@collectLatest
                }

                // Reports only if an earlier block was cancelled during its delay, which leaves
                // sentState true, and the battery level has now arrived. For example, if
                // headphones connect with no battery level and the level arrives 1s later, this
                // branch sends the single report.
                if (wasConnected) {
                    if (!sentState || state.battery == null) {
                        return@collectLatest
                    }
                    sentState = false
                    reportConnected(
                        deviceName = state.selectedHeadphone?.name.orEmpty(),
                        battery = state.battery,
                        firstConnection = isNewDevice,
                    )
                } else {
                    sentState = true
                    // Give the battery level a moment to arrive before reporting
                    if (state.battery == null) {
                        // If no newer emission arrives within the 2s, the report goes out with a
                        // null battery.
                        delay(2.seconds)
                    }

                    reportConnected(
                        deviceName = state.selectedHeadphone?.name.orEmpty(),
                        battery = state.battery,
                        firstConnection = isNewDevice,
                    )

                    sentState = false
                }
            }
    }

    private fun reportConnected(
        deviceName: String,
        battery: Float?,
        firstConnection: Boolean
    ) {
        appStateEmitter.clearEvents(
            BTAudioDeviceConnected(
                deviceName = deviceName,
                initialConnection = firstConnection,
                battery = battery
            )
        )
    }
}
