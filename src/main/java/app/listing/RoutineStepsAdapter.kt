/*
 * Keeps an editable list of routine steps for a RecyclerView. An AddStep row follows the steps
 * while fewer than MAX_STEPS are present and the add row is enabled. setRoutine rebuilds the list,
 * moveItem and removeItem change it in place and send fine-grained notifications, and routineSteps
 * reads back only the steps. Each item's type picks its view type, which in turn picks the
 * ZalteLioViewHolder constructor; binding passes the edit mode and listener on to the holder.
 */
package app.listing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.Routine2
import com.lornerel.rest.R
import app.stepview.StepItemView
import com.lornerel.rest.feature.remote.restore.adapter.AddStep

/**
 * Adapter for managing create, reorder, delete adult routine steps.
 */
class RoutineStepsAdapter internal constructor(
    private val isEditMode: Boolean,
    private val onActionListener: ZalteLioListener?
) : RecyclerView.Adapter<ZalteLioViewHolder>() {

    companion object {
        /**
         * At this step count or above, no AddStep row is added.
         */
        const val MAX_STEPS = 10
    }

    /**
     * Mixed list of MixItem.WithContent steps followed by at most one AddStep; it is changed here
     * only inside synchronized(items) blocks.
     */
    private val items = ArrayList<Any>() // Routine Steps + AddStep as last item
    /**
     * Remembered from setRoutine so that removeItem can decide whether to bring the add row back.
     */
    private var showAddStep = true

    /**
     * Rebuilt on each read by dropping the AddStep row, so it follows the current order after
     * moves.
     */
    val routineSteps: List<MixItem.WithContent>
        get() {
            val steps = ArrayList<MixItem.WithContent>()
            for (item in items) {
                if (item is MixItem.WithContent) {
                    steps.add(item)
                }
            }
            return steps
        }

    fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * Removes the item and reinserts it, which shifts the items in between; for example, moving
     * [A, B, C] from 0 to 2 gives [B, C] and then [B, C, A].
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        synchronized(items) {
            val item = items.removeAt(fromPosition)
            items.add(toPosition, item)
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Example: ten steps leave no add row. Removing one leaves nine, which is below MAX_STEPS, so
     * AddStep is appended at index 9 and both the removal and the insertion are notified.
     */
    fun removeItem(position: Int) {
        var addedPosition = -1
        synchronized(items) {
            items.removeAt(position)

            // Caps steps, add end if necessary and the add row is enabled
            if (showAddStep && routineSteps.size < MAX_STEPS) {
                // This check keeps an existing add row from being duplicated.
                if (items.find { item -> item is AddStep } == null) {
                    items.add(AddStep())
                    addedPosition = items.size - 1
                }
            }
        }
        notifyItemRemoved(position)
        if (addedPosition >= 0) notifyItemInserted(addedPosition)
    }

    fun setRoutine(routine: Routine2.WithContent?, showAddStep: Boolean = true) {
        // A null routine gives an empty list, which leaves only the add row, if it is enabled.
        var list = routine?.steps ?: listOf()
        this.showAddStep = showAddStep
        synchronized(items) {
            items.clear()

            items.addAll(list)

            if (showAddStep && list.size < MAX_STEPS) {
                items.add(AddStep())
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is AddStep) {
            StepViewType.ADD_STEP.ordinal
        } else {
            StepViewType.ROUTINE_STEP.ordinal
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Kotlin picks the constructor by the argument's static type. StepItemView fills the step
     * field, and the cast to ConstraintLayout selects the add-row constructor; any other view type
     * gets a bare View.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZalteLioViewHolder {
        return when (viewType) {
            StepViewType.ROUTINE_STEP.ordinal -> ZalteLioViewHolder(StepItemView(parent.context))
            StepViewType.ADD_STEP.ordinal
            -> ZalteLioViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_add_routine_step, parent, false) as ConstraintLayout
            )
            else -> ZalteLioViewHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: ZalteLioViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, isEditMode, onActionListener)
    }

    enum class StepViewType {
        ROUTINE_STEP,
        ADD_STEP
    }

    interface ZalteLioListener {
        fun onStepSelected(step: MixItem.WithContent)
        fun onStepChecked(step: MixItem.WithContent, isChecked: Boolean)
        fun onAddStepClicked()
    }
}
