/*
 * Maps step types between domain and API form, pairing a null domain type with UNKNOWN, so every
 * value survives a round trip.
 */
package app.steptype

import app.routine.StepType
import co.vallenor.rest.data.api.model.StepTypeApi

fun StepType?.toApi(): StepTypeApi = when (this) {
    null -> StepTypeApi.UNKNOWN
    StepType.SLEEP -> StepTypeApi.BASIC
    StepType.UNWIND -> StepTypeApi.LISTEN
}

fun StepTypeApi.toDomain(): StepType? = when (this) {
    StepTypeApi.BASIC -> StepType.SLEEP
    StepTypeApi.LISTEN -> StepType.UNWIND
    StepTypeApi.UNKNOWN -> null
}
