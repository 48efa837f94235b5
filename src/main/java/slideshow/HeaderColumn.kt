/*
 * Lays out an optional title, an optional membership badge and an optional subtitle in a centered
 * column whose opacity follows a transition. Each part appears only when its value is non-null,
 * or, for the badge, when showBadge is true.
 */
package slideshow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.registration.interpolateProgress
import app.theme.TextStyles
import app.ui5.StringSource
import app.ui5.buildString
import composables.badge.MembershipBadge

@Composable
fun HeaderColumn(
    modifier: Modifier,
    title: StringSource?,
    subtitle: StringSource?,
    showBadge: Boolean,
    reverseAnimation: Boolean,
    animateExit: Boolean,
    transitionProgress: State<Float>
) {
    // Reading transitionProgress.value during composition makes the column recompose as the
    // progress State changes. interpolateProgress turns that value and the two direction flags
    // into the alpha.
    Column(
        modifier = modifier.alpha(
            interpolateProgress(transitionProgress.value, reverseAnimation, animateExit)
        ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        title?.let {
            Text(
                text = it.buildString(),
                textAlign = TextAlign.Center,
                style = TextStyles.headerStyle
            )
            // The 16 dp gap comes only with a title, so when both a title and the badge are shown,
            // the badge sits 24 dp below the title.
            Spacer(modifier = Modifier.height(16.dp))
        }
        if (showBadge) {
            Spacer(modifier = Modifier.height(8.dp))
            MembershipBadge()
        }
        subtitle?.let {
            Text(
                text = it.buildString(),
                textAlign = TextAlign.Center,
                style = TextStyles.menuStyle,
            )
        }
    }
}
