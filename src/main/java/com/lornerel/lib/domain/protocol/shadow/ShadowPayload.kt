/*
 * Declares seven nullable, mutable properties that every implementing type must expose.
 */
package com.lornerel.lib.domain.protocol.shadow

interface ShadowPayload {
    var connected: Boolean?
    var deviceInfo: DeviceInfo?
    var lucky: Int?
    var owned: Boolean?
    var requestedFirmware: RequestedFirmware?
    var rssi: Int?
    var timeZone: String?
}
