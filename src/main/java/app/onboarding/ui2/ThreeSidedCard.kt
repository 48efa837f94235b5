/*
 * Turns a card about its vertical axis toward the requested side's angle over one second, and
 * picks among three contents by the current animated angle, so the content changes partway through
 * the turn; a tap reports the requested side.
 */
package app.onboarding.ui2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import cloud9.card.Cloud9Card

@Composable
internal fun ThreeSidedCard(
    modifier: Modifier = Modifier,
    cardFace: CardSide,
    onCardClick: (CardSide) -> Unit,
    back: @Composable () -> Unit,
    front: @Composable () -> Unit,
    cta: @Composable () -> Unit,
) {
    val rotation by animateFloatAsState(
        targetValue = cardFace.angle,
        animationSpec = tween(1000),
        label = "Card Flip Animation"
    )
    Cloud9Card(modifier = modifier
        .graphicsLayer {
            rotationY = rotation
            // Camera distance scales with screen density, keeping the perspective depth of the
            // turn similar across displays.
            cameraDistance = density * 12f
        }
        .clickable { onCardClick.invoke(cardFace) }) {

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Ranges are checked in order: an angle of 60 shows the front, 180 the back, 300 the
            // call-to-action; any angle at or below 90, negatives included, shows the front.
            when {
                rotation <= 90f -> {
                    front()
                }
                rotation <= 270f -> {
                    // Counter-rotate so the back face is not drawn mirrored
                    Box(modifier = Modifier.graphicsLayer {
                        rotationY = -180f
                    }, contentAlignment = Alignment.Center) {
                        back()
                    }
                }
                else -> {
                    cta()
                }
            }
        }
    }
}
