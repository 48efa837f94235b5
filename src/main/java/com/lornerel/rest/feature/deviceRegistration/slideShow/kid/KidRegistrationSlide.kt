package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import com.lornerel.rest.feature.deviceRegistration.composables.slideshow.registration.RegistrationSlide
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

internal enum class KidRegistrationSlide : RegistrationSlide {
    KidNeeds,
    WhatWeOffer1,
    WhatWeOffer2,
    WhatWeOffer3,
    WhatWeOffer4,
    Library,
    TuckIn;

    /**
     * Clamped to 0..6, so on TuckIn (ordinal 6) the next index stays 6, and on KidNeeds the
     * previous index stays 0.
     */
    override val nextIndex: Int
        get() = (ordinal + 1).coerceAtMost(entries.lastIndex)
    override val previousIndex: Int
        get() = (ordinal + -1).coerceAtLeast(0)

    override val values: Array<KidRegistrationSlide>
        get() = entries.toTypedArray()

    val lastIndex: Int
        get() = entries.lastIndex

    val previousSlide: RegistrationSlide
        get() = entries[previousIndex]

    /**
     * The index is used as given, so a value outside 0..6 throws IndexOutOfBoundsException.
     */
    override fun getNextSlideByIndex(index: Int): RegistrationSlide {
        return entries[index]
    }

    val nextSlide: RegistrationSlide
        get() = entries[nextIndex]
}
