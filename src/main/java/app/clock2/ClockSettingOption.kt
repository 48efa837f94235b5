package app.clock2

import app.ui5.StringSource
import com.lornerel.rest.R

/**
 * The clock display choices on the clock settings screen, labelled as the device settings list
 * reads them (On, Off, Off at night).
 */
enum class ClockSettingOption(val displayText: StringSource) {
    ALWAYS_ON(StringSource.resource(R.string.on)),
    ALWAYS_OFF(StringSource.resource(R.string.off)),
    OFF_AT_NIGHT(StringSource.resource(R.string.off_at_night)),
}
