/*
 * Returns the id of the first Routine2 in the list, or null when there is none.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import app.routine.Routine2
import app.routine.BaseRoutine

internal suspend fun UnwindMoment.findBedtimeRoutineId(routines: List<BaseRoutine>): Long? =
    routines.filterIsInstance<Routine2>().firstOrNull()?.id
