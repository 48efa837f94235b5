/*
 * Logs how many alarms a fetch returned; a three-element list logs "Fetched 3 alarms!".
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.RestoreAlarmApi

internal object AlarmsFetchedLogger : (List<RestoreAlarmApi>) -> Unit {

    override fun invoke(alarms: List<RestoreAlarmApi>) {
        LoggerHolder.instance.log("Fetched ${alarms.size} alarms!")
    }

}
