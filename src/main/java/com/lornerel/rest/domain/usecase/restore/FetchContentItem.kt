/*
 * Suspends to look up one content item by id through the repository, returning null when none is
 * found.
 */
package com.lornerel.rest.domain.usecase.restore

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.repository.ContentRepository

class FetchContentItem(private val contentRepository: ContentRepository) {

    suspend operator fun invoke(id: Long): ContentItem? {
        return contentRepository.fetchContentBySuspend(id)
    }
}
