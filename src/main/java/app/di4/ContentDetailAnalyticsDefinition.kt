package app.di4

import app.analytics.ContentDetailAnalytics
import app.analytics.LogPageViewed
import co.vallenor.rest.domain.Product
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContentDetailAnalyticsDefinition: Lambda<ContentDetailAnalytics>(2), Function2<Scope, ParametersHolder, ContentDetailAnalytics> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): ContentDetailAnalytics {
        // Both dependencies come from the scope. Product must be resolvable here, and it is passed
        // after LogPageViewed.
        return ContentDetailAnalytics(scope.get<LogPageViewed>(), scope.get<Product>())
    }
}
