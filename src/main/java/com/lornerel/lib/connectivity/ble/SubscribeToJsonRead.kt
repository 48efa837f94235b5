/*
 * Feeds each byte packet from the JSON characteristic to the manager's handleJsonRead.
 */
package com.lornerel.lib.connectivity.ble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import logging.AppLogger

internal suspend fun BleDeviceConnectionManager.subscribeToJsonRead(subscription: Flow<ByteArray>) {
    subscription
        .catch { e ->
            AppLogger.logError(e) { "Error on JsonRead characteristic" }
        }
        .collect {
            // Exceptions thrown here are downstream of catch, so they reach the caller.
            handleJsonRead(it)
        }
}
