/*
 * Suspends until the device state reports the given data version, and returns it, or null if the
 * flow ends first.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.connectivity.HBDeviceManager
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

suspend fun awaitConfirmedDataVersion(
    manager: HBDeviceManager<*>,
    ignoreFirstCount: Int,
    dataVersion: String
): String? {
    // catch turns a failing flow into an ended one, so errors give null. drop works after filter,
    // so with ignoreFirstCount 1 the second matching emission is returned.
    return manager.device.stateFlow
        .catch { }
        .map { it.dataVersion }
        .filter { it == dataVersion }
        .drop(ignoreFirstCount)
        .firstOrNull()
}
