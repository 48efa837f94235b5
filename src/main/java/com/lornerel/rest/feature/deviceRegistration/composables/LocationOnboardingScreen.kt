/*
 * Builds the location onboarding screen by filling the shared OnboardingScreen layout with text,
 * an image, a card and a button slot. Inside the card, a white caption sits above a teal
 * learn-more row that calls onLearnMoreClick. The button slot holds EnableLocationButton, which
 * calls onEnableLocationClick. Both callbacks come from the caller, so this file only draws the
 * screen and forwards taps.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.rest.R
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.Teal

/**
 * Renders the screen in the app theme with empty lambdas, so taps in the preview do nothing.
 */
@Preview(showBackground = true)
@Composable
private fun BluetoothScreenPreview() {
    RestAndroidTheme {
        Column {
            LocationOnboardingScreen({}, {})
        }
    }
}

@Composable
fun LocationOnboardingScreen(
    onLearnMoreClick: () -> Unit,
    onEnableLocationClick: () -> Unit,
) {
    // The info text depends on the device API level: level 30 (R) or lower uses
    // recommend_permission_level, and higher levels use the android_12 variant. For example, a
    // device on API 31 gets the android_12 string.
    OnboardingScreen(
        title = stringResource(id = R.string.connect_your_device),
        subtitle = stringResource(id = R.string.turn_on_location),
        infoText = stringResource(
            id =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) R.string.recommend_permission_level
            else R.string.recommend_permission_level_android_12
        ),
        imageResource = R.drawable.ic_location_circles,
        cardContent = {
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The caption Text sets no color, so it picks up White from this provider. The
                // Icon and the learn-more Text set Teal themselves, which overrides it.
                CompositionLocalProvider(LocalContentColor provides Color.White) {
                    Text(
                        text = stringResource(id = R.string.location_services_required),
                        textAlign = TextAlign.Start,
                        style = TextStyles.Caption1,
                    )
                    // This Row is the whole tap target for learn more, covering both the icon and
                    // its label.
                    Row(modifier = Modifier
                        .padding(top = Spacing.S)
                        .wrapContentWidth()
                        .wrapContentHeight()
                        // Clickable without a ripple indication
                        .composed {
                            // The call sits inside composed because remember only works during
                            // composition. This gives each use of the modifier its own
                            // MutableInteractionSource. Passing null as the indication is what
                            // removes the visual press feedback.
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { onLearnMoreClick() }
                        },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The contentDescription is null because the label beside the icon already
                        // carries the meaning for screen readers.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_info_small),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(end = Spacing.XS),
                            tint = Teal
                        )
                        // The label is upper-cased with the current locale, so casing follows the
                        // user's language rules.
                        Text(
                            text = stringResource(R.string.learn_more).toUpperCase(Locale.current),
                            color = Teal,
                            textAlign = TextAlign.Start,
                            style = TextStyles.Caption2,
                        )
                    }

                }
            }
        },
        buttonContent = {
            EnableLocationButton(remember(onEnableLocationClick) { { onEnableLocationClick() } })
        }
    )
}

/**
 * Receives a click lambda that the caller remembers and keys on onEnableLocationClick. That keeps
 * the same instance across recompositions until the callback changes, and it is passed straight to
 * ActionButton.
 */
@Composable
private fun EnableLocationButton(
    onClick: () -> Unit
) {
    // The MD padding insets the button from the edges of the slot it is placed in.
    Box(

        modifier = Modifier
            .padding(Spacing.MD),
        contentAlignment = Alignment.TopStart
    ) {
        // fillMaxWidth stretches the button across the Box, minus that padding.
        ActionButton(
            label = stringResource(id = R.string.allow),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick
        )
    }
}
