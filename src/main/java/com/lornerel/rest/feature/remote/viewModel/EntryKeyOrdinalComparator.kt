/*
 * Orders map entries by the ordinal of their BedtimeZalteLio keys, ignoring values; entries whose
 * keys share an ordinal compare as equal.
 */
package com.lornerel.rest.feature.remote.viewModel

public class EntryKeyOrdinalComparator : Comparator<Map.Entry<BedtimeZalteLio, Any?>> {
    override fun compare(
        o1: Map.Entry<BedtimeZalteLio, Any?>,
        o2: Map.Entry<BedtimeZalteLio, Any?>
    ): Int {
        return compareValues(
            o1.key.ordinal,
            o2.key.ordinal
        )
    }
}
