/*
 * Declares the app's Koin graph: app-wide singletons, factories for the JSON readers, per-device
 * definitions inside an IoTDevice scope, and the registration slideshow view models. Singletons
 * are built once, on first request, and then shared. Factories build a new instance on every
 * get(). Definitions inside scope<IoTDevice> live as long as one device scope and read the device
 * MAC from that scope's id.
 */
package app.di

import app.contentsync.ContentSyncDataSource
import app.device.connectivity2.ReconnectPolicy
import app.iot.AnalyticsFlowLogger
import app.iot.IoTDeviceScopeRegistry
import com.lornerel.rest.connectivity.BackgroundConnectionDelegate
import com.lornerel.rest.connectivity.RHBDevicesManager
import com.lornerel.rest.service.push.AudioMonitorStatusDelegate
import app.database.DatabaseModule
import app.di3.MoshiWrapper
import app.gettingstarted.GettingStartedStoreImpl
import app.json.AnyMapReader
import app.messaging.CommandRouter
import app.messaging.CommandSenderImpl
import app.messaging.CompositeCommandSender
import app.messaging.ErrorResponseConverter
import app.messaging.ShadowCommandAdapter
import app.messaging.ShadowWrapCommandSender
import app.messaging.TopicPublisher
import app.json.FeaturedViewAdapter
import app.json.IdListMapReader
import app.json.IdListReader
import app.json.LoveTagReader
import app.json.MapReader
import app.json.MoshiFeaturedViewsReader
import app.json.MoshiIdListMapReader
import app.json.MoshiIdListReader
import app.json.MoshiLoveTagReader
import app.json.MoshiNullStateCardsReader
import app.json.MoshiPaywallCopyReader
import app.json.MoshiRemoteConfigTagReader
import app.json.NullStateCardsReader
import app.json.PaywallCopyReader
import app.json.RemoteConfigTagReader
import app.remote2.DeviceStateSource
import app.remote2.GettingStartedStore
import app.routine4.CommandFlowSource
import app.routine4.IoTDevice
import co.vallenor.rest.data.db.RHBDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.core.qualifier.named
import org.koin.androidx.viewmodel.dsl.viewModel
import co.vallenor.rest.domain.Product
import app.deviceregistration.RiotSlideShowViewModel
import app.deviceregistration.SlideShowViewModel
import app.deviceregistration.RestoreV4SlideShowViewModel
import com.lornerel.rest.feature.deviceRegistration.slideShow.kid.KidSlideShowViewModel
import org.koin.dsl.bind
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import androidx.datastore.preferences.core.PreferenceDataStoreFactory

val AppModule = module {
    // Created once, on first request; AppSettings below is a factory, so each injection calls
    // getSettings() on this one holder anew.
    single { SettingsHolder(androidApplication(), get<MoshiWrapper>().moshi, get()) }
    factory<AppSettings> { get<SettingsHolder>().getSettings() }

    // Each JSON reader is a factory: every injection builds a new reader around the dependency
    // that get() resolves, so no reader instance is shared between consumers.
    factory<PaywallCopyReader> { MoshiPaywallCopyReader(get()) }
    factory<NullStateCardsReader> { MoshiNullStateCardsReader(get()) }
    factory<IdListReader> { MoshiIdListReader(get()) }
    factory<FeaturedViewAdapter> { MoshiFeaturedViewsReader(get()) }
    factory<LoveTagReader> { MoshiLoveTagReader(get()) }
    factory<IdListMapReader> { MoshiIdListMapReader(get()) }
    factory<RemoteConfigTagReader> { MoshiRemoteConfigTagReader(get()) }
    factory<MapReader> { AnyMapReader(get()) }

    // Everything in this block is tied to one IoTDevice scope: resolved once per scope and dropped
    // with it. The scope id is taken as the MAC address, so a scope must be created with the
    // device's MAC as its id.
    scope<IoTDevice> {
        scoped {
            PausedSoundDataSource(
                macAddress = deviceMac(),
                context = androidApplication(),
            )
        }
        // Registered under DeviceStateSource only, so consumers must ask for that type; asking for
        // DeviceSession itself finds no definition.
        scoped<DeviceStateSource> {
            DeviceSession(
                context = androidContext(),
                environment = get(),
                macAddress = deviceMac(),
            )
        }
        // Flow logs of this device, written through its manager.
        scoped { AnalyticsFlowLogger(get()) }
        // Device commands: the shadow-backed ones go through the device manager, the rest are
        // published on the device's action topic and answered there.
        scoped<CommandFlowSource> {
            // Built once per device scope. The TopicPublisher gets the thing name of the IoTDevice
            // resolved in this scope, and getAll() collects every CommandAdapter definition
            // visible here, including the two named factories below.
            CompositeCommandSender(
                mqttCommandSender = CommandSenderImpl(
                    topicPublisher = TopicPublisher(get(), get<IoTDevice>().thingName, get()),
                    deviceCommandStateRepository = get(),
                    moshi = get<MoshiWrapper>().moshi,
                    commandConverter = CommandRouter(getAll()),
                ),
                shadowWrapCommandSender = ShadowWrapCommandSender(get()),
            )
        }
        // The adapters that CommandRouter(getAll()) above routes the action-topic commands and their
        // answers through.
        factory<CommandRouter.CommandAdapter>(named("shadowCommands")) { ShadowCommandAdapter(apiVersion = 1) }
        // The two qualifiers keep these same-typed factories as separate definitions; without
        // distinct names they would share one key and the router would not get both adapters.
        factory<CommandRouter.CommandAdapter>(named("errorResponses")) { ErrorResponseConverter() }
    }

    single {
        DebugOptionsDataStore(
            context = androidContext(),
            environment = get(),
        )
    }

    single {
        OnboardingStepsDataStore(
            context = androidContext(),
            rhbPreferences = get(),
        )
    }

    single<GettingStartedStore> { GettingStartedStoreImpl(androidContext()) }

    // Device scopes by device, for the connection manager and the device-bound definitions.
    single { IoTDeviceScopeRegistry(get()) }

    // One audio monitor status for the app, seen through both types.
    single { AudioMonitorStatusDelegate() } bind BackgroundConnectionDelegate::class
    single { ReconnectPolicy(get(), get()) }

    // The IoT connection manager that RHBApplication observes the process lifecycle with.
    single { RHBDevicesManager(androidContext(), get(), get(), get(), get(), get(), get(), get(), get()) }

    // The app's one Room database; each DAO is the database's own instance.
    single<RHBDatabase> { DatabaseModule.provideDatabase(androidContext()) }
    single { get<RHBDatabase>().contentDao() }
    single { get<RHBDatabase>().nightlightDao() }
    single { get<RHBDatabase>().playHistoryDao() }
    single { get<RHBDatabase>().alreViaDao() }
    single { get<RHBDatabase>().completedTaskDao() }
    single { get<RHBDatabase>().memberDao() }
    single { get<RHBDatabase>().lorvoTixDao() }
    single { get<RHBDatabase>().scheduledEventDao() }
    single { get<RHBDatabase>().pendingOneTimeEventDao() }
    // The series updater also comes from the database, so it is obtained from the same single
    // RHBDatabase instance as the DAOs.
    single { get<RHBDatabase>().contentSeriesUpdater() }

    single {
        DeviceCommandStateDataStore(
            context = androidApplication(),
            applicationInfoRepository = get()
        )
    }

    // Single keeps one DataStore per file, which DataStore requires. The SupervisorJob stops one
    // failed job from cancelling the store's IO scope. A null corruptionHandler lets read
    // corruption surface as an exception. The file sits under cacheDir, which the system may
    // clear.
    single<ContentSyncDataSource> {
        ContentSyncDataStore(
            PreferenceDataStoreFactory.create(
                corruptionHandler = null,
                migrations = emptyList(),
                scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                produceFile = {
                    File(androidApplication().cacheDir, "datastore/content_sync.preferences_pb")
                }
            )
        )
    }

    // The slideshows shown while a device registers (the registration fragments resolve them with
    // Koin's fragment viewModel; the product or Params come as parameters).
    viewModel { (product: Product) -> RiotSlideShowViewModel(product, get()) }
    // The Product must be passed as a Koin parameter, for example parametersOf(product); resolving
    // without it fails when the definition destructures its parameters.
    viewModel { (product: Product) -> SlideShowViewModel(product, get()) }
    viewModel { (params: KidSlideShowViewModel.Params) ->
        KidSlideShowViewModel(params, get(), get(), get(), get(), get())
    }
    // Takes no parameters; all four dependencies come from the graph.
    viewModel { RestoreV4SlideShowViewModel(get(), get(), get(), get()) }
}

/**
 * Reads the scope's own id, which the scoped device definitions above use as the MAC address.
 */
private fun Scope.deviceMac(): String {
    return id
}
