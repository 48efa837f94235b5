/*
 * Hardware product tour pages in display order, each with its logged title.
 */
package co.vallenor.rest.usecase.logging

enum class OnboardingHardwareProductTourPage(val title: String) {
    PLAY_FAVORITES("Play Favorites"),
    VOLUME("Volume"),
    NIGHTLIGHT("Nightlight"),
    BRIGHTNESS("Brightness"),
    TURN_OFF("Turn Off"),
    TOUR_COMPLETE("Tour Complete");

    companion object {
        /**
         * The index follows declaration order, so 0 is PLAY_FAVORITES and 5 is TOUR_COMPLETE. Any
         * other index throws.
         */
        fun fromIndex(index: Int) = entries.getOrNull(index) ?: throw IllegalArgumentException("Invalid index for OnboardingHardwareProductTourPage: $index")
    }
}
