package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

/**
 * Mutable class with a no-argument constructor. Every property except completed is nullable and
 * starts null.
 */
@JsonClass(generateAdapter = true)
class RestRun {
    var name: String? = null
    var level: Int? = null
    var heartRates: List<Int>? = null
    var description: String? = null
    var userId: String? = null
    var deviceName: String? = null
    var type: String? = null
    var status: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var notes: String? = null
    var timezone: String? = null
    var startEpochMillis: Long? = null
    var endEpochMillis: Long? = null
    /**
     * This is the only non-nullable property, and it starts as false.
     */
    var completed: Boolean = false
    var score: Int? = null
    var tags: List<String>? = null
    var labels: List<String>? = null
}
