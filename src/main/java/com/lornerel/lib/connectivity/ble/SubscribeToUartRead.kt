/*
 * Drains the UART characteristic into a new UartReadCollector; an upstream error is logged, and
 * then the subscription ends normally.
 */
package com.lornerel.lib.connectivity.ble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import logging.AppLogger

internal suspend fun BleDeviceConnectionManager.subscribeToUartRead(subscription: Flow<ByteArray>) {
    subscription
        .catch { e ->
            AppLogger.logError(e) { "Error on UartRead characteristic" }
        }
        .collect(UartReadCollector())
}
