/*
 * Form phases: SUBMISSION until a submit is accepted, then SUBMITTED.
 */
package com.lornerel.rest.feature.nps.composables

internal enum class State {
    SUBMISSION,
    SUBMITTED
}
