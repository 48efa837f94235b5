/*
 * Builds the routines screen as one lazy list: a time-of-day greeting, the bedtime routine
 * section, an alarm header, then alarm content chosen by the alarm state. The caller owns all the
 * data. User actions from the sections reach it through the two event callbacks, which are passed
 * down unchanged. The optional onboarding step is forwarded to the bedtime section and the alarm
 * header.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.lornerel.rest.R
import com.lornerel.rest.domain.model.DayBlock
import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.feature.remote.restore.AlarmState
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.ui.model.ZalteLio

@Composable
fun RestoreRoutines(
  memberName: String?,
  hourOfDay: Int,
  modifier: Modifier = Modifier,
  step: OnboardingStep? = null,
  bedtimeRoutineSteps: List<ZalteLio>,
  isBedtimeQuizIncomplete: Boolean,
  alarmState: AlarmState,
  onBedtimeRoutineSectionEvent: (BedtimeRoutineSectionEvent) -> Unit,
  onAlarmEvent: (AlarmSectionEvent) -> Unit,
) =
  LazyColumn(
    modifier = modifier,
  ) {
    item {
      PersonalizedHeader(
        memberName = memberName,
        hourOfDay = hourOfDay,
      )
    }

    item {
      BedtimeRoutine(
        step = step,
        isBedtimeQuizIncomplete = isBedtimeQuizIncomplete,
        bedtimeRoutineSteps = bedtimeRoutineSteps,
        onAction = onBedtimeRoutineSectionEvent,
      )
    }

    // Whether the add button shows is read from the same alarm state that picks the content below,
    // so the header and the list always reflect one value.
    item {
      AlarmHeader(
        showAdd = alarmState.showAddButton,
        step = step,
        onEvent = onAlarmEvent,
      )
    }

    // Only one branch emits content: a row for each alarm, a single empty card, or a single
    // disabled card.
    when (alarmState) {
      is AlarmState.AlarmList -> {
        // Rows are keyed by alarm id so they keep their item state when alarms move. Duplicate ids
        // in the list would make LazyColumn throw.
        items(
          alarmState.alarms.size,
          key = { alarmState.alarms[it].id },
        ) {
          AlarmListItem(alarm = alarmState.alarms[it], onEvent = onAlarmEvent)
        }
      }

      is AlarmState.Empty -> {
        item { EmptyAlarmCard(data = alarmState, onEvent = onAlarmEvent) }
      }

      // Disabled is matched as a value, not a type, so there is no data to pass to its card.
      AlarmState.Disabled -> {
        item { DisabledCard(onEvent = onAlarmEvent) }
      }
    }
  }

@Composable
private fun PersonalizedHeader(memberName: String?, hourOfDay: Int) {
  // With a name the title is the greeting followed by ", " and the name. With a null name it is
  // the greeting alone, with no trailing comma.
  val routinesTitle = buildString {
    append(
      when (DayBlock.getDayBlock(hour = hourOfDay)) {
        DayBlock.MORNING -> stringResource(R.string.good_morning)
        DayBlock.AFTERNOON -> stringResource(R.string.good_afternoon)
        DayBlock.EVENING -> stringResource(R.string.good_evening)
        DayBlock.NIGHT -> stringResource(R.string.good_night)
      }
    )
    if (memberName != null) {
      append(", ")
      append(memberName)
    }
  }
  // White is provided as the content color for both texts, overriding the inherited one. The final
  // large spacer separates the header from the bedtime section.
  CompositionLocalProvider(LocalContentColor provides Color.White) {
    Text(
      modifier = Modifier.padding(horizontal = Spacing.MD),
      text = routinesTitle,
      textAlign = TextAlign.Start,
      style = TextStyles.Title1,
    )
    Spacer(modifier = Modifier.height(Spacing.MD))
    Text(
      modifier = Modifier.padding(horizontal = Spacing.MD),
      text = stringResource(R.string.here_are_your_routines),
      textAlign = TextAlign.Start,
      style = TextStyles.Body,
    )
    Spacer(modifier = Modifier.height(Spacing.LG))
  }
}
