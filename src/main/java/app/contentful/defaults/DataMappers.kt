/*
 * Converts a PairFields entry into a color step or a sound step. Both read intentsityvolume as an
 * Int, used as intensity for color and volume for sound. Either throws IllegalArgumentException
 * when the content or that value is null.
 */
package app.contentful.defaults

import app.library2.PairFields
import app.rest.mapper.toWindDown
import app.rest.mapper.toSoundContent
import app.rest.mapper.toWindDownChannel
import app.rest.mapper.toColorItem
import app.routine.StepColor2
import app.routine.StepSound2

internal fun PairFields.toStepColor() = StepColor2(
    content = content?.onColor?.colorFields?.toColorItem() ?: throw IllegalArgumentException("Required value was null."),
    intensity = intentsityvolume?.toInt() ?: throw IllegalArgumentException("Required value was null.")
)

internal fun PairFields.toStepSound(): StepSound2 {
    // The content is a sound, a channel or a track; the first one present is used.
    val model = content?.onSound?.soundFields?.toSoundContent()
        ?: content?.onChannel?.channelFieldsWithTracks?.toWindDownChannel()
        ?: content?.onTrack?.trackFields?.toWindDown()

    // Content is checked before volume, so an entry that matches none of the three content kinds
    // throws even when its volume is present.
    return StepSound2(
        content = model ?: throw IllegalArgumentException("Required value was null."),
        volume = intentsityvolume?.toInt() ?: throw IllegalArgumentException("Required value was null.")
    )
}
