/*
 * Builds the full-screen auto-connect screen as a themed Surface whose content is the shared
 * lambda from ComposableSingletons, and defines the two pieces that lambda places: a padded logo
 * and a loading row. Control goes from autoConnectScreen to the Surface, then into the lambda,
 * which calls back into hatchLogo and loading. Both helpers are internal, so only this module can
 * compose them.
 */
package autoconnect.composables

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lornerel.rest.R

import app.image.LazyImage

import app.ui5.ImageSource

import app.theme.Cloud9Theme
import app.theme.paragraph

@Composable
fun autoConnectScreen() {
    val contentModifier = Modifier
        .fillMaxSize()

    // The Surface paints the background and supplies the content color, but its children come from
    // ComposableSingletons, so layout changes belong there rather than here.
    Surface(
        modifier = contentModifier,
        color = Cloud9Theme.colors.background,
        contentColor = Cloud9Theme.colors.onBackground,
        content = ComposableSingletons.previewContentLambda
    )
}

@Composable
internal fun hatchLogo() {
    // The 40dp horizontal padding leaves the logo at the screen width minus 80dp, scaled inside
    // that band.
    val imageModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 40.dp)

    LazyImage(
        modifier = imageModifier,
        contentDescription = null,
        source = ImageSource.fromResource(R.drawable.ic_hatch_logo)
    )
}

@Composable
internal fun loading(modifier: Modifier) {
    // The caller's modifier sets the row's size and placement; the shared lambda passes
    // wrapContentSize centred horizontally.
    Row(
        modifier = modifier
    ) {
        // The 24dp spinner is vertically centred against the text so both sit on one line, with
        // the following 8dp spacer as the gap.
        CircularProgressIndicator(
            color = Cloud9Theme.colors.accent,
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.CenterVertically)
        )

        Spacer(modifier = Modifier.width(8.dp))

        // wrapContentSize keeps the text only as wide as its string, so the row stays compact and
        // centred as a whole.
        Text(
            text = stringResource(R.string.counting_sheep),
            color = Cloud9Theme.colors.textSecondary,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterVertically),
            textAlign = TextAlign.Start,
            style = Cloud9Theme.typography.paragraph
        )
    }
}
