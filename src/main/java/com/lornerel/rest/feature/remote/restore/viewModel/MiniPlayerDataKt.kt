@file:JvmName("MiniPlayerDataKt")

package com.lornerel.rest.feature.remote.restore.viewModel

import android.content.Context
import com.lornerel.lib.analytics.AppControlSource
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

fun Alarm.toMiniPlayerData(context: Context) = MiniPlayerData(
    isVisible = true,
    type = MiniPlayerContentType.ALARM,
    sound = alarmSound,
    color = sunriseColor,
    from = AppControlSource.EDIT_ALARM,
    title = context.getString(R.string.alarm),
)

/**
 * Alarms of either model share the EDIT_ALARM source and the localized alarm title.
 */
fun RestoreAlarm.toMiniPlayerData(context: Context) = MiniPlayerData(
    isVisible = true,
    type = MiniPlayerContentType.ALARM,
    sound = sound.toSound(),
    color = color.toColor(),
    from = AppControlSource.EDIT_ALARM,
    title = context.getString(R.string.alarm),
)

fun Step.toMiniPlayerData() = MiniPlayerData(
    isVisible = true,
    type = MiniPlayerContentType.ROUTINE,
    sound = sound,
    color = color,
    from = AppControlSource.EDIT_STEP,
    title = name
)

/**
 * Steps use their own name as the title and EDIT_STEP as the source.
 */
fun RestoreStep.toMiniPlayerData() = MiniPlayerData(
    isVisible = true,
    type = MiniPlayerContentType.ROUTINE,
    sound = sound.toSound(),
    color = color.toColor(),
    from = AppControlSource.EDIT_STEP,
    title = name
)

/**
 * Wind-down and sound items replace the sound. Every other type goes to the color. A null sound or
 * color stays null, so the item is not applied.
 */
fun MiniPlayerData.apply(contentItem: ContentItem): MiniPlayerData =
    if (contentItem.type == Type.WIND_DOWN || contentItem.type == Type.SOUND) {
        copy(sound = sound?.copy(id = contentItem.id)?.setOrResetContentItem(contentItem))
    } else {
        copy(color = color?.copy(id = contentItem.id)?.setOrResetContentItem(contentItem))
    }
