package app.di4

import app.api.ProductDataSource
import app.content.usecase.GetEditMorningRoutineChoices
import co.vallenor.rest.domain.Product
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetEditMorningRoutineChoicesDefinition: Lambda<GetEditMorningRoutineChoices>(2), Function2<Scope, ParametersHolder, GetEditMorningRoutineChoices> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): GetEditMorningRoutineChoices {
        // Same shape as the unwind and beacon edit-choice definitions: Product first, then
        // ProductDataSource, both taken from the scope.
        return GetEditMorningRoutineChoices(scope.get<Product>(), scope.get<ProductDataSource>())
    }
}
