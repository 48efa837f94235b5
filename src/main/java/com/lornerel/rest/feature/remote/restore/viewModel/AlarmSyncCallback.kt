/*
 * Normalizes each received alarm and sorts it into caller-owned lists: items matching the given
 * alarm's id go to matched with active set false, and others go to enabled and/or inactive.
 * Afterwards the enabled ids are logged and the shared message is updated.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import app.state.NonNullIds
import app.tracking.AnalyticsEvent
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.normalizeAlarm
import kotlin.jvm.internal.Ref
import java.util.LinkedList

internal class AlarmSyncCallback(
    private val message: Ref.ObjectRef<String>,
    private val alarm: Alarm.WithoutContent,
    private val matched: LinkedList<Alarm>,
    private val enabled: LinkedList<Alarm>,
    private val inactive: LinkedList<Alarm>,
    private val viewModel: RestoreRemoteViewModel,
) : (List<Alarm.WithoutContent>) -> Unit {
    override fun invoke(alarmsWithoutContent: List<Alarm.WithoutContent>) {
        for (item in alarmsWithoutContent.map { alarm -> alarm.normalizeAlarm() }) {
            // A null id on the given alarm matches nothing, so every item falls through to the
            // else branch.
            if (alarm.id != null && item.id == alarm.id) {
                val copy = item.copy(active = false)
                matched.add(copy)
            } else {
                if (item.enabled) {
                    enabled.add(item)
                }
                // This is not an else-if, so an item that is both enabled and inactive is added to
                // both lists.
                if (!item.active) {
                    inactive.add(item)
                }
            }
        }
        viewModel.log(
            AnalyticsEvent.EventCategory.Alarms,
            "Copying alarmIds to mqtt: " + NonNullIds.extractIds(enabled),
        )
        message.element = "Copying alarmIds to mqtt"
    }
}
