/*
 * Asks authHatchService whether firmware is available for a device and awaits the reactive result,
 * which can be empty.
 */
package com.lornerel.lib.api

import com.lornerel.lib.domain.OS
import com.lornerel.lib.domain.model.FirmwareVersion
import kotlinx.coroutines.rx2.awaitSingleOrNull
import timber.log.Timber

internal suspend fun HatchAPIClient.checkFirmwareVersionRequest(
    product: String,
    macAddress: String,
    currentAppVersion: String,
    currentFirmwareVersion: String,
    currentHardwareVersion: String
): FirmwareVersion? {
    Timber.d("Checking firmware for $product...")
    // The OS field is always the string form of OS.Android; all other fields come from the caller.
    val call = authHatchService.checkFirmwareVersion(
        os = OS.Android.toString(),
        product = product,
        macAddress = macAddress,
        currentAppVersion = currentAppVersion,
        currentFirmwareVersion = currentFirmwareVersion,
        currentHardwareVersion = currentHardwareVersion
    )
    // awaitSingleOrNull gives null when the stream completes with no value, and any stream error
    // is thrown to the caller; the log runs on both a value and null.
    return call.awaitSingleOrNull().also {
        Timber.d("Got firmware version info!")
    }
}
