/*
 * Holds the library's categories and whether a see-more option is offered.
 */
package app.sounds

data class SoundLibrary(
    val categories: List<SoundLibraryCategory>,
    val showSeeMore: Boolean,
)
