/*
 * Holds an optional color and sound, both null by default, read by Moshi and passable through
 * Android Parcels.
 */
package co.vallenor.rest.data.api.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class PayloadApi(
    @Json(name = "color") val color: RestoreColorApi? = null,
    @Json(name = "sound") val sound: RestoreSoundApi? = null,
): Parcelable
