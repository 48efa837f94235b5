/*
 * Shows a centered row of day toggles, one per entry of a Boolean list, and reports each tap as a
 * copy of the list with that day flipped. It holds no state, so a tap only shows once the caller
 * feeds the list from onChange back in as days.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.rest.R
import com.lornerel.rest.theme.RestAndroidTheme

/**
 * Labels by position, Sunday first; a days list longer than seven entries would index past the end
 * of this array.
 */
private val dayText = arrayOf("Su", "M", "Tu", "W", "Th", "F", "Sa")

@Composable
fun DayOfWeekSelector(
    days: List<Boolean>,
    onChange: (List<Boolean>) -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        days.forEachIndexed { i, it ->
            CircleSelector(
                displayText = dayText[i],
                enabled = it,
                onClick = {
                    onChange(days.switchValue(i))
                }
            )
        }
    }
}

// Returns a copy of the list with the value at the given index toggled.
private fun List<Boolean>.switchValue(index: Int): List<Boolean> =
    toMutableList().apply {
        this[index] = !this[index]
    }

@Preview
@Composable
fun DaysOfWeekSelectorPreview() {
    RestAndroidTheme {
        // Days whose label starts with an even character code are selected: T (84) and F (70) turn
        // on Tu, Th and F.
        DayOfWeekSelector(days = dayText.map { it[0].code % 2 == 0 })
    }
}

/**
 * Monday to Friday are on, shown on a navy surface; the default onChange drops taps.
 */
internal val `dayOfWeekSelectorLambda-1`: @Composable () -> Unit = {
    val days = listOf(false, true, true, true, true, true, false)
    Surface(color = colorResource(id = R.color.navy)) {
        DayOfWeekSelector(days = days)
    }
}
