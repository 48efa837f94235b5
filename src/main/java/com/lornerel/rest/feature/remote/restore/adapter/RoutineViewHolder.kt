/*
 * Binds one row of the routine screen: a title, quiz prompt, play button, step, alarm header,
 * alarm, empty-alarms or alarms-disabled view. Each constructor stores its view in exactly one
 * nullable field, so every other field stays null for that holder. render checks the item's
 * runtime type and calls only the matching field with the shared listener. The adapter must pair
 * each item with a holder built from the matching view type, because a mismatch reaches a null
 * field and leaves the row unbound.
 */
package com.lornerel.rest.feature.remote.restore.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.restore.widget.AlarmHeaderView
import com.lornerel.rest.feature.remote.restore.widget.AlarmView
import com.lornerel.rest.feature.remote.restore.widget.AlarmsDisabledView
import com.lornerel.rest.feature.remote.restore.widget.EmptyAlarmsView
import com.lornerel.rest.feature.remote.restore.widget.GetStartedRoutineQuizView
import com.lornerel.rest.feature.remote.restore.widget.PlayRoutineView
import com.lornerel.rest.feature.remote.restore.widget.ZalteLioView

class RoutineViewHolder : RecyclerView.ViewHolder {

    //SCREEN HEADER
    private var headerView: TextView? = null

    //ROUTINE
    private var getStartedRoutineQuizView: GetStartedRoutineQuizView? = null
    private var playRoutineButton: PlayRoutineView? = null
    private var zalteLioView: ZalteLioView? = null

    //ALARM SECTION
    private var alarmsDisabledView: AlarmsDisabledView? = null
    private var alarmHeaderView: AlarmHeaderView? = null
    private var alarmView: AlarmView? = null
    private var emptyAlarmsView: EmptyAlarmsView? = null

    /**
     * Generic constructor that sets no field, so render has no effect on a holder built this way.
     */
    constructor(view: View) : super(view)
    constructor(headerView: TextView) : super(headerView) {
        this.headerView = headerView
    }
    constructor(getStartedRoutineQuizView: GetStartedRoutineQuizView) : super(getStartedRoutineQuizView) {
        this.getStartedRoutineQuizView = getStartedRoutineQuizView
    }
    constructor(playRoutineButton: PlayRoutineView) : super(playRoutineButton) {
        this.playRoutineButton = playRoutineButton
    }
    constructor(zalteLioView: ZalteLioView) : super(zalteLioView) {
        this.zalteLioView = zalteLioView
    }
    constructor(alarmHeaderView: AlarmHeaderView) : super(alarmHeaderView) {
        this.alarmHeaderView = alarmHeaderView
    }
    constructor(alarmView: AlarmView) : super(alarmView) {
        this.alarmView = alarmView
    }
    constructor(alarmsDisabledView: AlarmsDisabledView) : super(alarmsDisabledView) {
        this.alarmsDisabledView = alarmsDisabledView
    }
    constructor(emptyAlarmsView: EmptyAlarmsView) : super(emptyAlarmsView) {
        this.emptyAlarmsView = emptyAlarmsView
    }

    /**
     * Items of a type not listed in the when are ignored; context is used only for the ScreenTitle
     * case.
     */
    fun render(item: Any, listener: RoutineAdapter.OnActionListener) {
        val context = itemView.context
        when (item) {
            is RestoreAlarm -> {
                alarmView?.render(item, listener)
            }
            is RestoreStep -> {
                zalteLioView?.render(item, listener)
            }
            is AlarmsEmpty -> {
                emptyAlarmsView?.render(listener)
            }
            is AlarmsDisabled -> {
                alarmsDisabledView?.render(listener)
            }
            is GetStartedQuiz -> {
                getStartedRoutineQuizView?.render(listener)
            }
            is AlarmsHeader -> {
                // The AlarmsHeader item decides whether the add button is shown.
                alarmHeaderView?.render(item.showAddButton, listener)
            }
            is ScreenTitle -> {
                // Title text comes from a string resource, not from the ScreenTitle item, which
                // has no fields.
                headerView?.text = context.getString(R.string.my_routine)
            }
            is RoutineHeader -> {
                playRoutineButton?.render(item.hideEditButton, listener)
            }
        }
    }

}
