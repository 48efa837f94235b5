/*
 * Draws a tinted card that lets the user pick days of the week, optionally under a header row with
 * a label and an on/off switch. RepeatScheduleCard builds the card and, when it gets a
 * CardSwitchConfig, a shaded header drawn by CardSwitch; the switch state decides whether the day
 * area below is shown, with a vertical slide as it appears or disappears. The card holds no state
 * itself: the checked flag and the days list come from the caller and come back only through the
 * callbacks.
 */
package card

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.animation.slideInVertically
import app.animation.slideOutVertically
import components.Cloud9Switch
import app.picker.DayOfWeekSelector
import app.theme.Cloud9Theme
import app.theme.TextStyles
import app.theme.colorShade
import app.theme.colorTint
import app.ui5.StringSource
import app.ui5.buildString

/**
 * Lays out one header row with the config's label text and, only when showSwitch is true, a
 * Cloud9Switch wired to the config's checked, enabled and change callback.
 */
@Composable
private fun CardSwitch(config: CardSwitchConfig, textStyle: TextStyle) {
    Row(modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {

        Text(modifier = Modifier.padding(8.dp),
            text = config.label.buildString(),
            style = textStyle)

        if (config.showSwitch) {
            // The weighted spacer takes all leftover width, so the switch sits at the row's end;
            // without a switch the label simply stays at the start.
            Spacer(modifier = Modifier.weight(1f))
            Cloud9Switch(checked = config.checked,
                onCheckedChange = config.onCheckedChange,
                enabled = config.enabled)
        }
    }
}

@Composable
fun RepeatScheduleCard(modifier: Modifier = Modifier,
                       cardSwitch: CardSwitchConfig?,
                       days: List<Boolean>,
                       textStyle: TextStyle = TextStyles.buttonStyle,
                       title: StringSource? = null,
                       onDaysChange: (List<Boolean>) -> Unit = {}) {

    // The caller's modifier is chained after the full-width and wrap-height defaults, so it adds
    // to them rather than replacing them.
    Surface(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .then(modifier),
        color = colorTint,
        elevation = 0.dp) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()) {

            // A null config means no header row at all, and the days are then always visible.
            cardSwitch?.let {
                Row(modifier = Modifier
                        .fillMaxWidth()
                        .background(colorShade),
                    horizontalArrangement = Arrangement.SpaceBetween) { CardSwitch(cardSwitch, textStyle) }
            }

            // Days are shown when there is no switch, the switch is hidden, or the switch is on
            AnimatedVisibility(visible = cardSwitch == null || !cardSwitch.showSwitch || cardSwitch.checked,
                enter = slideInVertically(initialOffsetY = { 1 }),
                exit = slideOutVertically(targetOffsetY = { 1 })) {
                Column(verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // A null title draws nothing; otherwise it appears above the selector in the
                    // disabled colour.
                    title?.let {
                        Text(modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp),
                            color = Cloud9Theme.colors.colorDisabled,
                            style = TextStyles.linkStyle,
                            text = it.buildString())
                    }

                    // The days list and onDaysChange go straight through, so with the default
                    // no-op callback the caller never learns of a selection unless it passes its
                    // own.
                    DayOfWeekSelector(Modifier.padding(12.dp), days, onChange = onDaysChange)
                }
            }
        }
    }
}
