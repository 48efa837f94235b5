/*
 * Supplies the default sunrise alarm for a device. The configured product chooses the key, the
 * device's MAC address is passed along with it to getAlarmDefaults, and requireData unwraps the
 * result.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.HBProduct.*
import app.routine.Alarm
import co.vallenor.rest.domain.repository.SunriseAlarmRepository
import defaults.DataSource
import defaults.requireData

class DefaultSunriseAlarmRepositoryImpl(
    private val defaultDataSource: DataSource,
    private val hbProduct: HBProduct,
) : SunriseAlarmRepository {

    override suspend fun getDefaultSunriseAlarm(macAddress: String): Alarm =
        defaultDataSource.getAlarmDefaults(
            when (hbProduct) {
                RESTORE_V4 -> "2EjBviveC7ropQWcSi6Qg2"
                RESTORE_V5 -> "6eaV8c4WPwSFQS6OThHrL7"
                RESTORE_IOT, REST, GROW, RESTORE, REST_PLUS, REST_MINI,
                RIOT, RIOT_PLUS, REST_BABY -> "GXOcKcuiiVPNr3ThlCZhX"
            },
            macAddress = macAddress
        ).requireData()

    companion object
}
