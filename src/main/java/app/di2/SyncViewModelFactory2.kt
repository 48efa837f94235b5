/*
 * Koin factory for ContentDetailsViewModel that combines the device MAC from scope.getDeviceMac(),
 * a required ContentId and an optional second value from the caller's parameters, and thirteen
 * dependencies resolved from the scope.
 */
package app.di2

import app.ui.category.ContentDetailsViewModel
import co.vallenor.rest.domain.model.ContentId
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

object SyncViewModelFactory2 : Function2<Scope, ParametersHolder, ContentDetailsViewModel>  {
    /**
     * The second params.getOrNull() takes its type from the constructor slot and yields null when
     * no such parameter was passed, whereas a missing ContentId throws
     * DefinitionParameterException.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ContentDetailsViewModel =
            ContentDetailsViewModel(scope.getDeviceMac(),
                    params.getOrNull<ContentId>() ?: throw DefinitionParameterException("No value found for type '${ContentId::class.getFullName()}'"),
                    params.getOrNull(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get())
}
