/*
 * Formats step duration text and builds step display models from mix items. Every duration helper
 * treats null or non-positive seconds as the default string, and mix steps get no duration text.
 * toZalteLio selects sound content through withContentOverride, so steps inside a mix show the
 * mix's sound.
 */
package app.routine.ui

import android.content.Context
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import com.lornerel.rest.util.formatDurationInSeconds
import app.ui5.StringSource

internal fun formatDuration(durationSeconds: Int?, context: Context): String {
    return formatDurationOrDefault(durationSeconds, context)
}

internal fun durationTextOrNull(
    context: Context,
    isMix: Boolean,
    durationSeconds: Int?
): String? = if (isMix) null else formatDurationOrDefault(durationSeconds, context)

/**
 * Returns a label that formats only when resolved with a Context, or null for mix steps.
 */
internal fun durationLabel(
    isMix: Boolean,
    durationSeconds: Int?
): StringSource? = nonMixDurationLabel(isMix, durationSeconds)

private fun nonMixDurationLabel(
    isMix: Boolean,
    durationSeconds: Int?
): StringSource? = if (isMix) null else StringSource.operation(NonMixDurationText(durationSeconds))

/**
 * For example, 90 goes to formatDurationInSeconds, while 0 or null falls back to the string
 * resource.
 */
private fun formatDurationOrDefault(durationSeconds: Int?, context: Context): String {
    return durationSeconds?.takeIf { it > 0 }?.let { it.formatDurationInSeconds(context) }
        ?: context.getString(R.string.camel_case_until_tap)
}

// Steps that belong to a mix use the mix's sound content instead of their own
private fun MixItem.WithContent.withContentOverride() = run {
    val mixSound = mixContentItem as? SoundContent2
    if (mixId != null && mixSound != null) {
        sound.copy(contentItem = mixSound)
    } else {
        sound
    }
}

private fun MixItem.WithContent.describeStepLight(context: Context) = when {
    // When both sound and color are on, the sound title wins over the color title.
    sound.volume > 0 && color.intensity > 0 -> withContentOverride().contentItem.title
    sound.volume > 0 -> withContentOverride().contentItem.title
    color.intensity > 0 -> color.contentItem.title
    else -> context.getString(R.string.routine_step_no_light_sound)
}

/**
 * By default, content whose level is zero is left null; includeContentIfZero keeps it.
 */
internal fun MixItem.WithContent.toZalteLio(
    context: Context,
    index: Int = 0,
    includeContentIfZero: Boolean = false,
): ZalteLio {
    // isPremium and canEditDuration read the step's own sound rather than the mix override, so
    // only a BasicSound allows duration edits.
    return ZalteLio(
        index = index,
        stepName = name,
        stepTitle = describeStepLight(context),
        color = color.takeIf { includeContentIfZero || it.intensity > 0 }?.contentItem?.fromContent(),
        sound = withContentOverride().takeIf { includeContentIfZero || it.volume > 0 }?.contentItem?.fromContent(),
        colorIntensity = color.intensity,
        soundVolume = sound.volume,
        durationSeconds = sound.duration?.takeIf { it > 0 },
        type = typeEnum,
        isEnabled = enabled,
        isMix = mixId != null,
        isPremium = sound.contentItem.isPremium,
        canEditDuration = sound.contentItem is SoundContent2.BasicSound,
    )
}
