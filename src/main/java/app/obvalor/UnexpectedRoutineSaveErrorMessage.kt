/*
 * Lazily builds a save-error message that names the routine's id.
 */
package app.obvalor

import app.routine.BaseRoutine

class UnexpectedRoutineSaveErrorMessage(private val routine: BaseRoutine) : () -> String {
    override fun invoke(): String = "Unexpected error type saving routine " + routine.id
}
