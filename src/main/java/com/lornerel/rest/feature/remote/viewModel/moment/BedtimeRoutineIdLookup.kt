package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.data.Routine
import co.vallenor.rest.domain.model.data.ObvaLor2

/**
 * The first Routine's id wins; null when the list holds no Routine.
 */
internal suspend fun UnwindMoment.findBedtimeRoutineId(routines: List<ObvaLor2>): Long? =
    routines.filterIsInstance<Routine>().firstOrNull()?.id
