/*
 * Draws the bedtime routine section in Compose: a header row with a moon image, onboarding
 * tooltips and an optional edit button, then either a get-started card or a card that lists the
 * routine's steps. BedtimeRoutine is the entry point. It wraps every user action from the header,
 * the card or the step rows in a BedtimeRoutineSectionEvent and passes it to a single callback, so
 * the caller owns all state. isQuizIncomplete chooses between the get-started card and the steps
 * list, and it also hides the edit button. The onboarding step decides which tooltip, if any, is
 * showing.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.R
import com.lornerel.rest.composables.GetStartedCard
import com.lornerel.rest.composables.HatchTooltip
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.ui.model.ZalteLio
import com.lornerel.rest.ui.model.toZalteLio

import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Stateless entry point for the section. While isQuizIncomplete is true, the screen shows the
 * get-started card and no edit button. Otherwise it shows the steps list and the edit button. step
 * defaults to null, which keeps both tooltips hidden.
 */
@Composable
fun BedtimeRoutine(
    step: OnboardingStep? = null,
    isQuizIncomplete: Boolean,
    steps: List<ZalteLio>,
    onBedtimeRoutineSectionEvent: (BedtimeRoutineSectionEvent) -> Unit
) {
    // Setting the content color to white means the edit Icon and other children that read
    // LocalContentColor draw white by default, with no tint of their own.
    CompositionLocalProvider(
        LocalContentColor provides Color.White
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The trailing lambda is the header's onEditClick. Tooltip callbacks carry the
            // onboarding step they belong to, so the caller can tell which tooltip was shown or
            // dismissed.
            BedtimeRoutineHeader(
                step = step,
                showEditIcon = isQuizIncomplete.not(),
                onTooltipDismissed = {
                    onBedtimeRoutineSectionEvent(
                        BedtimeRoutineSectionEvent.OnTooltipDismissed(
                            it
                        )
                    )
                },
                onTooltipShown = {
                    onBedtimeRoutineSectionEvent(
                        BedtimeRoutineSectionEvent.OnTooltipShown(
                            it
                        )
                    )
                }
            ) { onBedtimeRoutineSectionEvent(BedtimeRoutineSectionEvent.OnBedtimeRoutineEditClick) }
            // The quiz state picks exactly one body: the get-started card or the step rows, never
            // both.
            if (isQuizIncomplete) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(Spacing.MD),
                    contentAlignment = Alignment.Center
                ) {
                    RestoreBedtimeRoutineGetStartedCard {
                        onBedtimeRoutineSectionEvent(
                            BedtimeRoutineSectionEvent.OnBedtimeGetStartedClick
                        )
                    }
                }
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The row click arrives as the tapped ZalteLio and is forwarded inside
                    // OnBedtimeZalteLioClick.
                    BedtimeRoutineSteps(steps = steps) { zalteLio ->
                        onBedtimeRoutineSectionEvent(
                            BedtimeRoutineSectionEvent.OnBedtimeZalteLioClick(
                                zalteLio
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lists the steps inside a translucent white card. Each row is told its position and whether its
 * neighbours are enabled. For an empty list, lastIndex is -1 and no rows are drawn, so only the
 * empty card remains.
 */
@Composable
fun BedtimeRoutineSteps(
    steps: List<ZalteLio>,
    onZalteLioClick: (step: ZalteLio) -> Unit
) {
    val lastStepIndex = steps.lastIndex
    Card(
        modifier =
        Modifier
            .fillMaxWidth()
            .padding(Spacing.MD)
            .wrapContentHeight(),
        backgroundColor = Color.White.copy(alpha = 0.1f),
        elevation = 0.dp
    ) {
        Column(
            modifier =
            Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            steps.forEachIndexed { index, step ->
                val isPreviousStepEnabled = index - 1 >= 0 && steps[index - 1].isEnabled()
                // Comparing against lastStepIndex keeps steps[index + 1] in bounds. For a single
                // step, index 0 gets false because 1 > 0.
                val isNextStepEnabled = index + 1 <= lastStepIndex && steps[index + 1].isEnabled()
                val isLastStep = index == lastStepIndex
                val isFirstStep = index == 0

                // Every row gets the same onZalteLioClick and the same large icon size. Only the
                // position and neighbour flags differ between rows.
                RestoreZalteLioRow(
                    isFirstStep = isFirstStep,
                    isLastStep = isLastStep,
                    isPreviousStepEnabled = isPreviousStepEnabled,
                    isNextStepEnabled = isNextStepEnabled,
                    step = step,
                    iconSize = IconSize.L,
                    onZalteLioClick = onZalteLioClick
                )
            }
        }
    }
}

/**
 * Builds the header row: spacer, moon image, the bedtime tooltip anchor, a flexible gap, and then
 * the edit button when it is allowed.
 */
@Composable
private fun BedtimeRoutineHeader(
    step: OnboardingStep? = null,
    showEditIcon: Boolean,
    onTooltipDismissed: (step: OnboardingStep) -> Unit,
    onTooltipShown: (step: OnboardingStep) -> Unit,
    onEditClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(Spacing.MD))
        Image(
            painter = painterResource(id = R.drawable.ic_moon_with_clouds_outline),
            contentDescription = null,
            modifier = Modifier.size(IconSize.S)
        )
        // This tooltip shows only while the onboarding step is BEDTIME_ROUTINE. Its hidden and
        // shown callbacks report the current step, and they report nothing when step is null.
        // xOffset turns Spacing.XL into whole pixels using the current screen density. Its content
        // slot is empty.
        HatchTooltip(
            modifier = Modifier
                .wrapContentWidth()
                .padding(horizontal = Spacing.MD),
            show = step == OnboardingStep.BEDTIME_ROUTINE,
            textResource = R.string.tap_the_top_bedtime,
            doOnHidden = {
                step?.let { step -> onTooltipDismissed(step) }
            },
            doOnShown = {
                step?.let { step -> onTooltipShown(step) }
            },
            gravity = Tooltip.Gravity.BOTTOM,
            xOffset = LocalDensity.current.run {
                Spacing.XL.toPx().toInt()
            },

            ) {
        }
        // The weighted spacer takes up all the leftover width, which pushes the edit button to the
        // end of the row.
        Spacer(modifier = Modifier.weight(1f))

        // The edit button exists only when the quiz is complete. Its tooltip shows only at the
        // WELCOME_V2 onboarding step and points left, toward the button.
        if (showEditIcon) {
            HatchTooltip(
                show = step == OnboardingStep.WELCOME_V2,
                textResource = R.string.restore_tooltip_welcome,
                gravity = Tooltip.Gravity.LEFT,
                doOnHidden = {
                    step?.let { step -> onTooltipDismissed(step) }
                },
                doOnShown = {
                    step?.let { step -> onTooltipShown(step) }
                },
                content = {
                    IconButton(
                        onClick = onEditClick,
                        content = {
                            Icon(
                                imageVector = Icons.Default.Edit,
                                contentDescription = null
                            )
                        }
                    )
                }
            )
        }

    }
}

@Composable
private fun RestoreBedtimeRoutineGetStartedCard(onClick: () -> Unit) {
    // The title and subtitle slots are passed as empty lambdas, so the card's only content is the
    // full-width get-started button centred horizontally.
    GetStartedCard(
        cardTitle = {},
        cardSubtitle = {}
    ) {
        ActionButton(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .wrapContentHeight(),
            label = stringResource(id = R.string.get_started),
            onClick = onClick
        )
    }
}

@Preview
@Composable
private fun BedtimeRoutinePreview() {
    // The index grows by one for each mapped step, so the two sample steps get positions 0 and 1
    // in list order.
    var index = 0
    RestAndroidTheme {
        Surface(color = colorResource(id = R.color.navy)) {
            BedtimeRoutine(
                isQuizIncomplete = false,
                steps = getRestoreSteps().map { restoreStep ->
                    restoreStep.toZalteLio(LocalContext.current, index++)
                },
                onBedtimeRoutineSectionEvent = {}
            )
        }
    }
}

// Creates hard-coded demo RestoreSteps for preview purposes only
private fun getRestoreSteps() = listOf(
    RestoreStep(
        inactive = true,
        color = RestoreColor(
            id = 206,
            position = 20,
            item = createFakeContentItem(
                id = 206,
                imageUrl = "https://images.example/restore/color.jpg?format=auto&blend=00E677&blend-mode=normal",
                title = "White",
                duration = 20
            )
        ),
        sound = RestoreSound(
            id = 206,
            position = 20,
            duration = "30 min",
            item = createFakeContentItem(
                id = 206,
                imageUrl = "https://images.example/restore/20082.jpg?w=1242&h=882&fit=crop&crop=entropy&format=auto&blend=fff&blend-alpha=10&blend-mode=exclusion",
                title = "Calm Ocean",
                duration = 30
            )
        ),
        type = "Basic",
        title = "Reading Light"
    ),
    RestoreStep(
        inactive = true,
        color = RestoreColor(
            id = 206,
            position = 20,
            item = createFakeContentItem(
                id = 206,
                imageUrl = "https://images.example/restore/color.jpg?format=auto&blend=C76CFF&blend-mode=normal",
                title = "Red",
                duration = 20
            )
        ),
        sound = RestoreSound(
            id = 206,
            position = 20,
            duration = "30 min",
            item = createFakeContentItem(
                id = 206,
                imageUrl = "https://images.example/restore/20256.jpg?w=1242&h=882&fit=crop&crop=entropy&format=auto&blend=fff&blend-alpha=10&blend-mode=exclusion",
                title = "Washing Machine",
                duration = 30
            )
        ),
        type = "Basic",
        title = "sleep sound"
    )
)

/**
 * Builds a ContentItem with only id, title, image and duration varying. All other fields are fixed
 * values. duration is nullable and defaults to 0 when omitted.
 */
private fun createFakeContentItem(
    id: Long,
    imageUrl: String,
    title: String,
    duration: Int? = 0
) = ContentItem(
    id = id,
    title = title,
    imageUrl = imageUrl,
    sortOrder = 1,
    descriptionHtml = "desc",
    duration = duration,
    contentId = "Basic",
    contentSection = "rotatingSeries",
    contentAudioType = "sound"
)
