/*
 * Turns the repository's recently played items into a carousel with at least five slots and
 * records which card was tapped, holding the tapped id in selectedId until clearSelection sets it
 * back to null.
 */
package com.lornerel.rest.feature.libraryComponent.recentlyListened

import androidx.lifecycle.ViewModel
import cards.LibraryCard
import cards.LibraryCards
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.feature.libraryComponent.repository.ComponentRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class RecentlyListenedViewModel(componentRepository: ComponentRepository) : ViewModel() {

    val selectedId = MutableStateFlow<ContentId?>(null)

    val items: Flow<LibraryCard.Carousel> = componentRepository.loadLibraryRecentlyPlayedContent(5).map { loaded ->
        // Fill up to five slots with empty entries
        val paddedItems = if (loaded.size < 5) {
            // For example, two loaded items gain three nulls here, while five or more pass through
            // unchanged.
            loaded + List(5 - loaded.size) { null }
        } else {
            loaded
        }

        LibraryCards.buildCarousel("recently_listened", paddedItems) { rawItem ->
            selectedId.value = rawItem.id
        }
    }

    fun clearSelection() {
        selectedId.value = null
    }
}
