/*
 * Holds ready-made composable lambdas that build three near-identical onboarding cards plus a
 * standalone icon. Each card nests three layers: an outer surface lambda passes a card lambda as
 * the surface content, and that card calls OnboardingScreen with fixed "Title" and "Info text", a
 * drawable, a button lambda and a message lambda. The cards differ only in their drawable, their
 * button padding and whether the outer layer is a material Surface or Cloud9Surface. No state is
 * shared, since every value is a lambda that builds its UI only when it is invoked inside
 * composition.
 */
package deviceRegistration.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9Surface
import app.theme.Cloud9Theme
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import com.lornerel.rest.R

object OnboardingComposables {

    // Placeholder content composable
    val placeholderContent: @Composable ColumnScope.() -> Unit = {
    }

    /**
     * Because the lambda's receiver is ColumnScope, align(Alignment.CenterHorizontally) is in
     * scope, and wrapContentWidth keeps the image at its intrinsic width so the centring has room
     * to show.
     */
    val cloudIconContent: @Composable ColumnScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.ic_notification),
            contentDescription = null,
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally)
        )
    }

    /**
     * Uses ColumnScope as its receiver so it matches the type of OnboardingScreen's content
     * parameter; the string resource is resolved during composition.
     */
    val locationRequiredContent: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.location_services_required),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.body,
        )
    }

    /**
     * The modifier order matters: fillMaxWidth stretches the button to the parent, then 16dp is
     * taken off each side, and wrapContentSize shrinks the button to its measured size and centres
     * it in the remaining area. Only horizontal padding is applied here.
     */
    val allowButtonContent: @Composable BoxScope.() -> Unit = {
        Cloud9Button(
            label = StringSource.fromText("Allow"),
            onClick = { },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .wrapContentSize(),
        )
    }

    /**
     * Card using the bbcamera drawable, with the horizontally padded button and the message
     * defined just above.
     */
    val infoCardTitleContent: @Composable () -> Unit = {
        OnboardingScreen(
            title = "Title",
            info = "Info text",
            infoIcon = R.drawable.bbcamera,
            buttonContent = allowButtonContent,
            content = locationRequiredContent,
        )
    }

    /**
     * Wraps the bbcamera card in a material Surface coloured from Cloud9Theme.
     */
    val infoIconTextContent: @Composable () -> Unit = {
        Surface(
            color = Cloud9Theme.colors.surface,
            content = infoCardTitleContent,
        )
    }

    val locationRequiredMessageContent: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.location_services_required),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.body,
        )
    }

    /**
     * Same as allowButtonContent, except padding(16.dp) also adds 16dp above and below the button.
     */
    val allowRowContent: @Composable BoxScope.() -> Unit = {
        Cloud9Button(
            label = StringSource.fromText("Allow"),
            onClick = { },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .wrapContentSize(),
        )
    }

    val infoCardTextContent: @Composable () -> Unit = {
        OnboardingScreen(
            title = "Title",
            info = "Info text",
            infoIcon = R.drawable.alimgindi,
            buttonContent = allowRowContent,
            content = locationRequiredMessageContent,
        )
    }

    /**
     * Unlike the other two wrappers, this one uses Cloud9Surface rather than a material Surface.
     */
    val actionButtonContent: @Composable () -> Unit = {
        Cloud9Surface(
            color = Cloud9Theme.colors.surface,
            content = infoCardTextContent,
        )
    }

    val locationRequiredTitleContent: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.location_services_required),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.body,
        )
    }

    val allowContent: @Composable BoxScope.() -> Unit = {
        Cloud9Button(
            label = StringSource.fromText("Allow"),
            onClick = { },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .wrapContentSize(),
        )
    }

    /**
     * Card using the lock_opened drawable and the allowContent button, which is padded on all four
     * sides.
     */
    val infoCardContent: @Composable () -> Unit = {
        OnboardingScreen(
            title = "Title",
            info = "Info text",
            infoIcon = R.drawable.lock_opened,
            buttonContent = allowContent,
            content = locationRequiredTitleContent,
        )
    }

    val infoIconContent: @Composable () -> Unit = {
        Surface(
            color = Cloud9Theme.colors.surface,
            content = infoCardContent,
        )
    }
}
