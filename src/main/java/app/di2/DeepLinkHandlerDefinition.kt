/*
 * Builds DeepLinkingViewModel for Koin. It takes seventeen values from the scope, counting the
 * Android context, and the link's Uri from the call parameters, then passes them all to the
 * constructor by name. Only the Uri changes per request, and every other value is whatever the
 * scope currently binds. All lookups run before construction, so a single missing binding makes
 * the whole call fail with Koin's resolution error and no view model is created.
 */
package app.di2

import analytics.bridge.DebugModeLogger
import analytics.bridge.MultiProviderAnalytics
import android.net.Uri
import app.api.AccountRepository
import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.FeatureToggleRepository
import app.api.IoTDeviceRepository
import app.common.DefaultCoroutineScope
import app.device3.DeviceConnection
import app.events.PendingEventsQuery
import app.iot.IoTDeviceScopeRegistry
import app.paywall2.PaywallIntentFactory
import co.vallenor.rest.domain.model.BuildInfo
import autoconnect.AutoConnectHelper
import com.lornerel.rest.base.deeplink.DeepLinkingViewModel
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo

/**
 * ViewModels
 */
object DeepLinkHandlerDefinition : Function2<Scope, ParametersHolder, DeepLinkingViewModel> {
    /**
     * Here p1 is the Koin scope and p2 holds the values the caller passed when it requested the
     * view model.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): DeepLinkingViewModel {
        // androidContext() throws if Koin was started without an Android context.
        val context = p1.androidContext()
        val buildInfo = p1.get<BuildInfo>()
        val deviceConnection = p1.get<DeviceConnection>()
        val account = p1.get<AccountRepository>()
        val autoConnect = p1.get<AutoConnectHelper>()
        val analytics = p1.get<MultiProviderAnalytics>()
        val debugModeLogger = p1.get<DebugModeLogger>()

        val iotDeviceRepo = p1.get<IoTDeviceRepository>()
        val getSubscriberInfo = p1.get<GetSubscriberInfo>()
        val appPreferences = p1.get<AppPreferences>()
        val pendingEventsQuery = p1.get<PendingEventsQuery>()
        val featureToggleRepo = p1.get<FeatureToggleRepository>()
        val session = p1.get<DefaultCoroutineScope>()
        val remoteFactory = p1.get<IoTDeviceIntentFactory>()
        val paywallFactory = p1.get<PaywallIntentFactory>()

        val scopeRegistry = p1.get<IoTDeviceScopeRegistry>()
        val contentLibraryRepo = p1.get<ContentLibraryRepository>()

        // The caller must supply the Uri as a parameter, for example parametersOf(uri).
        // p2.get<Uri>() finds it by type and throws if none was passed.
        val uri = p2.get<Uri>()

        // FeatureToggleRepository goes in as repository and DefaultCoroutineScope as session.
        // Because the arguments are named, the order here does not have to follow the
        // constructor's parameter order.
        return DeepLinkingViewModel(
            context = context,
            buildInfo = buildInfo,
            deviceConnection = deviceConnection,
            accountRepository = account,
            autoConnectHelper = autoConnect,
            analytics = analytics,
            debugModeLogger = debugModeLogger,
            iotRepository = iotDeviceRepo,
            getSubscriberInfo = getSubscriberInfo,
            appPreferences = appPreferences,
            pendingEventsQuery = pendingEventsQuery,
            repository = featureToggleRepo,
            session = session,
            remoteFactory = remoteFactory,
            paywallFactory = paywallFactory,
            deviceScopeRegistry = scopeRegistry,
            uri = uri,
            contentLibraryRepo = contentLibraryRepo,
        )
    }
}
