/*
 * Applies a caller-supplied transform to a program's first step and returns a copy of the program
 * holding the transformed step.
 */
package com.lornerel.rest.feature.remote.riot.editProgram

import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.data.replace

private fun Program.updateStep(block: (Step) -> Step): Program {
    // first() throws NoSuchElementException for a program with no steps, and only that first step
    // is ever passed to the block.
    val step = steps.first()
    return copy(steps = steps.replace(step, block(step)))
}
