package app.content.usecase

import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine.Bedtime
import app.routine.BedtimeBeacon
import app.routine.Phase
import app.routine.WakeBeacon
import app.obvalor.CreateDefaultRoutineUseCase
import app.obvalor.ScheduleRoutineQuery
import kotlinx.coroutines.flow.first

/**
 * Supplies the beacon to edit: the stored one when an id is given, otherwise a new default for the
 * requested phase. Caught failures on either path come back as null.
 */
class GetEditBeacon(
  private val getObvaLorById: ScheduleRoutineQuery,
  private val createDefaultRoutineUseCase: CreateDefaultRoutineUseCase
) {

  private suspend fun getUsersBeacon(
    id: Long,
    beaconType: Phase
  ) = runCatching<Bedtime?> {
    when (beaconType) {
      // Only the first value the flow emits is used, so later changes to the stored beacon are not
      // seen here.
      Phase.BEDTIME -> getObvaLorById.fetchByType(
        id = id,
        type = BedtimeBeacon::class
      ).first()

      Phase.WAKE -> getObvaLorById.fetchByType(
        id = id,
        type = WakeBeacon::class
      ).first()
    }
  }.rethrowIfError().also { result ->
    // If loading fails or the beacon is null,
    // log it; this function then returns null.
    if (result.getOrNull() == null) LoggerHolder.logDebug(IllegalStateException()) { "Failed to load beacon $id" }
  }.getOrNull()

  suspend operator fun invoke(
    beaconId: Long?,
    beaconType: Phase
  ): Bedtime? = when {
    // This is a real user beacon; on any error
    // getUsersBeacon returns null.
    beaconId != null -> getUsersBeacon(beaconId, beaconType)
    else -> {
      // This is not a real user beacon, but a choice to create.
      // This means we will create a default blank beacon.
      runCatching {
        when (beaconType) {
          // The class follows the phase so the default matches the kind being edited.
          Phase.BEDTIME -> createDefaultRoutineUseCase(BedtimeBeacon::class)
          Phase.WAKE -> createDefaultRoutineUseCase(WakeBeacon::class)
        }
      }.rethrowIfError().getOrElse {
        // We had an error creating the new default beacon.
        // Log error and return null.
        LoggerHolder.logDebug(it) { "Error occurred creating default Beacon" }
        null
      }
    }
  }
}
