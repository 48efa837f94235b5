/*
 * Builds a LogBatch from one tag/message pair by combining it with the manager's device and
 * session fields and the Android build properties.
 */
package com.lornerel.lib.connectivity.ble

import android.os.Build

internal class DeviceLogsWrapperMapper(private val manager: BleDeviceConnectionManager) : suspend (Pair<String, String>) -> LogBatch {
    override suspend fun invoke(indep: Pair<String, String>): LogBatch {
        val(tag, message) = indep
        // The pair's first element becomes logModule and its second becomes logMessage;
        // deviceModel joins brand, model and device with slashes, as in brand/model/device.
        return LogBatch(
            LogBatch.ClientInfo(
                deviceType = "Android",
                firmwareVersion = manager.firmwareVersion,
                logMessage = message,
                logModule = tag,
                serialNumber = manager.deviceDescription.macAddress,
                timeSent = manager.sessionTimestamp,
                logName = "app",
                osVersion = Build.VERSION.RELEASE,
                deviceModel = Build.BRAND + '/' + Build.MODEL + '/' + Build.DEVICE,
                appVersion = manager.appVersion
            )
        )
    }
}
