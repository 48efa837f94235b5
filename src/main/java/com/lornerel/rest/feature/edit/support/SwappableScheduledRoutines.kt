/*
 * Keeps only Routine2 entries, sorted ascending by displayOrder; sortedWith is stable, so entries
 * with equal orders keep their input order.
 */
package com.lornerel.rest.feature.edit.support

import app.routine.Routine2
import app.routine.BaseRoutine

suspend fun swappableScheduledRoutines(routines: List<BaseRoutine>): List<BaseRoutine> =
    routines
        .filterIsInstance<Routine2>()
        .sortedWith(DisplayOrderComparator<BaseRoutine>())
