/*
 * Builds the ZalteLio UI model for a routine step from three sources (raw content items via the
 * companion factory, restore steps and stored Step entities) and derives display strings for its
 * duration and disclaimer. The restore and Step conversions each pick a title through their own
 * private getStepTitle overload, and both fall back to a localized no-light-no-sound string. For
 * restore steps, getSoundWithMix swaps in the mix content when mixId is set, so the title and the
 * sound content reflect the mix. The two text helpers read only fields of a built ZalteLio plus a
 * Context, so they work on the output of any builder.
 */
package com.lornerel.rest.ui.model

import android.content.Context
import com.lornerel.lib.domain.model.content.stepType
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.model.data.isNoColor
import com.lornerel.lib.domain.model.data.isNoSound
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.R
import com.lornerel.rest.domain.usecase.content.IContentItem
import com.lornerel.rest.util.formatDurationInSeconds

/**
 * colorIntensity and soundVolume hold the raw levels of the step, and durationSeconds is null when
 * there is no positive duration.
 */
internal data class ZalteLio(
    val index: Int,
    val stepName: String? = null,
    val stepTitle: String? = null,
    val color: ZalteLioContent? = null,
    val sound: ZalteLioContent? = null,
    val colorIntensity: Int,
    val soundVolume: Int,
    val durationSeconds: Int? = null,
    val isMix: Boolean = false,
    val type: StepType,
    val isEnabled : Boolean =false,
    val isPremium :Boolean =false,
) {
    companion object {

        /**
         * Builds an enabled step from picked content items, with both levels set to 0. Type, mix
         * and premium flags all follow the sound, so a null sound gives type UNKNOWN and false for
         * isMix and isPremium. A stepDuration of 0 or less becomes null: for example, 0 gives null
         * and 90 stays 90.
         */
        fun fromContentItems(
            color: IContentItem?,
            sound: IContentItem?,
            stepName: String,
            stepTitle: String,
            index: Int,
            stepDuration: Int?,
        ): ZalteLio = ZalteLio(
            index = index,
            stepName = stepName,
            stepTitle = stepTitle,
            durationSeconds = stepDuration?.takeIf { it > 0 },
            sound = sound?.asZalteLioContent(),
            color = color?.asZalteLioContent(),
            isMix = sound?.isMix == true,
            type = sound?.type?.stepType ?: StepType.UNKNOWN,
            colorIntensity = 0,
            soundVolume = 0,
            isEnabled = true,
            isPremium = sound?.isFree == false
        )
    }
}

/**
 * Content is kept only when its level is above zero, unless includeContentIfZero is set. For
 * example, a color at intensity 0 gives color null by default but is kept when the flag is true.
 * The raw intensity and volume are copied in either case.
 */
internal fun RestoreStep.toZalteLio(
    context: Context,
    index: Int = 0,
    includeContentIfZero: Boolean = false
): ZalteLio = with(context) {
    val soundWithMix = getSoundWithMix(this@toZalteLio)
    val name = name
    // Duration comes from the step's own sound, which the mix copy shares. A null value or a value
    // of 0 or less becomes null.
    val duration = sound.duration?.takeIf { it > 0 }
    val title = getStepTitle(this@toZalteLio, this)
    val color = color.takeIf { includeContentIfZero || it.intensity > 0 }
        ?.contentItem
        ?.asZalteLioContent()
    // The volume check sees the step's own volume, because the mix copy replaces only id and
    // contentItem.
    val sound = soundWithMix.takeIf { includeContentIfZero || it.volume > 0 }
        ?.contentItem
        ?.asZalteLioContent()
    // The receiver label is required here because the local color and sound vals above shadow the
    // step's own properties.
    val lightIntensity = this@toZalteLio.color.intensity
    val soundVolume = this@toZalteLio.sound.volume
    val isMix = this@toZalteLio.mixId != null
    val stepType = this@toZalteLio.typeEnum ?: StepType.UNKNOWN
    val isEnabled = this@toZalteLio.enabled
    // Premium is judged on the plain sound's content item, not on the mix. A missing item gives
    // false.
    val isPremium = this@toZalteLio.sound.contentItem?.isFree() == false
    return@with ZalteLio(
        index = index,
        stepName = name,
        stepTitle = title,
        color = color,
        sound = sound,
        colorIntensity = lightIntensity,
        soundVolume = soundVolume,
        durationSeconds = duration,
        isMix = isMix,
        type = stepType,
        isEnabled = isEnabled,
        isPremium = isPremium
    )
}

/**
 * The sound or mix title wins whenever the volume is above zero. The color title is used only when
 * the volume is 0 or less and the intensity is positive. A null title in a chosen branch yields an
 * empty string, not the fallback text.
 */
private fun getStepTitle(step: RestoreStep, context: Context): String = with(context) {
    val soundWithMix = getSoundWithMix(step)
    return@with when {
        step.sound.volume > 0 && step.color.intensity > 0 -> soundWithMix.contentItem?.title
        step.sound.volume > 0 -> soundWithMix.contentItem?.title
        step.color.intensity > 0 -> step.color.contentItem?.title
        else -> getString(R.string.routine_step_no_light_sound)
    } ?: ""
}

// When the step uses a mix, the mix takes the place of the sound's content.
private fun getSoundWithMix(step: RestoreStep): RestoreSound {
    val mixId = step.mixId
    return if (mixId != null) {
        // The copy keeps volume and duration, so level checks still follow the step's sound.
        step.sound.copy(
            id = mixId,
            contentItem = step.mixContentItem
        )
    } else step.sound
}

/**
 * Mix steps get no duration text. Otherwise a positive durationSeconds is formatted, and anything
 * else gives the until-tap string; for example, 0 gives the until-tap text.
 */
internal fun ZalteLio.getDurationText(context: Context) : String? {
    if (isMix) {
        return null
    }

    val duration = durationSeconds?.takeIf { it > 0 }
    return duration?.formatDurationInSeconds(context)
        ?: context.getString(R.string.camel_case_until_tap)
}

/**
 * Only mix and LISTEN steps get a disclaimer, and the mix text wins when a step is both.
 */
internal fun ZalteLio.getDurationInfoText(context: Context): String? {
    val needsDisclaimer = isMix || type == StepType.LISTEN
    if (!needsDisclaimer) {
        return null
    }

    return if (isMix) {
        context.getString(R.string.mix_disclaimer)
    } else {
        context.getString(R.string.wind_down_explanation)
    }
}

/**
 * Unlike the restore path, sound content is kept whatever the volume, duration is read without a
 * null check, and premium is true also when the sound has no content item.
 */
internal fun Step.toUIModel(index: Int, context: Context): ZalteLio = with(context) {
    return@with ZalteLio(
        index = index,
        stepName = name,
        stepTitle = getStepTitle(this@toUIModel, context),
        color = color.takeIf { it.intensity > 0 }
            ?.contentItem
            ?.asZalteLioContent(),
        sound = sound.contentItem
            ?.asZalteLioContent(),
        colorIntensity = color.intensity,
        soundVolume = sound.volume,
        durationSeconds = this@toUIModel.sound.duration.takeIf { it > 0 },
        isMix = this@toUIModel.sound.contentItem?.isMix() == true,
        type = type,
        isEnabled = enabled,
        isPremium = this@toUIModel.sound.contentItem?.isFree() != true
    )
}

/**
 * Uses the sound title unless the sound is missing or is the no-sound item, then the color title
 * under the same rule, then the localized fallback. Unlike the restore overload, it does not
 * consult levels.
 */
private fun getStepTitle(step: Step, context: Context): String = with(context) {
    val sound = step.sound.contentItem
    val color = step.color.contentItem
    return@with when {
        sound != null && !sound.isNoSound -> sound.title
        color != null && !color.isNoColor -> color.title
        else -> getString(R.string.routine_step_no_light_sound)
    }
}
