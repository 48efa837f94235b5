/*
 * Builds MiniPlayerData for the restore mini player from an alarm or a mix item with content, both
 * in preview mode with sound and color steps, and swaps a chosen content item into the matching
 * step. The two private helpers turn content steps into player steps.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import api.mapping.toColorSetting
import android.content.Context

import api.mapping.toSoundSetting

import app.tracking.EditType

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.IntensityStep
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.VolumeStep

import com.lornerel.rest.R
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound

import domain.mapping.toStepColor
import domain.mapping.toStepSound

// Wind-down and sound content replace the sound step; any other type replaces the color step.
fun MiniPlayerData.applyContentItem(contentItem: ContentItem): MiniPlayerData =
    when (contentItem.type) {
        // The step keeps its other fields but takes the item's id. If the step is null it stays
        // null, so the item is dropped.
        Preset2.PresetType.WIND_DOWN,
        Preset2.PresetType.SOUND -> copy(
            sound = sound?.copy(id = contentItem.id)?.setContentItem(contentItem),
        )
        else -> copy(
            color = color?.copy(id = contentItem.id)?.setContentItem(contentItem),
        )
    }

/**
 * Maps in two stages: first to a color setting, then to a StepColor.
 */
private fun IntensityStep.ContentIntensityStep.toStepColor(): StepColor =
    toColorSetting().toStepColor()

/**
 * Maps in two stages: first to a sound setting, then to a StepSound.
 */
private fun VolumeStep.ContentVolumeStep.toStepSound(): StepSound =
    toSoundSetting().toStepSound()

/**
 * The title comes from a string resource, which is why a Context is needed.
 */
fun Alarm.WithContent.alarmPlayerData(context: android.content.Context) = MiniPlayerData(
    inPreviewMode = true,
    contentType = RestoreContentType.ALARM,
    sound = sound.toStepSound(),
    color = color.toStepColor(),
    appControlSource = EditType.EDIT_ALARM,
    title = context.getString(R.string.alarm)
)

/**
 * The title is the mix item's own name, so no Context is needed.
 */
fun MixItem.WithContent.routinePlayerData() = MiniPlayerData(
    inPreviewMode = true,
    contentType = RestoreContentType.ROUTINE,
    sound = sound.toStepSound(),
    color = color.toStepColor(),
    appControlSource = EditType.EDIT_STEP,
    title = name
)
