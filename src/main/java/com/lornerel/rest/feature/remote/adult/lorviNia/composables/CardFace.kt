package com.lornerel.rest.feature.remote.adult.lorviNia.composables

/**
 * The three faces of the flip card, the last being the CTA face.
 *
 * @param angle The rotation angle, in degrees, at which this face is shown.
 */
internal enum class CardFace(val angle: Float) {
    Front(angle = 0f) {
        override val next: CardFace get() = Back
        override val previous: CardFace? get() = null
    },

    Back(angle = 180f) {
        override val next: CardFace get() = CTA
        override val previous: CardFace get() = Front
    },

    /** The call-to-action face. */
    CTA(angle = 360f) {
        // CTA is the last face, so it has no next face. Its 360 angle carries on from Back's 180
        // instead of going back to 0.
        override val next: CardFace? get() = null
        override val previous: CardFace get() = Back
    };

    /** The face that follows this one, or `null` if this is the last face. */
    abstract val next: CardFace?

    /** The face that precedes this one. */
    abstract val previous: CardFace?
}
