/*
 * Models light intensity either with colour content attached or as a plain step carrying only an
 * id; toPlainStep converts the former into the latter.
 */
package co.vallenor.rest.domain.model

import app.routine.DurationType

/** Light-intensity configuration inside a [MixItem]. */
sealed interface IntensityStep {
    val intensity: Int
    val untilEnum: DurationType?
    val duration: Int?
    val id: Long

    data class ContentIntensityStep(
        override val intensity: Int,
        override val duration: Int?,
        override val untilEnum: DurationType?,
        val contentItem: ColorItem,
    ) : IntensityStep {
        /**
         * Derived from the content item on every read, never stored.
         */
        override val id: Long get() = contentItem.contentId.resolvedHatchId()
    }

    data class PlainIntensityStep(
        override val id: Long,
        override val intensity: Int,
        override val duration: Int? = null,
        override val untilEnum: DurationType? = null,
    ) : IntensityStep
}
