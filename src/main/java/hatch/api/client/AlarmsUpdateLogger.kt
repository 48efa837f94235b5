package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import reactive.Event2

/**
 * The size is read when invoked, not when the logger is constructed.
 */
internal class AlarmsUpdateLogger(private val alarms: List<RestoreAlarmApi>) : (Event2) -> Unit {

    override fun invoke(event: Event2) {
        LoggerHolder.instance.log("Updating ${alarms.size} alarms...")
    }

}
