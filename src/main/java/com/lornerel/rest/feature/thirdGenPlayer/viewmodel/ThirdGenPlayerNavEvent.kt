package com.lornerel.rest.feature.thirdGenPlayer.viewmodel

/**
 * Sealed and separate from ViewAction types; a when over it needs only Close.
 */
sealed interface ThirdGenPlayerNavEvent {
    /** Navigation event to close the player. */
    data object Close : ThirdGenPlayerNavEvent
}
