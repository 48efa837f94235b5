/*
 * Renders a full-screen onboarding step: a transparent top bar, a centered title with an optional
 * subtitle, a vertical list of selectable choices and a continue button. The public composable
 * resolves the title once and uses it both as display text and as the group key for the choice
 * list. No selection state is kept here. Each choice shows its own selected flag, and a tap only
 * reports the group key and choice id through onChoiceSelected, so the caller must pass updated
 * choices for the highlight to move.
 */
package app.onboarding.hardware2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.theme.TextStyles
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui.button.Cloud9SelectButton
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R

/**
 * The subtitle defaults to null and choices to an empty list; in either case that section renders
 * nothing and the layout around it still holds.
 */
@Composable
fun AdultOnboardingSingleSelectScreen(
    title: StringSource,
    titleStyle: TextStyle,
    subtitle: StringSource? = null,
    choices: List<SelectButtonInfo> = emptyList(),
    iconSize: Int,
    choiceTextStyle: TextStyle,
    onChoiceSelected: (String, String) -> Unit,
    enabled: Boolean,
    onContinueClicked: () -> Unit,
) {
    // The title is resolved once so that the shown title and the group key are the same string,
    // which means two screens with identical titles report the same group key.
    val cleanTitle = title.buildString()

    Column (
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppBarSection()

        TitleSection(cleanTitle, titleStyle)

        if (subtitle != null) {
            Text(
                text = subtitle.buildString(),
                modifier = Modifier.padding(16.dp, 0.dp),
                textAlign = TextAlign.Center,
                style = TextStyles.subtitleStyle
            )
        }

        // This spacer and the one below both have weight 1, so leftover height is split evenly
        // between them, keeping the choice list centered between the titles and the button.
        Spacer(
            modifier = Modifier
                .height(12.dp)
                .weight(1.0f)
        )

        // The resolved title text is passed along as the group key of the selection
        ChoicesListSection(choices = choices, onChoiceSelected = onChoiceSelected, groupId = cleanTitle, iconSize = iconSize, choiceTextStyle = choiceTextStyle)

        Spacer(
            modifier = Modifier
                .height(12.dp)
                .weight(1.0f)
        )

        // When disabled, the button is fully transparent but still takes up space and receives
        // taps; the enabled check in onClick makes those taps do nothing.
        Cloud9Button(
            text = StringSource.resource(R.string.cta_continue),
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp, 34.dp)
                .alpha(
                    if (!enabled)
                        0.0f
                    else 1.0f
                ),
            onClick = { if (enabled) onContinueClicked() },
            style = ButtonStyle.SecondaryDark
        )
    }
}

@Composable
private fun AppBarSection() {

    // With an empty title and navigation icon, a transparent background and no elevation, the bar
    // only reserves app-bar height below the status bar.
    Cloud9TopAppBar(
        title = {},
        modifier = Modifier.statusBarsPadding(),
        navigationIcon = {},
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    )
}

@Composable
private fun ChoicesListSection(
    choices: List<SelectButtonInfo>,
    onChoiceSelected: (String, String) -> Unit,
    groupId: String,
    iconSize: Int,
    choiceTextStyle: TextStyle
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Every choice, including the last, is followed by a 16.dp spacer. Each onClick captures
        // its own option, so a tap reports that option's id.
        choices.forEach { option ->
            val isSelected = option.selected

            Cloud9SelectButton(
                onClick = { onChoiceSelected(groupId, option.id) },
                icon = option.icon,
                text = option.text,
                textStyle = choiceTextStyle,
                selected = isSelected,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                maxLines = 2
            )

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun TitleSection(
    title: String,
    textStyle: TextStyle
) {
    // The 16.dp horizontal padding matches the subtitle and choice buttons, so they all share the
    // same side margins.
    Text(
        text = title,
        modifier = Modifier.padding(16.dp,0.dp),
        textAlign = TextAlign.Center,
        style = textStyle

    )
}
