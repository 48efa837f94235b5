/*
 * Defines a restore step that Moshi serializes and that also implements Parcelable by hand, and
 * builds changed copies of it. The companion's create fills a step from an optional base step or
 * defaults, passing the sound-and-type pair and the color through caller lambdas. The apply
 * extension swaps in a content item according to the item's type. Both create and apply compare
 * the sound-and-type pair before and after the change to decide whether mixId and mixContentItem
 * carry over. writeToParcel and CREATOR must keep the same field order.
 */
package com.lornerel.lib.domain.model.restore

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.model.data.Until
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RestoreStep(
    val name: String,
    val enabled: Boolean,
    val payload: Payload = Payload(),
    val color: RestoreColor,
    val sound: RestoreSound,
    val mixId: Long? = null,
    val type: String,
    val mixContentItem: ContentItem? = null
) : Parcelable {

    companion object {
        val defaultSoundAndType: RestoreSoundAndType =
            RestoreSoundAndType(RestoreSound(10040, 0, 0, Until.INDEFINITE.value), StepType.BASIC)
        val defaultColor = RestoreColor(10040, 0, 0, Until.INDEFINITE.value)

        /**
         * CREATOR reads fields in exactly the order writeToParcel writes them. The nullable mixId
         * and mixContentItem are each preceded by an int flag, where 0 means null and no value
         * follows.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RestoreStep> = object : Parcelable.Creator<RestoreStep> {
            override fun createFromParcel(source: Parcel): RestoreStep = RestoreStep(
                source.readString()!!, 0 != source.readInt(),
                Payload.CREATOR.createFromParcel(source),
                parcelableCreator<RestoreColor>().createFromParcel(source),
                parcelableCreator<RestoreSound>().createFromParcel(source),
                if (0 == source.readInt()) null else source.readLong(), source.readString()!!,
                if (0 == source.readInt()) null else ContentItem.CREATOR.createFromParcel(source)
            )

            override fun newArray(size: Int): Array<RestoreStep?> = arrayOfNulls(size)
        }

        fun create(
            baseStep: RestoreStep? = null,
            defaultStepName: String = "",
            updateSound: (RestoreSoundAndType) -> RestoreSoundAndType = { it },
            updateColor: (RestoreColor) -> RestoreColor = { it }
        ): RestoreStep {
            // A type string that matches no StepType becomes UNKNOWN here, so the comparison below
            // still has a non-null type.
            val oldSoundAndType = baseStep?.let { RestoreSoundAndType(it.sound, it.typeEnum ?: StepType.UNKNOWN) }
            val updatedSoundAndType = updateSound(oldSoundAndType ?: defaultSoundAndType)
            val updatedColor = updateColor(baseStep?.color ?: defaultColor)
            // This is true whenever updateSound returns a pair unequal to the base step's pair.
            // With no base step, old is null, so this is always true. Even so, mixId and
            // mixContentItem come out null because there is no base to copy them from.
            val shouldResetMixId = updatedSoundAndType != oldSoundAndType
            return RestoreStep(
                name = baseStep?.name ?: defaultStepName,
                enabled = baseStep?.enabled ?: true,
                payload = baseStep?.payload ?: Payload(),
                color = updatedColor,
                sound = updatedSoundAndType.sound,
                mixId = if (baseStep != null && shouldResetMixId) baseStep.mixId else null,
                type = updatedSoundAndType.stepType.value,
                mixContentItem = if (baseStep != null && shouldResetMixId) baseStep.mixContentItem else null,
            )
        }
    }

    /**
     * Scans every StepType value and returns null when type matches none of them.
     */
    val typeEnum: StepType? get() = StepType.values().find { it.value == type }

    override fun describeContents(): Int  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeInt((if (enabled) 1 else 0))
        payload.writeToParcel(this, flags)
        color.writeToParcel(this, flags)
        sound.writeToParcel(this, flags)
        // Writes flag 1 followed by the long, or 0 alone, so that the reader knows whether a long
        // follows.
        if (mixId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(mixId)
        }
        writeString(type)
        if (mixContentItem == null) {
            writeInt(0)
        } else {
            writeInt(1)
            mixContentItem.writeToParcel(this, flags)
        }
    }
}

/**
 * Returns a copy of this step with its sound (wind-down or sound items) or its color
 * (color items) replaced by [contentItem]. The mix is only kept when the sound changed.
 */
fun RestoreStep.apply(contentItem: ContentItem): RestoreStep {
    val current = RestoreSoundAndType(sound, typeEnum ?: StepType.UNKNOWN)
    // Only wind-down and sound items change the sound and type; items of any other type leave the
    // current pair as it is.
    val updated = contentItem
        .takeIf { it.type == Type.WIND_DOWN || it.type == Type.SOUND }
        ?.let { RestoreSoundAndType.create(it, current.sound) }
        ?: current
    // A color item replaces only the color's id and content item and keeps its other fields.
    val newColor = contentItem
        .takeIf { it.type == Type.COLOR }
        ?.let { color.copy(id = it.id, contentItem = it) }
        ?: color
    // A color item leaves the pair unchanged, so changed is false and the returned step has null
    // mixId and mixContentItem.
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
