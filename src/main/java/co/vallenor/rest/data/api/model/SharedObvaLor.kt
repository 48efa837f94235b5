/*
 * Holds one named collection of steps with a type string, an enabled flag, sleep-scene and button
 * flags, optional start and end times and an optional daysOfWeek value, as read from and written
 * to JSON by SharedObvaLorJsonAdapter.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDateTime

/**
 * The Json annotations map the keys sleepScene and button0 to isSleepScene and bindToButton0; the
 * defaults only help Kotlin callers, because the adapter passes every argument itself.
 */
@JsonClass(generateAdapter = true)
data class SharedObvaLor(@Json(name = "name")
                                val  name: String,
                                @Json(name = "enabled")
                                val  enabled: Boolean,
                                @Json(name = "steps")
                               val  steps: List<Step>,
                                @Json(name = "type")
                               val  type: String,
                                @Json(name = "followBySleepScene")
                               val  followBySleepScene: Boolean = false,
                                @Json(name = "sleepScene")
                               val  isSleepScene: Boolean,
                                @Json(name = "button0")
                               val  bindToButton0: Boolean = false,
                                @Json(name = "endTime")
                               val  endTime: LocalDateTime? = null,
                                @Json(name = "startTime")
                              val   startTime: LocalDateTime? = null,
                                @Json(name = "daysOfWeek")
                               val  daysOfWeek: Int? = null
)
