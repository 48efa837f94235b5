package co.vallenor.rest.domain.inAppPayments

/**
 * Enum representing standard subscription periods.
 */
enum class SubscriptionPeriod {
    /**
     * Catch-all for any period that does not match one of the standard entries.
     */
    YEARLY,
    SEMESTERLY,
    QUARTERLY,
    MONTHLY,
    WEEKLY,
    OTHER
}
