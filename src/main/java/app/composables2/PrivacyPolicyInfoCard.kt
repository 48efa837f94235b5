/*
 * Shows a bordered info card with a title, a description, a centred white learn-more line and an
 * info icon, stacked with fixed spacers. The two leading spacers add 32 + 8 = 40 dp above the
 * description, and each of the last two items has 16 dp above it. The whole card acts as a single
 * tap target rather than only the learn-more line, and all text uses FONT_SIZE_BODY.
 */
package app.composables2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.Colors
import app.theme.colorTint
import cloud9.card.Cloud9InfoCard

/**
 * Privacy policy info card; tapping it calls [onLearnMoreClicked] without a ripple.
 */
@Composable
fun PrivacyPolicyInfoCard(
    modifier: Modifier = Modifier,
    onLearnMoreClicked: () -> Unit
) {
    // Border color for info card
    val borderColor = colorTint
    // The clickable is made inside composed so that remember keeps one MutableInteractionSource
    // for each place the modifier is used, and keeps it across recompositions. It is chained after
    // the caller's modifier, so the caller's size and padding still apply. Because enabled is
    // fixed to true, callers cannot switch off taps on the card.
    Cloud9InfoCard(
        modifier = modifier.composed(
            factory = {
                val interactionSource = remember { MutableInteractionSource() }
                clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onLearnMoreClicked,
                    enabled = true
                )
            }
        ),
        borderColor = borderColor,
        title = {
            Cloud9Text(
                text = stringResource(R.string.sign_in_and_create_profile_info_card_title),
                fontSize = FONT_SIZE_BODY
            )
        }
    ) {
        // Top spacing
        Spacer(modifier = Modifier.height(32.dp))
        // Spacer between other elements
        Spacer(modifier = Modifier.height(8.dp))
        // Description
        Cloud9Text(
            text = stringResource(R.string.sign_in_and_create_profile_info_card_description_1),
            fontSize = FONT_SIZE_BODY
        )
        // Space after Description
        Spacer(modifier = Modifier.height(16.dp))
        // Learn More Text
        Cloud9Text(
            text = stringResource(R.string.sign_in_and_create_profile_info_card_learn_more),
            color = Color.White,
            fontSize = FONT_SIZE_BODY,
            textAlign = TextAlign.Center
        )
        // Spacer after Learn More Text
        Spacer(modifier = Modifier.height(16.dp))
        // Info icon
        Cloud9InfoIcon(
            tint = Colors.colorTileControlFg,
            tileLog = true
        )
    }
}
