package belrivel

import app.util.kotlin.toDate
import co.vallenor.rest.domain.device.state.TimerState
import kotlinx.datetime.Clock
import java.util.Date

/**
 * A zero or negative duration counts as no timer, whatever endDate holds.
 */
internal object TimerEndTimeMapper {
    // only a running timer whose end lies in the future yields an end date
    suspend operator fun invoke(timerState: TimerState): Date? = timerState
        .takeIf { it.durationSecs > 0 }
        ?.endDate
        ?.takeIf { it > Clock.System.now() }
        ?.toDate()
}
