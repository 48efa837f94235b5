/*
 * Lists the kid registration slides in display order, with navigation by ordinal. Neighbour
 * indexes are clamped, so the first and last slides act as their own neighbours at the ends.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import app.slideshow.SlideStep
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

internal enum class KidRegistrationSlide : SlideStep {
    KidNeeds,
    WhatWeOffer1,
    WhatWeOffer2,
    WhatWeOffer3,
    WhatWeOffer4,
    Library,
    TuckIn;

    override val nextIndex: Int
        get() = (ordinal + 1).coerceAtMost(entries.lastIndex)
    /**
     * Example: at KidNeeds, 0 - 1 = -1 is raised to 0, so the previous slide is KidNeeds again.
     */
    override val previousIndex: Int
        get() = (ordinal + -1).coerceAtLeast(0)

    override val values: Array<KidRegistrationSlide>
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
