/*
 * Builds the bedtime routine overview view model for Koin by combining a params object supplied by
 * the caller with the Android application and a content repository resolved from the scope.
 */
package app.di2

import org.koin.android.ext.koin.androidApplication
import app.quiz.BedtimeRoutineOverviewViewModel
import com.lornerel.rest.feature.quiz.BedtimeRoutineOverviewParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BedtimeRoutineOverviewViewModelDefinition :
    Function2<Scope, ParametersHolder, BedtimeRoutineOverviewViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BedtimeRoutineOverviewViewModel {
        // The params must be passed as the first parameter when this view model is requested; if
        // index 0 is absent, Koin throws instead of building it.
        val params = parameters.elementAt<BedtimeRoutineOverviewParams>(0, BedtimeRoutineOverviewParams::class)
        return BedtimeRoutineOverviewViewModel(
            application = scope.androidApplication(),
            params = params,
            contentRepository = scope.get()
        )
    }
}
