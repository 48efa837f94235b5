package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2

// Uses the given fallback when the content can't be fetched.
internal suspend fun loadFromAddColor(
    model: EditPlaylistViewModel,
    fallbackColor: ColorItem,
    id: ContentId
): ColorItem {
    // The class argument selects which content type is expected for this id.
    val fetched = model.fetchSuperContent.fetchContent(id, ColorItem::class)
    // A null fetch result takes the fallback, so the result is never null.
    return fetched ?: fallbackColor
}

// Uses the given fallback when the content can't be fetched.
internal suspend fun loadFromAddSound(
    model: EditPlaylistViewModel,
    fallbackSound: SoundContent2,
    id: ContentId
): SoundContent2 {
    val fetched = model.fetchSuperContent.fetchContent(id, SoundContent2::class)
    return fetched ?: fallbackSound
}
