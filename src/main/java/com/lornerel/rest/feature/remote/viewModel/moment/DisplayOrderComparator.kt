package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.data.ObvaLor2

/**
 * Orders routines ascending by displayOrder; equal values compare as zero.
 */
class DisplayOrderComparator : Comparator<ObvaLor2> {
    override fun compare(
        o1: ObvaLor2,
        o2: ObvaLor2,
        ): Int = compareValues(o1.displayOrder, o2.displayOrder)
}
