package calvalor

import app.moment.DayPart
import app.moment.MorningMoment
import app.moment.SunriseAlarmMoment
import di.InjectionParameters
import di.injectionParametersOf

private object DefaultRoutineProvider : () -> InjectionParameters {
    /**
     * Each call builds a new parameter set: the moment classes, SunriseAlarmMoment before
     * MorningMoment, then DayPart.MORNING.
     */
    override fun invoke(): InjectionParameters = injectionParametersOf(
        listOf(
            SunriseAlarmMoment::class,
            MorningMoment::class,
        ),
        DayPart.MORNING,
    )
}
