/*
 * Moshi-serialized caption with required text and optional link; the link is exposed as the
 * LocalizedText label.
 */
package co.vallenor.rest.data.prefs.model

import co.vallenor.rest.domain.model.LocalizedText
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CaptionApi(
    override val text: String,
    val link: String? = null
) : LocalizedText {
    override val label: String? get() = link
}
