/*
 * Builds a Logs value from a hardware/firmware pair, combining it with the OS release, build
 * identity, device MAC address, member ID and app ID.
 */
package com.lornerel.rest.connectivity.iot

import android.os.Build
import com.lornerel.lib.domain.protocol.shadow.Logs

internal class DeviceLogsWrapperLambda(
    private val manager: IoTDeviceManager<*, *>
) : suspend (Pair<String, String>) -> Logs {
    override suspend fun invoke(
        pair: Pair<String, String>
    ): Logs  = pair.let { (hardware, firmware) ->
        Logs(
            Logs.DeviceInfo(
                "Android",
                Build.VERSION.RELEASE,
                "3.0.11(720)",
                manager.device.macAddress,
                "${Build.BRAND}/${Build.MODEL}/${Build.DEVICE}",
                manager.rhbPreferences.memberId,
                "app",
                manager.applicationRepository.getAppId(),
                firmware,
                hardware
            )
        )
    }
}
