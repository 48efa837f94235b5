/*
 * Holds a step length split into separate minute and hour parts.
 */
package com.lornerel.rest.feature.remote.adult.composables

data class StepDuration(
    val min: Int,
    val hour: Int,
)
