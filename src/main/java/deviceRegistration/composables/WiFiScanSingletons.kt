/*
 * Keeps five composable lambdas as fields of one object, so each is built once and reused, and
 * each forwards to a render function on a nested object. They supply a looping loader animation
 * for AnimatedVisibility content, an icon and an info text for a Row, and a Wi-Fi scan screen.
 * That screen uses a fixed title and subtitle with empty handlers. previewLambda wraps
 * screenLambda4, so the screen is drawn with LocalContentColor set to Color.Unspecified.
 * screenLambda4 is read only when previewLambda runs, after the object's fields are initialised.
 */
package deviceRegistration.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.getValue
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.lornerel.rest.R
import app.ui5.StringSource
import app.deviceregistration.WiFiSetupViewModel
import app.theme.body
import screens.wiFiScanScreen
import theme.AppTheme

internal object WiFiScanSingletons {

    /**
     * The AnimatedVisibilityScope receiver lets this be passed as AnimatedVisibility content,
     * although the body uses nothing from that scope.
     */
    val animatedVisibilityLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        with(AnimatedLoaderLambda) { renderAnimatedContent() }
    }

    val infoCardLambda: @Composable RowScope.() -> Unit = {
        with(WiFiInfoCardLambda) { renderInfoCard() }
    }

    val infoTextLambda: @Composable RowScope.() -> Unit = {
        with(WiFiInfoTextLambda) { renderInfoText() }
    }

    val screenLambda4: @Composable () -> Unit = {
        WiFiScreenLambda4.render()
    }

    val previewLambda: @Composable () -> Unit = {
        WiFiPreviewLambda.render()
    }

    object AnimatedLoaderLambda {
        @Composable
        fun AnimatedVisibilityScope.renderAnimatedContent() {
            Column {
                // A fixed 70 dp gap above the animation pushes it down from the top of the column.
                Spacer(Modifier.height(70.dp))

                // The composition is loaded from a raw resource and stays null until it is ready.
                // LottieAnimation draws nothing until then, and the by delegate triggers
                // recomposition once it arrives.
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loader_lava))
                // IterateForever keeps the animation looping for as long as it is shown, inside a
                // fixed 158 dp square.
                LottieAnimation(
                    composition = composition,
                    iterations = LottieConstants.IterateForever,
                    modifier = Modifier.size(158.dp)
                )
            }
        }
    }

    object WiFiInfoCardLambda {
        @Composable
        fun RowScope.renderInfoCard() {
            // This is the same icon as the rename info card but without its 4 dp top padding.
            Image(
                painter = painterResource(R.drawable.ic_notification),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.Top)
            )
        }
    }

    object WiFiInfoTextLambda {
        @Composable
        fun RowScope.renderInfoText() {
            // The string is read from resources on every composition, so it follows configuration
            // changes such as locale.
            val stringRes = stringResource(R.string.wifi_info)
            Text(
                text = stringRes,
                textAlign = TextAlign.Start,
                style = AppTheme.typography.body
            )
        }
    }

    object WiFiScreenLambda4 {
        @Composable
        fun render() {
            // The title and subtitle are literal strings, not resources, and all other ViewState
            // fields keep their defaults. Selecting an item, learning more or retrying does
            // nothing.
            wiFiScanScreen(
                state = WiFiSetupViewModel.ViewState(
                    title = StringSource.literal("Let's get connected"),
                    subtitle = StringSource.literal("Choose your Wi-Fi network")
                ),
                onItemClicked = { },
                onLearnMoreClicked = { },
                doRetry = { }
            )
        }
    }

    object WiFiPreviewLambda {
        @Composable
        fun render() {
            // Every composable drawn by screenLambda4 sees Color.Unspecified as the content color,
            // so components that default to LocalContentColor get no color from this provider.
            CompositionLocalProvider(
                LocalContentColor provides Color.Unspecified,
                content = WiFiScanSingletons.screenLambda4
            )
        }
    }
}
