/*
 * Builds the scrolling home screen: a greeting for the time of day, the bedtime routine section,
 * an alarm header, then an alarm section chosen by the alarm list state. RestoreRoutines is the
 * public entry point and places PersonalizedHeader as its first item. Every user action goes out
 * through the two event callbacks, and one swipe-to-delete state is shared by all alarm rows.
 */
package app.bedtime

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.TextStyles
import app.theme.Theme
import app.ui.gesture.rememberSwipeToDeleteState
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.restore.AlarmListState
import domain.mapping.TimeOfDay
import routine.tooltip.RoutineTooltipTarget
import tooltip2.InfoInlineNotification
import tooltip2.InlineNotificationStep

/**
 * A greeting to the user for the current time of day, followed by
 * their name when it is known.
 */
@Composable
private fun PersonalizedHeader(
    name: String?,
    hourOfDay: Int,
) {
    // The when below has no else branch, so every TimeOfDay value needs its own greeting string
    // here.
    val timeOfDay = TimeOfDay.fromHour(hourOfDay)

    val greetingStringResource = when (timeOfDay) {
        TimeOfDay.MORNING -> R.string.good_morning
        TimeOfDay.AFTERNOON -> R.string.good_afternoon
        TimeOfDay.EVENING -> R.string.good_evening
        TimeOfDay.NIGHT -> R.string.good_night
    }

    val greeting = stringResource(id = greetingStringResource)

    // Only null drops the name; any other value, including an empty string, is added after a comma
    // and a space.
    val header =
        if (name == null) {
            greeting
        } else {
            "$greeting, $name"
        }

    // Neither Text passes a color, so both take white from this provider unless their text style
    // sets its own color.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        Text(
            text = header,
            textAlign = TextAlign.Start,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = TextStyles.headerStyle,
        )

        Spacer(Modifier.height(16.dp))

        Text(
            stringResource(R.string.here_are_your_routines),
            textAlign = TextAlign.Start,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = TextStyles.bodyLargeStyle,
        )

        Spacer(Modifier.height(24.dp))
    }
}

@Composable
fun RestoreRoutines(
    userName: String?,
    hour: Int,
    modifier: Modifier = Modifier,
    onboardingData: InlineNotificationStep<RoutineTooltipTarget>?,
    stepRows: List<RestoreZalteLioRowState>,
    isQuizVisible: Boolean,
    alarmListState: AlarmListState,
    onBedtimeRoutineEvent: (BedtimeZalteLio) -> Unit,
    onAlarmEvent: (UiState) -> Unit,
) {
    // Only the AlarmList state supplies ids; every other state gives an empty list, so the swipe
    // state below is still created, from no ids.
    val alarms = when (alarmListState) {
        is AlarmListState.AlarmList -> alarmListState.alarms.map { it.id }
        else -> emptyList()
    }

    // The swipe state is created before the LazyColumn and handed to every alarm row, so all rows
    // share this one instance.
    val swipeToDeleteState = rememberSwipeToDeleteState(alarms)

    // Items appear in a fixed order: greeting, bedtime routine, alarm header, then whatever the
    // alarm branch below adds.
    LazyColumn(
        modifier = modifier,
    ) {
        item {
            PersonalizedHeader(name = userName, hourOfDay = hour)
        }
        item {
            // The section's isEmpty flag takes its value from isQuizVisible.
            BedtimeRoutine(
                tooltipStep = onboardingData,
                isEmpty = isQuizVisible,
                steps = stepRows,
                onBedtimeRoutineSectionEvent = onBedtimeRoutineEvent,
            )
        }
        item {
            // The header is added for every alarm state, and its add button follows showAddButton.
            AlarmHeader(
                enabled = alarmListState.showAddButton,
                onEvent = onAlarmEvent,
            )
        }
        // Each alarm state adds its own content after the header: a list of rows, an empty card or
        // a disabled card.
        when (alarmListState) {
            is AlarmListState.AlarmList -> {
                // The safe call makes a null onboardingData fail this check, so the tip shows only
                // for the alarm list when the current step targets HOME_MORNING_ROUTINE.
                if (onboardingData?.location == RoutineTooltipTarget.HOME_MORNING_ROUTINE) {
                    item {
                        Theme {
                            InfoInlineNotification(
                                state = onboardingData.state,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .padding(bottom = 8.dp),
                            )
                        }
                    }
                }

                // Rows are keyed by alarm id, so a row's swipe state follows its alarm when the
                // list changes. Ids must be unique, since LazyColumn rejects duplicate keys.
                // Indexing alarmListState.alarms with the same index works because the ids come from
                // that list in the same order.
                items(
                    count = alarms.size,
                    key = { alarms[it] },
                ) {
                    AlarmListItem(
                        alarm = alarmListState.alarms[it],
                        onEvent = onAlarmEvent,
                        swipeToDeleteState = swipeToDeleteState,
                    )
                }
            }
            is AlarmListState.Empty -> {
                item {
                    // The card gets the whole Empty state as its data.
                    EmptyAlarmCard(data = alarmListState, onEvent = onAlarmEvent)
                }
            }
            AlarmListState.Disabled -> {
                item {
                    // The disabled card gets only the event callback.
                    DisabledCard(onEvent = onAlarmEvent)
                }
            }
        }
    }
}
