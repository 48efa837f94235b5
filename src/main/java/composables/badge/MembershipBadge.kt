/*
 * Draws a horizontal premium badge: the premium string in uppercase between two copies of the tall
 * star drawable, all tinted teal. Each star is padded 4dp on the side facing the text, so the gaps
 * sit only between icon and label. The caller's modifier applies to the Row alone.
 */
package composables.badge

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.TextStyles
import com.lornerel.rest.R

@Composable
fun MembershipBadge(
    modifier: Modifier = Modifier,
) = Row(
    modifier = modifier,
) {
    // A null contentDescription leaves both stars out of accessibility output, so only the label
    // is read.
    Image(
        painter = painterResource(id = R.drawable.ic_stars_tall),
        contentDescription = null,
        modifier = Modifier.padding(end = 4.dp),
        colorFilter = ColorFilter.tint(color = colorResource(id = R.color.teal))
    )
    Text(
        text = stringResource(id = R.string.premium).uppercase(),
        color = colorResource(id = R.color.teal),
        style = TextStyles.linkStyle,
    )
    Image(
        painter = painterResource(id = R.drawable.ic_stars_tall),
        contentDescription = null,
        modifier = Modifier.padding(start = 4.dp),
        colorFilter = ColorFilter.tint(color = colorResource(id = R.color.teal))
    )
}
