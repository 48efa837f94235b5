/*
 * A fixed set of sunrise length options, each constant carrying its length as an integer from 5 to
 * 60.
 */
package com.lornerel.rest.feature.remote.adult.model

enum class SunriseDuration(
    val duration: Int,
) {
    FIVE_MINS(duration = 5),
    TEN_MINS(duration = 10),
    FIFTEEN_MINS(duration = 15),
    TWENTY_MINS(duration = 20),
    THIRTY_MINS(duration = 30),
    FORTY_FIVE_MINS(duration = 45),
    SIXTY_MINS(duration = 60),
}
