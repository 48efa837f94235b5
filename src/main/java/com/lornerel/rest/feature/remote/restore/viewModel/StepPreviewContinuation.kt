/*
 * Previews a routine step in the view model's mini player, first filling in the step's color,
 * sound and mix content when needed. It follows the same path as the alarm preview but maps
 * through mapRoutinePlayerData and needs no context. Failures other than real cancellations are
 * logged under the step's name.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentItem
import co.vallenor.rest.domain.model.IntensityStep
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.VolumeStep
import logging.Logger
import app.flow.timeout.isRealCancellation
import results.normalizeResult

internal class StepPreviewContinuation(
    private val mixItem: MixItem,
    private val viewModel: RestoreRemoteViewModel,
    private val inPreviewMode: Boolean,
) {

    suspend operator fun invoke() {
        val result = runCatching {
            // A step that is already MixItem.WithContent skips every lookup, including the mix
            // content.
            val mixItemWithContent = mixItem as? MixItem.WithContent ?: mixItem.getMixItemWithContent()

            with(viewModel) {
                previewMiniPlayerContent(
                    mapRoutinePlayerData(mixItemWithContent),
                    inPreviewMode
                )
            }
        }.normalizeResult()

        // Real cancellations are rethrown; any other failure is only logged.
        result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        result.onFailure { Logger.logDebug(it, message = StepPreviewErrorMessage(mixItem)) }
    }

    /**
     * Lookups run in the order color, sound, then mix, each through fetchContent, so the first
     * failure stops the rest.
     */
    private suspend fun MixItem.getMixItemWithContent(): MixItem.WithContent {
        val colorStep = color
        val color = if (colorStep is IntensityStep.ContentIntensityStep) colorStep
        else IntensityStep.ContentIntensityStep(
            intensity = colorStep.intensity,
            duration = colorStep.duration,
            untilEnum = colorStep.until,
            contentItem = fetchContent(colorStep.id) as ColorItem
        )

        val soundStep = sound
        val sound = if (soundStep is VolumeStep.ContentVolumeStep) soundStep
        else VolumeStep.ContentVolumeStep(
            volume = soundStep.volume,
            duration = soundStep.duration,
            untilEnum = soundStep.until,
            contentItem = fetchContent(soundStep.id) as SoundContent2,
        )

        // A null mixId means no mix lookup and a null mixContentItem. A non-null id that finds
        // nothing throws.
        val soundMixItem = mixId?.let { fetchContent(it) }

        return MixItem.WithContent(
            name = name,
            enabled = enabled,
            payload = payload,
            color = color,
            sound = sound,
            mixId = mixId,
            typeEnum = type,
            mixContentItem = soundMixItem
        )
    }

    /**
     * Throws IllegalArgumentException when the repository returns null, which invoke catches and
     * logs.
     */
    private suspend fun fetchContent(id: Long): ContentItem =
        requireNotNull(viewModel.contentRepository.getContentById(id)) { "Unable to find content" }
}
