/*
 * Binds one row of the routine edit list, which holds either a step view or an add-step layout
 * depending on the constructor used. render checks the item's runtime type and forwards it to the
 * matching view. Both calls are null-safe, so a holder built from the other view type silently
 * does nothing.
 */
package com.lornerel.rest.feature.remote.restore.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.feature.remote.restore.widget.RoutineEditStepView

class RoutineEditViewHolder : RecyclerView.ViewHolder {

    private var zalteLioView: RoutineEditStepView? = null
    private var addZalteLioView: ConstraintLayout? = null

    constructor(view: View) : super(view)

    constructor(zalteLioView: RoutineEditStepView) : super(zalteLioView) {
        this.zalteLioView = zalteLioView
    }

    constructor(addZalteLioView: ConstraintLayout) : super(addZalteLioView) {
        this.addZalteLioView = addZalteLioView
    }

    fun render(item: Any, isEditMode: Boolean, listener: RoutineEditAdapter.OnActionListener?) {
        when (item) {
            is RestoreStep -> {
                zalteLioView?.render(item, isEditMode, listener)
            }
            is AddStep -> {
                // The click listener is replaced on every bind; if listener is null, the tap does
                // nothing.
                addZalteLioView?.setOnClickListener{
                    listener?.onAddStep()
                }
            }
        }

    }

}
