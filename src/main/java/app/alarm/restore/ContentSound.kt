/*
 * Turns a piece of sound content into a restore sound step and its step type. The content's kind
 * decides how long the sound plays and how that length is measured. The volume comes from the
 * caller, or else from an earlier step.
 */
package app.alarm.restore

import app.routine.DurationType
import co.vallenor.rest.domain.model.RestoreSoundAndType
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.VolumeStep
import co.vallenor.rest.domain.model.resolvedHatchId
import co.vallenor.rest.domain.model.stepType

fun SoundContent2.toSoundSetting(volume: Int?, oldSound: VolumeStep? = null): RestoreSoundAndType {
    val type: DurationType
    val duration: Int
    // The when lists every content kind, so type and duration are each assigned exactly once
    // before use.
    when (this) {
        is SoundContent2.NoSound, is SoundContent2.BasicSound -> {
            type = DurationType.INDEFINITE
            duration = 0
        }

        is SoundContent2.WindDownChannel -> {
            type = DurationType.DURATION
            duration = recommendedDurationSecs.toInt()
        }

        is SoundContent2.WindDown -> {
            type = DurationType.UNTIL_TRACK_ENDS
            duration = durationSecs.toInt()
        }

        is SoundContent2.PrineRex2 -> {
            type = DurationType.UNTIL_TRACK_ENDS
            duration = durationSecs.toInt()
        }
    }

    // Volume falls back from the argument to oldSound's volume and then to 0. So a null volume
    // with no old step gives 0.
    return RestoreSoundAndType(
        sound = VolumeStep.PlainVolumeStep(
            id = contentId.resolvedHatchId(),
            volume = volume ?: oldSound?.volume ?: 0,
            duration = duration,
            untilEnum = type
        ),
        stepType = stepType(),
    )
}
