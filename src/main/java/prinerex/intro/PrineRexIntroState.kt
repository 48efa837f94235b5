/*
 * Holds the share link and loading flag for the intro screen.
 */
package prinerex.intro

internal data class PrineRexIntroState(
    val shareUrl: String? = null,
    val isLoading: Boolean = false,
)
