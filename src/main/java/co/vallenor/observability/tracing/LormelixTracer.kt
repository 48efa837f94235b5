/*
 * Bridges the PerformanceTracer interface to a Capture.Logger: trace start and stop both pass
 * their name and attributes to the logger's h call. Metrics are spans obtained through m and
 * wrapped in SpanPerformanceMetric. Each wrapper gets callbacks that add itself to, or remove
 * itself from, one shared concurrent map, which lookups then read.
 */
package co.vallenor.observability.tracing

import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import io.lormelix.capture.Capture
import io.lormelix.capture.LogLevel
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Lormelix implementation of runtime performance tracing.
 */
internal class LormelixTracer(
    private val lormelixLogger: Capture.Logger = Capture.Logger,
) : PerformanceTracer {

    /**
     * Keyed by metric id and written only through the register and unregister callbacks, which may
     * run on other threads.
     */
    private val metrics = ConcurrentHashMap<String, PerformanceMetric>()

    private fun String.plainName(): String = this

    private fun String.plainEventName(): String = this

    override fun startTrace(name: String, attributes: Map<String, String>) {
        lormelixLogger.h(attributes) { name.plainName() }
    }

    /**
     * Returns null both for an unknown id and for a metric still in the map but no longer active.
     */
    override fun getPerformanceMetric(metricId: String): PerformanceMetric? =
        metrics[metricId]?.takeIf { it.isActive() }

    /**
     * A parent of any other PerformanceMetric type counts as no parent, and a span id that isn't a
     * UUID string makes UUID.fromString throw. A null from the logger yields no metric.
     */
    override fun createPerformanceMetric(
        metricName: PerformanceMetric.MetricName,
        parent: PerformanceMetric?,
    ): PerformanceMetric? =
        lormelixLogger.m(
            name = metricName.value,
            level = LogLevel.TRACE,
            parent = (parent as? SpanPerformanceMetric)?.let { UUID.fromString(it.spanId()) },
        )?.let { span ->
            SpanPerformanceMetric(
                span,
                onRegister = { id, metric -> metrics[id] = metric },
                onUnregister = { id -> metrics.remove(id) },
            )
        }

    override fun stopTrace(
        name: String,
        endType: PerformanceTracer.TraceEndType,
        attributes: Map<String, String>,
    ) {
        lormelixLogger.h(attributes) { name.plainEventName() }
    }
}
