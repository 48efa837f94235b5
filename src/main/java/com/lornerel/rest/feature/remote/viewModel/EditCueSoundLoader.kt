/*
 * Wraps the content fetcher as a suspend lookup from content ID to SoundContent2, matching the
 * loader signature that createSoundWithContent takes.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.content.usecase.FetchSuperContent
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2

class EditCueSoundLoader(private val loader: FetchSuperContent) {
    suspend operator fun invoke(soundId: ContentId): SoundContent2? {
        return loader.fetchContent(soundId, SoundContent2::class)
    }
}
