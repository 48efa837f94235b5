/*
 * Holds a nullable Float progress value for a content card's playing state.
 */
package cloud9.card

data class ContentCardPlayingState(
    val currentProgress: Float?
)
