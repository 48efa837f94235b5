package app.bluetooth.protocol

/** Asks the device to forget the paired Bluetooth device with this address. */
data class ForgetCommand(val macAddress: String) : Request2
