/*
 * A suspending step that logs a progress message and records it in the shared reference, then asks
 * the content repository for alarms matching the given alarm.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import app.tracking.AnalyticsEvent
import co.vallenor.rest.domain.model.Alarm
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class SaveAlarmAction(
    private val message: Ref.ObjectRef<String>,
    private val viewModel: RestoreRemoteViewModel,
    private val alarm: Alarm.WithoutContent,
) : suspend (CoroutineScope) -> List<Alarm.WithoutContent> {
    override suspend fun invoke(scope: CoroutineScope): List<Alarm.WithoutContent> {
        viewModel.log(
            AnalyticsEvent.EventCategory.Alarms,
            "Writing alarm to hatch server",
        )
        message.element = "Writing alarm to hatch server"
        // The query uses a copy of the alarm with the id cleared and pendingSync set to true.
        return viewModel.contentRepository.findMatchingAlarms(alarm.copy(id = null, pendingSync = true))
    }
}
