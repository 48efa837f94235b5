/*
 * Lists only the enabled steps of a restore routine, while keeping every step so each row can show
 * its position in the whole routine.
 */
package com.lornerel.rest.feature.quiz.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.lib.domain.model.restore.RestoreRoutine
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.feature.quiz.widget.RoutineSummaryStepView

class RoutineSummaryAdapter : RecyclerView.Adapter<RoutineSummaryViewHolder>() {

    private val steps = arrayListOf<RestoreStep>()
    /**
     * The list shows enabledSteps, while steps keeps the full routine for position lookups.
     */
    private val enabledSteps = arrayListOf<RestoreStep>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutineSummaryViewHolder {
        return RoutineSummaryViewHolder(RoutineSummaryStepView(parent.context))
    }

    override fun onBindViewHolder(holder: RoutineSummaryViewHolder, position: Int) {
        enabledSteps[position].apply {
            // indexOf searches the full list. For example, with steps [A off, B on], row 0 shows B
            // with index 1.
            holder.render(steps.indexOf(this), this)
        }
    }

    override fun getItemCount(): Int {
        return enabledSteps.count()
    }

    fun update(routine: RestoreRoutine) {
        synchronized(steps) {
            steps.clear()
            enabledSteps.clear()
            steps.addAll(routine.steps)
            enabledSteps.addAll(routine.steps.filter { it.enabled })
        }
        notifyDataSetChanged()
    }
}
