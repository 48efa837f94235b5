/*
 * Builds a SleepQuizViewModel from the Android Application registered with Koin and six further
 * dependencies resolved from the scope; injection parameters are not used.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.sleepQuiz.viewModel.SleepQuizViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SleepQuizViewModelFactory : (Scope, ParametersHolder) -> SleepQuizViewModel {

    /**
     * androidApplication() fails unless an Android context was supplied when Koin started, so this
     * factory only works in an Android-started container.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SleepQuizViewModel =
        SleepQuizViewModel(
            application = scope.androidApplication(),
            iotDeviceInfo = scope.get(),
            sleepQuizUseCase = scope.get(),
            subscriberUseCase = scope.get(),
            deviceProvisioningUseCase = scope.get(),
            clearPendingEvent = scope.get(),
            nightlightRepository = scope.get()
        )

}
