package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.data.ObvaLor2

/**
 * Keeps only Routine2 entries. sortedWith is stable, so ties keep their input order.
 */
internal suspend fun swappableRoutines(routines: List<ObvaLor2>) =
    routines.filterIsInstance<ObvaLor2.Routine2>().sortedWith(comparator = DisplayOrderComparator())
