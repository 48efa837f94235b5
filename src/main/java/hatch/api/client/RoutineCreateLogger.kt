package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.RestoreRoutineApi
import events.Event2

/**
 * Built per request; the log line embeds the owner and the routine's toString output.
 */
internal class RoutineCreateLogger(
    private val owner: String,
    private val api: RestoreRoutineApi
) : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        LoggerHolder.log("Creating routine for $owner org: $api...")
    }
}
