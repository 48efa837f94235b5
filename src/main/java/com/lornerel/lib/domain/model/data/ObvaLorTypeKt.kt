/*
 * Classifies an ObvaLor by its subtype; with no else branch, each subtype needs its own case.
 */
@file:JvmName("ObvaLorTypeKt")

package com.lornerel.lib.domain.model.data

fun ObvaLor.type(): ObvaLorType = when (this) {
    is Favorite -> ObvaLorType.FAVORITE
    is Program -> ObvaLorType.PROGRAM
    is Alarm -> ObvaLorType.ALARM
    is BedtimeRoutine -> ObvaLorType.ROUTINE
}
