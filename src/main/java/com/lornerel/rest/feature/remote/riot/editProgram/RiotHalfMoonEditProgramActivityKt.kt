/*
 * Rebuilds Color and Sound models from the extras bundle that the half-moon edit screen sends and
 * returns. Both readers accept a null bundle and fall back to id 0, level 0, duration 0 and
 * Until.DURATION, then pass the parcelled content item, possibly null, to setOrResetContentItem.
 */
@file:JvmName("RiotHalfMoonEditProgramActivityKt")

package com.lornerel.rest.feature.remote.riot.editProgram

import android.os.Bundle

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Until
import com.lornerel.rest.feature.remote.riot.editProgram.RiotHalfMoonEditProgramActivity.Companion.EXTRA_BRIGHTNESS
import com.lornerel.rest.feature.remote.riot.editProgram.RiotHalfMoonEditProgramActivity.Companion.EXTRA_COLOR
import com.lornerel.rest.feature.remote.riot.editProgram.RiotHalfMoonEditProgramActivity.Companion.EXTRA_SOUND
import com.lornerel.rest.feature.remote.riot.editProgram.RiotHalfMoonEditProgramActivity.Companion.EXTRA_VOLUME

/**
 * Never returns null: with a null bundle the result has id 0, colour 0, intensity 0 and white
 * null.
 */
internal fun Bundle?.getColor(): Color {
    val contentItem = this?.getParcelable<ContentItem>(EXTRA_COLOR)
    // The getInt default and the elvis together give 0 both when the key is missing and when the
    // bundle itself is null.
    val intensity = this?.getInt(EXTRA_BRIGHTNESS, 0) ?: 0

    return Color(
        id = contentItem?.id ?: 0L,
        until = contentItem?.until ?: Until.DURATION,
        duration = contentItem?.duration ?: 0,
        color = contentItem?.rgbColor?.value ?: 0,
        intensity = intensity,
        white = contentItem?.white
    ).apply { setOrResetContentItem(contentItem) }
}

/**
 * Mirrors getColor for sound, and url stays null when no content item was parcelled.
 */
internal fun Bundle?.getSound(): Sound {
    val contentItem = this?.getParcelable<ContentItem>(EXTRA_SOUND)
    val volume = this?.getInt(EXTRA_VOLUME, 0) ?: 0

    return Sound(
        id = contentItem?.id ?: 0L,
        url = contentItem?.soundUrl,
        volume = volume,
        until = contentItem?.until ?: Until.DURATION,
        duration = contentItem?.duration ?: 0
    ).apply { setOrResetContentItem(contentItem) }
}
