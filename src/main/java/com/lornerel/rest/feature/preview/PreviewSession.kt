package com.lornerel.rest.feature.preview

import co.vallenor.compose.util.resources.StringSource
import kotlinx.coroutines.flow.StateFlow

/**
 * One screen's preview of content (on the device or on the phone): start it, stop it, and watch
 * whether it is previewing and playing.
 */
interface PreviewSession {
    val previewing: StateFlow<Boolean>

    val playing: StateFlow<Boolean>

    val state: StateFlow<State>

    /** Plays the preview; suspends until it ends or is cancelled. */
    suspend fun preview()

    suspend fun stop()

    data class State(
        val isPreviewing: Boolean = false,
        val isPlaying: Boolean = false,
        val productTitle: StringSource? = null,
    )
}
