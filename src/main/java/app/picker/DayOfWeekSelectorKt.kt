/*
 * Draws a row of day-of-week circles labelled from a string array resource and reports each tap as
 * a new boolean list without holding state. DayOfWeekSelector turns plain booleans into dotless
 * states for DayOfWeekSelectorWithDot. A tap rebuilds the enabled flags from the current states
 * and either flips that day or selects it alone, per multiSelect. The row only changes once the
 * caller passes the result back in.
 */
package app.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.unit.dp
import app.theme.StatusPalette
import com.lornerel.rest.R

@Composable
fun DayOfWeekSelector(modifier: Modifier = Modifier, days: List<Boolean>, multiSelect: Boolean = true, onChange: (List<Boolean>) -> Unit = {}) {
    // Every day is wrapped without a dot, so the dot row never appears from this entry point.
    DayOfWeekSelectorWithDot(modifier, days.map { DaySelectionState(it) }, multiSelect, onChange = onChange)
}

@Composable
fun DayOfWeekSelectorWithDot(modifier: Modifier = Modifier, dayStates: List<DaySelectionState>, multiSelect: Boolean = false, horizontalArrangement: Arrangement.Horizontal = Arrangement.SpaceEvenly, onChange: (List<Boolean>) -> Unit = {}) {
    val daysOfWeekResource = stringArrayResource(id = R.array.days_of_week_abbreviated)
    val daysOfWeek = remember { daysOfWeekResource }

    LazyRow(
        modifier = modifier.wrapContentHeight().fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = horizontalArrangement
    ) {
        // The dot row is only laid out when at least one day carries a dot
        val shouldShowDot = dayStates.any { it.hasDot }

        dayStates.forEachIndexed { i, day ->
            item {
                Column(
                    modifier = Modifier.wrapContentWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Labels are looked up by position, so dayStates must not be longer than the
                    // resource array or the lookup throws.
                    CircleSelector(
                        displayText = daysOfWeek[i],
                        selected = day.enabled,
                        isAccent = multiSelect,
                        onClick = {
                            val enabledList = dayStates.map { it.enabled }
                            val newState: List<Boolean> = when {
                                // For example, with [false, true, false] and i = 0, toggling gives
                                // [true, true, false] while single selection gives [true, false,
                                // false].
                                multiSelect -> enabledList.toggleDay(i)
                                else -> enabledList.selectOnly(i)
                            }
                            onChange(newState)
                        }
                    )

                    // Every day gets the same 5 dp spacer whenever any day has a dot, keeping the
                    // circles level; days without a dot get an unpainted one.
                    if (shouldShowDot) {
                        Spacer(
                            Modifier
                                .size(5.dp)
                                .run {
                                    if (day.hasDot) {
                                        then(background(StatusPalette.neutral, shape = CircleShape))
                                    } else this
                                }
                        )
                    }
                }
            }
        }
    }
}

private fun List<Boolean>.toggleDay(selectedIndex: Int): List<Boolean> {
    // Works on a copy, so the list passed in stays unchanged; an index outside the list throws.
    return toMutableList().also { it[selectedIndex] = it[selectedIndex].not() }
}

private fun List<Boolean>.selectOnly(selectedIndex: Int): List<Boolean> {
    // Builds a fresh list of the same size with only selectedIndex true; an out-of-range index
    // gives all false.
    return List(size) { i -> i == selectedIndex }
}
