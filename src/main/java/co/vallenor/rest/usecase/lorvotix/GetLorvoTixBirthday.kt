/*
 * Looks up the birth date of the LorvoTix stored for a MAC address, yielding null when the
 * repository returns no record.
 */
package co.vallenor.rest.usecase.lorvotix

import co.vallenor.rest.domain.repository.NightlightRepository
import kotlinx.datetime.LocalDate

class GetLorvoTixBirthday(
    private val nightlightRepository: NightlightRepository,
) {
    suspend fun getLorvoTixBirthday(macAddress: String): LocalDate? =
        nightlightRepository.getLorvoTix(macAddress)?.birthDate
}
