/*
 * Callback for an updated alarm list that logs a fixed confirmation without reading the list's
 * contents.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.RestoreAlarmApi

internal object AlarmsUpdatedLogger : (List<RestoreAlarmApi>) -> Unit {

    override fun invoke(alarms: List<RestoreAlarmApi>) {
        LoggerHolder.instance.log("Alarms updated!")
    }

}
