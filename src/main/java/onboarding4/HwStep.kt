/*
 * Describes each screen of a hardware onboarding flow as a value: every step carries a title,
 * primary and secondary button labels, a Lottie animation from a raw resource and whether the
 * secondary button shows. All fields have defaults, so a step is normally built with no arguments
 * and a caller can override single fields.
 */
package onboarding4

import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

/**
 * Being sealed, a `when` over HwStep can be exhaustive without an else branch, so adding a
 * subclass makes such expressions fail to compile until the new step is handled.
 */
sealed class HwStep {
    abstract val title: StringSource
    abstract val primaryButton: StringSource
    /**
     * Each step supplies this label even when showSecondaryButton is false, so hiding the button
     * depends on that flag alone.
     */
    abstract val secondaryButton: StringSource
    abstract val source: ImageSource
    abstract val showSecondaryButton: Boolean

    /**
     * As data classes, two instances with equal fields compare equal; for example HW1() == HW1()
     * is true, so state holders may treat a re-created default step as unchanged.
     */
    data class HW1(
        override val title: StringSource = StringSource.resource(R.string.time_to_try_out),
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rise_rested),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_bedtime_hw_restwinddown)),
        override val showSecondaryButton: Boolean = false
    ): HwStep()

    data class HW2(
        override val title: StringSource = StringSource.resource(R.string.press_again_hear),
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rise_rested),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_bedtime_hw_restsleepsound)),
        override val showSecondaryButton: Boolean = false
    ): HwStep()

    data class HW3(
        override val title: StringSource = StringSource.resource(R.string.tap_lower_right_volume),
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rise_rested),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_bedtime_hw_restvolume)),
        override val showSecondaryButton: Boolean = false
    ): HwStep()

    data class HW4(
        override val title: StringSource = StringSource.resource(R.string.press_and_hold_turn_off_restore),
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rise_rested),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_bedtime_hw_restoff)),
        override val showSecondaryButton: Boolean = false
    ): HwStep()

    /**
     * HW5 is the only step whose showSecondaryButton defaults to true and whose primary label is
     * not the shared next string.
     */
    data class HW5(
        override val title: StringSource = StringSource.resource(R.string.all_set_for_bedtime),
        override val primaryButton: StringSource = StringSource.resource(R.string.all_set),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rise_rested),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.bedtime_hw_onboarding_complete)),
        override val showSecondaryButton: Boolean = true
    ): HwStep()
}
