/*
 * Holds the fixed Lottie animation, description string and background colour for each benefits
 * variant. BenefitsInfoScreen reads these three fields to build its single page.
 */
package app.pelbetix

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import app.ui5.ImageSource
import app.ui5.StringSource
import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette

/**
 * Each subclass is a singleton object, so its sources are built once and shared. backgroundColor
 * defaults to BrandPalette.blueDeep unless a subclass overrides it.
 */
sealed class BenefitsContent(
    val backgroundAnimation: ImageSource,
    val description: StringSource,
    val backgroundColor: Color = BrandPalette.blueDeep,
) {
    object KidsUnwindContent : BenefitsContent(
        backgroundAnimation = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.kids_unwind_benefits)),
        description = StringSource.resource(R.string.make_bedtimes_less_stressful),
    )

    object AdultUnwindContent : BenefitsContent(
        backgroundAnimation = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.adult_unwind_benefits)),
        description = StringSource.resource(R.string.unwind_from_your_busy_day),
    )

    /**
     * This is the only variant that overrides the default background, using blueMid.
     */
    object AdultWakeContent : BenefitsContent(
        backgroundAnimation = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.adult_wake_benefits)),
        description = StringSource.resource(R.string.greet_the_day),
        backgroundColor = BrandPalette.blueMid,
    )
}
