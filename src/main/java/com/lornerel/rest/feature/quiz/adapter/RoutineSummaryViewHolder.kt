/*
 * Holds one RoutineSummaryStepView and hands it the step and its routine index on each bind.
 */
package com.lornerel.rest.feature.quiz.adapter

import androidx.recyclerview.widget.RecyclerView
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.feature.quiz.widget.RoutineSummaryStepView

class RoutineSummaryViewHolder(
    private val zalteLioView: RoutineSummaryStepView
) : RecyclerView.ViewHolder(zalteLioView) {

    fun render(index: Int, step: RestoreStep) {
        zalteLioView.render(index, step)
    }
}
