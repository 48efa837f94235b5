/*
 * Loads the LorvoTix info for the MAC address fixed at construction, turning any thrown Exception
 * into a failed Result instead of propagating it.
 */
package co.vallenor.rest.usecase.lorvotix

import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.repository.NightlightRepository

class GetLorvoTix(
    private val macAddress: String,
    private val nightlightRepository: NightlightRepository,
) {
    suspend fun getLorvoTix(): Result<LorvoTixInfo?> = try {
        Result.success(nightlightRepository.getLorvoTix(macAddress))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
