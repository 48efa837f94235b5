/*
 * Traces are started and stopped by matching name strings, with optional attributes at each end.
 * Metrics are created, optionally under a parent, or looked up by id.
 */
package co.vallenor.rest.domain.tracing

import app.tracking.PerformanceMetric

interface PerformanceTracer {
    fun startTrace(
        name: String,
        attributes: Map<String, String> = emptyMap<String, String>(),
    )

    fun getPerformanceMetric(metricId: String): PerformanceMetric

    fun createPerformanceMetric(
        metricName: PerformanceMetric.MetricName,
        parent: PerformanceMetric? = null,
    ): PerformanceMetric

    fun stopTrace(
        name: String,
        endType: TraceEndType,
        attributes: Map<String, String> = emptyMap<String, String>(),
    )

    /**
     * The outcome passed to stopTrace when a named trace ends.
     */
    enum class TraceEndType {
        SUCCESS,
        ERROR,
        CANCELLED,
    }
}
