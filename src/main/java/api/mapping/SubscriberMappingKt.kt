/*
 * Maps the API subscriber to the domain Subscriber, converting the optional expiry and signup
 * dates to Kotlin Instants.
 */
package api.mapping

import kotlinx.datetime.toKotlinInstant
import co.vallenor.rest.data.api.model.SubscriberApi
import co.vallenor.rest.domain.model.Subscriber

internal fun SubscriberApi.toSubscriber(): Subscriber {
    return Subscriber(
        id = id,
        expireDate = expireDate?.toInstant()?.toKotlinInstant(),
        signupDate = signupDate?.toInstant()?.toKotlinInstant(),
        isExpired = isExpired,
    )
}
