/*
 * True only when the state's firmware is at least CyvoBexDevice.version; a null state or firmware
 * gives false.
 */
package app.shadow

import app.common.SemanticVersion
import device.state.NightlightDeviceState

val NightlightDeviceState?.isSupportedVersion: Boolean
    get() {
        val version =
            this?.firmware
                ?.let { SemanticVersion(it) }
        return version != null && version >= CyvoBexDevice.version
    }
