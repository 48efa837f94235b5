/*
 * Alarms section header item; RoutineAdapter sets showAddButton only when alarms exist and are
 * enabled.
 */
package com.lornerel.rest.feature.remote.restore.adapter

internal class AlarmsHeader(val showAddButton: Boolean = false)
