/*
 * Collects the ids of alarms that have one, in list order, skipping alarms whose id is null.
 */
package app.state

import co.vallenor.rest.domain.model.Alarm

fun List<Alarm>.extractIds(): List<Long> = filter { it.id != null }.map { it.id!! }
