/*
 * Shows a two-wheel duration picker. It splits the incoming Duration into whole hours and the
 * minutes left over, and on each turn it recombines the new wheel value with the other wheel's
 * current value. Every reported value is capped at maxLimit. The picker is controlled: it shows
 * only the value it is given and reports changes through onValueChanged.
 */
package app.picker

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import app.theme.BrandPalette
import com.lornerel.rest.R
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/**
 * Duration picker shown while [visible]: an hours wheel and a minutes wheel side by side on a
 * [color] strip. A pick above [maxLimit] is reported as [maxLimit].
 */
@Composable
fun NumberWheel(
    visible: Boolean,
    value: Duration,
    onValueChanged: (Duration) -> Unit,
    maxLimit: Duration,
    enabled: Boolean = true,
    color: Color = BrandPalette.blueSky,
) {
    // When it is not visible, the content animates out and the wheels are not composed.
    AnimatedVisibility(visible = visible) {
        // The value is split into whole hours and the minutes left over, so 2h35m20s gives 2 hours
        // and 35 minutes, and the seconds are dropped.
        val hours = value.inWholeHours.toInt()
        val minutes = (value - hours.hours).inWholeMinutes.toInt()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The hours range from 0 to maxLimit's whole hours. With a limit of 1h30m the wheel
            // offers 0..1, and picking 1 while the minutes are 45 reports 1h30m because of the
            // cap.
            numberWheelLayout(
                value = hours,
                onValueChange = { onValueChanged(minOf(it.hours + minutes.minutes, maxLimit)) },
                values = (0..maxLimit.inWholeHours.toInt()).toList(),
                modifier = Modifier.width(120.dp),
                content = { number, _ -> Text(pluralStringResource(R.plurals.hours_x, number, number)) },
                enabled = enabled,
            )
            // The minutes always offer 0..59, even in the top hour. With a limit of 1h30m at hour
            // 1, picking 59 reports 1h30m.
            numberWheelLayout(
                value = minutes,
                onValueChange = { onValueChanged(minOf(hours.hours + it.minutes, maxLimit)) },
                values = (0..59).toList(),
                modifier = Modifier.width(120.dp),
                content = { number, _ -> Text(pluralStringResource(R.plurals.mins_x, number, number)) },
                enabled = enabled,
            )
        }
    }
}
