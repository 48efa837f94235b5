package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.Routine
import co.vallenor.rest.domain.model.getChangedFields
import co.vallenor.rest.domain.model.toWithoutContent

import device.state.NightlightDeviceState

import io.reactivex.Single

import java.util.LinkedList

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.rx2.rxSingle

import analytics.logAlarmSaved

import extensions.extractIds

import app.tracking.AnalyticsEvent.EventCategory

class RestoreRemoteViewModel  {

    private fun saveAlarmCompletion(
        alarm: Alarm.WithoutContent,
        alarms: LinkedList<Alarm>,
        previousAlarm: Ref.ObjectRef<Alarm?>,
        remainingAlarms: LinkedList<Alarm>,
        setupAction: Ref.ObjectRef<String>
    ): SaveAlarmsFunction {
        return SaveAlarmsFunction(alarm, alarms, previousAlarm, remainingAlarms, setupAction, this)
    }

    private fun updateAlarmCompletion(
        alarm: Alarm,
        enabled: Boolean,
        setupAction: Ref.ObjectRef<String>,
        previousAlarm: Ref.ObjectRef<Alarm?>
    ): UpdateAlarmFunction {
        return UpdateAlarmFunction(alarm, enabled, setupAction, this, previousAlarm)
    }

    private fun deleteAlarmsCompletion(
        alarm: Alarm,
        setupAction: Ref.ObjectRef<String>
    ): DeleteAlarmFunction {
        return DeleteAlarmFunction(alarm, setupAction, this)
    }

    /**
     * Function object for the alarm save step. The device state argument is ignored. The ObjectRef
     * arguments are shared boxes, so the caller sees what invoke writes to them.
     */
    private class SaveAlarmsFunction(
        private val alarm: Alarm.WithoutContent,
        private val alarms: LinkedList<Alarm>,
        private val previousAlarm: Ref.ObjectRef<Alarm?>,
        private val remainingAlarms: LinkedList<Alarm>,
        private val setupAction: Ref.ObjectRef<String>,
        private val viewModel: RestoreRemoteViewModel
    ) : (NightlightDeviceState) -> Single<out List<Alarm.WithoutContent>> {
        override fun invoke(it: NightlightDeviceState): Single<out List<Alarm.WithoutContent>> {
            // A new alarm is sent on its own; an existing one is sent together with the remaining alarms
            val alarmsConsolidated: List<Alarm> = if(alarm.id == null){
                // Every alarm sent is forced to active = true. Alarms in remainingAlarms are not
                // sent in this branch.
                alarms.map{it.toWithoutContent().copy(active=true) }
            } else {
                LinkedList<Alarm>().apply {
                    addAll(alarms.map { it.toWithoutContent().copy(active = true) })
                    addAll(remainingAlarms)
                }
            }
            // last() throws NoSuchElementException when remainingAlarms is empty. This happens
            // before anything is logged or sent.
            previousAlarm.element = remainingAlarms.last()

            viewModel.log(
                EventCategory.Alarms,
                "Updating alarms on hatch server: active: ${
                    alarmsConsolidated.filter { it.active }
                        .extractIds()
                } deactive: ${
                    alarmsConsolidated.filterNot { it.active }
                        .extractIds()
                }"
            )
            setupAction.element = "Updating alarms on hatch server"

            // The changed fields are computed against the alarm stored just above, not against any
            // earlier value of previousAlarm.
            viewModel.analyticsManager.logAlarmSaved(
                alarm.getChangedFields(previousAlarm.element),
                colorStartsEarly = alarm.colorStartsEarly
            )
            
            // rxSingle is cold, so updateAlarms runs only when the Single is subscribed. The log,
            // setupAction and analytics calls have already run at invoke time.
            return rxSingle {
                viewModel.contentRepository.updateAlarms(alarmsConsolidated)
            }
        }
    }

    private class DeleteAlarmFunction(
        private val alarm: Alarm,
        private val setupAction: Ref.ObjectRef<String>,
        private val viewModel: RestoreRemoteViewModel
    ) : (NightlightDeviceState) -> Single<out List<Alarm.WithoutContent>> {
        override fun invoke(it: NightlightDeviceState): Single<out List<Alarm.WithoutContent>> {
            // A delete is sent as the same alarm with active = false, not as a removal. The log
            // therefore lists its id under deactive.
            val alarmsConsolidated = listOf(alarm.toWithoutContent().copy(active = false))
            viewModel.log(
                EventCategory.Alarms,
                "Updating alarms on hatch server: active: ${
                    alarmsConsolidated.filter { it.active }
                        .extractIds()
                } deactive: ${
                    alarmsConsolidated.filterNot { it.active }
                        .extractIds()
                }"
            )
            setupAction.element = "Updating alarms on hatch server"
            return rxSingle {
                viewModel.contentRepository.updateAlarms(alarmsConsolidated)
            }
        }
    }

    private class UpdateAlarmFunction(
        private val alarm: Alarm,
        private val enabled: Boolean,
        private val setupAction: Ref.ObjectRef<String>,
        private val viewModel: RestoreRemoteViewModel,
        private val previousAlarm: Ref.ObjectRef<Alarm?>
    ) : (NightlightDeviceState) -> Single<out List<Alarm.WithoutContent>> {
        override fun invoke(it: NightlightDeviceState): Single<out List<Alarm.WithoutContent>> {
            // Only enabled is changed. The log below sorts by active, so toggling enabled never
            // moves the id between the two lists.
            val alarmsConsolidated = listOf(alarm.toWithoutContent().copy(enabled = enabled))

            viewModel.log(
                EventCategory.Alarms,
                "Updating alarms on hatch server: active: ${
                    alarmsConsolidated.filter { it.active }
                        .extractIds()
                } deactive: ${
                    alarmsConsolidated.filterNot { it.active }
                        .extractIds()
                }"
            )
            setupAction.element = "Updating alarms on hatch server"
            // The new enabled value is passed to analytics along with the changed fields.
            viewModel.analyticsManager.logAlarmSaved(
                alarm.getChangedFields(previousAlarm.element),
                enabled
            )
            return rxSingle {
                viewModel.contentRepository.updateAlarms(alarmsConsolidated)
            }
        }
    }


    /**
     * Deletes every alarm id held in the current device state. The cast throws ClassCastException
     * if the state is not a NightlightDeviceState.
     */
    private suspend fun clearAlarmIds() {
        (deviceManager.state as NightlightDeviceState).alarmIds.let {
            deviceManager.deleteAlarms(it)
        }
    }

    private suspend fun deleteAlarmIds() {
        (deviceManager.state as NightlightDeviceState).alarmIds.let {
            deviceManager.deleteAlarms(it)
        }
    }

    private suspend fun saveRoutineCompletion(
        it: Any,
        routine: Ref.ObjectRef<Routine?>,
        setupAction: Ref.ObjectRef<String>
    ) {
        // The emitted value must be a plain routine
        it as Routine.Plain
        // With no routine or no id, 0L is passed to deleteRoutine.
        deviceManager.deleteRoutine(routine.element?.id ?: 0L)
        log(
            EventCategory.Routine,
            "Confirming iotDevice received routine: ${routine.element?.id}"
        )
        setupAction.element = "Confirming iotDevice received routine"
    }

}
