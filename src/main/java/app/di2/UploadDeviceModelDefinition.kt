/*
 * Returns the BuildType that fromCode gives for the code "upload", with BuildType.DEBUG as its
 * second argument, and reads neither the scope nor the call parameters.
 */
package app.di2

import co.vallenor.rest.domain.model.BuildType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UploadDeviceModelDefinition : Function2<Scope, ParametersHolder, BuildType> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BuildType {
        return BuildType.fromCode("upload", BuildType.DEBUG)
    }
}
