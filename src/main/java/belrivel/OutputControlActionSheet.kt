/*
 * Shows an action sheet with the destination that is currently playing and a list of other
 * destinations to switch to. The entry composable lays out a header, the current destination's
 * block, a divider and one row per option. Each block is an extension on PlayingOnDestination that
 * branches on whether the value is Connected or DisabledOption. Disabled rows are greyed out, show
 * a state title and cannot be clicked, while other rows call onSelected when tapped. Battery
 * details appear only for Connected destinations that carry both a level and icon text.
 */
package belrivel

import app.theme.paragraph
import app.theme.label
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.composables2.BatteryIndicator
import app.image.LazyImage
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.theme.paragraphSmall
import app.theme.captionSmall
import app.ui4.ActionSheet
import app.ui5.ImageSource
import app.ui5.buildString
import app.ui5.literal
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import belrivel.PlayingOnDestination.Connected
import belrivel.PlayingOnDestination.DisabledOption

/**
 * Visibility and dismissal are handed straight to ActionSheet. A null currentlyPlayingOn drops
 * only the current block, so the header, divider and prompt still render. An empty options list
 * leaves the prompt with no rows under it.
 */
@Composable
internal fun OutputControlActionSheet(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    currentlyPlayingOn: PlayingOnDestination?,
    options: List<PlayingOnDestination> = emptyList(),
) {
  ActionSheet(
      onDismiss = onDismissRequest,
      visible = visible
  ) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier =
            Modifier
                .padding(horizontal = 30.dp)
                .padding(top = 7.dp, bottom = 20.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(bottom = 7.dp)
        ) {
            CompositionLocalProvider(
                LocalTextStyle provides Cloud9Theme.typography.paragraphSmall
            ) {
                Text(text = stringResource(R.string.currently_playing_on))
            }
        }

        // The safe call skips the whole current-destination block when nothing is playing, leaving
        // the header label directly above the divider.
        currentlyPlayingOn?.CurrentlyPlayingOnBlock()

        Divider(
            color = BrandPalette.blueSky,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 28.dp)
        )

        Text(
            text = stringResource(R.string.select_a_different_device),
            style = Cloud9Theme.typography.paragraphSmall,
            modifier = Modifier.padding(bottom = 12.dp)
        )

        // Rows are drawn in list order with no filtering, so a duplicate entry appears twice.
        for (option in options) {
            option.OtherDeviceBlock()
        }
    }
  }
}

/**
 * Draws the active destination: a 50 dp icon, its title in the larger paragraph style with battery
 * details below, and an animated wave at the end.
 */
@Composable
private fun PlayingOnDestination.CurrentlyPlayingOnBlock() {
    CompositionLocalProvider(
        LocalContentColor provides Cloud9Theme.colors.textPrimary
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The tint reads LocalContentColor from the provider above, so the icon matches the
            // primary text color.
            LazyImage(
                source = icon,
                contentDescription = null,
                colorFilter = ColorFilter.tint(LocalContentColor.current),
                modifier = Modifier.size(50.dp)
            )

            Column(
                modifier = Modifier.padding(
                    horizontal = 14.dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title.buildString(),
                    style = Cloud9Theme.typography.paragraph
                )

                BatteryInformation()
            }

            LazyImage(
                modifier = Modifier.size(width = 30.dp, height = 20.dp),
                source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.audiowave_teal)),
                contentDescription = null,
            )
        }
    }
}

/**
 * Draws one selectable or disabled option row. The icon, title and battery details are spaced 14
 * dp apart.
 */
@Composable
private fun PlayingOnDestination.OtherDeviceBlock() {
    CompositionLocalProvider(
        LocalContentColor provides if(this is DisabledOption) StatusPalette.neutral else LocalContentColor.current
    ) {
        // The padding comes before clickable, so the 14 dp vertical padding sits outside the touch
        // area. Disabled rows get no click handling at all.
        val itemModifier =
            Modifier
                .padding(vertical = 14.dp)
                .then(
                    if (this !is DisabledOption) Modifier.clickable {
                        (this@OtherDeviceBlock as Connected).onSelected()
                    } else Modifier
                )

        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = itemModifier
        ) {
            LazyImage(
                source = icon,
                contentDescription = null,
                colorFilter = ColorFilter.tint(LocalContentColor.current),
                modifier = Modifier.size(50.dp)
            )

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title.buildString(),
                    style = Cloud9Theme.typography.paragraphSmall
                )
                // Only disabled rows add the second line with their state title, in the label
                // style.
                if (this@OtherDeviceBlock is DisabledOption) {
                    Text(
                        text = stateTitle.buildString(),
                        style = Cloud9Theme.typography.label
                    )
                }
            }

            // For a DisabledOption this renders nothing, because BatteryInformation requires
            // Connected.
            BatteryInformation()
        }
    }
}

@Composable
private fun PlayingOnDestination.BatteryInformation() {
    // The smart cast makes batteryLevel and batteryIconText usable as non-null below. If either
    // one is null, nothing is drawn. A level of 75 becomes a fraction of 0.75 for the indicator.
    if (this is Connected && batteryLevel != null && batteryIconText != null) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon text is wrapped as a literal before it is built into a displayable string.
            Text(
                text = batteryIconText.literal().buildString(),
                style = Cloud9Theme.typography.captionSmall
            )

            Spacer(modifier = Modifier.width(4.dp))

            // The indicator color is derived only from the numeric level (a percentage); the text
            // next to it is shown as given.
            BatteryIndicator(fraction = batteryLevel / 100f)
        }
    }
}
