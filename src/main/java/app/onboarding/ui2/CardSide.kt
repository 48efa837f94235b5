/*
 * Models the sides of a flipping card, each with a rotation angle of 0, 180 or 360. next runs
 * Front, Back, CTA and stops after CTA, while previous runs back from CTA and wraps from Front to
 * CTA.
 */
package app.onboarding.ui2

enum class CardSide(val angle: Float) {
    Front(0f) {
        override val next: CardSide?
            get() = Back
        override val previous: CardSide
            get() = CTA
    },
    Back(180f) {
        private val frontSide = Front
        override val next: CardSide?
            get() = CTA
        override val previous: CardSide
            get() = frontSide
    },
    CTA(360f) {
        // Never assigned, so the CTA side has no next side.
        private var nextSide: CardSide? = null
        private val previousSide = Back
        override val next: CardSide?
            get() = nextSide
        override val previous: CardSide
            get() = previousSide

    };

    abstract val next: CardSide?
    abstract val previous: CardSide
}
