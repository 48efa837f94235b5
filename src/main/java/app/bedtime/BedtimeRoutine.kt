/*
 * Draws a bedtime routine section. It shows a header, then either a get-started card or an
 * optional inline notification and a card of step rows. Every user action goes through the single
 * onBedtimeRoutineSectionEvent callback as a BedtimeZalteLio value. BedtimeRoutine maps clicks to
 * those events, and the private helpers only pass their lambdas along. White content color is set
 * once at the top and inherited by everything below.
 */
package app.bedtime

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import app.composables.button.SimpleIconButton
import com.lornerel.rest.composables.GetStartedCard
import com.lornerel.rest.R
import routine.tooltip.RoutineTooltipTarget
import app.theme.Theme
import app.theme.Colors
import tooltip2.InfoInlineNotification
import tooltip2.InlineNotificationStep
import app.ui5.StringSource
import app.ui5.visibleOrInvisible

@Composable
fun BedtimeRoutine(
    tooltipStep: InlineNotificationStep<RoutineTooltipTarget>?,
    isEmpty: Boolean,
    steps: List<RestoreZalteLioRowState>,
    onBedtimeRoutineSectionEvent: (BedtimeZalteLio) -> Unit
) {
    // Providing white here means children that read LocalContentColor draw in white without
    // setting a color themselves; the edit icon still passes its own tint.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxSize()
        ) {
           // The header is always shown, and only its edit button depends on content. Edit clicks
           // are reported as BedtimeZalteLio.Confirm.
           BedtimeRoutineHeader(showEdit = !isEmpty) {
                onBedtimeRoutineSectionEvent(BedtimeZalteLio.Confirm)
           }
            // Only isEmpty picks the branch and steps is not checked, so if isEmpty is true while
            // steps has items, the get-started card is shown and the rows are not.
            if (isEmpty) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    RestoreBedtimeRoutineGetStartedCard {
                        // Tapping the get-started button is reported as
                        // BedtimeZalteLio.Dismiss.
                        onBedtimeRoutineSectionEvent(BedtimeZalteLio.Dismiss)
                    }
                }
            } else {
                // The notification appears only when a step exists and targets
                // HOME_BEDTIME_ROUTINE; a null step or any other target shows nothing here.
                if (tooltipStep != null && tooltipStep.location == RoutineTooltipTarget.HOME_BEDTIME_ROUTINE) {
                    Theme {
                        InfoInlineNotification(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            state = tooltipStep.state
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The index in StepClick is the row's position in steps, so the caller must
                    // resolve it against the same list it passed in; tapping the third row sends
                    // StepClick(2).
                    BedtimeRoutineSteps(steps) { stepIndex ->
                        onBedtimeRoutineSectionEvent(BedtimeZalteLio.StepClick(stepIndex))
                    }
                }
            }
        }
    }
}
@Composable
private fun BedtimeRoutineHeader(showEdit: Boolean, onEditClick: () -> Unit) {
    RoutineHeader(
        text = StringSource.fromResource(R.string.bedtime_routine),
        iconRes = R.drawable.ic_moon_with_clouds_outline
    ) {
        // The button stays in composition whatever showEdit is; only the modifier receives the
        // flag.
        SimpleIconButton(
            iconPainter = painterResource(R.drawable.ic_edit),
            contentDescription = StringSource.fromResource(R.string.edit_routine),
            tint = Color.White,
            modifier = Modifier.visibleOrInvisible(showEdit),
            onClick = onEditClick
        )
    }
}
/**
 * Rows appear in list order inside one shared surface; an empty list gives just the padded surface
 * with no rows.
 */
@Composable
fun BedtimeRoutineSteps(stepStates: List<RestoreZalteLioRowState>, onZalteLioClick: (Int) -> Unit) {
    // White at 10% alpha gives a translucent tint over whatever lies behind the section.
    val cardContainerColor = Color.White.copy(alpha = 0.1f)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .wrapContentSize(),
        color = cardContainerColor,
        elevation = 0.dp
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .wrapContentSize()
                .fillMaxWidth()
        ) {
            // Each row's click lambda captures its own index, so onZalteLioClick learns which
            // position was tapped rather than which state object.
            stepStates.forEachIndexed { index, step ->
                RestoreZalteLioRow(
                    state = step,
                    color = Colors.colorTint
                ) {
                    onZalteLioClick(index)
                }
            }
        }
    }
}
@Composable
private fun RestoreBedtimeRoutineGetStartedCard(onGetStarted: () -> Unit) {
        // The icon and description come from BedtimeRoutineComposables, and the button only calls
        // onGetStarted, so the caller decides which event a tap sends.
        GetStartedCard(
            icon = BedtimeRoutineComposables.emptyCardContent,
            description = BedtimeRoutineComposables.noRoutineTextContent
        ) {
            // Modifier.align with a horizontal alignment is only available in a ColumnScope, so
            // GetStartedCard's content lambda runs with that receiver.
            ActionButton(
                label = stringResource(R.string.get_started),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth()
                    .wrapContentSize(),
                onClick = onGetStarted
            )
        }
}
