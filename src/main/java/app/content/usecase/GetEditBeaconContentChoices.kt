/*
 * Fetches the choices for editing a beacon from the data source, using the phase and the injected
 * product; a failure that rethrowIfError does not rethrow falls back to a default
 * WakeBeaconChoices.
 */
package app.content.usecase

import app.flow.timeout.rethrowIfError
import app.api.ProductDataSource
import app.sounds.BeaconContentChoices
import app.sounds.WakeBeaconChoices
import app.routine.Phase
import co.vallenor.rest.domain.Product

class GetEditBeaconContentChoices(
  private val hbProduct: Product,
  private val superContentRepository: ProductDataSource
) {
  suspend operator fun invoke(type: Phase): BeaconContentChoices =
    runCatching {
      // This when is used as a value, so it must cover every Phase; a new phase needs its own
      // branch here.
      when (type) {
        // Editing a wake beacon
        Phase.WAKE -> superContentRepository.getWakeBeaconContentChoices(hbProduct)
        // Editing a bedtime beacon
        Phase.BEDTIME -> superContentRepository.getBedtimeBeaconContentChoices(hbProduct)
      }
    }.rethrowIfError().getOrElse { WakeBeaconChoices() }
}
