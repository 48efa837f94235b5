/*
 * Describes a timed measurement: a metric built from a MetricName is started, given named events
 * and attributes, then stopped with a Result.
 */
package app.tracking

interface PerformanceMetric {
    val id: String
    val isRecording: Boolean

    fun start(): Boolean
    fun stop(result: Result): Boolean
    fun addEvent(name: EventName, time: Long? = null, attributes: Map<String, String> = emptyMap()): Boolean
    fun addAttribute(key: String, value: String): Boolean

    /**
     * Name used to create a metric.
     */
    interface MetricName {
        val value: String
    }

    interface EventName {
        val value: String
    }

    sealed class Result {
        data object Success : Result()
        data object UserAbandonment : Result()
        /**
         * Carries the throwable that ended the measurement.
         */
        data class Failure(val throwable: Throwable) : Result()
    }
}
