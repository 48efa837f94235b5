/*
 * Returns PickerUseCase.PickerIds from the top-level pickerIds() function and reads neither the
 * scope nor the call parameters.
 */
package app.di2

import nordafen.pickerIds
import app.content.usecase.PickerUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BillingConfigDefinition : Function2<Scope, ParametersHolder, PickerUseCase.PickerIds> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PickerUseCase.PickerIds {
        return pickerIds()
    }
}
