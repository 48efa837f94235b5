/*
 * Shows the screen for when there are no devices: a full-screen Lottie background with three
 * controls stacked at the bottom. The composable keeps no state, and each tap is passed to one of
 * three callbacks that the caller supplies.
 */
package app.home.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.ShadowKey
import app.theme.TextStyles
import app.ui.button.ButtonStyle
import app.ui.button.ButtonVariant
import app.ui.button.Cloud9Button
import app.ui.button.OutlinedButton
import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

/**
 * The parameter order is not the on-screen order: connect is the top button, no-hatch-yet is the
 * second, and need-help is the text link under them.
 */
@Composable
fun EmptyDeviceList(
    onNoHatchYetClicked: () -> Unit,
    onConnectYourHatchClicked: () -> Unit,
    onNeedHelpClicked: () -> Unit
) {

    // Box stacks its children, so the background is drawn first and the control column is layered
    // over it.
    Box(modifier = Modifier.fillMaxSize()) {
        // Crop scaling fills the whole screen at any aspect ratio by cutting off edges instead of
        // leaving gaps; the null content description gives the image no accessibility label.
        LazyImage(
            source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.add_device_bg)),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Bottom arrangement pushes the three controls to the lower edge of the full-height
        // column.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Cloud9Button(
                onClick = onConnectYourHatchClicked,
                text = StringSource.resource(R.string.connect_your_hatch),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                style = ButtonStyle.Primary
            )
            // padding(16.dp) on every side also makes the vertical gap between the two buttons,
            // because the button above pads only horizontally.
            OutlinedButton(
                onClick = onNoHatchYetClicked,
                text = StringSource.resource(R.string.no_hatch_yet),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                variant = ButtonVariant.Primary
            )
            // The 48.dp bottom padding keeps the link away from the lower edge. Because clickable
            // comes after padding, only the text itself responds to taps, not the padded space
            // around it.
            Text(
                text = stringResource(id = R.string.need_help_get_in_touch),
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 48.dp)
                    .clickable(
                        onClick = onNeedHelpClicked
                    ),
                color = ShadowKey.linkColor,
                style = TextStyles.subtitleStyle
            )
        }
    }
}
