/*
 * Marker item that RoutineAdapter adds when alarms are enabled but the alarm list is empty.
 */
package com.lornerel.rest.feature.remote.restore.adapter

internal class AlarmsEmpty
