/*
 * Converts a device's routines through the routine service, then either reports that no
 * data-version confirmation is needed or waits for the schedule repository to match and confirm
 * the returned version and wraps its routines in ConfirmedScheduleRoutines. Errors from the API
 * call or from the wait are thrown, not returned.
 */
package app.repository2

import api.mapping.toDomain
import app.api.DeviceRegistrar
import app.api.ProductDataSource
import app.api.ObvaLorRepository
import app.schedule.result.ConfirmedScheduleRoutines
import app.schedule.result.NoDataVersionConfirmationRequired
import app.schedule.result.ScheduleEditResult
import app.util.kotlin.getOrThrow
import co.vallenor.rest.data.api.model.DeviceToMigrate
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ConfirmationData
import hatch.api.client.executeAPICall
import hatch.api.client.unwrapOrThrow
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ObvaLorMigrationsRepositoryImpl(
    private val routineService: RoutineService,
    private val superContentRepository: ProductDataSource,
    private val scheduledRoutinesRepository: ObvaLorRepository
) : DeviceRegistrar {

    override suspend fun migrate(
        hbProduct: Product,
        macAddress: String,
        pairing: Boolean
    ): ScheduleEditResult {
        // unwrapOrThrow turns a failed call into an exception, so nothing below runs without a
        // response.
        val response = executeAPICall("ObvaLorMigrationsRepositoryImpl", "convert routines") {
            routineService.convertRoutines(DeviceToMigrate(hbProduct.id, macAddress, pairing))
        }.unwrapOrThrow()

        // Each confirmed entry is mapped to domain form, looking up its content by id in the
        // product data source.
        val confirmationData = ConfirmationData(
            response.shouldConfirmDataVersion,
            response.confirmedData.map { it.toDomain { id -> superContentRepository.getContentById(id) } },
            response.dataVersion
        )

        return if (!confirmationData.shouldConfirmDataVersion) {
            NoDataVersionConfirmationRequired
        } else {
            val timeout = 30.toDuration(DurationUnit.SECONDS)
            // Suspends for up to 30 seconds; getOrThrow below rethrows any failure the wait
            // reports.
            val scheduledRoutines = scheduledRoutinesRepository.awaitMatchingAndConfirmDataVersion(
                confirmationData.dataVersion,
                timeout
            )
            ConfirmedScheduleRoutines(scheduledRoutines.getOrThrow())
        }
    }
}
