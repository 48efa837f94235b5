package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.data.ObvaLor2

class DisplayOrderComparator<T> : Comparator<T> {
    /**
     * Sorts ascending by displayOrder. Both arguments are cast, so only ObvaLor2 values
     * may be compared.
     */
    override fun compare(o: T, o1: T): Int =
        compareValues((o as ObvaLor2).displayOrder, (o1 as ObvaLor2).displayOrder)
}
