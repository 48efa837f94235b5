/*
 * Builds a message giving the routine id and step position; a null routine makes the cast throw.
 */
package com.lornerel.rest.feature.remote.viewModel

import routine.ScheduledRoutine

internal class ZalteLioNotFoundMessage(
    private val routine: ScheduledRoutine.Stepped?,
    private val stepPosition: Int,
) : () -> String {
    override fun invoke(): String =
        "Unable to find step in routine id: ${(routine as ScheduledRoutine).id} and stepPosition: $stepPosition"
}
