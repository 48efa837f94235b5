/*
 * Shows an alarm in the view model's mini player, first filling in the alarm's color and sound
 * content when the alarm lacks it. Invoking it resolves that content through the view model's
 * content repository. It then maps the result to player data with the given context and hands that
 * to previewMiniPlayerContent along with the preview flag. Any other failure along the way ends
 * the call without a preview and is logged under the alarm's id.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import android.content.Context
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentItem
import co.vallenor.rest.domain.model.IntensityStep
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.VolumeStep
import logging.Logger
import app.flow.timeout.isRealCancellation
import results.normalizeResult

internal class PreviewContinuation(
    private val alarm: Alarm,
    private val viewModel: RestoreRemoteViewModel,
    private val context: Context,
    private val inPreviewMode: Boolean,
) {

    suspend operator fun invoke() {
        val result = runCatching {
            // An alarm that already carries content is used as is, so no repository lookup
            // happens.
            val alarmWithContent = alarm as? Alarm.WithContent ?: alarm.getAlarmWithContent()

            with(viewModel) {
                previewMiniPlayerContent(
                    mapAlarmPlayerData(alarmWithContent, context),
                    inPreviewMode
                )
            }
        }.normalizeResult()

        // Real cancellations are rethrown; any other failure is only logged.
        result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        result.onFailure { Logger.logDebug(it, message = AlarmErrorMessage(alarm)) }
    }

    /**
     * Each step that already holds content is kept. Otherwise its timing fields are copied and its
     * content is fetched by id, color before sound, so a failed color lookup skips the sound
     * lookup.
     */
    private suspend fun Alarm.getAlarmWithContent(): Alarm.WithContent {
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

        return Alarm.WithContent(
            id = id,
            time = time,
            color = color,
            sound = sound,
            daysOfWeek = daysOfWeek,
            macAddress = macAddress,
            active = active,
            enabled = enabled,
            absoluteTime = absoluteTime,
            colorStartsEarly = colorStartsEarly
        )
    }

    /**
     * A missing item throws IllegalArgumentException, and content of the wrong type fails the cast
     * in the caller. The runCatching block in invoke catches both.
     */
    private suspend fun fetchContent(id: Long): ContentItem =
        requireNotNull(viewModel.contentRepository.getContentById(id)) { "Unable to find content" }
}
