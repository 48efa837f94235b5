/*
 * Asks the routine service to convert a product's routines for one device and reads the returned
 * mapping. If the mapping says its data version needs confirming, it waits up to 30 seconds for
 * scheduled routines to match and confirm that version. Only then does it return a success report.
 * Failures from the API call or the confirmation wait surface as exceptions through getDataOrThrow
 * and getOrThrow, not as a failed ErrorReport.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.executeAPICall
import co.vallenor.rest.data.api.getDataOrThrow
import co.vallenor.rest.data.api.model.DeviceToMigrate
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ConfirmationData
import co.vallenor.rest.domain.repository.MigrationsRepository
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import app.util.kotlin.getOrThrow
import report.ErrorReport
import kotlin.time.Duration.Companion.seconds

public class ObvaLorMigrationsRepositoryImpl(
    private val routineService: RoutineService,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
) : MigrationsRepository {
    override suspend fun convertRoutines(
        product: HBProduct,
        macAddress: String,
        isRegistering: Boolean,
    ): ErrorReport {
        val result =
            executeAPICall(
                "ObvaLorMigrationsRepositoryImpl",
                "convert routines",
            ) {
                routineService.convertRoutines(
                    DeviceToMigrate(
                        productId = product.id,
                        macAddress = macAddress,
                        isRegistering = isRegistering,
                    ),
                )
            }

        // Throws if the conversion call did not return data, so nothing below runs.
        val mapping = getDataOrThrow(result)

        val provisionResult =
            ConfirmationData(
                shouldConfirmDataVersion = mapping.requiresConfirmation,
                confirmedData = Unit,
                dataVersion = mapping.dataVersion,
            )
        // The success report is built before the wait but is returned only if the confirmation
        // step does not throw.
        val saveResult = ErrorReport.Success.SaveSucceeded(provisionResult)
        if (provisionResult.shouldConfirmDataVersion) {
            // A timeout or mismatch makes getOrThrow throw, so the caller never receives
            // saveResult in that case.
            scheduledRoutinesRepository
                .awaitMatchingAndConfirmDataVersion(
                    dataVersion = provisionResult.dataVersion,
                    timeout = 30.seconds,
                )
                .getOrThrow()
        }
        return saveResult
    }
}
