/*
 * Serializable event with an id, a name and optional properties that default to null.
 */
package io.fenteno.network

import androidx.annotation.Keep
import io.fenteno.models.PLYEventProperties
import kotlinx.serialization.Serializable

@Serializable
@Keep
class EventApi(
    val id: String,
    val name: String,
    val properties: PLYEventProperties? = null
)
