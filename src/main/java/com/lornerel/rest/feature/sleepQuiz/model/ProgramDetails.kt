/*
 * Groups the bedtime, stay-in-bed and time-to-rise programs into one value.
 */
package com.lornerel.rest.feature.sleepQuiz.model

import com.lornerel.lib.domain.model.data.Program

data class ProgramDetails(
    val bedtime: Program,
    val stayInBed: Program,
    val timeToRise: Program,
)
