/*
 * Holds the alarm list being sent and, when handed a Disposable, logs its size, e.g. "Updating 2
 * alarms...".
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import io.reactivex.disposables.Disposable

internal class AlarmsUpdateLogger(private val alarms: List<RestoreAlarmApi>) : (Disposable) -> Unit {

    override fun invoke(event: Disposable) {
        LoggerHolder.instance.log("Updating ${alarms.size} alarms...")
    }

}
