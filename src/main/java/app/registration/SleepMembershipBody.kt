/*
 * Lays out a centered column for the sleep membership step: a title row with a star on each side
 * of the label, then a white heading and a white, centered body paragraph, with 16dp gaps between
 * them. All text comes from string resources. The caller's modifier is applied only to the outer
 * column, so it sets the column's size and placement.
 */
package app.registration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import app.theme.Colors
import app.theme.TextStyles
import composables.badge.StarIcon
import com.lornerel.rest.R

@Composable
fun SleepMembershipBody(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // IntrinsicSize.Min makes the row as tall as the minimum intrinsic height of its tallest
        // child, so the stars and the label share one height.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            StarIcon(color = Colors.colorSecondary)
            Spacer(modifier = Modifier.width(8.dp))
            // The label is upper-cased with the current locale each time it is shown. Teal is
            // merged over the display-large style, which keeps the rest of that style.
            Text(
                text = stringResource(R.string.hatch_premium).toUpperCase(Locale.current),
                style = TextStyles.displayLargeStyle.merge(
                    TextStyle(color = colorResource(R.color.teal))
                )
            )
            Spacer(modifier = Modifier.width(8.dp))
            StarIcon(flipped = true, color = Colors.colorSecondary)
        }
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            stringResource(R.string.riot_registration_step_title_sleep_membership),
            color = Color.White,
            style = TextStyles.displayMediumStyle
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.riot_registration_step_body_sleep_membership),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = TextStyles.bodyLargeStyle
        )
    }
}
