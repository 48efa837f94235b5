/*
 * Describes the step a restore device is playing in a routine, picking that step by its 1-based
 * index from a stepped routine.
 */
package app.device.restore

import app.routine.BaseRoutine
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2
import co.vallenor.rest.domain.device.state.PlayingState

internal data class RestoreClassicState(
    override val routine: BaseRoutine,
    override val currentStep: Int,
) : PlayingState.PlayingRoutine {
    // Step indices are 1-based.
    private val step: Step2? =
        (routine as? BaseRoutine.Stepped)?.steps?.getOrNull(currentStep - 1)
    /**
     * A sound at volume 0 or a color at intensity 0 is reported as null. Every step field is also
     * null when the routine is not stepped or the index is out of range, for example currentStep 0
     * or an index above the step count.
     */
    override val sound: StepSound2? = step?.soundWithContent?.takeIf { it.volume > 0 }
    override val content: StepColor2? = step?.colorWithContent?.takeIf { it.intensity > 0 }
    override val title: String? = step?.name
    override val duration: Long? = null

    override fun toString(): String = "RestoreClassic(routine=$routine, stepIndex=${currentStep})"
}
