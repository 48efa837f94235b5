/*
 * Supplies the default unwind, wake and sleep routine steps by asking the data source for the
 * routine defaults stored under a key. The unwind and sleep lookups choose their key from the
 * configured product, but wake uses one key for every product. Each result passes through
 * requireData before it is returned.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.HBProduct.*
import co.vallenor.rest.domain.repository.DefaultStepRepository
import defaults.DataSource
import defaults.requireData
import routine.RoutineDefaults

class DefaultStepRepositoryImpl(
    private val defaultDataSource: DataSource,
    private val hbProduct: HBProduct
) : DefaultStepRepository {

    override suspend fun getDefaultUnwindStep(): RoutineDefaults = defaultDataSource.getRoutineDefaults(
        when (hbProduct) {
            RESTORE_V4 -> "6PgimPT8fdHrScjVVONMVa"
            RESTORE_V5 -> "FkoJdmZo0Vuh1ZYR18aZ3"
            RESTORE_IOT, REST, GROW, RESTORE, REST_PLUS, REST_MINI,
            RIOT, RIOT_PLUS, REST_BABY -> "61D5HHlxaEyzb3JKu957Ot"
        }
    ).requireData()

    override suspend fun getDefaultWakeStep(): RoutineDefaults =
        defaultDataSource.getRoutineDefaults("6ANrPlgXmvS0z9LXTdNTYx").requireData()

    /**
     * The key is chosen the same way as for unwind, but only this lookup passes sleep = true to
     * the data source.
     */
    override suspend fun getDefaultSleepStep(): RoutineDefaults = defaultDataSource.getRoutineDefaults(
        when (hbProduct) {
            RESTORE_V4 -> "5RSjoEmpb2itE4r8bVLaIS"
            RESTORE_V5 -> "2AqRqWpc13tJozvdkgWVHN"
            RESTORE_IOT, REST, GROW, RESTORE, REST_PLUS, REST_MINI,
            RIOT, RIOT_PLUS, REST_BABY -> "6fiwtaB5tfWQk3TEEk9168"
        }, sleep = true
    ).requireData()

    companion object
}
