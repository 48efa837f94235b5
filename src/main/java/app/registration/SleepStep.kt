package app.registration

/**
 * Declaration order is the step order, so reordering entries changes every index.
 */
enum class SleepStep {
    SleepMadeSimple,
    IdealSleepEnvironment,
    ATouchAway,
    PerfectlyTimed,
    ChargingBase,
    SleepMembershipIntro,
    Babies,
    LittleKids,
    BigKids;

    internal companion object {
        fun create(includeChargingBaseStep: Boolean) = StepSequence(includeChargingBaseStep)
    }

    /**
     * Without the charging base, later steps shift down by one: SleepMembershipIntro is 4 instead
     * of 5, and maxIndex is 7 instead of 8.
     */
    internal class StepSequence(includeChargingBaseStep: Boolean) {
        // Steps missing from the sequence resolve to index 0
        private val indexByStep = entries
            .filter { it != ChargingBase || includeChargingBaseStep }
            .withIndex()
            .associate { it.value to it.index }
            .withDefault { 0 }
        /**
         * The default is not carried over, so stepAt throws for any index outside 0..maxIndex().
         */
        private val stepByIndex = indexByStep
            .entries.associate { (step, index) -> index to step }
        fun indexOf(key: SleepStep): Float = indexByStep.getValue(key).toFloat()
        fun stepAt(index: Int): SleepStep = stepByIndex.getValue(index)
        fun maxIndex() = indexByStep.maxByOrNull { it.value }?.value ?: indexByStep.getValue(BigKids)

        /**
         * An excluded ChargingBase resolves to index 0, so next returns IdealSleepEnvironment and
         * minus returns null.
         */
        fun next(currentStep: SleepStep): SleepStep? {
            val currentValue = indexByStep.getValue(currentStep)
            return if (currentValue < maxIndex()) {
                stepByIndex.getValue(currentValue + 1)
            } else {
                null
            }
        }

        operator fun minus(currentStep: SleepStep): SleepStep? {
            val currentValue = indexByStep.getValue(currentStep)
            return if (currentValue > 0) {
                stepByIndex.getValue(currentValue - 1)
            } else {
                null
            }
        }
    }
}

/**
 * Interpolate progress between two values on a scale of 0 to 1 based
 * on a range including and between this and (this + 1) so each progress
 * update can be interpolated proportional to how far it's moved to
 * the next integer on a downward scale of 1 to 0
 */
fun Float.interpolateProgress(isEnteringStep: Boolean, isExitingStep: Boolean) = when {
    // don't try to interpolate for any element that isn't part of the current set of elements
    !isEnteringStep && !isExitingStep -> 0.0f
    isExitingStep -> 1.0f - this.rem(1f)
    isEnteringStep -> this.rem(1f)
    else -> 0f
}
