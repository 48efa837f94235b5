package deviceRegistration.composables

import app.theme.label
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Icons
import app.theme.Cloud9Theme
import app.theme.colorOutline
import app.theme.colorTint
import app.theme.paragraph
import cloud9.card.Cloud9InfoCard

/**
 * A versatile onboarding screen component that displays information and actions.
 *
 * The screen consists of:
 * - Header section with title, info text, and image
 * - Optional info card with customizable content
 * - Bottom button section for primary actions
 *
 * @param title The main heading text displayed at the top
 * @param infoText Supporting text displayed below the title
 * @param icon Resource ID for the image displayed in the middle
 * @param showInfoCard Whether to show the info card section
 * @param infoCardContent Composable content to display in the info card
 * @param buttonContent Composable content for the action button
 */
@Composable
fun OnboardingScreen(
    title: String,
    infoText: String,
    icon: Int,
    showInfoCard: Boolean = true,
    infoCardContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Click Scan QR Code to Begin",
            style = Cloud9Theme.typography.paragraph,
        )

        Text(
            text = "Quickly connect to a compatible camera by scanning its QR code with Pulse Edge.",
            style = Cloud9Theme.typography.paragraph,
        )
    },
    buttonContent: @Composable ColumnScope.() -> Unit,
) {
    // Only the scrolling column below carries a weight, so it gets all the height left after
    // BottomSection is measured, and BottomSection stays pinned to the bottom. The value 8f
    // matters only against other weighted siblings, of which there are none.
    Column(
        modifier =
            androidx.compose.ui.Modifier
                .background(colorOutline)
                .fillMaxHeight(),
    ) {
        // Content that can scroll
        Column(
            modifier =
                androidx.compose.ui.Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(8f),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(androidx.compose.ui.Modifier.height(24.dp))

            HeaderSection(
                title = title,
                infoText = infoText,
                image = icon,
            )

            // Push content to the middle of the available space
            Spacer(androidx.compose.ui.Modifier.weight(1f))
        }

        // This sits outside the scroll container, so the info card and buttons stay visible
        // however long the header text grows.
        BottomSection(
            showInfoCard = showInfoCard,
            infoCardContent = infoCardContent,
            buttonContent = buttonContent,
        )
    }
}

/**
 * Renders the header section of the onboarding screen.
 *
 * Contains:
 * - Title text
 * - Informational text
 * - Image with specified aspect ratio
 */
@Composable
private fun HeaderSection(
    title: String,
    infoText: String,
    image: Int,
) {
    // The title is centred, while infoText below is start-aligned.
    Text(
        text = title,
        modifier = androidx.compose.ui.Modifier.padding(horizontal = 16.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.label,
    )

    Spacer(androidx.compose.ui.Modifier.height(32.dp))

    // The box's height comes from its width, whatever the image's size. For example, 411dp of
    // width gives about 300dp of height. The image is centred inside that space.
    Box(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth().aspectRatio(1.37f),
        contentAlignment = Alignment.Center,
    ) {
        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.wrapContentWidth(),
        )
    }

    Spacer(androidx.compose.ui.Modifier.height(16.dp))

    Text(
        text = infoText,
        modifier = androidx.compose.ui.Modifier.padding(horizontal = 16.dp),
        textAlign = TextAlign.Start,
        style = Cloud9Theme.typography.paragraph,
    )
}

/**
 * Renders the bottom section of the onboarding screen.
 *
 * Contains:
 * - Optional info card with configurable content
 * - Action button with custom content
 *
 * @param showInfoCard Whether to display the info card section
 * @param infoCardContent Composable content for the info card, customizable by the caller
 * @param buttonContent Composable content for the action button
 */
@Composable
private fun BottomSection(
    showInfoCard: Boolean = true,
    infoCardContent: @Composable RowScope.() -> Unit,
    buttonContent: @Composable ColumnScope.() -> Unit,
) {
    // The section wraps its own content height, which fixes how much space the scroll area above
    // has left.
    Column(
        modifier = androidx.compose.ui.Modifier.wrapContentHeight().fillMaxWidth(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (showInfoCard) {
            Cloud9InfoCard(
                modifier =
                    androidx.compose.ui.Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                accentColor = colorTint,
                icon = {
                    Icon(
                        imageVector = Cloud9Icons.CloudIcon,
                        contentDescription = null,
                    )
                },
            ) {
                // This runs with the card's RowScope as receiver, so several children here are
                // laid out side by side.
                infoCardContent()
            }
        }

        // The button content is drawn below the card, or alone when showInfoCard is false. It uses
        // this column's ColumnScope and is centred horizontally.
        buttonContent()
    }
}
