/*
 * Supplies preview content for beacon cards as composable values held in an object.
 * statesPreviewLambda stacks six beaconCardWithAction calls in a full-width column on the theme
 * surface, padded 24dp with 12dp gaps. Each card fixes one mix of state, action icon, playing flag
 * and image source, and every callback is an empty lambda, so interacting changes nothing.
 */
package cloud9.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

object BeaconCardSingletons {
    /**
     * Emits no UI when invoked.
     */
    val emptyPreviewLambda: @Composable () -> Unit = @Composable {
    }

    val statesPreviewLambda: @Composable () -> Unit = @Composable {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Cloud9Theme.colors.surface)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Baseline card: CheckedState with both flags true and no actionIcon, so
            // beaconCardWithAction uses its default for that argument.
            beaconCardWithAction(
                cardState = CheckedState(true, true, {}),
                title = StringSource.literal("Beacon Default (w/o sound)"),
                secondary = StringSource.literal("8:00 AM  • Everyday"),
                imageSrc = ImageSource.fromResource(R.drawable.waves_night_landscape)
            )

            // Matches the baseline card except for the static sound actionIcon.
            beaconCardWithAction(
                cardState = CheckedState(true, true, {}),
                title = StringSource.literal("Beacon Default (w sound)"),
                secondary = StringSource.literal("8:00 AM  • Everyday"),
                imageSrc = ImageSource.fromResource(R.drawable.waves_night_landscape),
                actionIcon = ImageSource2.fromResource(R.drawable.ic_sound_icon)
            )

            // This is the only CheckedState here whose first argument is false; everything else
            // matches the baseline card.
            beaconCardWithAction(
                cardState = CheckedState(false, true, {}),
                title = StringSource.literal("Beacon Disabled"),
                secondary = StringSource.literal("8:00 AM  • Everyday"),
                imageSrc = ImageSource.fromResource(R.drawable.waves_night_landscape)
            )

            // This is the only card with playing = true, and its actionIcon comes from a Lottie
            // raw resource instead of a drawable.
            beaconCardWithAction(
                cardState = CheckedState(true, true, {}),
                title = StringSource.literal("Beacon Playing"),
                secondary = StringSource.literal("8:00 AM  • Everyday"),
                playing = true,
                actionIcon = ImageSource2.fromLottie(LottieCompositionSpec.RawRes(R.raw.audiowave_white)),
                imageSrc = ImageSource.fromResource(R.drawable.waves_night_landscape)
            )

            // Uses SelectableState instead of CheckedState, with different secondary text.
            beaconCardWithAction(
                cardState = SelectableState(onSelected = {}),
                title = StringSource.literal("Beacon Edit Mode"),
                secondary = StringSource.literal("7:00 AM  • Mo  We  Fr"),
                imageSrc = ImageSource.fromResource(R.drawable.waves_night_landscape),
            )

            // Same SelectableState setup, but the image comes from a palette color instead of a
            // drawable.
            beaconCardWithAction(
                cardState = SelectableState(onSelected = {}),
                title = StringSource.literal("Beacon No Color"),
                secondary = StringSource.literal("7:00 AM  • Mo  We  Fr"),
                imageSrc = ImageSource.fromColor(BrandPalette.blueMid)
            )
        }
    }
}
