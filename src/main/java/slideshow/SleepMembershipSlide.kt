/*
 * Lays out a top-aligned, horizontally centered column of a crown icon, a title and a description,
 * with all text taken from string resources. The icon is tinted colorSecondary, and both texts use
 * onPrimary from the MaterialTheme colors, differing only in typography style.
 */
package slideshow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import theme.AppTypography
import app.theme.colorSecondary

/**
 * Membership slide with a premium icon, a title and a description.
 */
@Composable
fun SleepMembershipSlide(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The content description comes from a string resource, so accessibility services announce
        // the icon instead of skipping it.
        Icon(
            painter = painterResource(R.drawable.restore_crown),
            contentDescription = stringResource(id = R.string.hatch_premium),
            tint = colorSecondary
        )
        // Fixed gaps separate the items: 24dp between the icon and the title, and 16dp between the
        // title and the description.
        Spacer(modifier = Modifier.height(24.dp))

        // TextAlign.Center centers each wrapped line within the text. The column's
        // CenterHorizontally only centers the text block as a whole.
        Text(
            text = stringResource(id = R.string.restore_reg_membership_title),
            color = MaterialTheme.colors.onPrimary,
            textAlign = TextAlign.Center,
            style = AppTypography.displayLargeStyle
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(id = R.string.restore_reg_membership_desc),
            color = MaterialTheme.colors.onPrimary,
            textAlign = TextAlign.Center,
            style = AppTypography.hintStyle
        )
    }
}
