/*
 * Lays out three numberWheel pickers side by side for hour, minute and DayPeriod, each 60 dp wide
 * and sharing one divider colour. It keeps no state of its own: it shows the values passed in and
 * reports each wheel change through a separate callback, so hour, minute and period are updated
 * independently by the caller.
 */
package app.picker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.model.DayPeriod

/**
 * Default hour choices for a 12-hour clock, 1 through 12, with no 0.
 */
private val hours = (1..12).toList()
private val minutes = (0..59).toList()

@Composable
fun timeWheel(
    modifier: Modifier = Modifier,
    hour: Int,
    minute: Int,
    period: DayPeriod,
    hourList: List<Int> = hours,
    minuteList: List<Int> = minutes,
    selectedColor: Color = MaterialTheme.colors.onSurface.copy(alpha = 0.3f),
    onHourChanged: (Int) -> Unit,
    onMinChanged: (Int) -> Unit,
    onPeriodChanged: (DayPeriod) -> Unit
) {
    // The period wheel works on enum ordinals because numberWheel takes Int values; these indices
    // are turned back into DayPeriod entries when changed or displayed.
    val periodIndices = DayPeriod.values().map { it.ordinal }
    Box(modifier, contentAlignment = Alignment.Center) {
        Row(
            modifier = Modifier.wrapContentSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            numberWheel(
                modifier = Modifier.width(60.dp).wrapContentHeight(),
                value = hour,
                onValueChange = { onHourChanged(it) },
                dividerColor = selectedColor,
                values = hourList,
                toText = { it.toString() }
            )

            // Minute labels are zero-padded to two characters, so 5 shows as "05".
            numberWheel(
                modifier = Modifier.width(60.dp).wrapContentHeight(),
                value = minute,
                onValueChange = { onMinChanged(it) },
                dividerColor = selectedColor,
                values = minuteList,
                toText = { it.toString().padStart(2, '0') }
            )

            // An ordinal from this wheel indexes DayPeriod.values() directly, so its values list
            // must hold only valid ordinals.
            numberWheel(
                modifier = Modifier.width(60.dp).wrapContentHeight(),
                value = period.ordinal,
                onValueChange = {
                    onPeriodChanged(DayPeriod.values()[it])
                },
                dividerColor = selectedColor,
                values = periodIndices,
                toText = { DayPeriod.values()[it].name }
            )
        }
    }
}
