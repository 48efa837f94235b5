/*
 * Renders one restore step as a tappable row: a vertical timeline column with connector segments
 * around a DoubleMoon, followed by the step's text. RestoreZalteLioRow picks a content alpha from
 * the step's enabled flag and provides it through LocalContentAlpha, which the DoubleMoon applies.
 * StepDoubleMoonView dims each connector separately, depending on whether the neighbouring step is
 * also enabled. StepInfo stacks the uppercased name, an optional duration, the title and a premium
 * decorator. Callers supply isFirst, isLast and the neighbour flags so that connectors join up
 * across adjacent rows.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lornerel.rest.composables.DoubleMoon
import com.lornerel.rest.composables.DoubleMoonPainters
import com.lornerel.rest.composables.HatchMembershipDecorator
import app.image.imageLoadingPainter
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.ui.model.ZalteLio
import com.lornerel.rest.ui.model.getDurationText

/**
 * Opacity for a disabled step, and for any connector that touches a disabled step.
 */
private const val ALPHA_OFF = 0.3f

private const val ALPHA_ON = 1.0f

@Composable
internal fun RestoreZalteLioRow(
    isFirst: Boolean = false,
    isLast: Boolean = false,
    isPrevEnabled: Boolean,
    isNextEnabled: Boolean,
    step: ZalteLio,
    circleWidth: Dp,
    onZalteLioClick: (ZalteLio) -> Unit,
) {
    // A disabled step gets an alpha of 0.3 through the provider below, but it stays clickable.
    val contentAlpha = if (step.isEnabled) ALPHA_ON else ALPHA_OFF
    // IntrinsicSize.Min makes the box only as tall as its content needs, rather than stretching.
    Box(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .composed {
                // Enabled is fixed to true, so taps on disabled steps also reach onZalteLioClick.
                // Indication null removes the ripple, and remember inside composed gives each
                // modifier instance its own interaction source.
                clickable(
                    enabled = true,
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onZalteLioClick(step) }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        CompositionLocalProvider(LocalContentAlpha provides contentAlpha) {
            Row(
                modifier = Modifier
                    .height(IntrinsicSize.Min)
                    .padding(start = Spacing.MD),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each painter is built only when its media exists, so a step without sound passes
                // a null soundPainter to DoubleMoon.
                val doubleMoonPainters = DoubleMoonPainters(
                    colorPainter = step.color?.let { imageLoadingPainter(it.imageUrl) },
                    soundPainter = step.sound?.let { imageLoadingPainter(it.imageUrl) },
                )

                StepDoubleMoonView(
                    isFirst = isFirst,
                    isLast = isLast,
                    isCurrentEnabled = step.isEnabled,
                    isPrevEnabled = isPrevEnabled,
                    isNextEnabled = isNextEnabled,
                    painters = doubleMoonPainters,
                    circleWidth = circleWidth,
                )

                Spacer(Modifier.width(Spacing.MD))
                // A duration is shown only when the step has a sound or a color; a step with
                // neither shows name and title only.
                StepInfo(
                    step = step,
                    stepName = step.stepName,
                    contentTitle = step.stepTitle,
                    isMix = step.isMix,
                    isPremium = step.isPremium,
                    showDuration = step.sound != null || step.color != null,
                )
            }
        }
    }
}

/**
 * Fixed length of each connector segment above and below the moon.
 */
private val StepDividerHeight = 16.dp

@Composable
private fun StepDoubleMoonView(
    isFirst: Boolean = false,
    isLast: Boolean = false,
    isCurrentEnabled: Boolean,
    isPrevEnabled: Boolean,
    isNextEnabled: Boolean,
    painters: DoubleMoonPainters,
    circleWidth: Dp,
) {
    // A connector is fully opaque only when both this step and the neighbour it links to are
    // enabled. For example, an enabled step after a disabled one draws its upper segment at 0.3.
    val leftBgAlpha =
        if (isCurrentEnabled && isPrevEnabled) ALPHA_ON else ALPHA_OFF
    val rightBgAlpha =
        if (isCurrentEnabled && isNextEnabled) ALPHA_ON else ALPHA_OFF
    // The first row has no upper connector, so Spacing.MD of top padding takes its place; the last
    // row gets bottom padding instead of a lower connector.
    val leftTopPadding = if (isFirst) Spacing.MD else 0.dp
    val rightBottomPadding = if (isLast) Spacing.MD else 0.dp
    Column(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .wrapContentWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (!isFirst) {
            BedtimeRoutineVerticalDivider(
                color = LocalContentColor.current,
                modifier = Modifier.alpha(leftBgAlpha),
            )
        }
        // Reads the alpha provided by RestoreZalteLioRow, so the moon dims together with a
        // disabled step.
        DoubleMoon(
            painters = painters,
            modifier = Modifier
                .padding(top = leftTopPadding, bottom = rightBottomPadding)
                .alpha(LocalContentAlpha.current),
            circleWidth = circleWidth,
        )
        if (!isLast) {
            BedtimeRoutineVerticalDivider(
                color = LocalContentColor.current,
                modifier = Modifier.alpha(rightBgAlpha),
            )
        }
    }
}

/**
 * Draws a solid vertical bar that is thickness wide and StepDividerHeight tall, with optional side
 * padding.
 */
@Composable
private fun BedtimeRoutineVerticalDivider(
    horizontalPadding: Dp = 0.dp,
    thickness: Dp = 1.dp,
    color: Color,
    modifier: Modifier,
) {
    Box(
        modifier = modifier
            .padding(horizontal = horizontalPadding)
            .width(thickness)
            .height(StepDividerHeight)
            .background(color),
    )
}

@Composable
internal fun StepInfo(
    step: ZalteLio,
    stepName: String?,
    contentTitle: String?,
    isMix: Boolean,
    isPremium: Boolean,
    showDuration: Boolean,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The name is uppercased using the current locale list; a null name skips the label
            // but keeps the spacer after it.
            stepName?.also {
                Text(
                    text = stepName.toUpperCase(LocaleList.current),
                    textAlign = TextAlign.Start,
                    style = TextStyles.Caption2,
                )
            }
            Spacer(Modifier.width(Spacing.S))
            // getDurationText is called only when showDuration is true, and a null result skips
            // both the duration text and its trailing spacer.
            val duration = if (showDuration) step.getDurationText(LocalContext.current) else null
            duration?.also {
                // fillMaxWidth with End alignment pushes the duration to the right edge of the
                // remaining row space, and a long value is cut to one line with an ellipsis.
                Text(
                    text = duration,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = Spacing.MD),
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyles.Caption1,
                )
                Spacer(Modifier.width(Spacing.S))
            }
        }
        contentTitle?.also {
            Text(
                text = contentTitle,
                style = TextStyles.Headline,
            )
        }
        // For premium steps the membership decorator is placed below the title.
        if (isPremium) HatchMembershipDecorator()
    }
}
