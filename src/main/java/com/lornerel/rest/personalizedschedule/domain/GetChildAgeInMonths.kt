/*
 * Works out the child's age in whole months, from the stored birth date up to today's local date.
 * It returns 0 when the lookup fails, no birth date is set, or the date lies in the future.
 */
package com.lornerel.rest.personalizedschedule.domain

import co.vallenor.rest.usecase.lorvotix.GetLorvoTix
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.datetime.toJavaLocalDate

class GetChildAgeInMonths(
    private val getLorvoTix: GetLorvoTix,
) {
    suspend fun getAgeInMonths(): Int {
        val birthDate = getLorvoTix.getLorvoTix()
            .getOrNull()
            ?.birthDate
            ?.toJavaLocalDate()

        if (birthDate == null) return 0

        val today = LocalDate.now()

        // A birth date in the future counts as zero months
        if (birthDate.isAfter(today)) return 0

        // Only complete months count; for example, Jan 31 to Feb 28 gives 0.
        return ChronoUnit.MONTHS.between(birthDate, today).toInt()
    }
}
