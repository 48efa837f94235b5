/*
 * Plain program list entry carrying a display mode, which defaults to PROGRAMS, and a shape type
 * taken from the first step's content item.
 */
package com.lornerel.rest.widget.adapter

import co.vallenor.widgets.util.ShapeType
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.rest.feature.remote.riot.widget.ProgramView

data class ProgramViewModel(
    override val program: Program,
    val displayMode: ProgramDisplayMode = ProgramDisplayMode.PROGRAMS,
) : ProgramListItemViewModel() {

    enum class ProgramDisplayMode {
        PROGRAMS,
        MANAGE_PROGRAMS,
    }

    override val viewType: Int
        get() = VIEW_TYPE

    val programViewType: ShapeType
        get() = program.steps.first().sound.contentItem.soundShapeType()

    companion object {
        val VIEW_TYPE = ProgramView::class.simpleName.hashCode()
    }
}
