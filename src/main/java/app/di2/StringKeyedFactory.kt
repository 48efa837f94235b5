/*
 * Koin factory for RestoreV4BedtimeOnboardingViewModel in which the caller supplies the category
 * id as a String parameter and seven further dependencies are resolved from the scope by type.
 */
package app.di2

import onboarding4.RestoreV4BedtimeOnboardingViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

object StringKeyedFactory : Function2<Scope, ParametersHolder, RestoreV4BedtimeOnboardingViewModel> {
    /**
     * The id is looked up by its String type among the parameters, and if no String is supplied,
     * DefinitionParameterException naming kotlin.String is thrown before the view model is built.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): RestoreV4BedtimeOnboardingViewModel =
        RestoreV4BedtimeOnboardingViewModel(
            categoryId = params.getOrNull<String>() ?: throw DefinitionParameterException("No value found for type '${String::class.getFullName()}'"),
            fetchSuperContent = scope.get(),
            previewStateSupport = scope.get(),
            getBedtimeRoutineSteps = scope.get(),
            getOnboardingCategories = scope.get(),
            getAllScheduledRoutinesUseCase = scope.get(),
            createOrReplaceObvaLor = scope.get(),
            clearPendingEvent = scope.get())
}
