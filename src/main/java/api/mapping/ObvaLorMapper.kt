package api.mapping

import co.vallenor.rest.data.api.model.MutableObvaLor
import co.vallenor.rest.data.api.model.ObvaLor

/**
 * Positional copy, so argument order must match MutableObvaLor's constructor.
 */
fun ObvaLor.toMutableObvaLor() =
    MutableObvaLor(
        this.id,
        this.name,
        this.active,
        this.enabled,
        this.displayOrder,
        this.startTime,
        this.endTime
    )

/**
 * Preserves list order.
 */
fun List<ObvaLor>.toMutableRoutines() =
    map { it.toMutableObvaLor() }
