/*
 * Holds ready-made composable lambdas that draw alarm and sleep-cue cards from fixed literal text,
 * bundled drawables, raw Lottie animations and brand colors, with no state of their own. Each
 * lambda calls Cloud9AlarmCardWithState with one combination of playing flag, indicator, artwork
 * source, background and CardState variant. alarmStatesLambda stacks nine such cards in one
 * column, while the sleepCue lambdas each draw a single card. Every callback passed to a card is
 * an empty lambda, so the states shown are fixed by the literals and cannot change through
 * interaction.
 */
package cloud9.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

/**
 * Each val in this object is set once, when the object is first used, so every caller gets the
 * same lambda instance rather than a new one per access.
 */
object Cloud9AlarmCardSingletons {
    /**
     * Draws nothing, for a slot that needs a composable lambda but no content.
     */
    val emptyContentLambda: @Composable () -> Unit = {}

    /**
     * The column fills the width, paints the theme background, insets everything by 24dp and puts
     * 12dp between children, the divider included.
     */
    val alarmStatesLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Cloud9Theme.colors.background)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // No backgroundColor is passed to the first seven cards, so they take whatever default
            // the called function declares. This card and the next differ only in indicator: null
            // here, a static sound icon there.
            Cloud9AlarmCardWithState(
                title = StringSource.Companion.literal("Alarm Default (w/o sound)"),
                medium = StringSource.Companion.literal("8:00 AM  \u2022 Everyday"),
                artwork = ImageSource2.Companion.fromResource(R.drawable.side_menu_stringspark_nuisel),
                isPlaying = false,
                indicator = null,
                cardState = CardState.CheckedState(
                    isChecked = true,
                    onChecked = {},
                    showToggleY = true
                )
            )
            // Indicator images are built with ImageSource, while artwork uses ImageSource2, so the
            // two parameters take different types and the factories cannot be swapped.
            Cloud9AlarmCardWithState(
                title = StringSource.Companion.literal("Alarm Default (w sound)"),
                medium = StringSource.Companion.literal("8:00 AM  \u2022 Everyday"),
                artwork = ImageSource2.Companion.fromResource(R.drawable.side_menu_stringspark_nuisel),
                isPlaying = false,
                indicator = ImageSource.fromResource(R.drawable.ic_sound_icon),
                cardState = CardState.CheckedState(
                    isChecked = true,
                    onChecked = {},
                    showToggleY = true
                )
            )
            // Only isChecked differs from the first card; since onChecked is empty and the value
            // is a literal, the card stays unchecked.
            Cloud9AlarmCardWithState(
                title = StringSource.Companion.literal("Alarm Disabled"),
                medium = StringSource.Companion.literal("8:00 AM  \u2022 Everyday"),
                artwork = ImageSource2.Companion.fromResource(R.drawable.side_menu_stringspark_nuisel),
                isPlaying = false,
                indicator = null,
                cardState = CardState.CheckedState(
                    isChecked = false,
                    onChecked = {},
                    showToggleY = true
                )
            )
            // isPlaying is true, and the indicator is a Lottie composition loaded from a raw
            // resource instead of a static drawable.
            Cloud9AlarmCardWithState(
                title = StringSource.Companion.literal("Alarm Playing"),
                medium = StringSource.Companion.literal("8:00 AM  \u2022 Everyday"),
                artwork = ImageSource2.Companion.fromResource(R.drawable.side_menu_stringspark_nuisel),
                isPlaying = true,
                indicator = ImageSource.Companion.fromLottie(
                    LottieCompositionSpec.RawRes(R.raw.audiowave_white)
                ),
                cardState = CardState.CheckedState(
                    isChecked = true,
                    onChecked = {},
                    showToggleY = true
                )
            )
            // SelectableState replaces CheckedState here, so no isChecked or showToggleY is given,
            // and the schedule text changes to three named days.
            Cloud9AlarmCardWithState(
                title = StringSource.Companion.literal("Alarm Edit Mode"),
                medium = StringSource.Companion.literal("7:00 AM  \u2022 Mo  We  Fr"),
                artwork = ImageSource2.Companion.fromResource(R.drawable.side_menu_stringspark_nuisel),
                isPlaying = false,
                indicator = null,
                cardState = CardState.SelectableState(
                    onSelected = {}
                )
            )
            // Same SelectableState setup as the card above; only the title and the no-repeat
            // schedule text differ.
            Cloud9AlarmCardWithState(
                title = StringSource.Companion.literal("One time Alarm"),
                medium = StringSource.Companion.literal("7:00 AM \u2022 No Repeat"),
                artwork = ImageSource2.Companion.fromResource(R.drawable.side_menu_stringspark_nuisel),
                isPlaying = false,
                indicator = null,
                cardState = CardState.SelectableState(
                    onSelected = {}
                )
            )
            // Artwork is made from a palette color instead of a drawable, the only card in this
            // column to use fromColor.
            Cloud9AlarmCardWithState(
                title = StringSource.Companion.literal("Beacon No Color"),
                medium = StringSource.Companion.literal("7:00 AM  \u2022 Mo  We  Fr"),
                artwork = ImageSource2.Companion.fromColor(BrandPalette.blueMid),
                isPlaying = false,
                indicator = null,
                cardState = CardState.SelectableState(
                    onSelected = {}
                )
            )

            // Its 8dp padding is added to the column's 12dp spacing on each side, separating the
            // seven default-background cards from the two blueDeep ones below.
            Divider(
                modifier = Modifier.padding(8.dp)
            )

            // This card and the next pass BrandPalette.blueDeep as background and a different
            // drawable as artwork; the pair differs only in isChecked.
            Cloud9AlarmCardWithState(
                backgroundColor = BrandPalette.blueDeep,
                title = StringSource.Companion.literal("10:00PM     [ACTIVE STATE]"),
                medium = StringSource.Companion.literal("Cue to Rest \u2022  Su, M, Tu, W, Th"),
                artwork = ImageSource2.Companion.fromResource(R.drawable.ic_back_arrow_rgb),
                isPlaying = false,
                indicator = null,
                cardState = CardState.CheckedState(
                    isChecked = true,
                    onChecked = {},
                    showToggleY = true
                )
            )
            // Unchecked counterpart of the card above, with the same fixed empty onChecked.
            Cloud9AlarmCardWithState(
                backgroundColor = BrandPalette.blueDeep,
                title = StringSource.Companion.literal("10:00PM     [DISABLED STATE]"),
                medium = StringSource.Companion.literal("Cue to Rest \u2022  Su, M, Tu, W, Th"),
                artwork = ImageSource2.Companion.fromResource(R.drawable.ic_back_arrow_rgb),
                isPlaying = false,
                indicator = null,
                cardState = CardState.CheckedState(
                    isChecked = false,
                    onChecked = {},
                    showToggleY = true
                )
            )
        }
    }

    /**
     * Unlike alarmStatesLambda, this draws a single card with no Column around it, so width,
     * padding and background around the card come from wherever the lambda is placed. The
     * indicator is a static no-sound icon while isPlaying is false.
     */
    val sleepCueLambda: @Composable () -> Unit = { Cloud9AlarmCardWithState(
                            backgroundColor = BrandPalette.blueDeep,
                            title = StringSource.Companion.literal("10:00PM"),
                            medium = StringSource.Companion.literal("Cue to Rest \u2022  Su, M, Tu, W, Th"),
                            artwork = ImageSource2.Companion.fromResource(R.drawable.ic_back_arrow_rgb),
                            isPlaying = false,
                            indicator = ImageSource.Companion.fromResource(R.drawable.ic_no_sound_cloud9),
                            cardState = CardState.CheckedState(
                                isChecked = true,
                                onChecked = {},
                                showToggleY = true
                            )
                        ) }

    /**
     * The only card here that passes tint, paired with an outline drawable as artwork.
     * ImageSource2.fromResource without Companion calls the same companion function as elsewhere.
     */
    val sleepCueNoColorLambda: @Composable () -> Unit = { Cloud9AlarmCardWithState(
                            backgroundColor = BrandPalette.blueDeep,
                            title = StringSource.Companion.literal("10:00PM"),
                            medium = StringSource.Companion.literal("Cue to Rest \u2022  Su, M, Tu, W, Th"),
                            artwork = ImageSource2.fromResource(R.drawable.ic_no_color_outline),
                            tint = BrandPalette.blueSky,
                            isPlaying = false,
                            indicator = null,
                            cardState = CardState.CheckedState(
                                isChecked = true,
                                onChecked = {},
                                showToggleY = true
                            )
                        ) }

    /**
     * Playing variant: isPlaying is true and the indicator is the teal Lottie composition, while
     * the white one is used in alarmStatesLambda.
     */
    val sleepCuePlayingLambda: @Composable () -> Unit = { Cloud9AlarmCardWithState(
                            backgroundColor = BrandPalette.blueDeep,
                            title = StringSource.Companion.literal("10:00PM"),
                            medium = StringSource.Companion.literal("Cue to Rest \u2022  Su, M, Tu, W, Th"),
                            artwork = ImageSource2.Companion.fromResource(R.drawable.ic_back_arrow_rgb),
                            isPlaying = true,
                            indicator = ImageSource.Companion.fromLottie(
                                LottieCompositionSpec.RawRes(R.raw.audiowave_teal)
                            ),
                            cardState = CardState.CheckedState(
                                isChecked = true,
                                onChecked = {},
                                showToggleY = true
                            )
                        ) }

    /**
     * Matches sleepCuePlayingLambda in every argument except indicator, which is the static
     * no-sound icon, so a playing card can be shown with a muted indicator instead of the
     * animation.
     */
    val sleepCueMutedLambda: @Composable () -> Unit = { Cloud9AlarmCardWithState(
                            backgroundColor = BrandPalette.blueDeep,
                            title = StringSource.Companion.literal("10:00PM"),
                            medium = StringSource.Companion.literal("Cue to Rest \u2022  Su, M, Tu, W, Th"),
                            artwork = ImageSource2.Companion.fromResource(R.drawable.ic_back_arrow_rgb),
                            isPlaying = true,
                            indicator = ImageSource.Companion.fromResource(R.drawable.ic_no_sound_cloud9),
                            cardState = CardState.CheckedState(
                                isChecked = true,
                                onChecked = {},
                                showToggleY = true
                            )
                        ) }

}
