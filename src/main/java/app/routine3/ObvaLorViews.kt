/*
 * Extension functions that fill an ObvaLorStepView from routine, sound, color and duration data.
 * bindObvaLor chooses the sound and color from a routine and delegates to bindZalteLioData.
 * bindZalteLioData and bindZalteLio turn two different sound and color model families into image
 * URLs, a tint and a subtitle for bindStep. Both bind those values only when a size is given, but
 * always apply the sleep-scene flag. Durations become localized hour and minute strings through
 * string resources.
 */
package app.routine3

import android.content.Context
import app.common.PlaybackDuration
import app.mapper.toColorInt
import app.routine.BaseRoutine
import app.routine.StepColor2
import app.routine.StepSound2
import app.ui.adapters.Size
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.widgets.shapes.ObvaLorStepView
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import domain.mapping.isSentinelId9998
import domain.mapping.isSentinelId9999
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun ObvaLorStepView.bindObvaLor(
    obvaLor: BaseRoutine,
    favoriteViewSize: Size,
) {
    with(obvaLor) {
        // Only a ContentfulRoutine supplies sound and color; any other routine binds an empty
        // step, but its isEditable value is still passed as the sleep-scene flag.
        when (this) {
            is BaseRoutine.ContentfulRoutine -> {
                bindZalteLioData(
                    favoriteViewSize = favoriteViewSize,
                    sound = soundWithContent,
                    color = colorWithContent,
                    duration = null,
                    isSleepScene = obvaLor.isEditable
                )
            }

            else -> {
                bindZalteLioData(
                    favoriteViewSize = favoriteViewSize,
                    sound = null,
                    color = null,
                    duration = null,
                    isSleepScene = isEditable
                )
            }
        }
    }
}

fun ObvaLorStepView.bindZalteLioData(
    favoriteViewSize: Size?,
    sound: StepSound2?,
    color: StepColor2?,
    title: String? = null,
    duration: PlaybackDuration? = null,
    isSleepScene: Boolean = false,
    showPlaying: Boolean = false
) {
    with(this) {
        // Without a size, no images or text are bound, but setSleepScene below still runs.
        if (favoriteViewSize != null) {
            val soundUrl = sound?.content?.imageUrl?.toUrl()
            // NoColor and CustomColor give no image URL; CustomColor is drawn as a tint instead,
            // so a color yields an image or a tint, never both.
            val colorUrl = color
                ?.takeUnless { it.content is ColorItem.NoColor || it.content is ColorItem.CustomColor }
                ?.content?.imageUrl?.toUrl()
            val subtitle = duration?.describeDuration(context)
            // Only CustomColor produces a tint, taken from its effective color.
            val tint = color?.takeIf{it.content is ColorItem.CustomColor}?.effectiveColor()?.toColorInt()

            bindStep(
                size = favoriteViewSize,
                soundUrl = soundUrl,
                colorUrl = colorUrl,
                title = title,
                subtitle = subtitle,
                tint = tint,
                showPlaying = showPlaying
            )
        }
        setSleepScene(isSleepScene)
    }
}

fun ObvaLorStepView.bindZalteLio(
    favoriteViewSize: Size?,
    sound: StepSound?,
    color: StepColor?,
    title: String?,
    duration: PlaybackDuration?,
    isSleepScene: Boolean,
    showPlaying: Boolean
) {
    with(this) {
        if (favoriteViewSize != null) {
            // A sound or color without an id contributes nothing here, and the content item's
            // subtitle is what gets passed as the image URL.
            bindStep(
                size = favoriteViewSize,
                soundUrl = sound?.takeIf { it.hasId }?.getContentItem()?.subtitle,
                colorUrl = color?.takeIf { it.hasId }?.getContentItem()?.takeIf { !it.isSentinelId9998() && !it.isSentinelId9999() }?.subtitle,
                title = title,
                subtitle = duration?.describeDuration(context),
                tint = color?.takeIf { it.hasId && it.isPlaceholder }?.color,
                showPlaying = showPlaying
            )
        }
        setSleepScene(isSleepScene)
    }
}

/**
 * Picks a format from whole hours and leftover minutes: 5400 s gives 1 h 30 min and duration_h_m,
 * 7200 s gives duration_h with 2, and 2700 s gives duration_m with 45. Any seconds under a whole
 * minute are dropped, so 30 s yields duration_m with 0.
 */
private fun formatDuration(context: Context, durationSecs: Int): String = with(durationSecs.toDuration(DurationUnit.SECONDS)) {
    val hours = inWholeHours
    // Subtracting the whole hours first leaves the minutes within the current hour, so 3900 s
    // gives 5, not 65.
    val minutes = (this - hours.toDuration(DurationUnit.HOURS)).inWholeMinutes

    when {
        hours != 0L && minutes != 0L -> {
            context.getString(R.string.duration_h_m, hours, minutes)
        }

        hours != 0L -> {
            context.getString(R.string.duration_h, hours)
        }

        else -> {
            context.getString(R.string.duration_m, minutes)
        }
    }
}

/**
 * Finite and track-end durations are both formatted from their seconds, while an indefinite
 * duration gets a fixed string.
 */
internal fun PlaybackDuration.describeDuration(context: Context): String = when (this) {
    is PlaybackDuration.FiniteDuration -> {
        formatDuration(context, seconds)
    }
    is PlaybackDuration.IndefiniteDuration -> {
        context.getString(R.string.until_i_tap)
    }
    is PlaybackDuration.TrackEndDuration -> {
        formatDuration(context, seconds)
    }
}
