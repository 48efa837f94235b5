/*
 * Finds a routine's step by its 1-based position among enabled steps only; an out-of-range index
 * returns null.
 */
package app.device.state

import app.routine.BaseRoutine
import app.routine.Step2

fun BaseRoutine.Stepped.findStep(stepIndex: Int): Step2?  {
    return findEnabledStep(stepIndex)
}
private fun BaseRoutine.Stepped.findEnabledStep(stepIndex: Int): Step2? {
    return steps.filter { it.enabled }.getOrNull(stepIndex - 1)
}
