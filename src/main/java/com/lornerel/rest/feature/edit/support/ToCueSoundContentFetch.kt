/*
 * Resolves a ContentId to SoundContent2 by asking FetchSuperContent for that fixed type; errors
 * from the fetch are not caught here and reach the caller.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import app.content.usecase.FetchSuperContent

/** Fetches sound content for a content id. */
internal class ToCueSoundContentFetch(
    private val fetchSuperContent: FetchSuperContent,
) {
    suspend operator fun invoke(contentId: ContentId): SoundContent2 {
        return fetchSuperContent.fetchContent(
            contentId = contentId,
            type = SoundContent2::class,
        )
    }
}
