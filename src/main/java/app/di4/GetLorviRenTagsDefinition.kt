package app.di4

import app.moment.data.MomentCardRepository
import app.syratra.GetLorviRenTags
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo

internal object GetLorviRenTagsDefinition: Lambda<GetLorviRenTags>(2), Function2<Scope, ParametersHolder, GetLorviRenTags> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): GetLorviRenTags {
        // Takes the MomentCardRepository and GetSubscriberInfo from the scope. Unlike
        // LorviRenTagSource, no Product is needed.
        return GetLorviRenTags(scope.get<MomentCardRepository>(), scope.get<GetSubscriberInfo>())
    }
}
