/*
 * Orders the slides of a registration slideshow as enum constants, so each slide's position is its
 * ordinal. Navigation reads neighbours from entries by index, clamped at both ends, so stepping
 * past the first or last slide stays on that slide.
 */
package com.lornerel.rest.feature.deviceRegistration.composables.slideshow.registration.restoreiot

import app.slideshow.SlideStep
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

internal enum class RestoreIoTRegistrationSlide : SlideStep {
    FindYourRoutine,
    CreateACustomRoutine,
    Unwind,
    Sunset,
    Sleep,
    Sunrise,
    Membership,
    Music,
    SleepStories,
    GuidedRest,
    Dreamscapes;

    /**
     * Example: from Dreamscapes (ordinal 10), 10 + 1 = 11 is capped to 10.
     */
    override val nextIndex: Int
        get() = (ordinal + 1).coerceAtMost(entries.lastIndex)
    override val previousIndex: Int
        get() = (ordinal + -1).coerceAtLeast(0)

    override val values: Array<RestoreIoTRegistrationSlide>
        get() = entries.toTypedArray()

    val lastIndex: Int
        get() = entries.lastIndex

    val previousSlide: SlideStep
        get() = entries[previousIndex]

    override fun getNextSlideByIndex(index: Int): SlideStep {
        return entries[index]
    }

    val nextSlide: SlideStep
        get() = entries[nextIndex]
}
