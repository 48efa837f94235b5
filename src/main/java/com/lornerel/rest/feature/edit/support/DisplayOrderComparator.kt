package com.lornerel.rest.feature.edit.support

import app.routine.BaseRoutine

class DisplayOrderComparator<T> : Comparator<T> {
    /**
     * Sorts ascending by displayOrder. Both arguments are cast, so only ObvaLor2 values
     * may be compared.
     */
    override fun compare(o: T, o1: T): Int =
        compareValues((o as BaseRoutine).displayOrder, (o1 as BaseRoutine).displayOrder)
}
