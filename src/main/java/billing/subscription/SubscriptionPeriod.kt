/*
 * Billing lengths a subscription can have, with OTHER covering any unrecognised period.
 */
package billing.subscription

enum class SubscriptionPeriod {
    YEARLY,
    SEMESTERLY,
    QUARTERLY,
    MONTHLY,
    WEEKLY,
    OTHER,
}
