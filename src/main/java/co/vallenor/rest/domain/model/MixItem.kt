/*
 * Describes a mix step in two forms that share name, enabled flag, payload, color, sound, mixId
 * and type. One form uses content-specific intensity and volume steps and can hold a Content2. The
 * other uses plain steps and defaults its payload and mixId. The companion supplies shared plain
 * defaults.
 */
package co.vallenor.rest.domain.model

import app.routine.DurationType
import app.routine.StepType
import co.vallenor.rest.domain.model.IntensityStep.ContentIntensityStep
import co.vallenor.rest.domain.model.IntensityStep.PlainIntensityStep
import co.vallenor.rest.domain.model.VolumeStep.ContentVolumeStep
import co.vallenor.rest.domain.model.VolumeStep.PlainVolumeStep

/**
 * Sealed, so code that branches on it only has to handle WithContent and WithoutContent.
 */
public sealed interface MixItem {
    public val name: String
    public val enabled: Boolean
    public val payload: Payload
    public val color: IntensityStep
    public val sound: VolumeStep
    public val mixId: Long?
    public val typeEnum: StepType?

    public data class WithContent(
        override val name: String,
        override val enabled: Boolean,

        override val payload: Payload,

        override val color: ContentIntensityStep,

        override val sound: ContentVolumeStep,

        override val mixId: Long?,
        override val typeEnum: StepType?,

        val mixContentItem: Content2?
    ) : MixItem

    /**
     * The plain form: toWithoutContent returns an item of this type unchanged and converts any
     * other item into one.
     */
    public data class WithoutContent(
        override val name: String,
        override val enabled: Boolean,

        override val payload: Payload = Payload(),

        override val color: PlainIntensityStep,

        override val sound: PlainVolumeStep,

        override val mixId: Long? = null,
        override val typeEnum: StepType?
    ) : MixItem

    public companion object MixDefaults {
        /**
         * Uses the same numbers and INDEFINITE duration as the default volume step below.
         */
        public val defaultColor: PlainIntensityStep = PlainIntensityStep(10040L, 0, 0, DurationType.INDEFINITE)

        /**
         * Pairs the plain default volume step with StepType.SLEEP.
         */
        public val defaultMix: RestoreSoundAndType =
            RestoreSoundAndType(PlainVolumeStep(10040L, 0, 0, DurationType.INDEFINITE), StepType.SLEEP)
    }
}
