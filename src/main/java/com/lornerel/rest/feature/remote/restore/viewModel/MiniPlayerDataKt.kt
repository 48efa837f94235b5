/*
 * Builds preview-mode MiniPlayerData for alarms and routine steps from both the lib models and the
 * restore models. Restore models are first turned into lib Sound and Color through toSound and
 * toColor, so every path meets the same private converters to StepSound and StepColor. apply then
 * attaches a content item to either the sound or the color. Before attaching, it converts the item
 * to the library ContentItem class by a Parcel round trip.
 */
@file:JvmName("MiniPlayerDataKt")

package com.lornerel.rest.feature.remote.restore.viewModel

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.tracking.EditType
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.lib.domain.model.restore.toColor
import com.lornerel.lib.domain.model.restore.toSound
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import co.vallenor.rest.data.model.ContentItem as LibraryContentItem

/**
 * Needs a Context only to read the title string, since an alarm has no name of its own.
 */
fun Alarm.toMiniPlayerData(context: Context) = MiniPlayerData(
    inPreviewMode = true,
    contentType = RestoreContentType.ALARM,
    sound = alarmSound.toStepSound(),
    color = sunriseColor.toStepColor(),
    appControlSource = EditType.EDIT_ALARM,
    title = context.getString(R.string.alarm),
)

fun RestoreAlarm.toMiniPlayerData(context: Context) = MiniPlayerData(
    inPreviewMode = true,
    contentType = RestoreContentType.ALARM,
    sound = sound.toSound().toStepSound(),
    color = color.toColor().toStepColor(),
    appControlSource = EditType.EDIT_ALARM,
    title = context.getString(R.string.alarm),
)

/**
 * Unlike the alarm mappings, the title comes from the step's own name, so no Context is needed.
 */
fun Step.toMiniPlayerData() = MiniPlayerData(
    inPreviewMode = true,
    contentType = RestoreContentType.ROUTINE,
    sound = sound.toStepSound(),
    color = color.toStepColor(),
    appControlSource = EditType.EDIT_STEP,
    title = name
)

fun RestoreStep.toMiniPlayerData() = MiniPlayerData(
    inPreviewMode = true,
    contentType = RestoreContentType.ROUTINE,
    sound = sound.toSound().toStepSound(),
    color = color.toColor().toStepColor(),
    appControlSource = EditType.EDIT_STEP,
    title = name
)

/**
 * Wind-down and sound items go onto the sound; every other type goes onto the color, so exactly
 * one of the two changes.
 */
fun MiniPlayerData.apply(contentItem: ContentItem): MiniPlayerData =
    if (contentItem.type == Type.WIND_DOWN || contentItem.type == Type.SOUND) {
        // The safe calls keep a null sound null, so the content item is dropped rather than a new
        // sound being created.
        copy(sound = sound?.copy(id = contentItem.id)?.setContentItem(contentItem.reparcel(LibraryContentItem.CREATOR)))
    } else {
        copy(color = color?.copy(id = contentItem.id)?.setContentItem(contentItem.reparcel(LibraryContentItem.CREATOR)))
    }

// The mini player holds the app's step models; the lib step models carry the same values.
private fun Sound.toStepSound() = StepSound(id = id, url = url, volume = volume, ignoreVolume = ignoreVolume)

private fun Color.toStepColor() = StepColor(id = id, color = color, intensity = intensity, white = white)

/**
 * The lib ContentItem and the library's ContentItem have the same fields in the same parcel layout,
 * so one is read back as the other through a Parcel.
 */
internal fun <T> Parcelable.reparcel(creator: Parcelable.Creator<T>): T {
    // The Parcel comes from the platform pool, so it must be recycled and must not be used after
    // this function returns.
    val parcel = Parcel.obtain()
    try {
        writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data, so it is rewound to let the creator
        // read from the start.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    } finally {
        // Runs even when createFromParcel throws, so a failed read still returns the Parcel to the
        // pool.
        parcel.recycle()
    }
}
