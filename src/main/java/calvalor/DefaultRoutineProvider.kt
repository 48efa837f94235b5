/*
 * Builds a new Koin ParametersHolder on each call with two values in order: a list of moment
 * classes, sunrise alarm before morning, and then DayPart.MORNING.
 */
package calvalor

import app.moment.DayPart
import app.moment.MorningMoment
import app.moment.SunriseAlarmMoment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

private object DefaultRoutineProvider : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(
        listOf(
            SunriseAlarmMoment::class,
            MorningMoment::class,
        ),
        DayPart.MORNING,
    )
}
