/*
 * Defines a five-slide registration sequence in which each slide's ordinal is its position. Next
 * and previous indexes are clamped to 0..4, and the slide properties look those indexes up in
 * entries.
 */
package com.lornerel.rest.feature.deviceRegistration.composables.slideshow.registration.restorev4

import app.slideshow.SlideStep
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

internal enum class RestoreV4RegistrationSlide : SlideStep {
    UnwindFully,
    SleepDeeply,
    WakeGently,
    GetInspired,
    MembershipComparison;

    override val nextIndex: Int
        get() = (ordinal + 1).coerceAtMost(entries.lastIndex)
    override val previousIndex: Int
        get() = (ordinal + -1).coerceAtLeast(0)

    override val values: Array<RestoreV4RegistrationSlide>
        get() = entries.toTypedArray()

    val lastIndex: Int
        get() = entries.lastIndex

    val previousSlide: SlideStep
        get() = entries[previousIndex]

    /**
     * No range check is done here, so an index outside 0..4 makes the entries lookup throw.
     */
    override fun getNextSlideByIndex(index: Int): SlideStep {
        return entries[index]
    }

    val nextSlide: SlideStep
        get() = entries[nextIndex]
}
