/*
 * Builds the routine screen as one RecyclerView of mixed items: a title, a routine section, then
 * an alarms section. update rebuilds the full item list from the routine, alarms and flags.
 * getItemViewType turns each item's class into a ViewType ordinal, onCreateViewHolder builds the
 * matching view for that ordinal, and onBindViewHolder passes the item and onActionListener to
 * RoutineViewHolder.render. add, remove and indexOfFirstAlarm let callers change single alarm rows
 * without a full rebuild. onActionListener must be assigned before any row is bound.
 */
package com.lornerel.rest.feature.remote.restore.adapter

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.domain.model.restore.RestoreRoutine
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.restore.adapter.RoutineAdapter.ViewType.*
import com.lornerel.rest.feature.remote.restore.widget.AlarmHeaderView
import com.lornerel.rest.feature.remote.restore.widget.AlarmView
import com.lornerel.rest.feature.remote.restore.widget.AlarmsDisabledView
import com.lornerel.rest.feature.remote.restore.widget.EmptyAlarmsView
import com.lornerel.rest.feature.remote.restore.widget.GetStartedRoutineQuizView
import com.lornerel.rest.feature.remote.restore.widget.PlayRoutineView
import com.lornerel.rest.feature.remote.restore.widget.ZalteLioView

class RoutineAdapter : RecyclerView.Adapter<RoutineViewHolder>() {

    companion object {
        /**
         * Matches update, which always puts ScreenTitle at index 0 and RoutineHeader at index 1.
         */
        const val ROUTINE_HEADER_INDEX = 1
    }

    /**
     * Holds model objects and marker items side by side; getItemViewType is what tells them apart.
     */
    private val items = ArrayList<Any>()

    /**
     * Accessing it before assignment throws, and onBindViewHolder reads it for every row.
     */
    lateinit var onActionListener: OnActionListener

    /**
     * View type ints are these ordinals on both the create and type side, so they stay in step if
     * the order changes.
     */
    enum class ViewType {
        SCREEN_TITLE, ROUTINE_HEADER, ROUTINE_STEP, ROUTINE_FOOTER,
        ALARMS_HEADER, ALARM, NO_ALARMS, ALARMS_FOOTER, ALARMS_DISABLED,
        GET_STARTED_QUIZ
    }

    interface OnActionListener {

        fun onRoutineHelpClicked(view: View)
        fun onRoutineEditClicked()

        fun onStepClicked(step: RestoreStep)

        fun onAlarmsHelpClicked(view: View)
        fun onAddAlarmClicked()
        fun onAlarmClicked(alarm: RestoreAlarm)
        fun onAlarmStatusChanged(alarm: RestoreAlarm, isChecked: Boolean)
        fun onAlarmsDisabledClicked()

        fun onQuizGetStartedClicked(view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutineViewHolder {
        return when (viewType) {
            ROUTINE_HEADER.ordinal -> RoutineViewHolder(PlayRoutineView(parent.context))
            NO_ALARMS.ordinal -> RoutineViewHolder(EmptyAlarmsView(parent.context))
            // Both footers use the same plain text view from newFooterView.
            ALARMS_FOOTER.ordinal -> RoutineViewHolder(newFooterView(parent))
            ROUTINE_FOOTER.ordinal -> RoutineViewHolder(newFooterView(parent))
            ALARMS_DISABLED.ordinal -> RoutineViewHolder(AlarmsDisabledView(parent.context))
            ROUTINE_STEP.ordinal -> RoutineViewHolder(ZalteLioView(parent.context))
            ALARM.ordinal -> RoutineViewHolder(AlarmView(parent.context))
            ALARMS_HEADER.ordinal -> RoutineViewHolder(AlarmHeaderView(parent.context))
            // A title text view with spacing_md margins on the left, right and bottom and none on
            // top.
            SCREEN_TITLE.ordinal -> {
                val textView = TextView(parent.context, null, 0, R.style.Title2)
                val margin = parent.resources.getDimensionPixelSize(R.dimen.spacing_md)
                val layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                layoutParams.setMargins(margin, 0, margin, margin)
                textView.layoutParams = layoutParams
                RoutineViewHolder(textView)
            }
            GET_STARTED_QUIZ.ordinal -> RoutineViewHolder(GetStartedRoutineQuizView(parent.context))
            else -> RoutineViewHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RoutineViewHolder, position: Int) {
        holder.render(items[position], onActionListener)
    }

    /**
     * An item of any other class gets -1, which onCreateViewHolder turns into an empty View.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is GetStartedQuiz -> GET_STARTED_QUIZ.ordinal
        is AlarmsDisabled -> ALARMS_DISABLED.ordinal
        is RoutineHeader -> ROUTINE_HEADER.ordinal
        is RoutineFooter -> ROUTINE_FOOTER.ordinal
        is AlarmsHeader -> ALARMS_HEADER.ordinal
        is AlarmsFooter -> ALARMS_FOOTER.ordinal
        is ScreenTitle -> SCREEN_TITLE.ordinal
        is AlarmsEmpty -> NO_ALARMS.ordinal
        is RestoreStep -> ROUTINE_STEP.ordinal
        is RestoreAlarm -> ALARM.ordinal
        else -> -1
    }

    override fun getItemCount(): Int = items.size

    operator fun get(position: Int): Any = items[position]

    /**
     * Text view with no default style, full width, spacing_md margins on the left, right and
     * bottom, and the routine footer background.
     */
    private fun newFooterView(parent: ViewGroup): View {
        val footer = TextView(parent.context, null, 0, 0)
        val margin = parent.resources.getDimensionPixelSize(R.dimen.spacing_md)
        val lp = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        lp.setMargins(margin, 0, margin, margin)
        footer.layoutParams = lp
        footer.setBackgroundResource(R.drawable.routine_footer_background)
        return footer
    }

    /**
     * Example: quiz completed, a routine with 3 steps, and 2 enabled alarms give Title,
     * RoutineHeader, 3 steps, RoutineFooter, AlarmsHeader(showAddButton = true), 2 alarms,
     * AlarmsFooter, which is 10 items with the first alarm at index 7.
     */
    fun update(routine: RestoreRoutine?,
               alarms: List<RestoreAlarm>,
               alarmsDisabled: Boolean,
               completedBedtimeQuiz: Boolean?
    ) {
        // The clear and refill run while holding the items lock.
        synchronized(items) {
            items.clear()

            items.add(ScreenTitle())

            // A null or false completedBedtimeQuiz counts as not completed: the edit button is not
            // hidden and GetStartedQuiz replaces the steps.
            items.add(RoutineHeader(hideEditButton = completedBedtimeQuiz == true))
            when (completedBedtimeQuiz != true) {
                true -> {
                    items.add(GetStartedQuiz())
                }
                false -> {
                    // A null routine adds no steps, but the routine footer is still added.
                    items.addAll(routine?.steps ?: emptyList())
                    items.add(RoutineFooter())
                }
            }

            items.add(AlarmsHeader(showAddButton = alarms.isNotEmpty() && !alarmsDisabled))
            // Disabled alarms take precedence over an empty list, so at most one of the disabled,
            // empty or alarm rows appears.
            when {
                alarmsDisabled -> items.add(AlarmsDisabled())
                alarms.isEmpty() -> items.add(AlarmsEmpty())
                else -> items.addAll(alarms)
            }
            items.add(AlarmsFooter())
        }

        // Called after the lock is released; every row is rebound.
        notifyDataSetChanged()
    }

    /**
     * Inserts an alarm at the position the caller gives and animates only that insertion.
     */
    fun add(position: Int, alarm: RestoreAlarm) {
        items.add(position, alarm)
        notifyItemInserted(position)
    }

    /**
     * Removes whatever item sits at the position, with no check on its type.
     */
    fun remove(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Returns -1 when no alarm rows exist, for example when alarms are disabled or the list is
     * empty.
     */
    fun indexOfFirstAlarm(): Int = items.filterIsInstance<RestoreAlarm>()
            .firstOrNull()
            ?.let { items.indexOf(it) }
            ?: -1
}
