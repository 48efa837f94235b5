/*
 * Builds a full-screen Compose screen with a transparent top bar holding a close icon, above a
 * scrollable, horizontally centred column showing an image, a heading, body text and a button. The
 * only input is the callback the button runs when pressed; apart from the remembered scroll
 * position, the screen keeps no state. Content is an extension on ColumnScope so it can use the
 * weight modifier of the column it is placed in.
 */
package peltaRa

import app.theme.label
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.ui.button.Cloud9Button
import com.lornerel.rest.R
import app.image.LazyImage
import appbar.CloseNavigationIcon
import app.ui5.ImageSource
import app.ui5.StringSource
import app.theme.Cloud9Theme
import app.theme.paragraph

@Composable
fun AlreViaInfoScreen(
    navigateToAlreViaSettings: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Cloud9Theme.colors.background,
        contentColor = Cloud9Theme.colors.textPrimary
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A transparent background and zero elevation make the bar draw no surface or shadow
            // of its own, and the empty title lambda leaves the close icon as its only content.
            Cloud9TopAppBar(
                title = {},
                modifier = Modifier.statusBarsPadding(),
                navigationIcon = {
                    CloseNavigationIcon()
                },
                backgroundColor = Color.Transparent,
                elevation = 0.dp
            )
            // weight(1f) gives this column the height left below the app bar, and verticalScroll
            // lets its content scroll when it is taller than that.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The callback is passed through unchanged and is only used by the button.
                Content(navigateToAlreViaSettings)
            }
        }
    }
}

@Composable
private fun ColumnScope.Content(
    navigateToAlreViaSettings: () -> Unit,
) {
    Spacer(Modifier.weight(.5f))
    LazyImage(
        modifier = Modifier.wrapContentSize(),
        contentDescription = null,
        source = ImageSource.fromResource(R.drawable.bedtime_reminder)
    )
    Spacer(Modifier.weight(.3f))
    Text(
        modifier = Modifier.padding(horizontal = 24.dp),
        text = stringResource(R.string.why_set_reminder),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.label
    )
    // A fixed 16dp gap separates the heading from the body text.
    Spacer(Modifier.height(16.dp))
    Text(
        modifier = Modifier.padding(horizontal = 24.dp),
        text = stringResource(R.string.keeping_a_consistent_rest_routine),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraph
    )
    Spacer(Modifier.weight(1f))
    // onClick is the caller's callback itself, so each tap calls it directly.
    Cloud9Button(
        onClick = navigateToAlreViaSettings,
        text = StringSource.fromResource(R.string.set_reminder_button),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
    )
    // This gap sits between the button and the navigation bar inset applied by the outer column.
    Spacer(Modifier.height(16.dp))
}

/**
 * The preview passes an empty lambda, so tapping the button does nothing.
 */
@Preview
@Composable
private fun AlreViaInfoScreenPreview() {
    AlreViaInfoScreen(
        navigateToAlreViaSettings = {
        }
    )
}
