/*
 * Moshi-serialized paywall copy with a required title and bullets plus optional caption, button
 * text and fine print, exposed as a Session.
 */
package co.vallenor.rest.data.prefs.model

import co.vallenor.rest.domain.model.Session
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HatchPaywallCopyApi(
    override val title: String,
    val bullets: List<String>,
    val caption: CaptionApi? = null,
    val buttonText: String? = null,
    val finePrint: String? = null
) : Session {
    /**
     * Session members are aliases: description is finePrint, type is caption, tags is bullets and
     * imageUrl is buttonText.
     */
    override val description: String? get() = finePrint
    override val type: CaptionApi? get() = caption
    override val tags: List<String> get() = bullets
    override val imageUrl: String? get() = buttonText
}
