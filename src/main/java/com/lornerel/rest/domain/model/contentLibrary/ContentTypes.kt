/*
 * Maps content-library sections to a title resource, the content types they group, and a lookup
 * path key.
 */
package com.lornerel.rest.domain.model.contentLibrary

import androidx.annotation.StringRes
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.rest.R

enum class ContentTypes(
    @StringRes val title: Int,
    val contentTypes: List<Type>,
    val pathIdentifier: String
) {
    SOUND(R.string.sound, listOf(Type.SOUND, Type.WIND_DOWN), "sound"),
    LIGHT(R.string.light, listOf(Type.COLOR), "light");

    companion object {
        /**
         * Null when no pathIdentifier matches exactly; matching is case-sensitive.
         */
        fun findBy(pathIdentifier: String) = values().firstOrNull { it.pathIdentifier == pathIdentifier }
    }
}
