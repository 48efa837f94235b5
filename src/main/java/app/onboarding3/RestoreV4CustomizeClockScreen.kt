/*
 * Builds a full-screen Compose prompt with an illustration, two centred captions and a button that
 * leads to clock settings. RestoreV4CustomizeClockScreen stacks a column (top bar, image, spacer,
 * button) inside a Box, then draws AlarmToggleText over the bottom 45% of that Box, on top of the
 * column. The screen keeps no state of its own: onClose is wired to the top bar's close icon and
 * navigateToClockSettings to GotItButton.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.ui.button.Cloud9Button
import appbar.CloseNavigationIcon
import app.bottomnav.Cloud9TopAppBar
import app.ui5.ImageSource
import app.ui5.StringSource
import app.theme.TextStyles
import com.lornerel.rest.R

@Composable
fun RestoreV4CustomizeClockScreen(
    onClose: () -> Unit,
    navigateToClockSettings: () -> Unit,
) {
        Box {
            // navigationBarsPadding keeps the button above the system navigation bar, while the
            // status bar inset is applied only to the top bar.
            Column(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {
                Cloud9TopAppBar(
                    title = {},
                    modifier = Modifier.statusBarsPadding(),
                    navigationIcon = { CloseNavigationIcon(onClick = onClose) },
                    backgroundColor = Color.Transparent,
                    elevation = 0.dp
                )
                // The weights 0.5 and 0.1 split the height left after the top bar and button, so
                // the image gets 5/6 of it and the spacer 1/6.
                LazyImage(
                    source = ImageSource.fromResource(R.drawable.sky_clock_all_alarms_off_480px),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().weight(0.5f),
                    contentScale = ContentScale.Fit)
                Spacer(modifier = Modifier.weight(0.1f))
                GotItButton(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(16.dp),
                    onClick = navigateToClockSettings
                )
            }
            // Drawn over the column, covering the lower part of the screen
            AlarmToggleText(
                modifier = Modifier
                    .fillMaxHeight(0.45f)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
            )
        }
}

@Composable
private fun AlarmToggleText(
    modifier: Modifier = Modifier,
) {
    // The caller's modifier sets this column's size and its bottom alignment in the Box; the texts
    // stack from its top with a 12 dp gap rather than being centred vertically.
    Column(modifier = modifier) {
        Text(
            text = stringResource(R.string.customize_clock_settings),
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            textAlign = TextAlign.Center,
            style = TextStyles.smallCaptionStyle
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.your_clock_is_turned_off),
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            textAlign = TextAlign.Center,
            style = TextStyles.menuStyle
        )
    }
}

@Composable
private fun GotItButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
          // The modifier passed in supplies the full width, wrapped height and 16 dp padding, so
          // the button adds no layout of its own.
          Cloud9Button(
              onClick = onClick,
              text = StringSource.fromResource(R.string.go_to_clock_settings),
              modifier = modifier)
}
