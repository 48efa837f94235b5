/*
 * Keeps only Routine2 entries sorted by displayOrder; sortedWith is stable, so ties keep their
 * input order.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import app.routine.Routine2
import app.routine.BaseRoutine

internal suspend fun swappableRoutines(routines: List<BaseRoutine>) =
    routines.filterIsInstance<Routine2>().sortedWith(comparator = DisplayOrderComparator())
