package app.picker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.clock.ClockPeriod
import com.lornerel.rest.composables.picker.HBNumberWheel

private val wheelHours = (1..12).toList()
private val wheelMinutes = (0..59).toList()

/**
 * Hour (1..12), minute and AM/PM wheels side by side, each drawn in style. Controlled: the wheels
 * show the values passed in, and each turn only reports the new value through its callback.
 */
@Composable
fun HBTimeWheel(
    hours: Int,
    minutes: Int,
    period: ClockPeriod,
    style: TextStyle,
    onHoursChanged: (Int) -> Unit,
    onMinutesChanged: (Int) -> Unit,
    onPeriodChanged: (ClockPeriod) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The period wheel runs on ordinals, which map back through ClockPeriod.values().
    val periods = ClockPeriod.values()
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HBNumberWheel(
            value = hours,
            onValueChange = onHoursChanged,
            values = wheelHours,
            modifier = Modifier.width(60.dp).wrapContentHeight(),
            itemContent = { value, _ -> Text(text = value.toString(), style = style) },
        )
        HBNumberWheel(
            value = minutes,
            onValueChange = onMinutesChanged,
            values = wheelMinutes,
            modifier = Modifier.width(60.dp).wrapContentHeight(),
            itemContent = { value, _ -> Text(text = value.toString().padStart(2, '0'), style = style) },
        )
        HBNumberWheel(
            value = period.ordinal,
            onValueChange = { onPeriodChanged(periods[it]) },
            values = periods.map { it.ordinal },
            modifier = Modifier.width(60.dp).wrapContentHeight(),
            itemContent = { value, _ -> Text(text = periods[value].name, style = style) },
        )
    }
}
