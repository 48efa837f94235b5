/*
 * Shows a menu sheet of tappable icon-and-text rows, and next to it a separate timer sheet that is
 * visible only while timer callbacks are non-null. MenuActionSheet hands each option to MenuRow
 * and always composes TimerSheet, so the menu follows isVisible and the timer follows
 * timerCallbacks on their own. Inside the timer sheet, a flow that ticks once a minute supplies
 * the current time. A remembered duration feeds both the start-to-end range text and the picker.
 * The start button passes that duration to onDurationSet and then calls onDismiss.
 */
package com.lornerel.rest.feature.remote.kid.composables

import ag.fromTime
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import app.ui5.withModification
import app.clock.now
import co.vallenor.util.kotlin.plusDuration
import com.lornerel.rest.R
import com.lornerel.rest.composables.image.IconImage
import com.lornerel.rest.composables.picker.DurationPicker
import theme.AppTheme
import gm.body
import gm.title
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.LocalTime
import mg.StartButton
import ok.TimerCallbacks
import app.ui4.ActionSheet
import app.composables.MenuOption
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.hours

@Composable
fun MenuActionSheet(
    isVisible: Boolean = false,
    menuOptions: List<MenuOption>,
    onDismiss: () -> Unit,
    timerCallbacks: TimerCallbacks?
) {
    // Each option becomes one row, in list order.
    ActionSheet(
        visible = isVisible,
        onDismiss = onDismiss,
        content = {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top
            ) {
                menuOptions.forEach { option ->
                    MenuRow(option.text, option.icon, option.onClick)
                }
            }
        },
    )

    // TimerSheet is composed after the menu sheet on every call, so nothing here stops both sheets
    // from being requested visible at the same time.
    TimerSheet(timerCallbacks)
}

@Composable
private fun MenuRow(text: StringSource, icon: IconResource, onClick: () -> Unit) {
    // The whole padded, full-width row is the tap target, not only the icon or the text.
    Row(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start
    ) {
        IconImage(
            icon = icon,
            modifier = Modifier.size(24.dp)
        )
        // weight(1f) lets the label take whatever width the 24 dp icon leaves.
        Text(
            text = text.resolve(),
            style = AppTheme.typography.body,
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp)
        )
    }
}

@Composable
private fun TimerSheet(callbacks: TimerCallbacks?) {
    // This is keyed on callbacks, so the lambda is rebuilt for a new callback object, and it does
    // nothing when callbacks is null.
    val dismiss = remember(callbacks) { { callbacks?.run { onDismiss?.invoke(this) } } }

    ActionSheet(
        visible = callbacks != null,
        onDismiss = dismiss,
        content = {
            // Refreshes the current time once a minute.
            val now by remember {
                // Remembered without a key so recomposition does not restart the loop. The first
                // value comes from initial, and later values arrive only after each full minute,
                // so the displayed time can lag by up to a minute.
                flow {
                    while (true) {
                        delay(1.minutes)
                        emit(LocalTime.now())
                    }
                }
            }.collectAsState(initial = LocalTime.now())

            var duration by remember(callbacks) { mutableStateOf(1.minutes) }
            val timerString = StringSource.resource(R.string.timer)
                .withModification(StringSource.Modification.CAPITALIZE_BLOCK)

            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = timerString.resolve(),
                    style = AppTheme.typography.title
                )

                // The range runs from now to now plus duration, for example 10:00 to 10:01 with
                // the default one minute. Duration resets to one minute whenever callbacks change.
                Text(
                    text = StringSource.joined(
                        StringSource.fromTime(now),
                        StringSource.literal(" - "),
                        StringSource.fromTime(now.plusDuration(duration))
                    ).resolve(),
                    style = AppTheme.typography.body
                )

                // The picker is capped at 24 hours and shows a day field. Each change writes back
                // into duration and redraws the range above.
                DurationPicker(
                    duration = duration,
                    onDurationChanged = {
                        duration = it
                    },
                    maxDurationMinutes = 24.hours,
                    displayDays = true
                )

                StartButton(
                    modifier = Modifier
                        .Companion
                        .padding(top = 16.dp),
                    text = StringSource.resource(R.string.start_timer),
                    onClick = {
                        callbacks?.run {
                            // The duration is delivered before onDismiss runs.
                            onDurationSet?.invoke(duration)
                            onDismiss?.invoke(this)
                        }
                    }
                )
            }
        },
    )
}
