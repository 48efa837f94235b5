/*
 * Version gates read from a nightlight state's serial, which is parsed as a SemanticVersion; a
 * null state or a null serial gives false.
 */
package app.device.state

import app.common.SemanticVersion
import device.state.NightlightDeviceState

val NightlightDeviceState?.isAtLeast1_360Line: Boolean
    get() {
        val serial = this?.serial?.let { SemanticVersion(it) }
        // The bound takes the serial's own major, so any major passes once minor.patch reaches
        // 1.360: for example 3.1.400 passes and 3.0.999 fails.
        return serial != null && serial >=
            SemanticVersion("${serial.major}.1.360")
    }

val NightlightDeviceState?.isAtLeast7_1_226: Boolean
    get() {
        val serial = this?.serial?.let { SemanticVersion(it) }
        return serial != null && serial >=
            SemanticVersion("7.1.226")
    }
