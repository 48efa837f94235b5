/*
 * Runs the firmware version check on the IO dispatcher, so a caller on the main thread can suspend
 * rather than block.
 */
package com.lornerel.lib.api

import com.lornerel.lib.domain.model.FirmwareVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HatchAPIClient.checkFirmwareVersionBlock(
    product: String,
    macAddress: String,
    currentAppVersion: String,
    currentFirmwareVersion: String,
    currentHardwareVersion: String
): FirmwareVersion? = withContext(Dispatchers.IO) {
    // All five arguments go unchanged to checkFirmwareVersionRequest, and its nullable result is
    // returned as is.
    checkFirmwareVersionRequest(
        product = product,
        macAddress = macAddress,
        currentAppVersion = currentAppVersion,
        currentFirmwareVersion = currentFirmwareVersion,
        currentHardwareVersion = currentHardwareVersion
    )
}
