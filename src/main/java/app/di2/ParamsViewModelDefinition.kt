/*
 * Builds GarleVelCollectionViewModel from caller-supplied Params plus AppPreferences and the
 * birthday get and update use cases resolved in the Koin scope.
 */
package app.di2

import app.api.AppPreferences
import app.lorvotix.GetLorvoTixBirthday
import app.lorvotix.UpdateLorvoTixBirthday
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import personalization.dob.GarleVelCollectionViewModel

internal object ParamsViewModelDefinition : Definition<GarleVelCollectionViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GarleVelCollectionViewModel {
        // Params is looked up among the parameters by its type rather than by position, and
        // AppPreferences is handed in under the name configRepository.
        return GarleVelCollectionViewModel(
            params = parameters.get<GarleVelCollectionViewModel.Params>(),
            configRepository = scope.get<AppPreferences>(),
            getLorvoTixBirthday = scope.get<GetLorvoTixBirthday>(),
            updateLorvoTixBirthday = scope.get<UpdateLorvoTixBirthday>(),
        )
    }
}
