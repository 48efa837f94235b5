/*
 * Turns a SleepProfile into the PersonaCardState shown for it, naming its strings and animation by
 * Android resource id. Every case sets all four fields, so none of the PersonaCardState defaults
 * apply here.
 */
package quiz3

import app.routine.SleepProfile
import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

/**
 * Maps each routine step to its page title, Lottie animation, card title and back-of-card text.
 * Because this when is an expression with no else branch, adding a SleepProfile value stops
 * compilation here until it gets its own case.
 */
fun SleepProfile.toPersonaCardState(): PersonaCardState =
    when (this) {
        // Passing this animation explicitly keeps this case correct even if the PersonaCardState
        // default animation is changed.
        SleepProfile.MoonsCompanion -> PersonaCardState(
            pageTitle = StringSource.resource(R.string.moons_companion_page_title),
            animation = ImageSource.fromLottie(
                LottieCompositionSpec.RawRes(R.raw.moons_companion)
            ),
            cardTitle = StringSource.resource(R.string.moons_companion),
            flippedText = StringSource.resource(R.string.moons_companion_back_of_card),
            )

        // Resource names follow one pattern per profile: a page_title string, a string with the
        // bare name, a back_of_card string and a raw animation. A new profile needs all four
        // resources, or the R references will not compile.
        SleepProfile.MidnightContemplator -> PersonaCardState(
            pageTitle = StringSource.resource(R.string.midnight_contemplator_page_title),
            animation = ImageSource.fromLottie(
                LottieCompositionSpec.RawRes(R.raw.midnight_contemplator)
            ),
            cardTitle = StringSource.resource(R.string.midnight_contemplator),
            flippedText = StringSource.resource(R.string.midnight_contemplator_back_of_card),
        )

        SleepProfile.SweetDreamer -> PersonaCardState(
            pageTitle = StringSource.resource(R.string.sweet_dreamer_page_title),
            animation = ImageSource.fromLottie(
                LottieCompositionSpec.RawRes(R.raw.sweet_dreamer)
            ),
            cardTitle = StringSource.resource(R.string.sweet_dreamer),
            flippedText = StringSource.resource(R.string.sweet_dreamer_back_of_card),
        )

        SleepProfile.Escapist -> PersonaCardState(
            pageTitle = StringSource.resource(R.string.escapist_page_title),
            animation = ImageSource.fromLottie(
                LottieCompositionSpec.RawRes(R.raw.escapist)
            ),
            cardTitle = StringSource.resource(R.string.escapist),
            flippedText = StringSource.resource(R.string.escapist_back_of_card),
        )

        // As with the other cases, a renamed or removed resource fails at compile time here rather
        // than at runtime.
        SleepProfile.Hibernator -> PersonaCardState(
            pageTitle = StringSource.resource(R.string.hibernator_page_title),
            animation = ImageSource.fromLottie(
                LottieCompositionSpec.RawRes(R.raw.hibernator)
            ),
            cardTitle = StringSource.resource(R.string.hibernator),
            flippedText = StringSource.resource(R.string.hibernator_back_of_card),
        )
    }
