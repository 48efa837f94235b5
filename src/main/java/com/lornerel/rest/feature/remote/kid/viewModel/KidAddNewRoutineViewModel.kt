/*
 * Builds the state for the add-new-routine screen and turns option taps into one-shot navigation
 * actions. The check for IA support runs once at construction and picks the screen title, the
 * primary option's text and whether a banner is loaded at all. viewState combines the
 * pending-event flow with the banner source, so every emitted action rebuilds the state around the
 * same prebuilt option lists. Taps and the banner's dismiss call emitEvent, which stores a
 * ConsumableEvent; consuming that event clears it again.
 */
package com.lornerel.rest.feature.remote.kid.viewModel

import androidx.lifecycle.ViewModel
import app.common.DaySchedule
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import co.vallenor.util.extensions.flowFromBlock
import com.lornerel.rest.R
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.remote.kid.composables.KidAddNewRoutineViewState
import com.lornerel.rest.personalizedschedule.domain.GetAddScheduleBannerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import app.ui5.ConsumableEvent

class KidAddNewRoutineViewModel(
    parameters: Parameters,
    product: HBProduct,
    getAddScheduleBannerState: GetAddScheduleBannerState,
    checkIfKidsIASupported: CheckIfKidsIASupportedUseCase
) : ViewModel() {

    /**
     * Holds at most one pending action, and null means there is nothing to handle.
     */
    private val eventFlow = MutableStateFlow<ConsumableEvent<KidAddNewRoutineViewState.Action>?>(null)

    /**
     * Must stay above primaryOptions and viewState, because property initializers run in
     * declaration order and both of them read this value.
     */
    private val kidsIASupported = checkIfKidsIASupported(product = product)

    /**
     * There is a single option here. When IA is supported it reads "schedule sound or light" with
     * no subtitle; otherwise it reads "build your own" and has a touch-ring subtitle.
     */
    private val primaryOptions = listOf(
        KidAddNewRoutineViewState.Option(
            title = if (kidsIASupported) {
                StringSource.resource(R.string.schedule_sound_or_light)
            } else {
                StringSource.resource(R.string.build_your_own)
            },
            subtitle = if (kidsIASupported) {
                null
            } else {
                StringSource.resource(R.string.custom_routines_to_add_to_touch_ring)
            },
            icon = IconResource.fromDrawable(co.vallenor.R.drawable.rest_flex),
            onTap = { onFlexSelected(parameters) }
        )
    )

    /**
     * Wake and sleep are always offered, in this order, whether or not IA is supported.
     */
    private val routineOptions = buildList {
        add(
            KidAddNewRoutineViewState.Option(
                title = StringSource.resource(R.string.time_to_rise),
                subtitle = StringSource.resource(R.string.cue_your_child_time_to_wake_up),
                icon = IconResource.fromDrawable(co.vallenor.R.drawable.rest_wake),
                onTap = { onWakeSelected(parameters) }
            )
        )
        add(
            KidAddNewRoutineViewState.Option(
                title = StringSource.resource(R.string.time_for_bed),
                subtitle = StringSource.resource(R.string.help_them_wind_down_and_stay_asleep),
                icon = IconResource.fromDrawable(co.vallenor.R.drawable.rest_sleep),
                onTap = { onSleepSelected(parameters) }
            )
        )
    }

    /**
     * combine emits only after both sources have produced a value. The StateFlow supplies null at
     * once, and the banner source yields null when IA is unsupported, so the banner is left out.
     * Collecting this flow again starts a new combine.
     */
    val viewState = combine(
        eventFlow,
        flowFromBlock { if (kidsIASupported) getAddScheduleBannerState() else null }
    ) { event, banner ->
        KidAddNewRoutineViewState(
            title = if (kidsIASupported) {
                StringSource.resource(R.string.add_schedule)
            } else {
                StringSource.resource(R.string.add_routine)
            },
            routineOptions = routineOptions,
            primaryOptions = primaryOptions,
            banner = banner?.let {
                KidAddNewRoutineViewState.Banner(
                    title = banner.title,
                    subtitle = banner.subTitle,
                    icon = banner.icon,
                    closeCta = banner.closeCta,
                    dismiss = { emitEvent(KidAddNewRoutineViewState.Action.DismissBanner) }
                )
            },
            event = event
        )
    }

    /**
     * Unless the parameters override them, flex defaults to the touch ring and not the schedule.
     * For example, Parameters(null, false) gives forceTouchRing false and forceSchedule false.
     */
    private fun onFlexSelected(parameters: Parameters) {
        emitEvent(
            KidAddNewRoutineViewState.Action.EditForm(
                formType = EditFormType.FLEX,
                forceTouchRing = parameters.forceTouchRing ?: true,
                forceSchedule = parameters.forceSchedule ?: false,
            )
        )
    }

    /**
     * Wake is the only option that defaults to the schedule, and it is prefilled with 7:00 on
     * DaySchedule.default.
     */
    private fun onWakeSelected(parameters: Parameters) {
        // Non-null parameters still override the defaults. forceSchedule = false turns the
        // schedule off, but the 7:00 time and the days are still passed.
        emitEvent(
            KidAddNewRoutineViewState.Action.EditForm(
                formType = EditFormType.WAKE,
                forceTouchRing = parameters.forceTouchRing ?: false,
                forceSchedule = parameters.forceSchedule ?: true,
                hour = 7,
                minute = 0,
                days = DaySchedule.default.days
            )
        )
    }

    /**
     * Uses the same defaults as flex and prefills no time or days.
     */
    private fun onSleepSelected(parameters: Parameters) {
        emitEvent(
            KidAddNewRoutineViewState.Action.EditForm(
                formType = EditFormType.SLEEP,
                forceTouchRing = parameters.forceTouchRing ?: true,
                forceSchedule = parameters.forceSchedule ?: false,
            )
        )
    }

    /**
     * Assigning the value replaces any event that has not been consumed, so collectors see only
     * the latest action.
     */
    private fun emitEvent(action: KidAddNewRoutineViewState.Action) {
        eventFlow.value = ConsumableEvent(
            event = action,
            // Clears the event once it has been handled
            onConsumed = { eventFlow.compareAndSet(this, null) }
        )
    }

    /**
     * A null field means that each option's own default is used instead.
     */
    data class Parameters(
        val forceSchedule: Boolean?,
        val forceTouchRing: Boolean?,
    )
}
