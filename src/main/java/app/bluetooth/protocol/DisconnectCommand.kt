package app.bluetooth.protocol

/** Asks the device to disconnect from the Bluetooth device with this address. */
data class DisconnectCommand(val macAddress: String) : Request2
