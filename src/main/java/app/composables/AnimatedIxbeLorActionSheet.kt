/*
 * Renders two bottom action sheets: a menu sheet of clickable option rows and a timer sheet driven
 * by a nullable StartTimerPrompt. The caller's showMenu flag controls the menu sheet, while the
 * timer sheet is visible exactly when a prompt is present. Inside the timer sheet, a once-a-minute
 * clock flow and a per-prompt duration state feed a "start - end" time label and a number wheel.
 * Pressing the button submits the chosen duration and then dismisses the prompt through its own
 * callbacks.
 */
package app.composables

import app.theme.label
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.core.formatTime
import app.image.LazyIcon
import app.picker.NumberWheel
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.ui.button.Cloud9Button
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.StringSource.CaseModification
import app.ui5.buildString
import app.ui5.withModification
import app.ui4.ActionSheet
import app.util.kotlin.currentTimeIn
import app.util.kotlin.plus
import obleza.StartTimerPrompt
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.LocalTime
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

@Composable
fun AnimatedIxbeLorActionSheet(
    showMenu: Boolean = false,
    options: List<MenuState.MenuOption>,
    dismiss: () -> Unit,
    alert: StartTimerPrompt?,
) {
    ActionSheet(onDismiss = dismiss, visible = showMenu) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            options.forEach { option ->
                MenuRow(
                    text = option.text,
                    icon = option.icon,
                    onClick = option.action,
                )
            }
        }
    }

    // The timer sheet is composed regardless of showMenu, so both sheets can be visible at the
    // same time when a prompt arrives while the menu is open.
    TimerSheet(alert)
}

@Composable
private fun MenuRow(text: StringSource, icon: ImageSource, onClick: () -> Unit) = Row(
    modifier = Modifier
        .padding(16.dp)
        .fillMaxWidth()
        .clickable(onClick = onClick),
) {
    LazyIcon(icon, modifier = Modifier.size(24.dp))
    // Weight 1f gives the label all the row width left after the fixed 24dp icon and its 16dp
    // start padding.
    Text(
        text.buildString(),
        modifier = Modifier
            .weight(1f)
            .padding(start = 16.dp),
        style = Cloud9Theme.typography.paragraph,
    )
}

@Composable
private fun TimerSheet(timerPrompt: StartTimerPrompt?) {
    // Keyed on the prompt so each new prompt gets its own dismiss callback; the trailing Unit
    // gives the lambda the () -> Unit type ActionSheet expects instead of Unit?.
    val dismiss = remember(timerPrompt) {
        {
            timerPrompt?.dismiss?.invoke(timerPrompt)

            Unit
        }
    }
    ActionSheet(visible = timerPrompt != null, onDismiss = dismiss) {
        // Emits the current time once a minute so the shown time range stays up to date.
        val timeFeed = remember {
            flow {
                while (true) {
                    // The delay comes before each emit, so nothing is emitted for the first minute
                    // and the initial value given to collectAsState fills that gap.
                    delay(1.minutes)
                    emit(LocalTime.currentTimeIn())
                }
            }
        }
        val currentTime by timeFeed.collectAsState(LocalTime.currentTimeIn())
        // Keyed on timerPrompt, so every new prompt resets the wheel to one minute; at 09:30 the
        // label then reads 09:30 - 09:31.
        val duration = remember(timerPrompt) { mutableStateOf(1.minutes) }

        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                StringSource.resource(R.string.timer).withModification(CaseModification.CAPITALIZE_BLOCK).buildString(),
                style = Cloud9Theme.typography.label,
            )
            Text(
                StringSource.join(
                    StringSource.formatTime(currentTime),
                    StringSource.literal(" - "),
                    StringSource.formatTime(currentTime.plus(duration.value)),
                ).buildString(),
                style = Cloud9Theme.typography.paragraph,
            )
            // The wheel writes straight into the duration state, which recomposes the end time in
            // the label above.
            NumberWheel(
                true,
                value = duration.value,
                onValueChanged = { duration.value = it },
                maxLimit = 24.hours,
            )

            val startTimer = remember(timerPrompt) {
                {
                    // Submit runs before dismiss, so the prompt receives the chosen duration while
                    // it is still the current one.
                    timerPrompt?.submit?.invoke(duration.value)
                    timerPrompt?.dismiss?.invoke(timerPrompt)

                    Unit
                }
            }

            Cloud9Button(
                onClick = startTimer,
                text = StringSource.resource(R.string.start_timer),
                modifier = Modifier.padding(top = 16.dp),
            )
        }
    }
}
