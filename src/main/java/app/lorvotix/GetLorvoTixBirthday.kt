package app.lorvotix

import app.api.DeviceRepository
import dates.BirthDate

class GetLorvoTixBirthday(private val nightlightRepository: DeviceRepository) {

    /**
     * Returns null when the repository has no premium info for this device.
     */
    suspend operator fun invoke(macAddress: String): BirthDate? {
        return nightlightRepository.getDevicePremiumInfo(macAddress)?.birthDate
    }
}
