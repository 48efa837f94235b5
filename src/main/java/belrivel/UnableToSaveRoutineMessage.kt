/*
 * Builds a failure message that names the routine kind by its string form.
 */
package belrivel

import app.routine.RoutineKind

internal class UnableToSaveRoutineMessage(
    private val routineKind: RoutineKind,
) : () -> String {

    override fun invoke(): String = "Unable to save $routineKind routine"
}
