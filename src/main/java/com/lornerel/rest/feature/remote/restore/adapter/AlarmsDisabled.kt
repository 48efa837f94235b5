/*
 * Marker item that RoutineAdapter adds in place of the alarm rows when alarms are disabled.
 */
package com.lornerel.rest.feature.remote.restore.adapter

internal class AlarmsDisabled
