/*
 * Orders routines ascending by displayOrder using Kotlin's compareValues, so equal orders compare
 * as 0.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import app.routine.BaseRoutine

class DisplayOrderComparator : Comparator<BaseRoutine> {
    override fun compare(
        o1: BaseRoutine,
        o2: BaseRoutine,
        ): Int = compareValues(o1.displayOrder, o2.displayOrder)
}
