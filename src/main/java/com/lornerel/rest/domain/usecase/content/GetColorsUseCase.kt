/*
 * Loads color content items for the RIOT and RIOT_PLUS products from the content repository,
 * keeping only the ids in RIOT_COLORS, ordered by displayOrder. Both the flow property and
 * getFilteredColors go through getRiotColors. Any other product throws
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

class GetColorsUseCase(
    private val product: HBProduct,
    private val contentRepository: ContentRepository
) {
    companion object {
        /**
         * Used only as a membership set, so the order of this array has no effect on the order of
         * the results.
         */
        private val RIOT_COLORS = longArrayOf(9998, 233, 234, 235, 236, 237, 238, 239, 240, 241, 9997, 9999)
    }

    val colorContentItems: Flow<List<ContentItem>> = flowOfSuspendResult {
        when(product) {
            HBProduct.RIOT, HBProduct.RIOT_PLUS -> getRiotColors()
            else -> throw UnsupportedOperationException("$product colors not defined")
        }
    }

    private suspend fun getRiotColors(): List<ContentItem> {
        val contentLibrary = contentRepository.fetchContentLibraryBy(listOf(Type.COLOR), product, true).await()
        // Filtering comes before sorting, so ids 233 and 9998 are both kept and ordered by their
        // displayOrder values, not by their position in RIOT_COLORS.
        return contentLibrary.contentItems.filter { RIOT_COLORS.contains(it.id) }.sortedBy { it.displayOrder }
    }

    suspend fun getFilteredColors(filterByIds: LongArray): List<ContentItem> {
        val colors = when(product) {
            HBProduct.RIOT, HBProduct.RIOT_PLUS -> getRiotColors()
            else -> throw UnsupportedOperationException("$product colors not defined")
        }
        // Narrows the already-restricted list. An id that is not in RIOT_COLORS matches nothing,
        // and the displayOrder ordering from getRiotColors is kept.
        return colors.filter { filterByIds.contains(it.id) }
    }
}
