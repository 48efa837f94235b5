/*
 * Maps routines to and from the restore API, converting each step in order; the domain result is
 * always without content.
 */
package api.mapping

import co.vallenor.rest.data.api.model.RestoreRoutineApi
import co.vallenor.rest.domain.model.Routine2

fun Routine2.toRestoreRoutineApi() = RestoreRoutineApi(
    id = id,
    name = name,
    steps = steps.map { it.toRestoreStepApi() },
    macAddress = macAddress
)

fun RestoreRoutineApi.toRoutineDomain() = Routine2.WithoutContent(
    id = id,
    name = name,
    steps = steps.map { it.toStepDomain() },
    macAddress = macAddress
)
