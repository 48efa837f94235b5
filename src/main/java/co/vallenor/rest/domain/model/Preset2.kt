/*
 * Describes a preset; isFavorite defaults to false and children to null unless an implementation
 * overrides them.
 */
package co.vallenor.rest.domain.model

/**
 * A preset with its type, level, flags and related ids.
 */
interface Preset2 : Identified, Marker {
    val title: String
    val subtitle: String

    val type: PresetType?
    val level: Int
    val isLooping: Boolean

    val tagIds: List<Long>
    val isFavorite: Boolean get() = false
    val isPublic: Boolean

    val stepIds: List<Long>
    val children: List<Identified>? get() = null

    /**
     * The stepType extension maps WIND_DOWN to UNWIND, SOUND to SLEEP and COLOR to null.
     */
    enum class PresetType(val value: String) {
        WIND_DOWN("windDown"),
        COLOR("color"),
        SOUND("sound");
    }
}
