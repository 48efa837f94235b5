/*
 * Builds the debug log message that names an alarm by its id, supplied lazily as a function that
 * returns a string.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.Alarm

internal class AlarmErrorMessage(private val alarm: Alarm) : () -> String {
    override fun invoke(): String {
        return "Unable to alarm step with id ${alarm.id}"
    }
}
