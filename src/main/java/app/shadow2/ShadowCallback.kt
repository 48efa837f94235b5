/*
 * Hooks for a shadow consumer: an enabled check, message delivery and firmware requests.
 */
package app.shadow2

import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware

interface ShadowCallback {
    fun isEnabled(): Boolean?
    fun onMessage(message: String?)
    fun onFirmwareRequested(firmware: RequestedFirmware?)
}
