/*
 * Wraps an ObvaLor as an adapter entry. It exposes the entry's name, the first step's sound and
 * color, and a shape type chosen from that step's content type. A `selected` flag is derived by
 * comparing a routine id stream against this entry's id.
 */
package com.lornerel.rest.widget.adapter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.shapes.ObvaLorStepView
import co.vallenor.widgets.util.FavoriteViewSize
import co.vallenor.widgets.util.ShapeType
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step

data class ObvaLorStepViewModel(
    val obvaLor: ObvaLor,
    private val selectedRoutineId: LiveData<Long?> = MutableLiveData(null),
    val viewSize: FavoriteViewSize,
) : AdapterEntry() {
    /**
     * Null ids map to false. For example, a selected id of 5 and obvaLor.id of 5 gives true. With
     * the default MutableLiveData(null), no other code holds a reference to it, so this stays
     * false.
     */
    val selected: LiveData<Boolean> = selectedRoutineId.map { it != null && it == id }

    override val viewType: Int
        get() = VIEW_TYPE

    override val id: Long
        get() = obvaLor.id

    val titleText: String
        get() = obvaLor.name

    /**
     * Evaluated once at construction. With empty steps it is null, so sound and color are null and
     * the shape is CIRCLE.
     */
    private val firstStep: Step? = obvaLor.steps.firstOrNull()

    val sound: Sound?
        get() = firstStep?.sound

    val color: Color?
        get() = firstStep?.color

    val favoriteViewType: ShapeType
        get() = if (firstStep?.sound?.contentItem?.type == Type.WIND_DOWN) ShapeType.SQUARE else ShapeType.CIRCLE

    fun isSleepScene(): Boolean {
        return obvaLor.isSleepScene
    }

    companion object {
        /**
         * Derived from the class simple name's hash, so every instance reports the same value.
         */
        val VIEW_TYPE = ObvaLorStepView::class.simpleName.hashCode()
    }
}
