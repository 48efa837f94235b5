/*
 * Turns the nightlight's device state into the headphones view. One pass copies each known
 * Bluetooth audio device into a headphone entry, folds the five connection states into three,
 * picks the selected headphone from that list by MAC address, and clamps the battery level. No
 * state is kept between calls.
 */
package app.device.state

import co.vallenor.rest.domain.device.state.ConnectionState
import co.vallenor.rest.domain.device.state.DeviceFeature
import co.vallenor.rest.domain.device.state.HeadphonesState
import device.state.NightlightDeviceState

/**
 * Maps NightlightDeviceState to HeadphonesState.
 */
object DeviceStateMapper {
    
    /**
     * A null selected MAC address, or one that matches no known device, leaves selectedHeadphone
     * null. With duplicate MAC addresses the first match wins, because find returns the first.
     */
    fun toDeviceState(state: NightlightDeviceState): HeadphonesState {
        // Map known devices to headphone info
        val knownDevices = state.knownBluetoothAudioDevices.map { device ->
            HeadphonesState.HeadphoneInfo(
                name = device.name,
                macAddress = device.macAddress,
                calibration = device.calibration,
                autoConnect = device.autoConnect
            )
        }
        
        // Map connection state
        val connectionState = when (state.bluetoothAudioConnectedState) {
            ConnectionState.CONNECTED -> HeadphonesState.ConnectionState.CONNECTED
            ConnectionState.DISCONNECTED -> HeadphonesState.ConnectionState.DISCONNECTED
            ConnectionState.CONNECTING -> HeadphonesState.ConnectionState.CONNECTING
            ConnectionState.SEARCHING -> HeadphonesState.ConnectionState.DISCONNECTED // Map searching to disconnected for Bluetooth audio state
            ConnectionState.NONE -> HeadphonesState.ConnectionState.DISCONNECTED // Map none to disconnected for Bluetooth audio state
        }
        
        // Find selected headphones by MAC address
        val selectedHeadphoneInfo = state.bluetoothAudioSelectedDevice?.let { macAddress ->
            knownDevices.find { device ->
                device.macAddress == macAddress
            }
        }
        
        // Other state fields
        val isOutputDestinationBt = state.audioOutputDestination == DeviceFeature.BT_AUDIO
        // Clamps into 0..1, so 1.2 becomes 1.0 and -0.1 becomes 0.0, while null stays null.
        val batteryLevel = state.bluetoothAudioDeviceBattery?.coerceIn(0F, 1F)
        
        // outputOverBluetooth is false whenever the destination is LAMP or null.
        return HeadphonesState(
            connectionState = connectionState,
            selectedHeadphone = selectedHeadphoneInfo,
            battery = batteryLevel,
            outputOverBluetooth = isOutputDestinationBt,
            knownDevices = knownDevices
        )
    }
}
