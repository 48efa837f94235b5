/*
 * Describes one step with a required type and enabled flag plus optional name, color, sound and
 * dayOffset, serialised by SharedStepJsonAdapter.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SharedStep(val type: StepTypeApi
                     ,val name: String? = null,
                     val color: Color? = null,
                     val sound: Sound? = null,
                     val enabled: Boolean,
                     @Json(name = "dayOffset")
                     val  dayOffset: Int? = null
)
