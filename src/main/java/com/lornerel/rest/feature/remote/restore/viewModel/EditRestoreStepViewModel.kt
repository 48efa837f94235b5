/*
 * Holds one editable restore step in a state flow and turns it into a fully resolved
 * MixItem.WithContent for display. Each edit replaces the whole step through publishStep or
 * replaceSoundFromStep, and that reruns the pipeline. The color, sound and mix ids are pulled out
 * and looked up in the content repository only when they change, then combined with the latest
 * step to build the resolved item. applyContent converts a picked content item into a domain step,
 * publishes it, and returns a resolved item, loading any content it still lacks from the
 * repository.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.mapping.toPayload
import api.mapping.toRestoreStepApi
import api.mapping.toStepDomain
import app.api.ContentLibraryRepository
import app.mapper.toDataItem
import app.mapper.toPlayable
import app.mapper.toTrack
import app.restore.applyContentItem
import app.routine.DurationType
import app.steptype.toDomain
import co.vallenor.rest.data.api.model.RestoreStepApi
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.IntensityStep
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.VolumeStep
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn

class EditRestoreStepViewModel(
    step: RestoreStepApi,
    private val contentRepository: ContentLibraryRepository,
) : ViewModel() {
    /**
     * Single source of truth for the step; stepFlow exposes it read-only.
     */
    private val mutableStep = MutableStateFlow(step)
    val stepFlow: StateFlow<RestoreStepApi> = mutableStep

    /**
     * The repository is queried only when the id list changes, so edits to volume, intensity or
     * name reuse the last loaded content. mapLatest cancels a lookup still in progress when newer
     * ids arrive. A missing color or sound fails the flow through requireNotNull, and content of
     * the wrong type throws ClassCastException.
     */
    private val stepContentValues: Flow<StepContentData> = stepFlow
        // A missing mix is represented by -1 so the list always holds three ids
        .mapLatest { step -> listOf(step.color.id, step.sound.soundId, step.mixId ?: -1L) }
        .distinctUntilChanged()
        .mapLatest { (colorId, soundId, mixId) ->
            val colorContent = requireNotNull(contentRepository.getContentById(colorId)) {
                "Couldn't find content for step with colorId $colorId"
            } as ColorItem

            val sound = requireNotNull(contentRepository.getContentById(soundId)) {
                "Couldn't find content for step with soundId $soundId"
            } as SoundContent2

            // Only positive ids are looked up, so the -1 placeholder, or any zero or negative id,
            // gives no mix.
            val mix = if (mixId > 0) {
                requireNotNull(contentRepository.getContentById(mixId)) {
                    "Couldn't find content for step with mixId $mixId"
                } as SoundContent2
            } else {
                null
            }

            StepContentData(
                colorContent = colorContent,
                soundContent = sound,
                mixContent = mix,
            )
        }

    /**
     * stateIn starts with null, so this stays null until the first content lookup finishes.
     * Eagerly starts collecting when the view model is created. After that, every step emission is
     * paired with the most recent content.
     */
    val stepWithContent: StateFlow<MixItem.WithContent?> = stepFlow.combine(stepContentValues) { step, (colorContent, soundContent, mixContent) ->
        val contentById = mapOf<Long, Any?>(
            step.color.id to colorContent,
            step.sound.soundId to soundContent,
            (step.mixId ?: -1L) to mixContent,
        )

        // Throws when the id has no entry or maps to null. The message names the step, not the id.
        fun contentFor(itemId: Long, name: String): Any = contentById[itemId]
            ?: throw IllegalArgumentException("Couldn't find content for step named \"$name\"")

        val sound = VolumeStep.ContentVolumeStep(
            volume = step.sound.volume,
            duration = step.sound.duration,
            untilEnum = step.sound.until?.let { DurationType.fromValue(it) },
            contentItem = contentFor(step.sound.soundId, step.name) as SoundContent2,
        )
        val color = IntensityStep.ContentIntensityStep(
            intensity = step.color.intensity,
            duration = step.color.duration,
            untilEnum = step.color.until?.let { DurationType.fromValue(it) },
            contentItem = step.color.contentItem?.toTrack()
                ?: (contentFor(step.color.id, step.name) as ColorItem),
        )

        MixItem.WithContent(
            name = step.name,
            isEnabled = step.enabled,
            payload = step.payload.toPayload(),
            color = color,
            sound = sound,
            mixId = step.mixId,
            type = step.type.toDomain(),
            mixContent = step.mixId?.let { contentFor(it, step.name) } as Content2?,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The step is published before the result is built, so stepWithContent updates as well. A
     * result that is already WithContent is returned unchanged. Otherwise, any color or sound not
     * yet content-backed is fetched by id and converted through toDataItem and toPlayable. A
     * missing item throws from requireNotNull.
     */
    suspend fun applyContent(contentItem: ContentItem): MixItem.WithContent {
        val updated = stepFlow.value.toStepDomain().applyContentItem(contentItem).also {
            publishStep(it.toRestoreStepApi())
        }

        if (updated is MixItem.WithContent) return updated

        return MixItem.WithContent(
            name = updated.name,
            isEnabled = updated.isEnabled,
            payload = updated.payload,
            color = updated.color as? IntensityStep.ContentIntensityStep ?: IntensityStep.ContentIntensityStep(
                intensity = updated.color.intensity,
                duration = updated.color.duration,
                untilEnum = updated.color.until,
                contentItem = requireNotNull(contentRepository.getContentById(updated.color.id)?.toDataItem()).toPlayable() as ColorItem,
            ),
            sound = updated.sound as? VolumeStep.ContentVolumeStep ?: VolumeStep.ContentVolumeStep(
                volume = updated.sound.volume,
                duration = updated.sound.duration,
                untilEnum = updated.sound.until,
                contentItem = requireNotNull(contentRepository.getContentById(updated.sound.id)?.toDataItem()).toPlayable() as SoundContent2,
            ),
            mixId = updated.mixId,
            type = updated.type,
            mixContent = updated.mixId?.let { mixId ->
                requireNotNull(contentRepository.getContentById(mixId)?.toDataItem()).toPlayable()
            },
        )
    }

    /**
     * Builds on the current step value, changing only the color intensity.
     */
    fun updateColorIntensity(intensity: Int) = publishStep(
        stepFlow.value.let {
            it.copy(color = it.color.copy(intensity = intensity))
        },
    )

    fun replaceSoundFromStep(step: RestoreStepApi) {
        // Bypasses publishStep's plain assignment to force the sound duration to 60 whatever the
        // incoming value; a step arriving with duration 300 is stored with 60.
        mutableStep.value = step.run { copy(sound = sound.copy(duration = 60)) }
    }

    fun updateSoundVolume(volume: Int) = publishStep(
        stepFlow.value.let {
            it.copy(sound = it.sound.copy(volume = volume))
        },
    )

    fun updateStepName(stepName: String) {
        publishStep(stepFlow.value.copy(name = stepName))
    }

    /**
     * Publishes a single copy, so collectors see both changes in one emission instead of two.
     */
    fun updateVolumeAndIntensity(
        volume: Int,
        intensity: Int,
    ) = publishStep(
        stepFlow.value.let {
            it.copy(
                color = it.color.copy(intensity = intensity),
                sound = it.sound.copy(volume = volume),
            )
        },
    )

    /**
     * StateFlow ignores a step equal to the current one, so publishing an unchanged copy triggers
     * no rebuild.
     */
    fun publishStep(updatedStep: RestoreStepApi) {
        mutableStep.value = updatedStep
    }

    /**
     * Bundles the three lookup results; mixContent is null when the step has no positive mix id.
     */
    private data class StepContentData(
        val colorContent: ColorItem,
        val soundContent: SoundContent2,
        val mixContent: SoundContent2?,
    )
}
