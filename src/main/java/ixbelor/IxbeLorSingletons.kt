/*
 * Holds reusable composable lambdas for the expanded player: small icon and image slots, plus
 * three sample screens. Each sample builds an InlineNotificationState from two empty lambdas and a
 * tooltip string resource, wraps it with fixed sound and layout values in an IxbeLorState, and
 * passes that to ixbeLor with a default IxbeLorEventCallbacks. The samples differ only in
 * visibility, header name, image, volume and the follow-play and colour settings.
 */
package ixbelor

import androidx.compose.foundation.Image
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.common.ImageUrl
import app.layout.InlineNotificationScope
import app.theme.Colors
import app.transport.TransportControlOptions
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import tooltip2.InlineNotificationState

/**
 * As a Kotlin object it has a single instance, so each read of these vals returns the same lambda
 * object rather than a new one per call site.
 */
internal object IxbeLorSingletons {
    /**
     * Receiver lambda that emits nothing inside InlineNotificationScope; the trailing Unit is just
     * the lambda's value.
     */
    val infoNotification: @Composable InlineNotificationScope.() -> Unit = {
        Unit
    }

    val placeholder = @Composable {
    }

    /**
     * The null contentDescription leaves the image without an accessibility label.
     */
    val fallbackIcon: @Composable () -> Unit = @Composable {
        Image(painterResource(R.drawable.player_icon_fallback), null)
    }

    /**
     * Label comes from the menu string; the tint matches expandMoreIcon.
     */
    val menuIcon = @Composable {
        Icon(
            painterResource(R.drawable.ic_kebab),
            stringResource(R.string.menu),
            tint = Colors.colorOutline
        )
    }

    val expandMoreIcon = @Composable {
        Icon(
            painterResource(R.drawable.ic_expand_more_small),
            stringResource(R.string.close),
            tint = Colors.colorOutline
        )
    }

    /**
     * Also passes a null description, like fallbackIcon.
     */
    val soundIcon = @Composable {
        Image(painterResource(R.drawable.ic_sound_full_player), null)
    }

    /**
     * Both offsets are zero, visibility is DISABLED and volume is 0 while expanded stays true, and
     * the notification's two callbacks do nothing. Other IxbeLorState fields keep their defaults.
     */
    val tooltipSample: @Composable () -> Unit = {
        val notification = InlineNotificationState(
            {},
            {},
            text = StringSource.fromResource(R.string.adjust_brightness_sunset_tooltip)
        )
        ixbeLor(
            IxbeLorState(
                expandedOffsetPxMax = 0,
                expandOffsetPx = 0,
                elementIcon = null,
                expanded = true,
                showVolumeButton = true,
                transportControlOptions = TransportControlOptions(),
                infoNotification = notification,
                visibility = PlayerVisibility.DISABLED,
                sound = ExtendedPlayerSoundState(
                    image = null,
                    volume = 0,
                    topic = "-----",
                    subtopic = null,
                    badge = null,
                    caption = null,
                    category = null,
                    locked = false
                ),
                productType = Product.RIOT,
            ),
            IxbeLorEventCallbacks(),
        )
    }

    /**
     * Unlike tooltipSample, this one is VISIBLE, sets the header name "Relax", gives a real image
     * and volume 10, and turns followPlayActive on. The offsets are left to IxbeLorState's
     * defaults here.
     */
    val imageCardSample: @Composable () -> Unit = {
        val notification = InlineNotificationState(
            {},
            {},
            text = StringSource.fromResource(R.string.adjust_brightness_sunset_tooltip)
        )
        ixbeLor(
            IxbeLorState(
                productType = Product.RIOT,
                elementIcon = null,
                ixbeLorHeaderName = "Relax",
                expanded = true,
                showVolumeButton = true,
                transportControlOptions = TransportControlOptions(),
                infoNotification = notification,
                visibility = PlayerVisibility.VISIBLE,
                sound = ExtendedPlayerSoundState(
                    image = ImageUrl("https://images.example/restore/20622.jpg?w=1040&h=1040&fit=crop&crop=entropy&format=auto&blend=fff&blend-alpha=10&blend-mode=exclusion"),
                    volume = 10,
                    topic = "Ambient Dreamscapes",
                    subtopic = "Sleepy Streams",
                    badge = null,
                    caption = null,
                    category = null,
                    locked = false
                ),
                followPlayActive = true,
                colorState = ColorState(null, 0),
            ),
            eventCallbacks = IxbeLorEventCallbacks()
        )
    }

    /**
     * Matches tooltipSample's disabled values, but the image is an ImageUrl over an empty string
     * rather than null, the header name is set explicitly to null, and followPlayActive is off.
     */
    val soundSample: @Composable () -> Unit = {
        val notification = InlineNotificationState(
            {},
            {},
            text = StringSource.fromResource(R.string.adjust_brightness_sunset_tooltip)
        )
        ixbeLor(
            IxbeLorState(
                productType = Product.RIOT,
                elementIcon = null,
                expanded = true,
                showVolumeButton = true,
                transportControlOptions = TransportControlOptions(),
                ixbeLorHeaderName = null,
                infoNotification = notification,

                visibility = PlayerVisibility.DISABLED,
                sound = ExtendedPlayerSoundState(
                    image = ImageUrl(""),
                    volume = 0,
                    topic = "-----",
                    subtopic = null,
                    badge = null,
                    caption = null,
                    category = null,
                    locked = false
                ),
                followPlayActive = false,
                colorState = ColorState(null, 0),
            ),
            eventCallbacks = IxbeLorEventCallbacks()
        )
    }
}
