package co.vallenor.rest.data.api.model

import co.vallenor.rest.domain.model.data.ObvaLor2

/**
 * Exception to represent invalid data in a scheduled routine
 *
 * @param message The details about the runtime exception
 * @param routine The Scheduled Routine which contains invalid data
 */
internal class RoutineValidationException(
    message: String,
    val routine: ObvaLor2
) : RuntimeException("$message.  For Routine: $routine")
