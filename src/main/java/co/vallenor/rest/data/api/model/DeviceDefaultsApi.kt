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
    val volume: Int? = null,

    @param:Json(name = "i")
    val intensity: Int? = null,

    val colorId: Long? = null,

    val soundId: Long? = null,

) : Counters {
    /**
     * Counters slots as DeviceDefaultsShadow fills them: first is intensity, second colorId, third
     * volume, fourth soundId.
     */
    override val firstCount: Int?
        get() = intensity

    override val secondCount: Long?
        get() = colorId

    override val thirdCount: Int?
        get() = volume

    override val fourthCount: Long?
        get() = soundId
}
