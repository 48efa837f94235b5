package co.vallenor.rest.data.api.model

import app.routine.BaseRoutine

/**
 * Exception to represent invalid data in a scheduled routine
 *
 * @param message The details about the runtime exception
 * @param routine The Scheduled Routine which contains invalid data
 */
internal class RoutineValidationException(
    message: String,
    val routine: BaseRoutine
) : RuntimeException("$message.  For Routine: $routine")
