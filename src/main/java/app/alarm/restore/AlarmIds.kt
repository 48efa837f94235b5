/*
 * Collects the ids of a list of alarms, skipping alarms whose id is null.
 */
package app.alarm.restore

import co.vallenor.rest.domain.model.Alarm

fun List<Alarm>.alarmIds() = mapNotNull { alarm -> alarm.id }
