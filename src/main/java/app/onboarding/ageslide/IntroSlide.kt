/*
 * Orders the intro slides and moves between them by ordinal, clamping at both ends so navigation
 * never leaves the six entries.
 */
package app.onboarding.ageslide

import app.slideshow.SlideStep

enum class IntroSlide : SlideStep {
    KidNeeds, WhatWeOffer1, WhatWeOffer2, WhatWeOffer3, WhatWeOffer4, Library;

    override val values get() = IntroSlide.values()

    val lastIndex: Int
        get() = IntroSlide.values().lastIndex

    /**
     * Capped at the last ordinal, so Library (5) gives 5 rather than 6, and its nextSlide is
     * Library itself.
     */
    override val nextIndex: Int
        get() = (ordinal + 1).coerceAtMost(IntroSlide.values().lastIndex)

    val nextSlide: SlideStep
        get() = IntroSlide.values()[nextIndex]

    /**
     * Floored at 0, so going back from KidNeeds stays on KidNeeds.
     */
    override val previousIndex: Int
        get() = (ordinal - 1).coerceAtLeast(0)

    val previousSlide: SlideStep
        get() = IntroSlide.values()[previousIndex]

    /**
     * Indexes by ordinal with no clamping, so any index outside 0..5 throws.
     */
    override fun getNextSlideByIndex(index: Int): SlideStep {
        return values()[index]
    }
}
