/*
 * Reads the light brightness out of a currently playing state.
 */
package com.lornerel.rest.feature.belrivel

import com.lornerel.rest.feature.belrivel.currentlyplaying.CurrentlyPlaying

internal fun currentBrightness(playing: CurrentlyPlaying): Int = playing
    .light
    .brightness
