/*
 * Logs the received default routine's id, read through the with scope, in a one-line success
 * message.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.RestoreRoutineApi

internal object DefaultRoutineIdLogger : (RestoreRoutineApi) -> Unit {
    override fun invoke(defaultRoutine: RestoreRoutineApi) {
        with(defaultRoutine) {
            LoggerHolder.log("Got default routine Id: $id!")
        }
    }
}
