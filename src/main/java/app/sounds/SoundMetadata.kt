/*
 * Describes a sound as a filterable choice, with its images, text, premium and beta flags,
 * durations, and an optional recommended color.
 */
package app.sounds

import app.common.PlaybackDuration
import app.common.UrlProvider
import co.vallenor.rest.domain.model.ContentId

data class SoundMetadata(
    override val id: ContentId,
    val isPremium: Boolean,
    val isWindDownChannel: Boolean,
    val imageUrl: UrlProvider,
    val portraitImageUrl: UrlProvider?,
    val title: String,
    val description: String,
    val subcategoryName: String? = null,
    val recommendedColor: ColorMetadata?,
    val theme: String?,
    val recommendedDuration: PlaybackDuration? = null,
    val maxDuration: PlaybackDuration?,
    val isBetaContent: Boolean,
    override val filters: List<ColorFilter2>,
) : ChoiceItem
