/*
 * Wraps the content fetcher as a suspend lookup from content ID to ColorItem, matching the loader
 * signature that createColorWithContent takes.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.content.usecase.FetchSuperContent
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId

class EditCueColorLoader(private val loader: FetchSuperContent) {
    suspend operator fun invoke(colorId: ContentId): ColorItem? {
        return loader.fetchContent(colorId, ColorItem::class)
    }
}
