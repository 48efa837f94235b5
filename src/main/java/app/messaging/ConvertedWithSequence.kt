package app.messaging

import app.bluetooth.protocol.BluetoothResponse

/** Holds a converted response along with the sequence number it came from. */
data class ConvertedWithSequence(
    val sequenceNumber: Int,
    val converted: BluetoothResponse
)
