/*
 * Builds a Compose screen where the user picks a time and the days of the week, then confirms or
 * puts it off. SelectTimeAndDayScreen keeps no state of its own. The time text and the day flags
 * come in as parameters, and every tap or change goes back out through a callback, so the caller
 * must pass in updated values before the screen shows them. Private helpers draw the time box, the
 * day selector, an optional reassurance line and the button column. The scrolling middle column
 * takes the leftover height, which keeps the reassurance line and the buttons pinned to the
 * bottom.
 */
package calvalor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import app.picker.DayOfWeekSelector
import app.bottomnav.Cloud9TopAppBar
import app.theme.TextStyles
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R

/**
 * The screen never changes selectedDays itself. Edits from the day selector are handed to
 * onDaysUpdated as a new list. A null onDoItLaterClicked hides the second button, and showCaution
 * set to false drops the reassurance line.
 */
@Composable
fun SelectTimeAndDayScreen(
    title: StringSource,
    ctaTitle: StringSource,
    selectedTime: StringSource,
    selectedDays: List<Boolean>,
    showCaution: Boolean = true,
    onPrimaryCTAClicked: () -> Unit,
    onDoItLaterClicked: (() -> Unit)? = null,
    onSelectTimeClick: () -> Unit,
    onDaysUpdated: (List<Boolean>) -> Unit,
) {
    // An empty Modifier gives this Box no size or padding of its own, so the inner Column's
    // fillMaxSize decides the layout.
    Box(
        modifier = Modifier
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // weight(1f) gives this column whatever height is left once the caution text and
            // buttons are measured. verticalScroll lets its content scroll when it is taller than
            // that space, for example on short screens or with large font scaling.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The bar has no title, icon or actions and is transparent. With statusBarsPadding
                // it only pushes the content below the status bar.
                Cloud9TopAppBar(
                    title = {},
                    navigationIcon = {},
                    modifier = Modifier.statusBarsPadding(),
                    actions = {},
                    backgroundColor = Color.Transparent,
                    elevation = 0.dp
                )
                Text(
                    text = title.buildString(),
                    style = TextStyles.smallCaptionStyle,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(24.dp))
                SchedulableTime(selectedTime, onSelectTimeClick)
                Spacer(Modifier.height(16.dp))
                DaysOfWeek(selectedDays, onDaysUpdated)
                // heightIn only sets a floor, so this empty spacer is at least 16dp tall.
                Spacer(Modifier.heightIn(min = 16.dp))
            }
            if (showCaution) {
                WorryText()
            }
            // The buttons sit outside the scrolling column, so they stay visible however long the
            // content above them gets.
            StyledButtonGroup(ctaTitle, onPrimaryCTAClicked, onDoItLaterClicked)
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
private fun DaysOfWeek(
    selectedDays: List<Boolean>,
    onDaysUpdated: (List<Boolean>) -> Unit = {},
) {
    // This 24dp adds to the caller's 16dp spacer before it, so the days label sits further from
    // the time box.
    Spacer(Modifier.height(24.dp))

    Text(
        text = stringResource(R.string.select_days).toUpperCase(LocaleList.current),
        color = colorResource(R.color.secondary_text),
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
        style = TextStyles.bodyMediumStyle,
    )
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
        DayOfWeekSelector(days = selectedDays, onChange = onDaysUpdated)
    }
}

@Composable
private fun StyledButton(
    modifier: Modifier = Modifier,
    text: StringSource,
    style: ButtonStyle,
    onClick: () -> Unit
) {
    // The Box spans the full width, and wrapContentSize centres its child. The child also fills
    // the width, so the button ends up as wide as the surrounding padding allows.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize()
    ) {
        Cloud9Button(
            onClick = onClick,
            text = text,
            modifier = Modifier.fillMaxWidth(),
            style = style
        )
    }
}

@Composable
private fun StyledButtonGroup(
    primaryText: StringSource,
    onPrimaryClick: () -> Unit,
    onDoItLaterClick: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 16dp bottom padding separates the two buttons. It stays even when the second button
        // is hidden.
        StyledButton(
            modifier = Modifier
                .padding(bottom = 16.dp),
            text = primaryText,
            style = ButtonStyle.Primary,
            onClick = onPrimaryClick
        )
        // The second button exists only when a callback is supplied, so callers that pass nothing
        // get a single-button layout.
        if (onDoItLaterClick != null) {
            StyledButton(
                text = StringSource.fromResource(R.string.ill_do_it_later),
                style = ButtonStyle.SecondaryDark,
                onClick = onDoItLaterClick
            )
        }
    }
}

@Composable
private fun SchedulableTime(
    time: StringSource,
    onClick: () -> Unit
) {
    Text(
        text = stringResource(R.string.select_time),
        color = colorResource(R.color.secondary_text),
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
        style = TextStyles.bodyMediumStyle
    )
    // Padding comes before background, so the 24dp on each side is a margin outside the tinted
    // rounded box, not space inside it.
    Box(
        modifier = Modifier
            .padding(
                24.dp,
                24.dp,
                24.dp,
                24.dp
            )
            .background(
                colorResource(R.color.translucent_white_opacity_10),
                RoundedCornerShape(8.dp)
            )
    ) {
        // clickable comes after the padding, so only the text itself responds to taps. The 24dp by
        // 8dp padding ring and the rest of the tinted box do not.
        Text(
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .clickable(onClick = onClick),
            text = time.buildString(),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = TextStyles.displaySmallStyle
        )
    }
}

@Composable
private fun WorryText() {
    // fillMaxWidth followed by wrapContentSize centres the text horizontally across the whole row.
    Text(
        text = stringResource(R.string.can_change),
        color = colorResource(R.color.secondary_text),
        textAlign = TextAlign.Center,
        modifier = Modifier
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .fillMaxWidth()
            .wrapContentSize(),
        style = TextStyles.subtitleStyle,
    )
}
