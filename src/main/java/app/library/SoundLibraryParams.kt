/*
 * Holds the loaded content of the sound library: a description, categories and list rows. It also
 * holds one-time navigation and scroll events, which are null when none is set.
 */
package app.library

import app.home.items.LibraryCategory
import app.home.items.ListItem
import app.ui5.ConsumableEvent
import app.ui5.OneTimeScrollEvent

data class SoundLibraryParams(
    val description: String,
    val categories: List<LibraryCategory>,
    val items: List<ListItem>,
    val navigationEvent: ConsumableEvent<LibraryDestination>?,
    val subcategoryScrollRequest: OneTimeScrollEvent?
)
