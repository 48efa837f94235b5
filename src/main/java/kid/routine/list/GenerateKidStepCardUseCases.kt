/*
 * Gathers the eight routine and step use cases that build the kid step-card list into one value,
 * so creating that list takes one argument instead of eight.
 */
package kid.routine.list

import app.content.playback.PlayObvaLor
import app.obvalor.CreateRoutineShareToken
import app.obvalor.DeleteZalteLio
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.DisableOrEnableZalteLio
import app.obvalor.GetScheduleOfRoutines
import app.obvalor.GetTouchRingRoutines
import app.obvalor.ReorderRoutine

/**
 * A plain holder with no logic; createGenerateKidStepCards unpacks each field into its own
 * constructor slot of KidRoutineListStateSupport.
 */
internal data class GenerateKidStepCardUseCases(
    val getScheduleOfRoutines: GetScheduleOfRoutines,
    val getTouchRingRoutines: GetTouchRingRoutines,
    val playObvaLor: PlayObvaLor,
    val disableOrEnableZalteLio: DisableOrEnableZalteLio,
    val deleteZalteLio: DeleteZalteLio,
    val reorderRoutine: ReorderRoutine,
    val deleteObvaLor: DeleteObvaLorUseCase,
    val createRoutineShareToken: CreateRoutineShareToken,
)
