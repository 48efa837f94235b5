/*
 * Backs the routine edit list: the routine's steps in order, plus an AddStep row at the end while
 * adding is allowed and fewer than MAX_STEPS_COUNT steps exist. update rebuilds the list, while
 * move, add and remove change single positions and send the matching RecyclerView notifications.
 * Each holder renders its item with the edit-mode flag and the optional listener.
 */
package com.lornerel.rest.feature.remote.restore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.lib.domain.model.restore.RestoreRoutine
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.restore.adapter.RoutineEditAdapter.ViewType.*
import com.lornerel.rest.feature.remote.restore.widget.RoutineEditStepView

class RoutineEditAdapter(private val isEditMode: Boolean = true,
                         private val onActionListener: OnActionListener? = null
) : RecyclerView.Adapter<RoutineEditViewHolder>() {
    private val items = ArrayList<Any>()
    /**
     * Kept from the last update so remove can decide whether to append the add row again.
     */
    private var showAddStep = true

    enum class ViewType {
        ROUTINE_STEP, ADD_STEP
    }

    companion object {
        private const val MAX_STEPS_COUNT = 10
    }

    interface OnActionListener {
        fun onStepClicked(step: RestoreStep)
        fun onStepEnabledChanged(step: RestoreStep, isChecked: Boolean)
        fun onAddStep()
    }

    /**
     * Recomputed on each read and excludes the AddStep marker, so its size is the real step count.
     */
    val steps get() = items.filterIsInstance<RestoreStep>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutineEditViewHolder {
        return when (viewType) {
            ROUTINE_STEP.ordinal -> RoutineEditViewHolder(RoutineEditStepView(parent.context))
            ADD_STEP.ordinal -> RoutineEditViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_add_routine_step, parent, false) as ConstraintLayout)
            else -> RoutineEditViewHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RoutineEditViewHolder, position: Int) {
        holder.render(items[position], isEditMode, onActionListener)
    }

    /**
     * Any item that is not AddStep is treated as a step row.
     */
    override fun getItemViewType(position: Int): Int =
            if (items[position] is AddStep) ADD_STEP.ordinal else ROUTINE_STEP.ordinal

    override fun getItemCount(): Int = items.size

    operator fun get(position: Int): Any = items[position]

    /**
     * Example: 9 steps with showAddStep true gives 9 steps plus AddStep, 10 items; 10 steps give
     * no add row.
     */
    fun update(routine: RestoreRoutine?, showAddStep: Boolean = true) {
        val routineSteps = routine?.steps ?: emptyList()
        this.showAddStep = showAddStep
        synchronized(items) {
            items.clear()
            items.addAll(routineSteps)
            if (showAddStep && routineSteps.size < MAX_STEPS_COUNT) items.add(AddStep())
        }
        notifyDataSetChanged()
    }

    fun move(fromPosition: Int, toPosition: Int) {
        // The insert index applies to the shortened list: moving 0 to 2 in [A,B,C] removes A to
        // get [B,C], then inserts it to get [B,C,A], which matches what notifyItemMoved expects.
        synchronized(items) { items.add(toPosition, items.removeAt(fromPosition)) }
        notifyItemMoved(fromPosition, toPosition)
    }

    fun add(position: Int, step: RestoreStep) {
        synchronized(items) { items.add(position, step) }
        notifyItemInserted(position)
    }

    fun remove(position: Int) {
        // Stays -1 unless the removal appends a new add row.
        var addedPosition = -1
        synchronized(items) {
            items.removeAt(position)
            // Once a removal drops the step count below 10, an add row is appended at the end if
            // none is present and the add row is enabled.
            if (showAddStep && steps.size < MAX_STEPS_COUNT && items.firstOrNull { it is AddStep } == null) {
                items.add(AddStep())
                addedPosition = items.size - 1
            }
        }
        // The removal is reported first, then the insertion, so each position matches the list at
        // that step. Example: 10 steps, remove position 3, then the add row is inserted at 9.
        notifyItemRemoved(position)
        if (addedPosition >= 0) notifyItemInserted(addedPosition)
    }
}
