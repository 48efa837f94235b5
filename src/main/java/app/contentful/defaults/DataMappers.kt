package app.contentful.defaults

import app.library2.PairFields
import app.rest.mapper.toAlarmModel
import app.rest.mapper.toRoutineModel
import app.rest.mapper.toSequenceModel
import app.rest.mapper.toStepModel
import app.routine.StepColor2
import app.routine.StepSound2

/**
 * Throws IllegalArgumentException unless the content is a color and intensityVolume is set.
 */
internal fun PairFields.toStepColor() = StepColor2(
    content = content?.onColor?.colorFields?.toStepModel() ?: throw IllegalArgumentException("Required value was null."),
    intensity = intentsityvolume?.toInt() ?: throw IllegalArgumentException("Required value was null.")
)

internal fun PairFields.toStepSound(): StepSound2 {
    // The content is a sound, a channel or a track; the first one present is used.
    val model = content?.onSound?.soundFields?.toRoutineModel()
        ?: content?.onChannel?.channelFieldsWithTracks?.toSequenceModel()
        ?: content?.onTrack?.trackFields?.toAlarmModel()

    // Throws IllegalArgumentException when no content kind is present or intensityVolume is null.
    return StepSound2(
        content = model ?: throw IllegalArgumentException("Required value was null."),
        volume = intentsityvolume?.toInt() ?: throw IllegalArgumentException("Required value was null.")
    )
}
