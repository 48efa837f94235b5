/*
 * Orders five slides and steps forward or back by ordinal, clamping at both ends so navigation
 * never leaves the array.
 */
package app.onboarding

import app.slideshow.SlideStep

enum class OnboardingSlide : SlideStep {
    UnwindFully, SleepDeeply, WakeGently, GetInspired, MembershipComparison;

    val lastIndex: Int
        get() = values().lastIndex

    /**
     * On the last slide, ordinal 4 plus one is clamped to 4, so it returns itself.
     */
    override val nextIndex: Int
        get() = ordinal.plus(1).coerceAtMost(values().lastIndex)

    val nextSlide: SlideStep
        get() = values()[nextIndex]

    override fun getNextSlideByIndex(index: Int): SlideStep = values()[index]

    override val previousIndex: Int
        get() = ordinal.minus(1).coerceAtLeast(0)

    val previousSlide: SlideStep
        get() = values()[previousIndex]

    override val values: Array<OnboardingSlide>
        get() = values()
}
