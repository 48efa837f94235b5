/*
 * Describes a set of onboarding screens as plain data. Each screen carries a title, an optional
 * subtitle, two button labels, a Lottie animation and two display flags, all with default values.
 * The shared abstract properties let a caller render any screen the same way without knowing its
 * concrete type.
 */
package onboarding4

import app.ui5.ImageSource
import app.ui5.ImageSource.Companion.fromLottie
import app.ui5.StringSource
import app.ui5.StringSource.Companion.fromResource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

/**
 * Every subclass is nested in this sealed class, so a `when` over an OnboardingScreen that covers
 * all six types needs no else branch.
 */
sealed class OnboardingScreen {
    abstract val primaryButton: StringSource
    /**
     * The secondary label is still filled in on every screen even when this flag is false. Only
     * HW6 sets it to true by default.
     */
    abstract val showSecondaryButton: Boolean
    /**
     * Only HW1 and HW2 default this to true.
     */
    abstract val playSunrisePreview: Boolean
    abstract val secondaryButton: StringSource
    abstract val source: ImageSource
    /**
     * This is the only nullable text field. HW3 through HW6 default it to null, so any renderer
     * must handle a missing subtitle.
     */
    abstract val subTitle: StringSource?
    abstract val title: StringSource

    /**
     * Because every parameter has a default, HW1() builds the stock screen. Being a data class,
     * two such instances compare equal, and copy() can swap out a single field.
     */
    data class HW1(
        override val title: StringSource = fromResource(R.string.your_sunrise_will_begin),
        override val subTitle: StringSource? = fromResource(R.string.you_can_adjust),
        override val primaryButton: StringSource = fromResource(R.string.next),
        override val secondaryButton: StringSource = fromResource(R.string.help_rest_deeply),
        override val source: ImageSource = fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_morning_onboarding_hw1)),
        override val showSecondaryButton: Boolean = false,
        override val playSunrisePreview: Boolean = true
    ) : OnboardingScreen()

    data class HW2(
        override val title: StringSource = fromResource(R.string.try_it_out_long_press),
        override val subTitle: StringSource? = fromResource(R.string.you_can_also_press),
        override val primaryButton: StringSource = fromResource(R.string.next),
        override val secondaryButton: StringSource = fromResource(R.string.help_rest_deeply),
        override val source: ImageSource = fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_morning_onboarding_hw2)),
        override val showSecondaryButton: Boolean = false,
        override val playSunrisePreview: Boolean = true
    ) : OnboardingScreen()

    /**
     * HW3 is the first screen with no subtitle and no sunrise preview by default. HW4 and HW5
     * repeat that pattern with different text and animations.
     */
    data class HW3(
        override val title: StringSource = fromResource(R.string.press_rise_button),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = fromResource(R.string.next),
        override val secondaryButton: StringSource = fromResource(R.string.help_rest_deeply),
        override val source: ImageSource = fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_morning_onboarding_hw3)),
        override val showSecondaryButton: Boolean = false,
        override val playSunrisePreview: Boolean = false
    ) : OnboardingScreen()

    data class HW4(
        override val title: StringSource = fromResource(R.string.tap_the_lower_right),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = fromResource(R.string.next),
        override val secondaryButton: StringSource = fromResource(R.string.help_rest_deeply),
        override val source: ImageSource = fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_morning_onboarding_hw4)),
        override val showSecondaryButton: Boolean = false,
        override val playSunrisePreview: Boolean = false
    ) : OnboardingScreen()

    data class HW5(
        override val title: StringSource = fromResource(R.string.press_and_hold_turn_off),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = fromResource(R.string.next),
        override val secondaryButton: StringSource = fromResource(R.string.help_rest_deeply),
        override val source: ImageSource = fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_morning_onboarding_hw5)),
        override val showSecondaryButton: Boolean = false,
        override val playSunrisePreview: Boolean = false
    ) : OnboardingScreen()

    /**
     * Besides the visible secondary button and its own primary label, HW6 declares
     * showSecondaryButton before source. That order only affects callers who pass arguments by
     * position.
     */
    data class HW6(
        override val title: StringSource = fromResource(R.string.ready_to_rise_shine),
        override val subTitle: StringSource? = null,
        override val primaryButton: StringSource = fromResource(R.string.all_set),
        override val secondaryButton: StringSource = fromResource(R.string.help_rest_deeply),
        override val showSecondaryButton: Boolean = true,
        override val source: ImageSource = fromLottie(LottieCompositionSpec.RawRes(R.raw.morning_hw_onboarding_complete)),
        override val playSunrisePreview: Boolean = false
    ) : OnboardingScreen()
}
