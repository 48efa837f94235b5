/*
 * Holds either a step view or an add-step row, depending on which constructor built it. bind
 * checks the item's type and drives the matching view, passing step events and add-row clicks on
 * to the adapter's listener.
 */
package app.listing

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.listing.RoutineStepsAdapter.ZalteLioListener
import app.stepview.StepItemView
import com.lornerel.rest.feature.remote.restore.adapter.AddStep
import co.vallenor.rest.domain.model.MixItem

class ZalteLioViewHolder : RecyclerView.ViewHolder {
    private var zalteLioView: StepItemView? = null
    private var addStepView: ConstraintLayout? = null

    constructor(view: View) : super(view)

    constructor(addStepView: ConstraintLayout) : super(addStepView) {
        this.addStepView = addStepView
    }

    constructor(zalteLioView: StepItemView) : super(zalteLioView) {
        this.zalteLioView = zalteLioView
    }

    /**
     * The ?. calls make bind do nothing when the item's type doesn't match the view this holder
     * was built with.
     */
    fun bind(item: Any, isEditMode: Boolean, listener: ZalteLioListener?) {
        if (item is MixItem.WithContent) {
            zalteLioView?.bind(item, isEditMode, listener)
        } else if (item is AddStep) {
            // The clicked view is passed along but not used, and a null listener makes the click
            // do nothing.
            addStepView?.setOnClickListener { view: View -> onAddStepClick(listener, view) }
        }
    }

    private fun onAddStepClick(listener: ZalteLioListener?, view: View) {
        listener?.onAddStepClicked()
    }
}
