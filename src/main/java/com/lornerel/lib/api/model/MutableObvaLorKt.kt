/*
 * Copies each field of an ObvaLor into a MutableObvaLor; the list overload converts element by
 * element and keeps the order.
 */
package com.lornerel.lib.api.model

fun ObvaLor.toMutable(): MutableObvaLor = MutableObvaLor(
    id = id,
    name = name,
    active = active,
    enabled = enabled,
    displayOrder = displayOrder,
    startTime = startTime,
    endTime = endTime,
)

fun List<ObvaLor>.toMutable(): List<MutableObvaLor> =
    map { it.toMutable() }
