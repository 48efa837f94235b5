package co.vallenor.rest.repository.analytics.performance

import app.tracking.PerformanceMetric

/**
 * Each value string is the reported metric name; renaming a constant keeps the reported name,
 * editing the string changes it.
 */
enum class RepositoryPerformanceMetrics(override val value: String) : PerformanceMetric.MetricName {
    /**
     * Measures the time taken to make a HatchAPI call.
     */
    APICall("hatch-repo-api-call"),

    /**
     * Measures the time taken to fetch fallback content.
     */
    FallbackContentFetch("hatch-repo-fallback-content-fetch"),

    /**
     * Measures the time taken by the data version shadow confirmation.
     */
    DataVersionShadowConfirmation("hatch-repo-shadow-confirmation"),

    /**
     * Measures the time taken to confirm data version during a fallback.
     */
    FallbackDataVersionConfirmation("hatch-repo-fallback-confirmation")
}
