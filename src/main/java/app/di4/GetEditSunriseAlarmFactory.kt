/*
 * Builds GetEditSunriseAlarm for Koin from a GetAllScheduledRoutinesUseCase, the value of
 * scope.getDeviceMac(), a DeviceStateSource and a ScheduleRoutineQuery, all drawn from one scope.
 */
package app.di4

import app.api.DeviceStateSource
import app.content.usecase.GetEditSunriseAlarm
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.ScheduleRoutineQuery
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GetEditSunriseAlarmFactory private constructor() : Function2<Scope, ParametersHolder,
    GetEditSunriseAlarm> {
  public override fun invoke(scope: Scope, parameters: ParametersHolder): GetEditSunriseAlarm {
    // Lookups run in this order, which differs from the constructor order.
    // GetAllScheduledRoutinesUseCase is resolved first but passed last, so reordering these locals
    // changes which failure surfaces first without changing the result.
    val getAllScheduledRoutines = scope.get<GetAllScheduledRoutinesUseCase>()
    val deviceMac = scope.getDeviceMac()
    val deviceStateSource = scope.get<DeviceStateSource>()
    val scheduleRoutineQuery = scope.get<ScheduleRoutineQuery>()
    return GetEditSunriseAlarm(deviceMac, deviceStateSource, scheduleRoutineQuery,
        getAllScheduledRoutines)
  }

  public companion object {
    public val instance: GetEditSunriseAlarmFactory = GetEditSunriseAlarmFactory()
  }
}
