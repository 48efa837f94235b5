/*
 * Rebuilds a MixItem as MixItem.WithoutContent once a content item is applied. Sound or wind-down
 * items replace the sound step through createSoundAndType, and colour items re-id the colour step.
 * The mix id survives only while the sound and type are left unchanged.
 */
package app.restore

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.Preset2.PresetType
import co.vallenor.rest.domain.model.RestoreSoundAndType
import co.vallenor.rest.domain.model.Payload
import co.vallenor.rest.domain.model.VolumeStep
import co.vallenor.rest.domain.model.toSound
import co.vallenor.rest.domain.model.toPlainStep
import co.vallenor.rest.domain.model.stepType
import app.routine.StepType
import app.routine.DurationType

fun MixItem.applyContentItem(contentItem: ContentItem): MixItem.WithoutContent {
    val defaultRestore =
        RestoreSoundAndType(this.sound.toSound(), typeEnum)

    // Only sound/windDown items can modify the Sound step.
    val restoreSoundItem =
        contentItem.takeIf {
            it.type == PresetType.SOUND || it.type == PresetType.WIND_DOWN
        }?.let { createSoundAndType(it, null, defaultRestore.sound) }

    // A replacing sound keeps the old step's volume, because volume is passed as null. Colour
    // items and any other types fall back to the mix's own sound and type.
    val restoredRestoreSoundAndType = restoreSoundItem ?: defaultRestore

    // A color item builds on the mix's current color step.
    val currentStepIntensity = color.toPlainStep()

    val restoreColorItem = contentItem
        .takeIf {
            it.type == PresetType.COLOR
        }
        ?.let {
            val id = it.id

            // Keeps every other field of the current colour step and swaps in only the content
            // item's id.
            currentStepIntensity.copy(id = id)
        }
    val restoredColorItem = restoreColorItem ?: currentStepIntensity

    // Only keep the mixId if the content item did not replace the sound.
    val mixId = if (mixId != null && restoredRestoreSoundAndType == defaultRestore) {
        mixId
    } else {
        null
    }

    // A null name becomes an empty string, and a null payload becomes a new Payload().
    return MixItem.WithoutContent(
        name = name ?: "",
        enabled = enabled,
        payload = payload ?: Payload(),
        color = restoredColorItem,
        sound = restoredRestoreSoundAndType.sound,
        mixId = mixId,
        typeEnum = restoredRestoreSoundAndType.stepType,
    )
}

// Builds the restored sound and step type for a sound or wind-down content item.
fun createSoundAndType(
    contentItem: ContentItem,
    volume: Int?,
    oldSound: VolumeStep?,
): RestoreSoundAndType {
    // A colour item has no sound, so callers must filter it out first; otherwise this throws
    // IllegalArgumentException.
    require(contentItem.type != PresetType.COLOR) { "Cannot create RestoreSoundAndType from color ContentItem" }

    // A wind-down item with duration 300 gives UNTIL_TRACK_ENDS and 300. A sound item gives
    // INDEFINITE and 0. Any other type, including null, ends up as UNKNOWN and 0.
    val (durationType, untilValue) = when (contentItem.type) {
        PresetType.WIND_DOWN -> DurationType.UNTIL_TRACK_ENDS to contentItem.duration
        PresetType.SOUND -> DurationType.INDEFINITE to 0
        else -> null to null
    }

    // The volume comes from the argument if given, otherwise from the old sound, otherwise 0.
    val finalVolume = volume ?: (oldSound?.volume ?: 0)
    val finalUntil = untilValue ?: 0

    // A null content type falls back to StepType.SLEEP.
    return RestoreSoundAndType(
        sound = VolumeStep.PlainVolumeStep(
            id = contentItem.id,
            volume = finalVolume,
            duration = finalUntil,
            untilEnum = durationType ?: DurationType.UNKNOWN
        ),
        stepType = contentItem.type?.stepType ?: StepType.SLEEP
    )
}
