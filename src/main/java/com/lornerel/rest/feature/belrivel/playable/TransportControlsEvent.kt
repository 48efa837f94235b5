package com.lornerel.rest.feature.belrivel.playable

/**
 * This enum represents possible user actions via the transport controls.
 */
enum class TransportControlsEvent {

    /**
     * Renaming or reordering constants changes each one's name and ordinal.
     */
    PLAY,
    PAUSE,
    PREVIOUS,
    NEXT
}
