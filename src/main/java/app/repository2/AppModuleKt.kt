/*
 * Wires the app's data layer for Koin dependency injection by binding each repository or
 * data-source interface to the class that implements it. Most bindings are root singletons: each
 * is created on first request and then shared by every caller. Two bindings are factories, which
 * build a new object each time they are injected. A further set lives in a per-device scope for
 * IoTDevice, where each device scope gets its own instances and some of them are tagged with the
 * scope's id. Constructor arguments are filled by get(), which Koin resolves by type, so each
 * needed type must be defined here or in another loaded module.
 */
package app.repository2

import app.api.AccountRepository
import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.DeviceEventRepository
import app.api.DeviceOwnershipChecker
import app.api.DeviceRecordStore
import app.api.DeviceRegistrar
import app.api.DeviceRepository
import app.api.DeviceSettingsSource
import app.api.DeviceSnapshotSource
import app.api.DeviceStateSource
import app.api.DeviceStatusSource
import app.api.DeviceStatusStore
import app.api.DeviceTaskRepository
import app.api.FeatureToggleRepository
import app.api.FeedbackRepository
import app.api.FirmwareRequirementChecker
import app.api.IoTDeviceRepository
import app.api.LatestTimestampSource
import app.api.OnboardingRepository
import app.api.ProductDataSource
import app.api.RecentlyPlayedRepository
import app.api.ReminderRepository
import app.api.ObvaLorRepository
import app.api.SoundRepository
import app.api.SubscriptionRepository
import app.api.SurveyRepository
import app.api.ReleaseNoteRepository
import app.common.DefaultCoroutineScope
import network.NetworkStateRepositoryImpl
import app.content2.ContentCache
import app.content2.ContentRepository
import co.vallenor.rest.domain.device.state.ValueStore
import ym.DataVersionSourceImpl
import app.imageloader.IoTDeviceFetcherImpl
import lantenia.LorviRenRepositoryImpl
import app.routine4.IoTDevice
import app.moment.data.MomentCardRepository
import network.NetworkStateRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.dsl.binds
import org.koin.dsl.module
import app.prineRex.PrineRexCacheImpl
import app.prineRex.PrineRexRepositoryImpl
import app.product.ProductActions
import app.sound.SoundLibraryRepositoryImpl

/**
 * These definitions only describe how to build objects. Nothing is constructed until the module is
 * loaded and a type is first requested.
 */
val appModule: Module = module {
    // The instance is registered under DeviceOwnershipChecker alone, so asking Koin for
    // DeviceInfoRepositoryImpl directly would not resolve.
    single<DeviceOwnershipChecker> {
        DeviceInfoRepositoryImpl(
            hatchApi = get()
        )
    }
    // All eight dependencies are resolved when this single is first built. If any of them has no
    // definition, Koin throws at that moment rather than at startup.
    single<ProductDataSource> {
        SuperContentRepositoryImpl(
            contentDataSource = get(),
            onboardingDataSource = get(),
            hatchAPI = get(),
            colorLibraryDataSource = get(),
            choiceContentDataSource = get(),
            contentService = get(),
            prineRexCache = get(),
            contentRepository = get()
        )
    }
    single<ContentCache> {
        PrineRexCacheImpl()
    }
    single<ProductActions> {
        SoundLibraryRepositoryImpl(
            soundLibraryDataSource = get()
        )
    }

    // With no type argument, the primary binding is ContentRepositoryImpl itself, and binds adds
    // ContentLibraryRepository. Both lookups return the same single instance.
    single {
        ContentRepositoryImpl(
            hatchAPI = get(),
            contentDAO = get(),
            contentSeriesDAO = get()
        )
    } binds arrayOf(ContentLibraryRepository::class)

    single<ReleaseNoteRepository> { WindDownBundlesRepositoryImpl(hatchApi = get()) }

    single<DeviceEventRepository> { PendingOneTimeEventsRepositoryImpl(pendingOneTimeEventDAO = get(), configRepository = get()) }
    single<DeviceRepository> { NightlightRepositoryImpl(api = get(), deviceService = get(), nightlightDao = get(), lorvoTixDao = get()) }
    // One instance, so every caller waits on the same cached device fetch.
    single<IoTDeviceRepository> { IoTDeviceFetcherImpl(appCoroutineScope = get(), nightlightRepository = get()) }
    single<AppPreferences> { RemoteConfigRepository(firebaseRemoteConfig = get(), preferences = get(), hatchPaywallCopyMapAdapter = get(), hatchNullStateCopyMapAdapter = get(), longListAdapter = get(), featuredViewAdapter = get(), remoteConfigTagListAdapter = get(), mapOfLongListsAdapter = get(), lorviRenTagAdapter = get(), debugOptionsRepository = get(), featureGateChecker = get()) }

    single<ReminderRepository> { AlreViaRepositoryImpl(dao = get()) }
    single<RecentlyPlayedRepository> { PlayHistoryRepositoryImpl(contentRepository = get(), playHistoryDao = get()) }
    single<FeedbackRepository> { PromoterIoSurveyRepository(promoterIoService = get()) }
    // androidContext() only works if the Koin application was started with an Android context.
    // Otherwise, building this single throws.
    single<NetworkStateRepository> { NetworkStateRepositoryImpl(context = androidContext(), coroutineScope = get()) }
    // A factory builds a fresh MemberRepositoryImpl on every injection, but each one receives the
    // same DefaultCoroutineScope definition. That definition is named with an explicit type
    // argument, so the lookup targets it whatever the parameter's declared type is.
    factory<AccountRepository> { MemberRepositoryImpl(memberDao = get(), memberService = get(), appScope = get<DefaultCoroutineScope>()) }
    factory<SurveyRepository> { ProfileRepositoryImpl(profileService = get()) }

    single<FirmwareRequirementChecker> { AppConfigRepositoryImpl(appConfigService = get(), applicationInfoRepository = get()) }
    single<LatestTimestampSource> { DeviceCommandStateRepositoryImpl(deviceCommandStateDataStore = get()) }
    single<FeatureToggleRepository> {
        DebugOptionsRepositoryImpl(
            dataStore = get(),
            appScope = get()
        )
    }
    single<DeviceRecordStore> { ScheduledEventRepositoryImpl(scheduledEventDao = get()) }

    single<DeviceTaskRepository> { DeviceCompletedTaskRepositoryImpl(deviceCompletedTaskDao = get()) }
    single<OnboardingRepository> { OnboardingStepsRepositoryImpl(onboardingStepsDataStore = get()) }
    single<DeviceStatusStore> { ObvaLorMigrationStateRepositoryImpl(routineService = get()) }

    // Everything inside is reachable only from a scope created for IoTDevice. Each such scope
    // keeps its own instances and drops them when it is closed. Calls to get() here still fall
    // back to root definitions for types that are not defined in the scope.
    scope<IoTDevice> {
        // The device's data version, read from its state updates (ObvaLorRepository's confirmations).
        scoped<ValueStore> {
            DataVersionSourceImpl.create(scope = get(), stateFlow = get())
        }
        scoped<ObvaLorRepository> {
            // macAddress is the scope id, read through deviceMac. The scope must therefore be
            // created with the device's MAC as its id, or this repository is tied to the wrong
            // device.
            ScheduledRoutinesRepositoryImpl(
                macAddress = deviceMac,
                product = get(),
                routineService = get(),
                superContentRepository = get(),
                deviceManager = get(),
                dataVersionSource = get(),
                configRepository = get(),
                analyticsManager = get()
            )
        }

        // Like every scoped definition in this block, this is one instance per device scope, so
        // two devices never share these repository objects.
        scoped<SoundRepository> {
            PausedSoundRepositoryImpl(dataSource = get())
        }
        scoped<DeviceStateSource> {
            DefaultSunriseAlarmRepositoryImpl(defaultDataSource = get(), hbProduct = get())
        }
        scoped<DeviceStatusSource> {
            DefaultCueRepositoryImpl(defaultDataSource = get())
        }
        scoped<DeviceSettingsSource> {
            DefaultStepRepositoryImpl(defaultDataSource = get(), hbProduct = get())
        }
        scoped<DeviceSnapshotSource> {
            DefaultBeaconRepositoryImpl(product = get(), superContentRepository = get(), defaultDataSource = get())
        }
        scoped<SubscriptionRepository> {
            SelviRexRepositoryImpl(dataSource = get())
        }
        scoped<MomentCardRepository> {
            LorviRenRepositoryImpl(product = get(), dataSource = get())
        }
        scoped<DeviceRegistrar> {
            // obvaLorRepository resolves to the instance in the same device scope, so
            // migrations work against that device's routine repository.
            ObvaLorMigrationsRepositoryImpl(routineService = get(), superContentRepository = get(), scheduledRoutinesRepository = get())
        }
        // Unlike the root ContentLibraryRepository binding, ContentRepository is resolved per
        // device and tied to that device scope's id.
        scoped<ContentRepository> {
            // contentCache comes from the root single, so every device scope shares one
            // PrineRexCacheImpl.
            PrineRexRepositoryImpl(
                macAddress = deviceMac,
                contentService = get(),
                prineRexCache = get()
            )
        }
    }
}

// Device scopes use the device's MAC address as their id.
private val Scope.deviceMac: String
    get() = id
