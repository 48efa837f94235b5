/*
 * Builds the centered header of a quiz step: an optional icon, a title and an optional subtitle
 * stacked in a column. QuizStepHeader turns plain values into composable slots, adds 24dp of
 * horizontal padding and passes them to QuizStepHeaderContent. QuizStepHeaderContent lays the
 * slots out and gives them white, centered text styles, so the Text calls in the slots carry no
 * style of their own.
 */
package quiz.composable

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Dimensions
import app.theme.TextStyles

@Composable
fun QuizStepHeader(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int?,
    title: String,
    subtitle: String? = null,
    iconModifier: Modifier = Modifier.size(Cloud9Dimensions.iconSize)
) {
    QuizStepHeaderContent(
        modifier = modifier.padding(horizontal = 24.dp),
        icon = { icon?.let { Image(painterResource(icon), null, iconModifier) } },
        title = { Text(title) },
        subtitle = subtitle?.let { { Text(subtitle) } },
    )
}

@Composable
fun QuizStepHeaderContent(
    modifier: Modifier,
    icon: @Composable () -> Unit,
    title: @Composable () -> Unit,
    subtitle: @Composable (() -> Unit)? = null
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        icon()

        Spacer(Modifier.height(24.dp))

        // The title Text picks up this display style through ProvideTextStyle, because no style is
        // passed to it.
        ProvideTextStyle(value = TextStyles.displaySmallStyle.copy(color = Color.White, textAlign = TextAlign.Center)) {
            title()
        }
        Spacer(Modifier.height(8.dp))

        // With a subtitle, title and subtitle are 16dp apart (8 plus 8) and 8dp follows the
        // subtitle. Without one, only the 8dp after the title remains.
        subtitle?.let {
            ProvideTextStyle(value = TextStyles.bodyLargeStyle.copy(color = Color.White, textAlign = TextAlign.Center)) {
                Spacer(Modifier.height(8.dp))
                subtitle()
                Spacer(Modifier.height(8.dp))

            }
        }
    }
}
