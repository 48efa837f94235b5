/*
 * Builds the registration carousel, in which each slide's header and center content cross-fade as
 * the user swipes. The slide show calls two slot lambdas for each slide. SlideLayers draws both
 * the current slide and the incoming slide in each slot, with alphas that add up to one. Cards
 * come from the map the caller passes. titleOf and subtitleOf map each OnboardingSlide to its
 * strings, and the continue button overlays the bottom of the carousel.
 */
package app.onboarding

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import app.editform.ItemState
import app.editform.MomentComponent
import app.slideshow.RegistrationSlideShow
import app.slideshow.SlideStep
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import cloud9.card.ContentCardPlayingState
import cloud9.card.SoundImageState
import cloud9.card.cloud9ContentCardLandscape
import com.lornerel.rest.R
import slideshow.HeaderColumn
import slideshow.RegistrationTimer
import slideshow.SleepMembershipSlide

/**
 * The Restore 4 registration carousel: one slide per [OnboardingSlide], each with a heading and the
 * moment the view model picked for it (tapping it toggles its preview), and the membership slide last.
 * The timer stays on top while registration runs; the continue button shows once it is done.
 */
@Composable
fun restoreV4RegistrationSlideShow(
    defaultMoment: OnboardingSlide,
    registrationTimer: slideshow.RegistrationTimerContent?,
    showContinueButton: Boolean,
    momentItemBySlide: Map<OnboardingSlide, MomentComponent.Expandable>,
    nextButtonClicked: () -> Unit,
    onSlideSelected: (SlideStep) -> Unit,
) {
    // A Box lets the continue button sit on top of the carousel.
    Box {
        // slideCount counts every OnboardingSlide constant, MembershipComparison included.
        RegistrationSlideShow(
            initialSlide = defaultMoment,
            slideCount = OnboardingSlide.values().size,
            timerSlot = {
                if (registrationTimer != null) {
                    // While registration runs, the timer shows its live content.
                    RegistrationTimer(
                        modifier = Modifier.wrapContentSize(),
                        registrationTimerContent = registrationTimer,
                    )
                } else {
                    // With no timer content, the timer is drawn at full progress.
                    RegistrationTimer(modifier = Modifier.wrapContentSize(), progress = 1f)
                }
            },
            leftSlide = { slide, selectedSlide, distanceToCenter ->
                SlideLayers(slide, selectedSlide, distanceToCenter) { shown, layerAlpha ->
                    HeaderColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .alpha(layerAlpha),
                        title = titleOf(shown),
                        subtitle = subtitleOf(shown),
                        showBadge = false,
                        // Both flags set keeps the column fully opaque; the layer alpha does the fading.
                        reverseAnimation = true,
                        animateExit = true,
                        transitionProgress = remember { mutableStateOf(1f) },
                    )
                }
            },
            centerSlide = { slide, selectedSlide, distanceToCenter ->
                SlideLayers(slide, selectedSlide, distanceToCenter) { shown, layerAlpha ->
                    val modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 24.dp)
                        .fillMaxWidth()
                        .wrapContentSize()
                        .alpha(layerAlpha)
                    // The membership slide has no moment card and draws its own comparison slide.
                    if (shown == OnboardingSlide.MembershipComparison) {
                        SleepMembershipSlide(modifier = modifier)
                    } else {
                        // A slide that has no entry in the map draws nothing in its center.
                        momentItemBySlide[shown]?.let { MomentCard(modifier, it) }
                    }
                }
            },
            onSlide = onSlideSelected,
        )
        // Because it is composed after the slide show in the Box, the button is drawn over it.
        if (showContinueButton) {
            Cloud9Button(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(16.dp),
                text = StringSource.fromResource(R.string.cta_continue),
                onClick = nextButtonClicked,
            )
        }
    }
}

/**
 * Draws the current slide's layer fading out as the carousel moves, and the slide it moves to fading in.
 */
@Composable
private fun BoxScope.SlideLayers(
    slide: SlideStep,
    selectedSlide: State<SlideStep>,
    distanceToCenter: State<Float>,
    layer: @Composable BoxScope.(OnboardingSlide, Float) -> Unit,
) {
    // Clamping keeps both alphas within 0..1. For example, a distance of 0.3 gives the current
    // layer alpha 0.7 and the incoming one 0.3.
    val distance = distanceToCenter.value.coerceIn(0f, 1f)
    // These casts throw ClassCastException if the slide show hands over a SlideStep that is not an
    // OnboardingSlide.
    layer(slide as OnboardingSlide, 1f - distance)
    val next = selectedSlide.value
    // Once the carousel settles on the selected slide, only one layer is drawn.
    if (next != slide) {
        layer(next as OnboardingSlide, distance)
    }
}

/**
 * Draws the moment as a landscape card, which is clickable only when the item carries a
 * SelectableState action.
 */
@Composable
private fun MomentCard(modifier: Modifier, item: MomentComponent.Expandable) {
    // The action is looked up by class, so a missing entry or one of another type leaves the card
    // without a click handler.
    val onSelected = (item.actions[ItemState.SelectableState::class] as? ItemState.SelectableState)?.onSelected
    // A playing state with progress is passed only while the item is playing; otherwise it is
    // null.
    cloud9ContentCardLandscape(
        modifier = if (onSelected != null) modifier.clickable(onClick = onSelected) else modifier,
        soundImageState = SoundImageState(item.primaryImage, item.isPrimaryImageLightArtwork),
        background = item.secondaryImage,
        state = item.duration,
        isSelected = item.isPlaying,
        playingState = if (item.isPlaying) ContentCardPlayingState(item.currentMomentItemPlayingProgress) else null,
        title = item.title,
        subtitle = item.subtitle,
        icon = item.titleDecoratorIcon,
        showPlayIcon = item.showPlayIcon,
    )
}

/**
 * Because the when is exhaustive, a new OnboardingSlide will not compile until it is given a title
 * here and a description in subtitleOf.
 */
private fun titleOf(slide: OnboardingSlide): StringSource = StringSource.fromResource(
    when (slide) {
        OnboardingSlide.UnwindFully -> R.string.unwind
        OnboardingSlide.SleepDeeply -> R.string.sleep_deeply
        OnboardingSlide.WakeGently -> R.string.ease_into_day
        OnboardingSlide.GetInspired -> R.string.find_your_routine
        OnboardingSlide.MembershipComparison -> R.string.restore_reg_membership_title
    },
)

/**
 * Each slide's description pairs with the title chosen for it in titleOf.
 */
private fun subtitleOf(slide: OnboardingSlide): StringSource = StringSource.fromResource(
    when (slide) {
        OnboardingSlide.UnwindFully -> R.string.unwind_desc
        OnboardingSlide.SleepDeeply -> R.string.sleep_deeply_desc
        OnboardingSlide.WakeGently -> R.string.ease_into_day_desc
        OnboardingSlide.GetInspired -> R.string.find_your_routine_desc
        OnboardingSlide.MembershipComparison -> R.string.restore_reg_membership_desc
    },
)
