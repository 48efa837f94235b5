/*
 * Accepts the fetched routine and logs a fixed success line without printing its fields.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.RestoreRoutineApi

internal object RoutineFetchedLogger : (RestoreRoutineApi) -> Unit {
    override fun invoke(api: RestoreRoutineApi) {
        LoggerHolder.log("Routine fetched!")
    }
}
