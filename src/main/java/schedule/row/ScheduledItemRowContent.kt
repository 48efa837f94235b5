package schedule.row

import app.beacon.intro.ScheduleType
import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * Immutable content data for rendering a scheduled item row.
 */
data class ScheduledItemRowContent(
    val scheduleType: ScheduleType? = null,
    val circleBaseColor: ImageSource2? = null,
    val circleBackgroundOverlay: ImageSource2?,
    val circleForegroundOverlay: ImageSource2,
    val hasGradient: Boolean,
    val title: StringSource,
    val name: StringSource?,
    val duration: StringSource?,
    val schedule: StringSource?,
    val followedByIcon: ImageSource2? = null,
    val showWave: Boolean = false,
    val enabled: Boolean = true,
    val iconOnRing: ImageSource2? = null,
)
