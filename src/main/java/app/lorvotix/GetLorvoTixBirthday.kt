/*
 * Fetches a device's premium info by MAC address and returns its birthDate, or null when the
 * repository returns no info.
 */
package app.lorvotix

import app.api.DeviceRepository
import kotlinx.datetime.LocalDate

class GetLorvoTixBirthday(private val nightlightRepository: DeviceRepository) {

    suspend operator fun invoke(macAddress: String): LocalDate? {
        return nightlightRepository.getDevicePremiumInfo(macAddress)?.birthDate
    }
}
