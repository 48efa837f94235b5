/*
 * Builds the Compose pieces of an alarm section: a header row with an onboarding tooltip and an
 * add button, swipeable alarm rows, and cards for the empty and disabled states. Each user action
 * is passed to the caller's onEvent callback as an AlarmSectionEvent, and nothing here handles
 * those events itself. ItemCard gives every card the same two-layer look, an outer rounded surface
 * on the theme background and an inner clickable, lightly tinted surface. A preview and a
 * debugging toggle row come last.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lornerel.rest.R
import com.lornerel.rest.composables.HatchTooltip
import com.lornerel.rest.composables.SwipeToDelete
import com.lornerel.rest.composables.button.ActionButton
import app.ui5.visibleOrInvisible
import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.feature.remote.restore.AlarmState
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing.LGL
import com.lornerel.rest.theme.Spacing.MD
import com.lornerel.rest.theme.Spacing.S
import com.lornerel.rest.theme.Spacing.XL
import com.lornerel.rest.theme.Spacing.XS
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.Teal
import com.lornerel.rest.ui.model.UiAlarm

import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Draws the section title row. The tooltip only appears during the MORNING_ROUTINE onboarding
 * step, so with the default null step it never shows.
 */
@Composable
fun AlarmHeader(
    showAdd: Boolean,
    step: OnboardingStep? = null,
    onEvent: (AlarmSectionEvent) -> Unit
) {
    // Makes white the default content color, so the add Icon, which sets no tint, draws white. The
    // sun icon sets its own tint anyway.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = MD, top = S, bottom = S),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painterResource(R.drawable.ic_sun_outline),
                contentDescription = null,
                modifier = Modifier.size(IconSize.S),
                tint = Color.White,
            )
            // The shown and hidden callbacks are built from the same step and onEvent, so the
            // events they report match the step that made the tooltip visible. xOffset turns a dp
            // value into whole pixels at the current density, so at density 2.75 a 20 dp offset
            // becomes 55 px.
            HatchTooltip(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(horizontal = MD),
                show = step == OnboardingStep.MORNING_ROUTINE,
                textResource = R.string.tap_the_top_morning,
                gravity = Tooltip.Gravity.TOP,
                xOffset = with(LocalDensity.current) { XL.toPx().toInt() },
                doOnShown = AlarmHeaderTooltipShown(step, onEvent),
                doOnHidden = AlarmHeaderTooltipDismissed(step, onEvent)
            ) { }

            // The weighted spacer takes all leftover width, which pushes the add button to the
            // row's end.
            Spacer(Modifier.weight(1f))
            // The button is always composed, and showAdd only goes through visibleOrInvisible.
            // Each click sends a new AlarmAddClicked instance.
            IconButton(
                modifier = Modifier.visibleOrInvisible(showAdd),
                onClick = { onEvent.invoke(AlarmSectionEvent.AlarmAddClicked()) }
            ) {
                Icon(
                    Icons.Filled.Add,
                    contentDescription = "add alarm"
                )
            }
        }
    }
}

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item. A tap
 * reports the whole UiAlarm, while a swipe reports only its id.
 */
@Composable
fun LazyItemScope.AlarmListItem(
    alarm: UiAlarm,
    onEvent: (AlarmSectionEvent) -> Unit
) {

    // The value from SwipeToDelete is forwarded unchanged together with alarm.id. Whether to
    // actually delete is left to whoever handles AlarmSwiped.
    SwipeToDelete(
        onDeleteConfirmedChange = { onEvent.invoke(AlarmSectionEvent.AlarmSwiped(alarm.id, it)) },
        onBody = {
            ItemCard(onClick = { onEvent.invoke(AlarmSectionEvent.AlarmClicked(alarm)) }) {
                AlarmContent(alarm, onEvent)
            }
        }
    ) { }
}

/**
 * The message text and button label are resource ids taken from data. ItemCard gets no onClick
 * here, so tapping the card body does nothing, and only the button sends NoAlarmActionClicked.
 */
@Composable
fun EmptyAlarmCard(data: AlarmState.Empty, onEvent: (AlarmSectionEvent) -> Unit) {
    ItemCard {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(MD)
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_empty_double_moon),
                    contentDescription = null, modifier = Modifier.padding(end = S)
                )
                Text(
                    stringResource(data.contentText),
                    color = Color.White,
                    style = TextStyles.Subhead
                )
            }
            ActionButton(
                label = stringResource(data.buttonText),
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(top = MD),
                onClick = { onEvent.invoke(AlarmSectionEvent.NoAlarmActionClicked()) }
            )
        }
    }
}

/**
 * The whole inner column is clickable and sends AlarmDisabledLearnMoreClicked. The upper-cased
 * learn-more text has no click handler of its own and only looks like a link.
 */
@Composable
fun DisabledCard(onEvent: (AlarmSectionEvent) -> Unit) {
    ItemCard {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(MD)
                .clickable { onEvent.invoke(AlarmSectionEvent.AlarmDisabledLearnMoreClicked()) }
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalAlignment = Alignment.Top
            ) {
                // The Box stacks its two images. The moon fills the LGL-sized box, and the
                // MD-sized disabled icon is drawn centered on top of it.
                Box(
                    modifier = Modifier
                        .padding(top = XS, end = MD)
                        .size(LGL),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.empty_moon),
                        contentDescription = null,
                        Modifier.fillMaxSize()
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_alarms_disabled),
                        contentDescription = "alarms are disabled",
                        modifier = Modifier.size(MD)
                    )
                }

                Column {
                    Text(
                        stringResource(R.string.alarms_disabled_title),
                        color = Color.White,
                        style = TextStyles.Headline
                    )
                    Text(
                        stringResource(R.string.alarms_disabled_body),
                        color = Color.White,
                        style = TextStyles.Caption1
                    )
                    // Upper-casing uses the current locale list, so the result follows the casing
                    // rules of the user's locale.
                    Text(
                        stringResource(R.string.learn_more).toUpperCase(LocaleList.current),
                        color = Teal,
                        style = TextStyles.Callout,
                        modifier = Modifier.padding(top = MD)
                    )
                }
            }
        }
    }
}

/**
 * Shared card frame. The padding sits on the outer surface, so it spaces cards apart without
 * becoming part of the clickable area. The default empty onClick keeps the inner surface clickable
 * but makes taps do nothing.
 */
@Composable
private fun ItemCard(
    onClick: () -> Unit = {},
    content: @Composable() () -> Unit
) {
    Surface(
        shape = MaterialTheme.shapes.medium,
        modifier = Modifier.padding(horizontal = MD, vertical = S),
        color = MaterialTheme.colors.background,
    ) {
        // Reading LocalContentColor.current here picks up the content color set by the outer
        // surface. The translucent inner surface therefore shares that color instead of choosing
        // one of its own.
        Surface(
            modifier = Modifier.clickable { onClick.invoke() },
            color = Color.White.copy(alpha = 0.1f),
            contentColor = LocalContentColor.current,
            content = content
        )
    }
}

/**
 * Only an empty RestAndroidTheme is rendered, so this preview shows no alarm content.
 */
@Preview
@Composable
private fun AlarmListPreview() {
    RestAndroidTheme {
    }
}

/**
 * A debug control that flips the Boolean held in the MutableState it is given. Every composable
 * reading that state recomposes after a click.
 */
@Composable
internal fun DebuggingRow(showOnboarding: MutableState<Boolean>) {
    Row(
        Modifier
            .padding(horizontal = 16.dp)
            .wrapContentSize(), verticalAlignment = Alignment.CenterVertically)
    {
        Button(onClick = { showOnboarding.value = !showOnboarding.value }) {
            // The label depends on the current value: true shows "show onboarding", and false
            // shows "show non-onboarding".
            Text(if (showOnboarding.value) "show onboarding" else "show non-onboarding")
        }
    }
}
