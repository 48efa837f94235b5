/*
 * Describes a fixed set of onboarding screens as a sealed hierarchy. Each data-class subclass
 * gives defaults for its texts, a Lottie animation and its flags, so a screen can be built with no
 * arguments and any field can be overridden by name. Callers read the shared properties through
 * the base type, but playSunrisePreview is declared only on the subclasses and needs a type check
 * to reach. Because the hierarchy is sealed, every exhaustive when over it must change whenever a
 * subclass is added or removed.
 */
package onboarding4

import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

/**
 * The base type has only abstract properties and no constructor parameters, so all of a screen's
 * content comes from the subclass defaults or from the arguments a caller passes.
 */
sealed class OnboardingScreen2 {
    /**
     * Each subclass defaults this to a StringSource.resource, so the text is resolved from a
     * string resource and not held as literal text.
     */
    abstract val title: StringSource
    /**
     * Defaults to null on every subclass except HW5 and HW6, so any UI that shows it must handle
     * the null case.
     */
    abstract val subTitle: StringSource?
    abstract val primaryButton: StringSource
    /**
     * Every subclass sets this label even though showSecondaryButton defaults to false on all of
     * them, so it is only seen when a caller passes true.
     */
    abstract val secondaryButton: StringSource
    /**
     * Every default is built with ImageSource.fromLottie from a raw resource, so each screen's
     * default visual is a Lottie animation.
     */
    abstract val source: ImageSource
    /**
     * Gates whether secondaryButton is shown. It is false by default on every subclass, so
     * enabling it needs an explicit argument.
     */
    abstract val showSecondaryButton: Boolean

    /**
     * HW1 to HW4 share the same defaults for subTitle (null), primaryButton (next),
     * secondaryButton (help_rise_rested) and both flags. They differ only in title and animation.
     * As data classes, HW4() == HW4() is true, while HW4() never equals HW3(), even if all field
     * values match.
     */
    data class HW4(
        override val title: StringSource = StringSource.resource(R.string.press_and_hold_turn_off_restore),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rise_rested),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_bedtime_hw_restoff)),
        override val showSecondaryButton: Boolean = false,
        val playSunrisePreview: Boolean = false
    ) : OnboardingScreen2()

    /**
     * Same defaults as HW4 apart from its title and its volume-related animation resource.
     */
    data class HW3(
        override val title: StringSource = StringSource.resource(R.string.tap_lower_right_volume),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rise_rested),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_bedtime_hw_restvolume)),
        override val showSecondaryButton: Boolean = false,
        val playSunrisePreview: Boolean = false
    ) : OnboardingScreen2()

    /**
     * Same defaults as HW4 apart from its title and its sleep-sound animation resource.
     */
    data class HW2(
        override val title: StringSource = StringSource.resource(R.string.press_again_hear),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rise_rested),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_bedtime_hw_restsleepsound)),
        override val showSecondaryButton: Boolean = false,
        val playSunrisePreview: Boolean = false
    ) : OnboardingScreen2()

    /**
     * Same defaults as HW4 apart from its title and its wind-down animation resource.
     */
    data class HW1(
        override val title: StringSource = StringSource.resource(R.string.time_to_try_out),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rise_rested),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_bedtime_hw_restwinddown)),
        override val showSecondaryButton: Boolean = false,
        val playSunrisePreview: Boolean = false
    ) : OnboardingScreen2()

    /**
     * This is the only subclass whose primaryButton defaults to all_set instead of next. Its
     * secondary label matches HW1 to HW4.
     */
    data class HW9(
        override val title: StringSource = StringSource.resource(R.string.all_set_for_bedtime),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = StringSource.resource(R.string.all_set),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rise_rested),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.bedtime_hw_onboarding_complete)),
        override val showSecondaryButton: Boolean = false,
        val playSunrisePreview: Boolean = false
    ) : OnboardingScreen2()

    /**
     * HW5 and HW6 are the only subclasses that default playSunrisePreview to true and have a
     * non-null subtitle. Both use the help_rest_deeply secondary label.
     */
    data class HW5(
        override val title: StringSource = StringSource.resource(R.string.your_sunrise_will_begin),
        override val subTitle: StringSource? = StringSource.resource(R.string.you_can_adjust),
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rest_deeply),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_morning_onboarding_hw1)),
        override val showSecondaryButton: Boolean = false,
        val playSunrisePreview: Boolean = true
    ) : OnboardingScreen2()

    /**
     * Differs from HW5 only in its title, subtitle and animation resource.
     */
    data class HW6(
        override val title: StringSource = StringSource.resource(R.string.try_it_out_long_press),
        override val subTitle: StringSource? = StringSource.resource(R.string.you_can_also_press),
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rest_deeply),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_morning_onboarding_hw2)),
        override val showSecondaryButton: Boolean = false,
        val playSunrisePreview: Boolean = true
    ) : OnboardingScreen2()

    /**
     * HW7 and HW8 keep the help_rest_deeply label but default playSunrisePreview to false and have
     * no subtitle.
     */
    data class HW7(
        override val title: StringSource = StringSource.resource(R.string.press_rise_button),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rest_deeply),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_morning_onboarding_hw3)),
        override val showSecondaryButton: Boolean = false,
        val playSunrisePreview: Boolean = false
    ) : OnboardingScreen2()

    /**
     * Differs from HW7 only in its title and animation resource.
     */
    data class HW8(
        override val title: StringSource = StringSource.resource(R.string.press_and_hold_turn_off),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = StringSource.resource(R.string.next),
        override val secondaryButton: StringSource = StringSource.resource(R.string.help_rest_deeply),
        override val source: ImageSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_morning_onboarding_hw5)),
        override val showSecondaryButton: Boolean = false,
        val playSunrisePreview: Boolean = false
    ) : OnboardingScreen2()
}
