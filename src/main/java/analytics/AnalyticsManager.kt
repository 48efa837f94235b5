package analytics

import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider.UserProperty
import co.vallenor.rest.domain.model.BuildInfo

/**
 * Hands each analytics call to every provider, in the order the providers were given.
 */
class AnalyticsManager(private val providers: List<HBAnalyticsProvider>) {

    /** Runs [log] with each provider whose id is not in [excludeFrom] as its receiver. */
    fun runLogByProvider(excludeFrom: Array<String> = emptyArray(), log: HBAnalyticsProvider.() -> Unit) {
        providers.filter { it.id !in excludeFrom }.forEach(log)
    }

    fun identify(
        buildInfo: BuildInfo,
        memberId: Long,
        fullName: String?,
        emailAddress: String,
        products: List<String>?,
        optedForMarketingEmails: Boolean? = null,
    ) = providers.forEach {
        it.identify(
            buildInfo = buildInfo,
            id = memberId,
            firstName = fullName,
            email = emailAddress,
            products = products,
            optIntoEmail = optedForMarketingEmails,
        )
    }

    fun setUserProperty(property: UserProperty, value: Any) = providers.forEach { it.setUserProperty(property, value) }

    fun removeUserProperty(property: UserProperty) = providers.forEach { it.removeUserProperty(property) }

    fun setProperty(propertyName: String, value: Any?) = providers.forEach { it.setProperty(propertyName, value) }
}
