package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.data.ObvaLor2

/**
 * Keeps only Routine2 entries. The sort is stable, so equal displayOrder values keep their input
 * order.
 */
suspend fun swappableScheduledRoutines(routines: List<ObvaLor2>): List<ObvaLor2> =
    routines
        .filterIsInstance<ObvaLor2.Routine2>()
        .sortedWith(DisplayOrderComparator<ObvaLor2>())
