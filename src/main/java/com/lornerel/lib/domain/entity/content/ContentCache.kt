/*
 * Holds, for each product, Long values for color, sound and windDown next to local copies of each,
 * and reports whether any tracked pair differs.
 */
package com.lornerel.lib.domain.entity.content

import com.lornerel.lib.domain.model.content.Type
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentCache(
    val product: String = "",
    @Json(name = "color")
    val color: Long? = null,
    @Json(name = "sound")
    val sound: Long? = null,
    @Json(name = "windDown")
    val windDown: Long? = null,
    val localColor: Long? = null,
    val localSound: Long? = null,
    val localWindDown: Long? = null,
) {
    /**
     * With no list, a difference in any of the three pairs counts. With a list, the result is true
     * if the pair for any listed type differs, and a null or other Type entry checks all three
     * pairs. An empty list gives false. Example: color 5, localColor 3 and the list [SOUND] with
     * sound equal to localSound gives false.
     */
    fun isInvalidated(contentTypes: List<Type?>? = null): Boolean =
        when {
            contentTypes == null ->
                color != localColor ||
                    sound != localSound ||
                    windDown != localWindDown

            else -> {
                contentTypes.any {
                    when (it) {
                        Type.COLOR -> color != localColor
                        Type.SOUND -> sound != localSound
                        Type.WIND_DOWN -> windDown != localWindDown
                        else -> {
                            color != localColor ||
                                sound != localSound ||
                                windDown != localWindDown
                        }
                    }
                }
            }
        }
}
