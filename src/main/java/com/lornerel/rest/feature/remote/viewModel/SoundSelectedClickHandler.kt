/*
 * Binds one sound card's content id to the selection callback, so the card's no-argument click
 * sends that id.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId

internal class SoundSelectedClickHandler(
    val onSoundSelected: (ContentId) -> Unit,
    val contentId: ContentId,
) : () -> Unit {
    override fun invoke() = onSoundSelected(contentId)
}
