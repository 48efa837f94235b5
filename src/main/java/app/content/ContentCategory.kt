/*
 * Groups preset types into categories, each with a title string resource and a path identifier
 * used to look it up.
 */
package app.content

import androidx.annotation.StringRes
import co.vallenor.rest.domain.model.Preset2.PresetType
import com.lornerel.rest.R

internal enum class ContentCategory(
    @StringRes val title: Int,
    val contentTypes: List<PresetType>,
    val pathIdentifier: String
) {

    SOUND(R.string.sound, listOf(PresetType.SOUND, PresetType.WIND_DOWN), "sound"),
    LIGHT(R.string.light, listOf(PresetType.COLOR), "light");

    companion object {
        /**
         * Scans every entry and returns null when no identifier matches exactly, since the
         * comparison is case-sensitive.
         */
        fun findByPathIdentifier(pathIdentifier: String): ContentCategory? = values().firstOrNull { it.pathIdentifier == pathIdentifier }
    }
}
