/*
 * Assembles a RestoreRemoteViewModel for one device. The MAC comes from getDeviceMac, the
 * Application comes from Koin's Android context, and every remaining collaborator is resolved from
 * the scope. Caller parameters play no part.
 */
package app.di2

import android.app.Application
import app.analytics.LogAppControl
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object RestoreRemoteViewModelFactory :
    Function2<Scope, ParametersHolder, RestoreRemoteViewModel> by (
        {
                /**
                 * The ParametersHolder is discarded, so two calls on the same scope receive the
                 * same scope-provided inputs.
                 */
                scope, _ ->

            val deviceMac: String = scope.getDeviceMac()
            /**
             * androidApplication() returns the Application given to Koin through androidContext,
             * and it throws if Koin was started without one.
             */
            val application: Application = scope.androidApplication()

            /**
             * viewStateFlow is looked up under the RestoreRemoteViewStateFlow qualifier, so an
             * unqualified definition of the same type is never picked. logAppControl and
             * deviceStateEmitter are keyed by their explicit type arguments, and the rest by
             * parameter type.
             */
            RestoreRemoteViewModel(
                macAddress = deviceMac,
                application = application,
                deviceManager = scope.get(),
                nightlightRepository = scope.get(),
                ioTReconnectSupport = scope.get(),
                getSubscriberInfo = scope.get(),
                configRepository = scope.get(),
                onboardingStepsRepository = scope.get(),
                contentRepository = scope.get(),
                playHistoryRepository = scope.get(),
                amplify = scope.get(),
                analyticsManager = scope.get(),
                fetchMessagesUseCase = scope.get(),
                defaultRestoreAlarmUseCase = scope.get(),
                viewStateFlow = scope.get(
                    qualifier = named("RestoreRemoteViewStateFlow")
                ),
                playContent = scope.get(),
                logAppControl = scope.get<LogAppControl>(),
                deviceStateEmitter = scope.get<DeviceStateEmitter>()
            )
        }
    )
