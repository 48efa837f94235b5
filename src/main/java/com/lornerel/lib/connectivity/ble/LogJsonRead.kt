/*
 * Passes a JSON read straight to the manager's appendLogFromJsonRead and returns its result.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json

internal suspend fun BleDeviceConnectionManager.logJsonRead(json: Json) = appendLogFromJsonRead(json)
