package com.lornerel.rest

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.feature.quizV2.viewModel.RestoreQuizV2ViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Resolving without a caller parameter fails at the first argument; only hbProduct is taken from
 * the scoped IoTDevice.
 */
internal val RestoreQuizV2ViewModelFactory = { koinScope: Scope, params: ParametersHolder ->
    RestoreQuizV2ViewModel(
        // The quiz mode must be supplied by the caller as a definition parameter
        params.get(),
        koinScope.get<IoTDevice>().hbProduct,
        koinScope.get(),
        koinScope.get(),
        koinScope.get()
    )
}
