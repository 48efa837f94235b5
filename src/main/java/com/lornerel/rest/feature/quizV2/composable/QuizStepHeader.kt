/*
 * Draws a centered quiz-step header: an icon, then a title, then an optional subtitle, stacked in
 * a column with white, centered text. The first overload lays out caller-supplied slots and sets
 * their default text style. The second wraps a drawable and plain strings into those slots and
 * delegates to the first. A preview shows the string form.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.rest.R
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

@Composable
fun QuizStepHeader(
    modifier: Modifier,
    icon: @Composable () -> Unit,
    title: @Composable () -> Unit,
    subtitle: (@Composable () -> Unit)? = null,
) {
    // The horizontal padding covers every child, and the column centers each child.
    Column(
        modifier = modifier.padding(horizontal = Spacing.LG),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        icon()

        Spacer(Modifier.height(Spacing.LG))

        // Any Text inside the title slot that sets no style of its own uses Title2, white and
        // centered.
        ProvideTextStyle(
            TextStyles.Title2.copy(
                color = Color.White,
                textAlign = TextAlign.Center,
            )
        ) {
            title()
        }

        Spacer(Modifier.height(Spacing.S))

        // With no subtitle, one S spacer follows the title. With a subtitle, two S spacers
        // separate it from the title and one S spacer follows it.
        if (subtitle != null) {
            ProvideTextStyle(
                TextStyles.Body.copy(
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )
            ) {
                Spacer(Modifier.height(Spacing.S))
                subtitle()

                Spacer(Modifier.height(Spacing.S))
            }
        }
    }
}

@Composable
fun QuizStepHeader(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    title: String,
    subtitle: String? = null,
    iconModifier: Modifier = Modifier.size(IconSize.M),
) {
    QuizStepHeader(
        modifier = modifier,
        icon = {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = iconModifier,
            )
        },
        title = { Text(text = title) },
        subtitle = if (subtitle == null) {
            null
        } else {
            { Text(text = subtitle) }
        },
    )
}

@Preview
@Composable
private fun QuizStepHeaderPreview() {
    QuizStepHeader(
        iconRes = R.drawable.ic_sun_outline,
        title = stringResource(R.string.set_wake_up_schedule),
        subtitle = stringResource(R.string.experts_same_schedule),
    )
}
