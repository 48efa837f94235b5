package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import app.content.usecase.FetchSuperContent

/** Fetches color content for a content id. */
internal class ToCueColorContentFetch(
    private val fetchSuperContent: FetchSuperContent,
) {
    /**
     * Fixes the requested type to ColorItem; failures from fetchContent are not caught and
     * reach the caller.
     */
    suspend operator fun invoke(contentId: ContentId): ColorItem {
        return fetchSuperContent.fetchContent(
            contentId = contentId,
            type = ColorItem::class,
        )
    }
}
