/*
 * Marker item that RoutineAdapter appends last on every update; it becomes a footer row built by
 * newFooterView.
 */
package com.lornerel.rest.feature.remote.restore.adapter

internal class AlarmsFooter
