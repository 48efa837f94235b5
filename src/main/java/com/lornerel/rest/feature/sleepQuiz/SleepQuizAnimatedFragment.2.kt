package com.lornerel.rest.feature.sleepQuiz

/**
 * Equal to the fadeInDuration default of 1000, but a separate literal, so changing one leaves the
 * other unchanged.
 */
private const val DEFAULT_FADE_IN_DURATION = 1000
