/*
 * Picks a routine slug by the configured product, then fetches that product's default sunrise
 * alarm for one MAC address from the device API, returning whatever getOrNull gives for the
 * response.
 */
package app.repository2

import app.api.DeviceStateSource
import app.remote2.DeviceApi
import app.remote2.getOrNull
import app.routine.Alarm
import co.vallenor.rest.domain.Product

class DefaultSunriseAlarmRepositoryImpl(
    private val defaultDataSource: DeviceApi,
    private val hbProduct: Product
) : DeviceStateSource {

    override suspend fun getDefaultAlarm(macAddress: String): Alarm? {
        // Only RESTORE_V4 has its own slug; every other listed product shares RESTORE's. The when
        // has no else branch, so it must list every Product case.
        val routineSlug = when (hbProduct) {
            Product.RESTORE -> {
                "GXOcKcuiiVPNr3ThlCZhX"
            }
            Product.RESTORE_V4 -> {
                "2EjBviveC7ropQWcSi6Qg2"
            }
            Product.REST,
            Product.REST_MINI,
            Product.REST_PLUS,
            Product.GROW,
            Product.RIOT,
            Product.RIOT_PLUS,
            Product.RESTORE_IOT -> {
                "GXOcKcuiiVPNr3ThlCZhX"
            }
        }
        return defaultDataSource.getDefaultSunriseAlarm(routineSlug, macAddress).getOrNull()
    }

    companion object
}
