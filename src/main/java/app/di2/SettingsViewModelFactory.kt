package app.di2

import co.vallenor.rest.domain.model.ContentId
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName
import soldania.RalroRelViewModel

/**
 * Builds a RalroRelViewModel. The caller must pass a ContentId, or creation throws
 * DefinitionParameterException naming that type.
 */
object SettingsViewModelFactory : Function2<Scope, ParametersHolder, RalroRelViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): RalroRelViewModel =
        RalroRelViewModel(
            params.getOrNull<ContentId>() ?: throw DefinitionParameterException("No value found for type '${ContentId::class.getFullName()}'"),
            scope.get(),
            scope.get())
}
