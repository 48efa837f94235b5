/*
 * Copies a shared Timer's duration and start date into the device-state Timer type.
 */
package app.devicestate

import com.lornerel.lib.shadow.shared.Timer
import device.state.NightlightDeviceState

fun Timer.toLastSeen(): NightlightDeviceState.Timer =
    NightlightDeviceState.Timer(
        duration = duration,
        startDate = startDate
    )
