/*
 * A suspending block, run with a coroutine scope, that hands the captured alarm list to the view
 * model's device manager for saving.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.Alarm
import kotlinx.coroutines.CoroutineScope
import java.util.LinkedList

internal class MqttAlarmSyncCoroutine(
    private val viewModel: RestoreRemoteViewModel,
    private val alarms: LinkedList<Alarm>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.deviceManager.saveAlarms(alarms)
    }
}
