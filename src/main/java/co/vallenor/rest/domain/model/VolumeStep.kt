/*
 * Models a mix item's sound volume either with its sound content attached or as a plain step
 * holding only an id, mirroring the intensity steps.
 */
package co.vallenor.rest.domain.model

import app.routine.DurationType

/** Sound-volume configuration inside a [MixItem]. */
sealed interface VolumeStep {
    val volume: Int
    val untilEnum: DurationType?
    val duration: Int?
    val id: Long

    data class ContentVolumeStep(
        override val volume: Int,
        override val duration: Int?,
        override val untilEnum: DurationType?,
        val contentItem: SoundContent2,
    ) : VolumeStep {
        /**
         * Derived from the content item on every read, never stored.
         */
        override val id: Long get() = contentItem.contentId.resolvedHatchId()
    }

    data class PlainVolumeStep(
        override val id: Long,
        override val volume: Int,
        override val duration: Int? = null,
        override val untilEnum: DurationType? = null,
    ) : VolumeStep
}
