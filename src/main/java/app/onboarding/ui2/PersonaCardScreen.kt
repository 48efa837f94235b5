/*
 * Renders an onboarding screen where a persona card is stepped through a front, a back and a
 * call-to-action face by tapping it, with an arrow to step backwards. PersonaCardScreen keeps the
 * current side as local state and hands it to ThreeSidedCard, along with three composable lambdas
 * that draw each face. The front and back faces take their text and image from PersonaCardState,
 * while the call-to-action face shows a fixed string resource. The hint or button under the card
 * is chosen from the same state, so seeItNow can only be triggered while the CTA side is showing.
 */
package app.onboarding.ui2

import app.theme.Cloud9Theme
import app.theme.label
import app.theme.paragraph
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.BrandPalette
import app.ui.button.Cloud9Button
import app.ui5.buildString
import app.ui5.StringSource
import com.lornerel.rest.R
import quiz3.PersonaCardState

@Composable
fun PersonaCardScreen(
    personaCardState: PersonaCardState,
    seeItNow: () -> Unit,
) {
    // The side starts at Front each time this composable enters the composition, and every card,
    // arrow and hint below reads this one value.
    var currentSide by remember { mutableStateOf(CardSide.Front) }
    // System back presses are consumed and ignored on this screen.
    BackHandler(enabled = true, onBack = {})
    Column(
        modifier =
            Modifier
                .padding(top = 40.dp)
                .fillMaxSize()
                .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The arrow is active on any side except Front, and each tap moves one step to the side's
        // previous value.
        BackButton(
            enabled = currentSide != CardSide.Front,
            onClick = { currentSide = currentSide.previous },
        )

        Text(
            text = personaCardState.pageTitle.buildString(),
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.h5.copy(color = Color.White),
        )

        // The card has a fixed size of 275 by 385 dp, so each face lambda draws inside that box.
        ThreeSidedCard(
            modifier = Modifier.padding(top = 16.dp).width(width = 275.dp).height(height = 385.dp),
            cardFace = currentSide,
            onCardClick = {
                currentSide = it.next ?: return@ThreeSidedCard
            },
            back = { BackOfCard(personaCardState) },
            front = { FrontOfCard(personaCardState) },
            cta = { CTACardSide() },
        )

        // The area under the card changes with the side: a hint on Front, a different hint on
        // Back, and the action button on CTA.
        when (currentSide) {
            CardSide.Front -> {
                Text(
                    text = StringSource.fromResource(R.string.tap_the_card_to_learn_more).buildString(),
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 65.dp),
                    textAlign = TextAlign.Center,
                    style = Cloud9Theme.typography.label,
                )
            }

            CardSide.Back -> {
                Text(
                    text = StringSource.fromResource(R.string.tap_again_to_see_how_we_can_help).buildString(),
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 65.dp),
                    textAlign = TextAlign.Center,
                    style = Cloud9Theme.typography.label,
                )
            }

            CardSide.CTA -> {
                // weight(1f) lets this Row take the Column's remaining height, and its bottom
                // alignment pushes the button down to sit just above the closing spacer.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Cloud9Button(
                        onClick = seeItNow,
                        text = StringSource.fromResource(R.string.see_it_now),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
                    )
                }
            }

            else -> {}
        }

        Spacer(Modifier.height(16.dp))
    }
}

/**
 * The arrow row is always laid out, so the title and card never shift vertically when it appears
 * or disappears.
 */
@Composable
private fun BackButton(
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // When disabled, alpha 0 hides the arrow but keeps its space, and clickable(enabled = false)
    // stops the invisible row from taking taps.
    Row(
        modifier = Modifier
            .alpha(
                alpha = if (enabled) 1f else 0f,
            )
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = stringResource(R.string.go_back),
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }
}

@Composable
private fun FrontOfCard(personaCardState: PersonaCardState) {
    // Box draws its children in order, so the title is painted over the animation.
    Box(
        modifier = Modifier.background(BrandPalette.blueDeep),
    ) {
        LazyImage(
            personaCardState.animation,
            null,
            modifier = Modifier.align(Alignment.Center).fillMaxSize(),
        )
        // The title is pinned to the bottom centre, kept 175 dp wide, and lifted off the bottom
        // edge by the 65 dp vertical padding.
        Text(
            text = personaCardState.cardTitle.buildString(),
            modifier = Modifier.align(Alignment.BottomCenter).width(175.dp).padding(vertical = 65.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.h4.copy(fontWeight = FontWeight.Bold),
        )
    }
}

@Composable
fun BackOfCard(personaCardState: PersonaCardState) {
    Box(
        modifier = Modifier.background(BrandPalette.blueDeep),
    ) {
        // The frame image fills the face and sits behind the centred text.
        Image(
            painter = painterResource(R.drawable.card_frame),
            contentDescription = "Frame",
            modifier = Modifier.align(Alignment.Center).fillMaxSize(),
        )
        // With a 250 dp width and 20 dp padding on all sides, the flipped text wraps within about
        // 210 dp.
        Text(
            text = personaCardState.flippedText.buildString(),
            modifier = Modifier.align(Alignment.Center).width(width = 250.dp).padding(20.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraph,
        )
    }
}

/**
 * Uses the same frame-and-text layout as BackOfCard, but reads no state and always shows one fixed
 * string resource.
 */
@Composable
fun CTACardSide() {
    Box(
        modifier = Modifier.background(BrandPalette.blueDeep),
    ) {
        Image(
            painter = painterResource(R.drawable.card_frame),
            contentDescription = "Frame",
            modifier = Modifier.align(Alignment.Center).fillMaxSize(),
        )
        Text(
            text = stringResource(R.string.built_a_routine_sunset_sunrise),
            modifier = Modifier.align(Alignment.Center).width(width = 250.dp).padding(20.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraph,
        )
    }
}
