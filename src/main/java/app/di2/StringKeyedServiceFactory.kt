/*
 * Koin factory for RestoreV4MorningCategoriesViewModel that takes the category id as a String
 * injection parameter and resolves three further dependencies from the scope.
 */
package app.di2

import onboarding4.RestoreV4MorningCategoriesViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

object StringKeyedServiceFactory : Function2<Scope, ParametersHolder, RestoreV4MorningCategoriesViewModel> {
    /**
     * A missing String parameter throws DefinitionParameterException, so the view model is never
     * built without a category id.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): RestoreV4MorningCategoriesViewModel =
        RestoreV4MorningCategoriesViewModel(
            categoryId = params.getOrNull<String>() ?: throw DefinitionParameterException("No value found for type '${String::class.getFullName()}'"),
            fetchSuperContent = scope.get(),
            previewStateSupport = scope.get(),
            getOnboardingCategories = scope.get()
        )
}
