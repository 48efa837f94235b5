/*
 * Builds an EvvaVikRemoteViewModel from a Koin scope. The singleton is itself a (Scope,
 * ParametersHolder) function that delegates invoke to the lambda, which gives it the shape of a
 * Koin definition. Each call constructs a new view model. The MAC comes from getDeviceMac on the
 * scope, every other argument is resolved from that same scope, and the ParametersHolder is
 * ignored.
 */
package app.di2

import android.app.Application
import analytics.bridge.MultiProviderAnalytics
import app.analytics.LogAppControl
import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.RecentlyPlayedRepository
import app.content.playback.ContentPlayer
import app.content.usecase.GetFeaturedContentItemUseCase
import app.device.connectivity.RHBEvvaVikDeviceManager
import app.di4.FetchMessagesUseCase
import app.iot.IoTReconnectSupport
import app.media.MediaPlayerManager
import app.evvavik.viewmodel.EvvaVikRemoteViewModel
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import paywall2.GetSubscriberInfoWithOffering

/**
 * Named arguments are evaluated top to bottom, so the MAC is resolved first, and a missing
 * definition throws before any view model exists. Explicit type arguments make that exact type the
 * lookup key, while amplify is keyed by its parameter's declared type.
 */
internal object AccountViewModelFactory :
    (Scope, ParametersHolder) -> EvvaVikRemoteViewModel by ({ scope, _ ->
        EvvaVikRemoteViewModel(
            macAddress = scope.getDeviceMac(),

            application = scope.get<Application>(),
            deviceManager = scope.get<RHBEvvaVikDeviceManager>(),
            amplify = scope.get(),
            analyticsManager = scope.get<MultiProviderAnalytics>(),
            mediaPlayerManager = scope.get<MediaPlayerManager>(),
            configRepository = scope.get<AppPreferences>(),
            contentRepository = scope.get<ContentLibraryRepository>(),
            playHistoryRepository = scope.get<RecentlyPlayedRepository>(),
            getSubscriberInfo = scope.get<GetSubscriberInfoWithOffering>(),

            ioTReconnectSupport = scope.get<IoTReconnectSupport>(),
            fetchMessagesUseCase = scope.get<FetchMessagesUseCase>(),
            getFeaturedContentItemUseCase = scope.get<GetFeaturedContentItemUseCase>(),
            logAppControl = scope.get<LogAppControl>(),
            playSound = scope.get<ContentPlayer>(),
            deviceStateEmitter = scope.get<DeviceStateEmitter>(),
        )
    })
