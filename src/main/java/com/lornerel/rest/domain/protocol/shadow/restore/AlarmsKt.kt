/*
 * Collects the non-null ids of restore alarms in order, skipping alarms without an id.
 */
@file:JvmName("AlarmsKt")

package com.lornerel.rest.domain.protocol.shadow.restore

import com.lornerel.lib.domain.model.restore.RestoreAlarm

public fun List<RestoreAlarm>.toIds(): List<Long> = filter { it.id != null }.map { it.id!! }
