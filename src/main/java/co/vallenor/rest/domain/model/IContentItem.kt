/*
 * Extends ContentSeries with tag lists, a display order, a Type, and free and mix flags; only
 * series and isHidden have defaults.
 */
package co.vallenor.rest.domain.model

interface IContentItem : ContentSeries {

    val altTagIds: List<Long>

    val displayOrder: Int

    override val imageUrl: String

    override val series: List<ContentSeries>?
        get() = null

    val tagIds: List<Long>

    override val title: String

    val type: Type

    val isFree: Boolean

    /**
     * Each Type holds its camel-case string in value.
     */
    enum class Type(val value: String) {
        WIND_DOWN("windDown"),
        COLOR("color"),
        SOUND("sound"),
        ;
    }

    val isHidden: Boolean
        get() = false

    val isMix: Boolean
}
