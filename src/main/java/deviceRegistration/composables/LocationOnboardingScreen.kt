/*
 * Renders the location-permission onboarding step through the same OnboardingScreen layout. It
 * picks the message by Android version, shows a location illustration and puts an Allow button in
 * the trailing slot. The block passed as onLearnMoreClick is composable content: a white notice
 * followed by a tappable info icon and an upper-cased "learn more" link. Tapping the link calls
 * the caller's onLearnMoreClick and tapping Allow calls onEnableLocationClick. The screen keeps no
 * state of its own.
 */
package deviceRegistration.composables

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import com.lornerel.rest.R
import com.lornerel.rest.composables.util.noRippleClickable
import app.ui5.StringSource
import app.theme.Cloud9Theme
import app.theme.TextStyles
import theme.colorSecondary

@Composable
internal fun LocationOnboardingScreen(
    onLearnMoreClick: () -> Unit,
    onEnableLocationClick: () -> Unit
) {
    // The argument named onLearnMoreClick here is the content drawn under the message, not a click
    // handler. Inside it, onLearnMoreClick() refers to this function's own parameter.
    OnboardingScreen(
        title = stringResource(R.string.setup_location_services),
        message = stringResource(
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                // Android 11 (R) and below
                R.string.recommend_permission_level
            } else {
                // Android 12 and above
                R.string.recommend_permission_level_android_12
            }
        ),
        imageRes = R.drawable.ic_illo_location_setup_blue,
        onLearnMoreClick = {
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // White becomes the default content colour for children that set none, so the
                // notice text draws white. The icon and link below override it with
                // colorSecondary.
                CompositionLocalProvider(LocalContentColor provides Color.White) {
                    Text(
                        text = stringResource(R.string.location_services_required),
                        textAlign = TextAlign.Center,
                        style = Cloud9Theme.typography.body
                    )
                    // The click modifier comes after the 8dp top padding, so only the
                    // icon-and-text area reacts to taps, not the gap above it.
                    Row(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .wrapContentWidth()
                            .wrapContentSize()
                            .noRippleClickable { onLearnMoreClick() },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // align(CenterVertically) is only available in RowScope, so the modifier
                        // is built inside the Row. It centres the icon against the link text even
                        // though the Row aligns to the top.
                        val smallIconModifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 4.dp)
                        // With a null description the icon is skipped by accessibility services,
                        // and the link text beside it carries the meaning.
                        Icon(
                            painter = painterResource(R.drawable.ic_info_small),
                            contentDescription = null,
                            modifier = smallIconModifier,
                            tint = colorSecondary,
                        )
                        // The text is upper-cased with the current locale list, so case mapping
                        // follows the user's language rules; in Turkish, for example, i becomes İ.
                        Text(
                            text = stringResource(R.string.learn_more).toUpperCase(LocaleList.current),
                            color = colorSecondary,
                            textAlign = TextAlign.Center,
                            style = TextStyles.linkStyle,
                        )
                    }
                }
            }
        }
    ) {
        // The lambda forwards each tap on Allow to onEnableLocationClick unchanged.
        EnableLocationButton { onEnableLocationClick() }
    }
}

@Composable
private fun EnableLocationButton(onEnableLocationClick: () -> Unit) {
    // This uses the same modifier chain as the Next button, a 16dp inset and then centring at its
    // own size, but passes the text as label instead of text.
    Cloud9Button(
        onClick = onEnableLocationClick,
        label = StringSource.fromResource(R.string.allow),
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .wrapContentSize()
    )
}
