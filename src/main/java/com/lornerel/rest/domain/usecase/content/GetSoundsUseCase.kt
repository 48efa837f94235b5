/*
 * Loads sound content items for the RIOT and RIOT_PLUS products from the content repository,
 * keeping only the ids in RIOT_SOUNDS, ordered by displayOrder. Both the flow property and
 * getFilteredSounds go through getRiotSounds. Any other product throws
 * UnsupportedOperationException.
 */
package com.lornerel.rest.domain.usecase.content

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.repository.ContentRepository
import co.vallenor.android.utils.extensions.flowOfSuspendResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.await

class GetSoundsUseCase(
    private val product: HBProduct,
    private val contentRepository: ContentRepository
) {
    companion object {
        /**
         * Checked only for membership, so the order of this array does not affect the output
         * order.
         */
        private val RIOT_SOUNDS = longArrayOf(19998, 10137, 10138, 10139, 10140, 10141, 10142, 10143, 10144, 10145, 10146)
    }

    val soundContentItems: Flow<List<ContentItem>> = flowOfSuspendResult {
        when(product) {
            HBProduct.RIOT, HBProduct.RIOT_PLUS -> getRiotSounds()
            else -> throw UnsupportedOperationException("$product sounds not defined!")
        }
    }

    private suspend fun getRiotSounds(): List<ContentItem> {
        val contentLibrary = contentRepository.fetchContentLibraryBy(listOf(Type.SOUND), product, true).await()
        // Filtering comes before sorting, so the result is ordered by displayOrder rather than by
        // position in RIOT_SOUNDS.
        return contentLibrary.contentItems.filter { RIOT_SOUNDS.contains(it.id) }.sortedBy { it.displayOrder }
    }

    suspend fun getFilteredSounds(filterByIds: LongArray): List<ContentItem> {
        val sounds = when(product) {
            HBProduct.RIOT, HBProduct.RIOT_PLUS -> getRiotSounds()
            else -> throw UnsupportedOperationException("$product sounds not defined")
        }
        // Restricts the list further to the requested ids. Unknown ids match nothing, and an empty
        // filterByIds returns an empty list.
        return sounds.filter { filterByIds.contains(it.id) }
    }

}
