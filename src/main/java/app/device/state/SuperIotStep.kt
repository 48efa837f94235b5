/*
 * Presents one step of a routine as the device's currently playing state, identified by routine,
 * step index and an optional bedtime favorite. Duration, title, sound and colour are worked out on
 * every read from the routine's type. Stepped routines look up the enabled step at that index, and
 * contentful routines use their own content. Bedtime-type routines use their own sound or beacon
 * colour. While paused, sound and colour come only from a bedtime favorite that is itself
 * contentful. Equality and hashing use the three constructor values.
 */
package app.device.state

import app.common.PlaybackDuration
import app.routine.AbstractCue
import app.routine.BaseRoutine
import app.routine.BaseRoutine.ContentfulRoutine
import app.routine.BaseRoutine.Stepped
import app.routine.Bedtime
import app.routine.BedtimeBeacon
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.WakeBeacon
import co.vallenor.rest.domain.device.state.PlayingState

internal class SuperIotStep(
    override val routine: BaseRoutine,
    private val stepIndex: Int,
    private val bedtimeFavorite: AbstractCue?
) : PlayingState.PlayingRoutine {
    /**
     * This is fixed at construction from the step index, and 9999 is the only index that makes
     * isPaused true.
     */
    private val sentinel = currentStep == 9999

    override val routineId: Long
        get() = super.routineId

    override val currentStep: Int
        get() = stepIndex

    /**
     * Only a finite playback duration yields a value, in whole seconds; non-stepped routines,
     * missing steps and other durations give null.
     */
    override val duration: Long?
        get() = ((routine as? Stepped)?.findStep(currentStep)?.duration as? PlaybackDuration.FiniteDuration)?.seconds?.toLong()

    override val sound: StepSound2?
        get() = when {
            // While playing, a stepped routine's step sound is exposed only when that sound is
            // flagged to trigger on the device.
            !isPaused ->
                when (val routine = routine) {
                    is ContentfulRoutine ->
                        routine.soundWithContent
                    is Stepped ->
                        routine.findStep(currentStep)?.soundWithContent?.takeIf { it.triggerOnDevice }
                    is Bedtime ->
                        // a wake beacon with a start time stays silent before step 2
                        if (routine is WakeBeacon && routine.startTime != null && currentStep < 2) null
                        else routine.sound.takeIf { routine.hasSound }
                    else ->
                        null
                }
            // When paused, this falls back to the favorite's content, but only if the favorite is
            // a contentful routine.
            bedtimeFavorite is ContentfulRoutine ->
                bedtimeFavorite.soundWithContent
            else ->
                null
        }

    override val title: String?
        get() = (routine as? Stepped)?.findStep(currentStep)?.name

    override val content: StepColor2?
        get() = when {
            // A beacon's colour shows only when the beacon is always on, and other bedtime types
            // get no colour here, unlike with sound.
            !isPaused ->
                when (val routine = routine) {
                    is ContentfulRoutine ->
                        routine.colorWithContent
                    is Stepped ->
                        routine.findStep(currentStep)?.colorWithContent?.takeIf { it.triggerOnDevice }
                    is BedtimeBeacon ->
                        routine.color.takeIf { routine.isAlwaysOn }
                    else ->
                        null
                }
            bedtimeFavorite is ContentfulRoutine ->
                bedtimeFavorite.colorWithContent
            else ->
                null
        }

    override val isPaused: Boolean
        get() = sentinel

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuperIotStep) return false

        if (routine != other.routine) return false
        if (stepIndex != other.stepIndex) return false
        if (bedtimeFavorite != other.bedtimeFavorite) return false

        return true
    }

    override fun hashCode(): Int {
        var result = routine.hashCode()
        result = 31 * result + stepIndex.hashCode()
        result = 31 * result + (bedtimeFavorite?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SuperIoT(" +
            "routine=$routine, " +
            "stepIndex=$stepIndex, " +
            "bedtimeFavorite=$bedtimeFavorite" +
            ")"
    }
}
