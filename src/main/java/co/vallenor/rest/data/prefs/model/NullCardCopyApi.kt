/*
 * Moshi-serialized card copy with an optional title and body, both defaulting to null,
 * implementing MessageContent.
 */
package co.vallenor.rest.data.prefs.model

import co.vallenor.rest.domain.model.MessageContent
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NullCardCopyApi(
    override val title: String? = null,
    override val body: String? = null
) : MessageContent
