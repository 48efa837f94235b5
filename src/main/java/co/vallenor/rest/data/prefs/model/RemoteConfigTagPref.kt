/*
 * Holds a tag from remote config and exposes it as Named: id is tagId, label is altName, and name
 * is altDesc.
 */
package co.vallenor.rest.data.prefs.model

import co.vallenor.rest.domain.model.Named
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteConfigTagPref ( val tagId: Long = 0L, val altName : String = "", val altDesc: String = ""): Named {
    override val name: String
        get() = altDesc

    override val id: Long
        get() = tagId

    override val label: String
        get() = altName
}
