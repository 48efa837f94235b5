package com.lornerel.rest.feature.libraryComponent.repository

import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.repository.PlayHistoryRepository2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import library.LibraryItem
import library.LibraryItemMapper

class ComponentRepository(
    private val playHistoryRepository: PlayHistoryRepository2
) {

    fun loadLibraryRecentlyPlayedContent(limit: Int): Flow<List<LibraryItem?>> {
        // Content other than SoundContent2 maps to null rather than being dropped, so the list
        // keeps the size and order of the play history.
        return playHistoryRepository.getRecentlyPlayedWithUpdates(limit).map { loaded ->
            loaded.map { content ->
                when (content) {
                    is SoundContent2 -> LibraryItemMapper.toLibraryItem(content)
                    else -> null
                }
            }
        }
    }
}
