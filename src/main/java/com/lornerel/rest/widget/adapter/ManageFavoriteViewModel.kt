/*
 * Adapter entry for one favorite in a manageable list. Sound, color and shape all come from the
 * favorite's first step, captured when the entry is built. A favorite without steps yields null
 * sound and color and a circle shape. Data class equality covers only favorite and
 * editOrderEnabled, because firstStep is declared in the body.
 */
package com.lornerel.rest.widget.adapter

import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.util.ShapeType

import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.rest.feature.remote.riot.widget.ManageFavoriteView

internal data class ManageFavoriteViewModel(
        val favorite: Favorite,
        val editOrderEnabled: Boolean
) : AdapterEntry() {

    companion object {
        /**
         * Hash of the view's simple class name, so all entries of this class share one view type.
         */
        val VIEW_TYPE: Int = ManageFavoriteView::class.simpleName.hashCode()
    }

    override val id: Long
        get() = favorite.id

    override val viewType: Int
        get() = VIEW_TYPE

    /**
     * Read once at construction, not on each access.
     */
    private val firstStep = favorite.steps.firstOrNull()

    val titleText: String?
        get() = favorite.name
    val sound: Sound?
        get() = firstStep?.let { it.sound }
    val color: Color?
        get() = firstStep?.let { it.color }
    val favoriteViewType: ShapeType
        get() {
            val step = firstStep ?: return ShapeType.CIRCLE
            val type = step.sound?.contentItem?.type
            // Unlike soundShapeType, a COLOR type falls through to CIRCLE here instead of
            // throwing.
            return if (type == Type.WIND_DOWN) ShapeType.SQUARE else ShapeType.CIRCLE
        }
    val isEnabled: Boolean
        get() = favorite.enabled

    val isSleepScene: Boolean
        get() = favorite.isSleepScene
}
