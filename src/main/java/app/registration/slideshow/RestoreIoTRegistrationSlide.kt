/*
 * Lists the registration slideshow's slides in order, with neighbour lookups that stop at the
 * first and last slide instead of wrapping around.
 */
package app.registration.slideshow

import app.slideshow.SlideStep

enum class RestoreIoTRegistrationSlide : SlideStep {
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
    Dreamscapes,
    ;

    val lastIndex: Int
        get() = values().lastIndex

    val nextSlide: SlideStep
        get() = values()[nextIndex]

    /**
     * An index outside 0..10 throws ArrayIndexOutOfBoundsException.
     */
    override fun getNextSlideByIndex(index: Int): SlideStep {
        return values()[index]
    }

    /**
     * On Dreamscapes (ordinal 10) this stays 10, so nextSlide returns the same slide.
     */
    override val nextIndex: Int
        get() = (ordinal + 1).coerceAtMost(lastIndex)

    val previousSlide: SlideStep
        get() = values()[previousIndex]

    override val previousIndex: Int
        get() = (ordinal - 1).coerceAtLeast(0)

    override val values: Array<RestoreIoTRegistrationSlide>
        get() = values()
}
