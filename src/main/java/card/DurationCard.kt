/*
 * Renders a full-width card that shows a title, an optional image, a duration value, an optional
 * caption, a number wheel and an optional labelled switch. DurationCard builds the layout and
 * passes its parts to the private TopRow, BottomRow and CardSwitch composables. Only the upper
 * column, which holds the title row and the caption, reacts to onClick. The wheel and the switch
 * sit below it, outside the clickable area. The wheel's show flag, value, update callback and
 * maximum all come straight from durationEdit.
 */
package card

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Card
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.editform.EditFormDurationLength
import app.image.LazyImage
import app.picker.NumberWheel
import app.theme.Cloud9Theme
import components.Cloud9Switch
import app.theme.captionSmall
import app.theme.label
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString

@Composable
internal fun DurationCard(
    modifier: Modifier = Modifier,
    title: StringSource,
    bottomText: StringSource?,
    image: ImageSource? = null,
    durationTextBlock: DurationTextBlock,
    cardSwitch: CardSwitchConfig? = null,
    durationEdit: EditFormDurationLength,
    onClick: () -> Unit
) {
    // Provides the card content colour once, and the Card reads it back through
    // LocalContentColor.current as its contentColor.
    CompositionLocalProvider(LocalContentColor provides Cloud9Theme.colors.cardContent) {
        // The same 16dp value pads both the clickable column and the switch row, so their contents
        // line up horizontally.
        val padding = 16.dp
        Card(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            backgroundColor = Cloud9Theme.colors.cardBackground,
            contentColor = LocalContentColor.current,
            elevation = 0.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clickable(onClick = onClick)
                        .padding(padding),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    TopRow(title, image, durationTextBlock)

                    AnimatedVisibility(visible = bottomText != null) {
                        // This check is still needed because the lambda can run while visible is
                        // animating to false, and it smart-casts bottomText to non-null.
                        if (bottomText != null) {
                            BottomRow(bottomText)
                        }
                    }
                }
                // The wheel is outside the clickable column, so touches on it never trigger
                // onClick.
                NumberWheel(
                    durationEdit.show,
                    durationEdit.duration,
                    durationEdit.durationUpdate,
                    durationEdit.maxDuration
                )
                // CardSwitch checks the config again because it takes a nullable value and can
                // still be composed during the exit animation.
                AnimatedVisibility(visible = cardSwitch != null && cardSwitch.showSwitch) {
                    CardSwitch(
                        cardSwitch = cardSwitch,
                        padding = padding
                    )
                }
            }
        }
    }
}

@Composable
private fun TopRow(
    title: StringSource,
    image: ImageSource?,
    durationTextBlock: DurationTextBlock
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // The image and its 16dp spacer are added together, so without an image the title starts
        // at the row's left edge.
        if (image != null) {
            LazyImage(
                image,
                null,
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterVertically)
            )
            Spacer(modifier = Modifier.width(16.dp))
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = title.buildString(),
                style = Cloud9Theme.typography.label
            )
            Text(
                text = durationTextBlock.text.buildString(),
                modifier = if (durationTextBlock.editableHighlight) {
                    // The background is applied before the 4dp padding, so the accent box includes
                    // that padding around the text.
                    Modifier.then(
                        Modifier
                            .background(Cloud9Theme.colors.accent, Cloud9Theme.shapes.small)
                            .padding(4.dp)
                    )
                } else {
                    Modifier
                },
                style = Cloud9Theme.typography.label,
                color = when (durationTextBlock.editableHighlight) {
                    true -> Cloud9Theme.colors.green
                    false -> Cloud9Theme.colors.text
                }
            )
        }
    }
}

@Composable
private fun BottomRow(
    text: StringSource
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 16.dp)
    ){
        Text(
            text = text.buildString(),
            color = Cloud9Theme.colors.text,
            style = Cloud9Theme.typography.captionSmall
        )
    }
}

@Composable
private fun CardSwitch(
    cardSwitch: CardSwitchConfig?,
    padding: Dp
) {
    if (cardSwitch != null && cardSwitch.showSwitch) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            // A null label adds no text, and the switch stays on the right.
            cardSwitch.label?.let { label ->
                Text(
                    text = label.buildString(),
                    color = Cloud9Theme.colors.text
                )
            }
            // The weighted spacer takes all leftover width, which keeps the switch at the row's
            // right end whether or not a label is shown.
            Spacer(modifier = Modifier.weight(1f))

            Cloud9Switch(
                cardSwitch.checked,
                cardSwitch.onCheckedChange,
                enabled = cardSwitch.enabled
            )

        }
    }
}
