/*
 * Builds a collector that decodes each UART packet as text, logs it and republishes it on
 * rxMessages.
 */
package com.lornerel.lib.connectivity.ble

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal fun BleDeviceConnectionManager.UartReadCollector() = object : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        // Each packet decodes on its own, so a character split across packets becomes replacement
        // characters.
        val message = String(value, Charsets.UTF_8)
        AppLogger.log("Got RX -> $message")
        rxMessages.emit(message)
    }
}
