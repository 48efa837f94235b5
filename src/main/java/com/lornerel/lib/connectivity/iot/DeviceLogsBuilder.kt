/*
 * Builds a LogBatch whose client info combines the app version, hardware details, the device id,
 * the member id and the serial number read from the repositories.
 */
package com.lornerel.lib.connectivity.iot

import co.vallenor.rest.domain.repository.ApplicationInfoRepository
import com.lornerel.lib.connectivity.ble.LogBatch

/**
 * deviceInfo.first becomes firmwareVersion and deviceInfo.second becomes userId. The app version
 * is written as name(code), so "2.1" and 45 give "2.1(45)".
 */
internal suspend fun IoTDeviceManagerImpl<*>.buildDeviceLogs(
    deviceInfo: Pair<String, String>,
    hardwareInfo: ApplicationInfoRepository.HardwareInfo,
    appVersionName: String,
    appVersionCode: Int,
): LogBatch = LogBatch(
    clientInfo = LogBatch.ClientInfo(
        platform = "Android",
        buildId = hardwareInfo.hardwareId,
        appVersion = "$appVersionName($appVersionCode)",
        deviceUuid = device.deviceId,
        hardwareInfo = LogFactory.hardwareSummary(hardwareInfo),
        accountId = memberRepository.getMemberId(),
        firmwareVersion = deviceInfo.first,
        serialNumber = deviceRepository.getSerial(),
        userId = deviceInfo.second,
        deviceType = "app"
    )
)
