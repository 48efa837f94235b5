/*
 * Loads the content for one filter from the repository, picking the sound or light kind from the
 * requested type and wrapping the list in a matching result. Callers tell the kinds apart by the
 * FetchResult subtype.
 */
package com.lornerel.rest.feature.contentselection

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.repository.SuperContentRepository
import content.ContentItem2
import content.LibraryItem
import content.LightItem

class FetchContentByTypeAndFilter(
    private val superContentRepository: SuperContentRepository,
    private val product: HBProduct,
) {
    enum class DataType {
        Sound, Light,
    }

    sealed interface FetchResult<T : ContentItem2> {
        data class Sound(val items: List<LibraryItem>) : FetchResult<LibraryItem>
        data class Light(val items: List<LightItem>) : FetchResult<LightItem>
    }

    /**
     * Returns a star-projected result because the item type depends on the runtime type, e.g.
     * DataType.Light yields FetchResult.Light holding the LightKind list for the product fixed at
     * construction.
     */
    suspend operator fun invoke(type: DataType, filterId: String): FetchResult<*> {
        return when (type) {
            DataType.Sound -> FetchResult.Sound(superContentRepository.getContentByFilter(
                SuperContentRepository.ContentKind.SoundKind,
                filterId,
                product,
            ))

            DataType.Light -> FetchResult.Light(superContentRepository.getContentByFilter(
                SuperContentRepository.ContentKind.LightKind,
                filterId,
                product,
            ))
        }
    }
}
