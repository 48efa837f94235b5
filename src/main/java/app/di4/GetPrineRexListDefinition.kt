/*
 * Creates GetPrineRexList from the single ContentRepository resolved in the scope, and ignores the
 * parameters argument.
 */
package app.di4

import app.content.library.GetPrineRexList
import app.content2.ContentRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPrineRexListDefinition: Lambda<GetPrineRexList>(2), Function2<Scope, ParametersHolder, GetPrineRexList> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): GetPrineRexList {
        return GetPrineRexList(scope.get<ContentRepository>())
    }
}
