/*
 * Builds the log message, naming the content id, for a sound that falls back from its portrait
 * image to imageUrl.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.sounds.SoundMetadata

internal class PortraitFallbackLogger(
    private val soundMetadata: SoundMetadata
) : () -> String {
    override fun invoke(): String = "No portrait image for Content[${soundMetadata.id}], fallback to imageUrl"
}
