package co.vallenor.rest.data.api.model

import co.vallenor.rest.domain.model.Counters
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The wire keys "v" and "i" map to volume and intensity. Every field is optional and defaults to
 * null.
 */
@JsonClass(generateAdapter = true)
open class DeviceDefaultsApi(
    @param:Json(name = "v")
    override val volume: Int? = null,

    @param:Json(name = "i")
    override val intensity: Int? = null,

    override val colorId: Long? = null,

    override val soundId: Long? = null,

) : Counters
