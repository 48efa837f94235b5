/*
 * Builds a CreateDefaultRoutineUseCase from the device id and six collaborators looked up in the
 * Koin scope each time invoke runs. The parameters argument is never read, so nothing can be
 * passed in at the call site.
 */
package app.di4

import app.api.DeviceSnapshotSource
import app.api.DeviceStateSource
import app.api.DeviceStatusSource
import app.api.ProductDataSource
import app.api.ObvaLorRepository
import app.content.usecase.SingleStepContentChoices
import app.obvalor.CreateDefaultRoutineUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateDefaultRoutineUseCaseDefinition: Lambda<CreateDefaultRoutineUseCase>(2), Function2<Scope, ParametersHolder, CreateDefaultRoutineUseCase> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): CreateDefaultRoutineUseCase {
        // deviceId is the scope's id (the device's MAC address), rather than a plain scope.get.
        val deviceId = scope.getDeviceMac()
        val obvaLorRepository = scope.get<ObvaLorRepository>()
        val deviceSnapshotSource = scope.get<DeviceSnapshotSource>()
        val deviceStateSource = scope.get<DeviceStateSource>()
        val deviceStatusSource = scope.get<DeviceStatusSource>()
        val singleStepContentChoices = scope.get<SingleStepContentChoices>()
        val productDataSource = scope.get<ProductDataSource>()
        // Constructor order is not lookup order. SingleStepContentChoices goes third, between the
        // repository and the three device sources, and ProductDataSource goes last. A new argument
        // must follow the constructor's order, not the order of the gets above.
        return CreateDefaultRoutineUseCase(
            deviceId, obvaLorRepository, singleStepContentChoices, deviceSnapshotSource,
            deviceStateSource, deviceStatusSource, productDataSource
        )
    }
}
