package com.lornerel.lib.domain.model.restore

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.StepType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated RestoreStepJsonAdapter relies on the defaults for payload, mixId and
 * mixContentItem when those keys are absent.
 */
@JsonClass(generateAdapter = true)
data class RestoreStep(

    @Json(name = "name")
    val name: String,

    @Json(name = "enabled")
    val enabled: Boolean,

    @Json(name = "payload")
    val payload: Payload = Payload(),

    @Json(name = "color")
    val color: RestoreColor,

    @Json(name = "sound")
    val sound: RestoreSound,

    @Json(name = "mixId")
    val mixId: Long? = null,

    @Json(name = "type")
    val type: String,

    @Json(name = "mixContentItem")
    val mixContentItem: ContentItem? = null
) {

    /**
     * This is null when type matches no StepType value.
     */
    val typeEnum: StepType?
        get() = StepType.values().firstOrNull { it.value == type }

    companion object
}

/**
 * Returns a copy of this step with its sound (wind-down or sound items) or its color
 * (color items) replaced by [contentItem]. The mix is only kept when the sound changed.
 */
fun RestoreStep.apply(contentItem: ContentItem): RestoreStep {
    // An unrecognised type becomes StepType.UNKNOWN, so the returned step holds UNKNOWN's value
    // instead of the original string.
    val current = RestoreSoundAndType(sound, typeEnum ?: StepType.UNKNOWN)
    val updated = contentItem
        .takeIf { it.type == Type.WIND_DOWN || it.type == Type.SOUND }
        ?.let { RestoreSoundAndType.create(it, current.sound) }
        ?: current
    val newColor = contentItem
        .takeIf { it.type == Type.COLOR }
        ?.let { color.copy(id = it.id, contentItem = it) }
        ?: color
    // A color item leaves updated equal to current, so mixId and mixContentItem come back null.
    val changed = updated != current
    return RestoreStep(
        name = name,
        enabled = enabled,
        payload = payload,
        color = newColor,
        sound = updated.sound,
        mixId = mixId?.takeIf { changed },
        type = updated.stepType.value,
        mixContentItem = mixContentItem?.takeIf { changed }
    )
}
