package api.mapping

import app.common.toDuration
import app.routine.DurationType
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2
import app.steptype.toApi
import app.steptype.toDomain
import co.vallenor.rest.data.api.model.Color
import co.vallenor.rest.data.api.model.Sound
import co.vallenor.rest.data.api.model.Step
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2

/**
 * Without a contentful id, the content is identified by the numeric id alone, and a missing id
 * falls back to 0.
 */
private fun makeContentId(contentfulId: String?, id: Long?): ContentId = when (contentfulId) {
    null -> ContentId.HatchContentId(id ?: 0)
    else -> ContentId.ContentfulContentId(contentfulId, id)
}

/**
 * A color with ignore set true loads the default color content instead of its own ids.
 */
private fun Color.contentId() = if (ignore != true) makeContentId(contentfulId, id) else ColorItem.defaultContentId()

private fun Sound.contentId() = if (ignore != true) makeContentId(contentfulId, id) else SoundContent2.defaultContentId()

fun Step2.toApiStep(): Step {
    val contentDuration = resolveDuration(soundWithContent.content, duration)
    val sound = soundWithContent.toSound(contentDuration)
    val color = colorWithContent.toColor(sound.until, sound.duration)
    return Step(
        type = stepType.toApi(),
        name = name,
        id = id,
        color = color,
        sound = sound,
        enabled = enabled,
        dayOffset = null,
    )
}

internal suspend fun Step.toDomain(loadFunction: suspend (ContentId) -> Content2?): Step2 {
    val apiColor = requireNotNull(color) { "Unable to find api object for Step.Color" }
    val apiSound = requireNotNull(sound) { "Unable to find api object for Step.Sound" }
    // These casts throw if the loader returns null or content of another kind.
    val colorContent = loadFunction(apiColor.contentId()) as ColorItem
    val soundContent = loadFunction(apiSound.contentId()) as SoundContent2
    val step = StepSound2(
        content = soundContent,
        volume = apiSound.volume,
        dayOffset = dayOffset,
        triggerOnDevice = apiSound.ignore != true,
    )
    // A missing until maps to UNKNOWN, and a missing duration maps to 0.
    val duration = toDuration(apiSound.until?.let { DurationType.fromValue(it) } ?: DurationType.UNKNOWN, apiSound.duration ?: 0)
    // Custom white and RGB are kept only for custom colors and are null otherwise.
    val stepColor = StepColor2(
        content = colorContent,
        intensity = apiColor.intensity ?: 0,
        triggerOnDevice = apiColor.ignore != true,
        customColorWhite = if (colorContent is ColorItem.CustomColor) apiColor.white?.toUShort() ?: 0u else null,
        customColor = if (colorContent is ColorItem.CustomColor) apiColor.toRgb() else null,
    )
    return Step2(
        name = name,
        id = id,
        enabled = enabled,
        colorWithContent = stepColor,
        soundWithContent = step,
        duration = duration,
        stepType = requireNotNull(type.toDomain()) { "stepType is required" },
    )
}
