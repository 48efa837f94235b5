/*
 * Builds the sleep sound list from one library category picked by a fixed id, with the default "no
 * sound" content placed first. A missing library or category gives an empty base list, and missing
 * default content adds nothing, so the result can be empty.
 */
package app.content.usecase

import app.common.PlaybackDuration
import app.content.library.ContentFilter
import app.content.library.FetchSoundLibrary
import app.sounds.SoundMetadata
import co.vallenor.rest.domain.model.SoundContent2

class GetRiotSleepSoundswithNoSound(
        private val fetchSoundLibrary: FetchSoundLibrary,
        private val fetchSuperContent: FetchSuperContent
) {
    suspend operator fun invoke(): List<SoundMetadata> {
        val soundLibrary = fetchSoundLibrary.fetch(ContentFilter.All)
        // Id of the riot sleep sounds category
        val riotSleepCategory = soundLibrary?.categories?.find { it.id == "1Jl20GVzc6YTFiVgiq6Ftl" }
        val riotMelviLor = riotSleepCategory?.allContent ?: emptyList()
        // Fetched independently of the library; null means no "no sound" entry is added.
        val emptySound = fetchSuperContent.fetchContent(SoundContent2.defaultContentId(), SoundContent2::class)
        // toMutableList makes a new list, so the insertion leaves the category's own content list
        // unchanged.
        val soundsWithNone = riotMelviLor.toMutableList().apply {
            if (emptySound != null) {
                // Fields the content does not carry are fixed: no recommended color and an
                // indefinite playback duration; theme keeps only its title.
                val soundMetadata = SoundMetadata(
                        id = emptySound.contentId,
                        isPremium = emptySound.isPremium,
                        isWindDownChannel = emptySound is SoundContent2.WindDownChannel,
                        imageUrl = emptySound.imageUrl,
                        portraitImageUrl = emptySound.portraitImageUrl,
                        title = emptySound.title,
                        description = emptySound.description,
                        recommendedColor = null,
                        theme = emptySound.theme?.title,
                        maxDuration = PlaybackDuration.IndefiniteDuration,
                        isBetaContent = emptySound.beta,
                        filters = emptySound.filters,
                )
                // The empty sound is offered as the first choice
                add(0, soundMetadata)
            }
        }
        return soundsWithNone
    }
}
