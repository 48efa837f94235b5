/*
 * Builds the app's Koin dependency graph and starts Koin with it. Each private `Definition` value
 * is a lambda run by Koin with the resolving `Scope` as receiver; it either constructs an object
 * or pulls its dependencies with `get()` / `getOrNull()`. `appModule` then registers each
 * definition as a `single`, `factory`, `viewModel` or per-device `scoped` entry, and sometimes
 * adds a string qualifier that consumers must repeat exactly. `startKoin` loads that module before
 * planting Timber trees, because one of the trees takes its constructor argument from the root
 * scope.
 */
package com.lornerel.rest

import com.amazonaws.mobile.client.AWSMobileClient
import com.github.pellafen.amplify.tracking.Amplify
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.dao.BabyDAO
import com.lornerel.lib.domain.dao.AlreViaDao
import com.lornerel.lib.domain.dao.ContentDAO
import com.lornerel.lib.domain.dao.ContentSeriesDAO
import com.lornerel.lib.domain.dao.MemberDAO
import com.lornerel.lib.domain.model.data.GetPlayableSound
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.analytics.HatchDebugModeLogger
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.analytics.RegistrationTracing
import com.lornerel.rest.base.deeplink.DeepLinkingViewModel
import com.lornerel.rest.base.media.MediaPlayerManager
import com.lornerel.rest.connectivity.BackgroundConnectionDelegate
import com.lornerel.rest.connectivity.DisconnectWhenBackgrounded
import com.lornerel.rest.connectivity.ble.RHBRxAndroidBLEClient
import com.lornerel.rest.connectivity.iot.IoTDeviceManagerStackReferences
import com.lornerel.rest.database.dao.LorvoTixDao
import com.lornerel.rest.domain.dao.NightlightDAO
import com.lornerel.rest.domain.dao.PendingOneTimeEventDAO
import com.lornerel.rest.domain.dao.PlayHistoryDao
import com.lornerel.rest.domain.repository.ApplicationRepository
import com.lornerel.rest.domain.repository.AlreViaRepository
import com.lornerel.rest.domain.repository.BundleRepository
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.LorvoTixRepository
import com.lornerel.rest.domain.repository.MessageCenterRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.repository.OnboardingRepository
import com.lornerel.rest.domain.repository.PlayHistoryRepository
import com.lornerel.rest.domain.repository.WindDownBundlesRepository
import com.lornerel.rest.domain.usecase.FetchMessagesUseCase
import com.lornerel.rest.domain.usecase.GetFeaturedContentItemUseCase
import com.lornerel.rest.domain.usecase.GetMemberUseCase
import com.lornerel.rest.domain.usecase.GetProductPaywallCopyUseCase
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase
import com.lornerel.rest.domain.usecase.LogAppControl
import com.lornerel.rest.domain.usecase.LogPageViewed
import com.lornerel.rest.domain.usecase.LogPreviewContent
import com.lornerel.rest.domain.usecase.LogRoutineSaved
import com.lornerel.rest.domain.usecase.LogToddlerLockChanged
import com.lornerel.rest.domain.usecase.daldarix.ReminderSchedulingUseCase
import com.lornerel.rest.domain.usecase.daldarix.UnscheduleRemindersUseCase
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.domain.usecase.content.PreFetchContentLibraryUseCase
import com.lornerel.rest.domain.usecase.content.WindDownBundlesUeCase
import com.lornerel.rest.domain.usecase.logout.LogoutUseCase
import com.lornerel.rest.domain.usecase.messagecenter.DeleteMessagesUseCase
import com.lornerel.rest.domain.usecase.onboarding.GetPendingOnboardingStepsUseCase
import com.lornerel.rest.domain.usecase.onboarding.GetRestoreQuizVariant
import com.lornerel.rest.domain.usecase.onboarding.SavePendingOnboardingStepUseCase
import com.lornerel.rest.domain.usecase.payWall.RestorePurchasesUseCase
import com.lornerel.rest.domain.usecase.restore.DefaultRestoreAlarmUseCase
import com.lornerel.rest.domain.usecase.restore.FetchContentItem
import com.lornerel.rest.domain.usecase.restore.GetStickyDefaultAlarm
import com.lornerel.rest.domain.usecase.restore.SaveStickyDefaultAlarm
import com.lornerel.rest.domain.usecase.restore.ValidateBundleCodeUseCase
import com.lornerel.rest.domain.viewModel.MemberViewModel
import com.lornerel.rest.feature.autoConnect.AutoConnectHelper
import com.lornerel.rest.feature.autoConnect.viewModel.AutoConnectViewModel
import com.lornerel.rest.feature.contentLibrary.viewModel.ContentItemViewModel
import com.lornerel.rest.feature.contentLibrary.viewModel.LibraryViewModel
import com.lornerel.rest.feature.deviceRegistration.viewModel.DeviceRegistrationSlideShowViewModel
import com.lornerel.rest.feature.deviceRegistration.viewModel.DeviceRegistrationViewModel
import com.lornerel.rest.feature.deviceRegistration.viewModel.DiscoveryViewModel
import com.lornerel.rest.feature.deviceRegistration.viewModel.RenameDeviceViewModel
import com.lornerel.rest.feature.deviceRegistration.viewModel.WiFiCredentialsViewModel
import com.lornerel.rest.feature.deviceRegistration.viewModel.WiFiSetupViewModel
import com.lornerel.rest.feature.firmware.viewModel.FirmwareUpgradeViewModel
import com.lornerel.rest.feature.forgotPassword.viewModel.ForgotPasswordViewModel
import com.lornerel.rest.feature.home.viewModel.HomeViewModel
import com.lornerel.rest.feature.nps.usecase.NPSSurveyManagementUseCase
import com.lornerel.rest.feature.nps.viewModel.NPSSurveyViewModel
import com.lornerel.rest.feature.onboarding.HardwareOnboardingHelper
import com.lornerel.rest.feature.onboarding.riot.usecase.ProgressiveOnboardingUseCase
import com.lornerel.rest.feature.onboarding.viewModel.HardwareOnboardingViewModel
import com.lornerel.rest.feature.payWall.viewModel.InAppPaymentsViewModel
import com.lornerel.rest.feature.payWall.viewModel.ProductPayWallViewModel
import com.lornerel.rest.feature.payWall.viewModel.RedeemBundleViewModel
import com.lornerel.rest.feature.premiumPreview.viewModel.PremiumPreviewViewModel
import com.lornerel.rest.feature.quiz.viewModel.RoutineQuizViewModel
import com.lornerel.rest.feature.quizV2.RestoreAlarmOnboardingViewModel
import com.lornerel.rest.feature.quizV2.viewModel.BedtimeRoutineOverviewViewModel
import com.lornerel.rest.feature.reminders.viewModel.AlreViaViewModel
import com.lornerel.rest.feature.remote.BLEGenericErrorViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.RoutineOnBoardingViewModel
import com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel
import com.lornerel.rest.feature.remote.cyvoBex.viewModel.CyvoBexRemoteViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.EditAlarmViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.EditRestoreStepViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.MessagesViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestorePendingEventsViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.feature.remote.widget.BLEUnpluggedErrorViewModel
import com.lornerel.rest.feature.resetPassword.viewModel.ResetPasswordViewModel
import com.lornerel.rest.feature.settings.viewModel.NightlightDeviceViewModel
import com.lornerel.rest.feature.settings.viewModel.SettingsViewModel
import com.lornerel.rest.feature.support.viewModel.ZendeskSupportViewModel
import com.lornerel.rest.service.push.AudioMonitorStatusDelegate
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.storage.RHBPreferencesFactory
import com.lornerel.rest.storage.database.RHBDatabase
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named
import org.koin.core.qualifier.TypeQualifier
import org.koin.dsl.ScopeDSL
import org.koin.dsl.binds
import org.koin.dsl.module
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lornerel.lib.analytics.provider.JalvibexTree
import com.lornerel.rest.analytics.HatchDebugModeTree
import com.lornerel.rest.util.AnalyticsUtils
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import timber.log.Timber

/**
 * `SupervisorJob` keeps a failing child coroutine from cancelling its siblings or the scope. No
 * dispatcher is given, so launches that do not name one use the default dispatcher. It is
 * registered as a single under "AppScope", so every caller of `appScope()` shares this one scope.
 */
private val coroutineScopeDefinition: Definition<CoroutineScope> = { CoroutineScope(SupervisorJob()) }

/**
 * The base URL comes from `BuildConfig` and so changes per build variant. Because the client is
 * registered as a single, it is built only once.
 */
private val hatchAPIDefinition: Definition<HatchAPI> = {
    HatchAPI.Builder().setBaseUrl(BuildConfig.HATCH_BASE_URL).build()
}

private val gsonDefinition: Definition<Gson> = { Gson() }

private val moshiDefinition: Definition<Moshi> = { Moshi.Builder().build() }

/**
 * `RHBAnalyticsManager` is referenced without a constructor call, so the definition hands out that
 * same instance. Registering it lets constructors take it through `get()` instead of naming it
 * directly.
 */
private val rhbAnalyticsManagerDefinition: Definition<RHBAnalyticsManager> = { RHBAnalyticsManager }

/**
 * The database comes from `RHBDatabase`'s own static accessor. Each DAO definition below resolves
 * this single and asks it for one DAO.
 */
private val rhbDatabaseDefinition: Definition<RHBDatabase> = {
    RHBDatabase.getAppDatabase()
}

private val contentRepositoryDefinition: Definition<ContentRepository> = { ContentRepository() }
private val nightlightRepositoryDefinition: Definition<NightlightRepository> = { NightlightRepository() }
private val configRepositoryDefinition: Definition<ConfigRepository> = { ConfigRepository() }
private val messageCenterRepositoryDefinition: Definition<MessageCenterRepository> = { MessageCenterRepository() }
private val alreViaRepositoryDefinition: Definition<AlreViaRepository> = { AlreViaRepository() }
private val playHistoryRepositoryDefinition: Definition<PlayHistoryRepository> = { PlayHistoryRepository() }

private val bundleRepositoryDefinition: Definition<BundleRepository> = { BundleRepository() }

private val applicationRepositoryDefinition: Definition<ApplicationRepository> = { ApplicationRepository() }

private val lorvoTixRepositoryDefinition: Definition<LorvoTixRepository> = { LorvoTixRepository() }

/**
 * The only String definitions in the module are this one and the next, and each is told apart by
 * its qualifier ("REMINDER_CHANNEL" / "SOUND_PLAYBACK_CHANNEL"). A `get<String>()` without one of
 * those qualifiers matches neither.
 */
private val reminderChannelDefinition: Definition<String> = { REMINDER_CHANNEL }

private val soundPlaybackChannelDefinition: Definition<String> = { SOUND_PLAYBACK_CHANNEL }

/**
 * The outer braces are the definition and the inner `{}` is the value it returns. Any unqualified
 * dependency of type `() -> Unit` therefore receives a callback that does nothing. It is
 * registered as a factory, so each resolution gets a new lambda.
 */
private val function0Definition: Definition<() -> Unit> = { {} }

/**
 * The result is true only when the build type string is exactly "debug"; any other type, such as
 * release, gives false. `hbIotClientDefinition` reads it through the "AWS_LOG_LEVEL" qualifier.
 */
private val awsLogLevelDefinition: Definition<Boolean> = {
    BuildConfig.BUILD_TYPE == "debug"
}

private val preFetchContentLibraryUseCaseDefinition: Definition<PreFetchContentLibraryUseCase> = {
    PreFetchContentLibraryUseCase()
}

private val windDownBundlesUeCaseDefinition: Definition<WindDownBundlesUeCase> = {
    WindDownBundlesUeCase()
}

private val fetchMessagesUseCaseDefinition: Definition<FetchMessagesUseCase> = {
    FetchMessagesUseCase()
}

private val deleteMessagesUseCaseDefinition: Definition<DeleteMessagesUseCase> = {
    DeleteMessagesUseCase()
}

private val getFeaturedContentItemUseCaseDefinition: Definition<GetFeaturedContentItemUseCase> = {
    GetFeaturedContentItemUseCase()
}

private val getSubscriberUseCaseDefinition: Definition<GetSubscriberUseCase> = {
    GetSubscriberUseCase()
}

private val getMemberUseCaseDefinition: Definition<GetMemberUseCase> = {
    GetMemberUseCase()
}

private val getPendingOnboardingStepsUseCaseDefinition: Definition<GetPendingOnboardingStepsUseCase> = {
    GetPendingOnboardingStepsUseCase()
}

private val getRestoreQuizVariantDefinition: Definition<GetRestoreQuizVariant> = {
    GetRestoreQuizVariant()
}

private val restorePurchasesUseCaseDefinition: Definition<RestorePurchasesUseCase> = {
    RestorePurchasesUseCase()
}

private val savePendingOnboardingStepUseCaseDefinition: Definition<SavePendingOnboardingStepUseCase> = {
    SavePendingOnboardingStepUseCase()
}

private val getStickyDefaultAlarmDefinition: Definition<GetStickyDefaultAlarm> = {
    GetStickyDefaultAlarm()
}

private val saveStickyDefaultAlarmDefinition: Definition<SaveStickyDefaultAlarm> = {
    SaveStickyDefaultAlarm()
}

private val fetchContentItemDefinition: Definition<FetchContentItem> = {
    FetchContentItem()
}

private val getPlayableSoundDefinition: Definition<GetPlayableSound> = {
    GetPlayableSound()
}

private val defaultRestoreAlarmUseCaseDefinition: Definition<DefaultRestoreAlarmUseCase> = {
    DefaultRestoreAlarmUseCase()
}

private val validateBundleCodeUseCaseDefinition: Definition<ValidateBundleCodeUseCase> = {
    ValidateBundleCodeUseCase()
}

private val logoutUseCaseDefinition: Definition<LogoutUseCase> = {
    LogoutUseCase()
}

private val reminderSchedulingUseCaseDefinition: Definition<ReminderSchedulingUseCase> = {
    ReminderSchedulingUseCase()
}

private val unscheduleRemindersUseCaseDefinition: Definition<UnscheduleRemindersUseCase> = {
    UnscheduleRemindersUseCase()
}

private val connectToIoTDeviceUseCaseDefinition: Definition<ConnectToIoTDeviceUseCase> = {
    ConnectToIoTDeviceUseCase()
}

private val progressiveOnboardingUseCaseDefinition: Definition<ProgressiveOnboardingUseCase> = {
    ProgressiveOnboardingUseCase()
}

private val logPreviewContentDefinition: Definition<LogPreviewContent> = { LogPreviewContent() }

private val getProductPaywallCopyUseCaseDefinition: Definition<GetProductPaywallCopyUseCase> = {
    GetProductPaywallCopyUseCase()
}

private val npsSurveyManagementUseCaseDefinition: Definition<NPSSurveyManagementUseCase> = { NPSSurveyManagementUseCase() }

private val logToddlerLockChangedDefinition: Definition<LogToddlerLockChanged> = { LogToddlerLockChanged() }

private val logPageViewedDefinition: Definition<LogPageViewed> = { LogPageViewed() }

private val logAppControlDefinition: Definition<LogAppControl> = { LogAppControl() }

private val logRoutineSavedDefinition: Definition<LogRoutineSaved> = { LogRoutineSaved() }

private val autoConnectHelperDefinition: Definition<AutoConnectHelper> = { AutoConnectHelper() }

private val disconnectWhenBackgroundedDefinition: Definition<DisconnectWhenBackgrounded> = { DisconnectWhenBackgrounded() }

private val hardwareOnboardingHelperDefinition: Definition<HardwareOnboardingHelper> = { HardwareOnboardingHelper() }

/**
 * Per-device scope, registered under `TypeQualifier(IoTDevice::class)`. `params.get()` takes the
 * `IoTDevice` from the parameters passed when the manager is first resolved in a scope instance.
 * Later resolutions in the same scope reuse that manager, so each device scope holds one
 * `HBDevicesManager`, separate from the root single.
 */
private val ioTDeviceScope: ScopeDSL.() -> Unit = {

    scoped { params ->
        HBDevicesManager(
            context = appContext(),
            iotDevice = params.get()
        )
    }
}

private val deviceRegistrationSlideShowViewModelDefinition: Definition<DeviceRegistrationSlideShowViewModel> = {
    DeviceRegistrationSlideShowViewModel(
        hatchAPI = get()
    )
}

/**
 * `hbDevicesManager` is resolved from whatever scope creates the view model. It is the per-device
 * scoped instance only when that scope is a device scope; otherwise it is the root single.
 */
private val nightlightDeviceViewModelDefinition: Definition<NightlightDeviceViewModel> = {
    NightlightDeviceViewModel(
        hbDevicesManager = get(),
        hatchAnalyticsManager = get()
    )
}

private val deviceRegistrationViewModelDefinition: Definition<DeviceRegistrationViewModel> = {
    DeviceRegistrationViewModel(
        hatchAPI = get()
    )
}

private val awsMobileClientDefinition: Definition<AWSMobileClient> = { AWSMobileClient.getInstance() }

/**
 * `awsLogLevel` is found only by the qualifier text "AWS_LOG_LEVEL", which must match the factory
 * registration and `AWS_OVERRIDE_LOG_LEVEL_QUALIFIER`.
 */
private val hbIotClientDefinition: Definition<HBIotClient> = {
    HBIotClient(
        mobileClient = get(),
        awsLogLevel = get(named("AWS_LOG_LEVEL"))
    )
}

private val zendeskSupportViewModelDefinition: Definition<ZendeskSupportViewModel> = { ZendeskSupportViewModel() }

/**
 * `attachedDeviceId` and `ioTDevice` use `getOrNull()`. When the resolving scope has no definition
 * for them, the view model gets null instead of failing to build. `zendeskSupportViewModel` is
 * resolved through its `viewModel` definition, which Koin treats as a factory, so this view model
 * gets its own new instance.
 */
private val restoreRemoteViewModelDefinition: Definition<RestoreRemoteViewModel> = {
    RestoreRemoteViewModel(
        iotClient = get(),
        hatchAnalyticsManager = get(),
        npsSurveyManagementUseCase = get(),
        hatchAPI = get(),
        zendeskSupportViewModel = get(),
        onboardingRepository = get(),
        attachedDeviceId = getOrNull(),
        ioTDevice = getOrNull(),
    )
}

/**
 * The flow starts at null, which means no control list has been published yet. It is registered as
 * a single under "RestoreRemoteViewStateFlow", so every holder injected with that qualifier reads
 * and writes the same flow.
 */
private val mutableStateFlowDefinition: Definition<MutableStateFlow<List<ControlProperty>?>> = {
    MutableStateFlow(null)
}

/**
 * Unlike `RestoreRemoteViewModel`, this view model requires an `IoTDevice` through plain `get()`.
 * Creating it where no device can be resolved fails instead of passing null.
 */
private val editAlarmViewModelDefinition: Definition<EditAlarmViewModel> = {
    EditAlarmViewModel(
        iotDevice = get()
    )
}

private val editRestoreStepViewModelDefinition: Definition<EditRestoreStepViewModel> = {
    EditRestoreStepViewModel(
        bundleRepository = get()
    )
}

private val wiFiSetupViewModelDefinition: Definition<WiFiSetupViewModel> = {
    WiFiSetupViewModel(hatchAPI = get())
}

private val wiFiCredentialsViewModelDefinition: Definition<WiFiCredentialsViewModel> = {
    WiFiCredentialsViewModel(hatchAPI = get())
}

/**
 * The factory itself is a single, while `rhbPreferencesDefinition` below is registered as a
 * factory, so each injection builds a new `RHBPreferences` from the application context.
 */
private val rhbPreferencesFactoryDefinition: Definition<RHBPreferencesFactory> = { RHBPreferencesFactory() }

private val rhbPreferencesDefinition: Definition<RHBPreferences> = {
    RHBPreferences(
        applicationContext = appContext()
    )
}

private val amplifyDefinition: Definition<Amplify> = { Amplify.getSharedInstance() }

/**
 * `Firebase.initialize` returns null when the default app cannot be set up from the context's
 * resources. The `!!` turns that into a `NullPointerException` on first resolution of this single.
 */
private val firebaseAppDefinition: Definition<FirebaseApp> = {
    Firebase.initialize(context = appContext())!!
}

/**
 * This uses the default Firebase app and does not resolve `FirebaseApp` through Koin. The default
 * app must therefore already be initialized when this single is first requested.
 */
private val firebaseRemoteConfigDefinition: Definition<FirebaseRemoteConfig> = {
    Firebase.remoteConfig
}

private val hbInAppPaymentsManagerDefinition: Definition<HBInAppPaymentsManager> = { HBInAppPaymentsManager() }

/**
 * Each DAO single resolves the one `RHBDatabase` single, so every DAO instance comes from the same
 * database object. Registration order does not matter, because singles are built lazily on first
 * request.
 */
private val memberDaoDefinition: Definition<MemberDAO> = {
    get<RHBDatabase>().memberDAO()
}

private val contentDaoDefinition: Definition<ContentDAO> = {
    get<RHBDatabase>().contentDAO()
}

private val nightlightDaoDefinition: Definition<NightlightDAO> = {
    get<RHBDatabase>().nightlightDAO()
}

private val pendingOneTimeEventDaoDefinition: Definition<PendingOneTimeEventDAO> = {
    get<RHBDatabase>().pendingOnetimeEventDAO()
}

private val babyDaoDefinition: Definition<BabyDAO> = {
    get<RHBDatabase>().babyDAO()
}

private val alreViaDaoDefinition: Definition<AlreViaDao> = {
    get<RHBDatabase>().alreViaDAO()
}

private val playHistoryDaoDefinition: Definition<PlayHistoryDao> = {
    get<RHBDatabase>().playHistoryDAO()
}

private val contentSeriesDaoDefinition: Definition<ContentSeriesDAO> = {
    get<RHBDatabase>().contentSeriesDAO()
}

private val lorvoTixDaoDefinition: Definition<LorvoTixDao> = {
    get<RHBDatabase>().lorvoTixDAO()
}

private val windDownBundlesRepositoryDefinition: Definition<WindDownBundlesRepository> = {
    WindDownBundlesRepository()
}

private val onboardingRepositoryDefinition: Definition<OnboardingRepository> = {
    OnboardingRepository()
}

private val memberRepositoryDefinition: Definition<MemberRepository> = {
    MemberRepository()
}

private val registrationTracingDefinition: Definition<RegistrationTracing> = {
    RegistrationTracing(
        amplify = get(),
    )
}

private val rhbRxAndroidBLEClientDefinition: Definition<RHBRxAndroidBLEClient> = {
    RHBRxAndroidBLEClient(
        context = appContext()
    )
}

/**
 * The returned object captures the scope that created this single; for a root registration that is
 * the root scope. Both methods compare the device passed in with the `IoTDevice` currently
 * resolvable there, using `IoTDevice` equality. If nothing is resolvable, `getOrNull` gives null,
 * the comparison is false and no references are produced.
 */
private val ioTDeviceManagerStackReferencesFactoryDefinition: Definition<IoTDeviceManagerStackReferences.Factory> = {
    object : IoTDeviceManagerStackReferences.Factory {
        override fun isCurrentState(ioTDevice: IoTDevice): Boolean {
            return getOrNull<IoTDevice>() == ioTDevice
        }

        /**
         * On a match, each reference is looked up independently with `getOrNull`, so any field may
         * still be null. `bleClient` is a factory registration, so every call builds a new BLE
         * client. The other two fields are resolved as singles from the captured scope.
         */
        override fun invoke(ioTDevice: IoTDevice): IoTDeviceManagerStackReferences? {
            if (getOrNull<IoTDevice>() == ioTDevice) {
                return IoTDeviceManagerStackReferences(
                    bleClient = getOrNull(),
                    hbDevicesManager = getOrNull(),
                    hbIoTDeviceClient = getOrNull()
                )
            }

            // A device that is not the current one gets null, never a stale set of references.
            return null
        }
    }
}

/**
 * This root-level single has no device and is distinct from the per-device scoped manager. Which
 * one a consumer receives depends on the scope that resolves it.
 */
private val hbDevicesManagerDefinition: Definition<HBDevicesManager> = { HBDevicesManager() }

/**
 * The logger gets an `RHBPreferences` built here from the application context, not one resolved
 * through the `RHBPreferences` factory definition.
 */
private val hatchDebugModeLoggerDefinition: Definition<HatchDebugModeLogger> = {
    HatchDebugModeLogger(RHBPreferences(applicationContext = appContext()))
}

private val mediaPlayerManagerDefinition: Definition<MediaPlayerManager> = {
    MediaPlayerManager(context = appContext())
}

/**
 * It is registered with `binds` for both `AudioMonitorStatusDelegate` and
 * `BackgroundConnectionDelegate`. Requests for either type return this same single instance.
 */
private val audioMonitorStatusDelegateDefinition: Definition<AudioMonitorStatusDelegate> = {
    AudioMonitorStatusDelegate()
}

/**
 * All six constructor arguments use non-null `get()`. Each one, including `imagesRepository` and
 * `pushHelper`, must have a definition in a loaded module, or creating this view model fails.
 */
private val restoreAlarmOnboardingViewModelDefinition: Definition<RestoreAlarmOnboardingViewModel> = {
    RestoreAlarmOnboardingViewModel(
        connectToIoTDeviceUseCase = get(),
        imagesRepository = get(),
        getStickyDefaultAlarm = get(),
        saveStickyDefaultAlarm = get(),
        hardwareOnboardingHelper = get(),
        pushHelper = get(),
    )
}
/**
 * `it` is the parameter holder, so `errorMessage` must be supplied by the caller, for example with
 * `parametersOf(message)` when requesting the view model. Without it, resolution has no value to
 * read.
 */
private val bleGenericErrorViewModelDefinition: Definition<BLEGenericErrorViewModel> = {
    BLEGenericErrorViewModel(errorMessage = it.get())
}
private val bleUnpluggedErrorViewModelDefinition: Definition<BLEUnpluggedErrorViewModel> = { BLEUnpluggedErrorViewModel() }
private val resetPasswordViewModelDefinition: Definition<ResetPasswordViewModel> = { ResetPasswordViewModel() }
private val forgotPasswordViewModelDefinition: Definition<ForgotPasswordViewModel> = { ForgotPasswordViewModel() }
private val settingsViewModelDefinition: Definition<SettingsViewModel> = { SettingsViewModel() }
private val discoveryViewModelDefinition: Definition<DiscoveryViewModel> = { DiscoveryViewModel() }
private val inAppPaymentsViewModelDefinition: Definition<InAppPaymentsViewModel> = { InAppPaymentsViewModel() }
private val homeViewModelDefinition: Definition<HomeViewModel> = { HomeViewModel() }
private val redeemBundleViewModelDefinition: Definition<RedeemBundleViewModel> = { RedeemBundleViewModel() }
private val npsSurveyViewModelDefinition: Definition<NPSSurveyViewModel> = { NPSSurveyViewModel() }
private val bedtimeRoutineOverviewViewModelDefinition: Definition<BedtimeRoutineOverviewViewModel> = { BedtimeRoutineOverviewViewModel() }
private val autoConnectViewModelDefinition: Definition<AutoConnectViewModel> = { AutoConnectViewModel() }
private val deepLinkingViewModelDefinition: Definition<DeepLinkingViewModel> = { DeepLinkingViewModel() }
private val routineOnBoardingViewModelDefinition: Definition<RoutineOnBoardingViewModel> = { RoutineOnBoardingViewModel() }
private val restorePendingEventsViewModelDefinition: Definition<RestorePendingEventsViewModel> = { RestorePendingEventsViewModel() }
private val memberViewModelDefinition: Definition<MemberViewModel> = { MemberViewModel() }
private val routineQuizViewModelDefinition: Definition<RoutineQuizViewModel> = { RoutineQuizViewModel() }
private val cyvoBexRemoteViewModelDefinition: Definition<CyvoBexRemoteViewModel> = { CyvoBexRemoteViewModel() }
private val evvaVikRemoteViewModelDefinition: Definition<EvvaVikRemoteViewModel> = { EvvaVikRemoteViewModel() }
private val renameDeviceViewModelDefinition: Definition<RenameDeviceViewModel> = { RenameDeviceViewModel() }
private val libraryViewModelDefinition: Definition<LibraryViewModel> = { LibraryViewModel() }
private val messagesViewModelDefinition: Definition<MessagesViewModel> = { MessagesViewModel() }
private val contentItemViewModelDefinition: Definition<ContentItemViewModel> = { ContentItemViewModel() }
private val premiumPreviewViewModelDefinition: Definition<PremiumPreviewViewModel> = { PremiumPreviewViewModel() }
private val firmwareUpgradeViewModelDefinition: Definition<FirmwareUpgradeViewModel> = { FirmwareUpgradeViewModel() }
private val productPayWallViewModelDefinition: Definition<ProductPayWallViewModel> = { ProductPayWallViewModel() }
private val hardwareOnboardingViewModelDefinition: Definition<HardwareOnboardingViewModel> = { HardwareOnboardingViewModel() }
private val alreViaViewModelDefinition: Definition<AlreViaViewModel> = { AlreViaViewModel() }

/**
 * Registration kinds decide lifetime here. A `single` is built once, lazily, and shared. A
 * `factory` is built again on every resolution. A `viewModel` is tied to the requesting view-model
 * owner. `scope` entries live as long as a scope instance.
 */
val appModule = module {
    // App
    single(
        named("AppScope"),
        definition = coroutineScopeDefinition
    )
    // The "AppScope" coroutine scope registered just above is read back through `APP_SCOPE` and
    // `Scope.appScope()`.
    single(definition = hatchAPIDefinition)
    single(definition = gsonDefinition)
    single(definition = moshiDefinition)

    // Analytics
    single(definition = rhbAnalyticsManagerDefinition)

    // Local database
    single(definition = rhbDatabaseDefinition)
    single(definition = memberDaoDefinition)
    single(definition = contentDaoDefinition)
    single(definition = nightlightDaoDefinition)
    single(definition = pendingOneTimeEventDaoDefinition)
    single(definition = babyDaoDefinition)
    single(definition = alreViaDaoDefinition)
    single(definition = playHistoryDaoDefinition)
    single(definition = contentSeriesDaoDefinition)
    single(definition = lorvoTixDaoDefinition)

    // Repositories
    single(definition = windDownBundlesRepositoryDefinition)
    single(definition = onboardingRepositoryDefinition)
    single(definition = memberRepositoryDefinition)
    single(definition = contentRepositoryDefinition)
    single(definition = nightlightRepositoryDefinition)
    single(definition = configRepositoryDefinition)
    single(definition = messageCenterRepositoryDefinition)
    single(definition = alreViaRepositoryDefinition)
    single(definition = playHistoryRepositoryDefinition)
    single(definition = bundleRepositoryDefinition)
    single(definition = applicationRepositoryDefinition)
    single(definition = lorvoTixRepositoryDefinition)

    // Singles
    single(qualifier = named("REMINDER_CHANNEL"), definition = reminderChannelDefinition)
    single(qualifier = named("SOUND_PLAYBACK_CHANNEL"), definition = soundPlaybackChannelDefinition)

    // Helpers
    factory(definition = function0Definition)
    // As a factory, the debug check runs on every resolution, though it always yields the same
    // value for a given build.
    factory(qualifier = named("AWS_LOG_LEVEL"), definition = awsLogLevelDefinition)

    // Use cases
    single(definition = logoutUseCaseDefinition)
    single(definition = preFetchContentLibraryUseCaseDefinition)
    single(definition = windDownBundlesUeCaseDefinition)
    single(definition = fetchMessagesUseCaseDefinition)
    single(definition = deleteMessagesUseCaseDefinition)
    single(definition = getStickyDefaultAlarmDefinition)
    single(definition = saveStickyDefaultAlarmDefinition)
    single(definition = fetchContentItemDefinition)
    single(definition = getPlayableSoundDefinition)
    single(definition = defaultRestoreAlarmUseCaseDefinition)
    single(definition = unscheduleRemindersUseCaseDefinition)
    single(definition = reminderSchedulingUseCaseDefinition)
    single(definition = getFeaturedContentItemUseCaseDefinition)
    single(definition = getSubscriberUseCaseDefinition)
    single(definition = getMemberUseCaseDefinition)
    single(definition = validateBundleCodeUseCaseDefinition)
    single(definition = getProductPaywallCopyUseCaseDefinition)
    single(definition = restorePurchasesUseCaseDefinition)

    single(definition = getPendingOnboardingStepsUseCaseDefinition)
    single(definition = getRestoreQuizVariantDefinition)
    single(definition = savePendingOnboardingStepUseCaseDefinition)
    single(definition = connectToIoTDeviceUseCaseDefinition)
    single(definition = progressiveOnboardingUseCaseDefinition)
    single(definition = npsSurveyManagementUseCaseDefinition)

    // Log use cases
    single(definition = logAppControlDefinition)
    single(definition = logPageViewedDefinition)
    single(definition = logPreviewContentDefinition)
    single(definition = logRoutineSavedDefinition)
    single(definition = logToddlerLockChangedDefinition)

    // Audio Monitor Status relay
    single(definition = audioMonitorStatusDelegateDefinition) binds arrayOf(
        AudioMonitorStatusDelegate::class,
        BackgroundConnectionDelegate::class
    )

    //region HBIoTDeviceClient
    single(definition = disconnectWhenBackgroundedDefinition)
    factory(definition = autoConnectHelperDefinition)
    // Declares the per-device scope. Callers create scope instances with this type qualifier and
    // resolve the scoped `HBDevicesManager` with an `IoTDevice` parameter.
    scope(TypeQualifier(IoTDevice::class), ioTDeviceScope)
    factory(definition = hardwareOnboardingHelperDefinition)
    single(definition = awsMobileClientDefinition)
    single(definition = hbIotClientDefinition)
    single(definition = rhbPreferencesFactoryDefinition)
    factory(definition = rhbPreferencesDefinition)
    single(definition = amplifyDefinition)
    single(definition = hbDevicesManagerDefinition)
    // A factory, so each resolution, including each matching
    // `IoTDeviceManagerStackReferences.Factory.invoke`, constructs a new BLE client.
    factory(definition = rhbRxAndroidBLEClientDefinition)
    single(definition = registrationTracingDefinition)
    // A single, so it holds on to the scope captured when it was first resolved, and its device
    // comparisons always use that scope.
    single(definition = ioTDeviceManagerStackReferencesFactoryDefinition)
    single(definition = hatchDebugModeLoggerDefinition)
    single(definition = mediaPlayerManagerDefinition)
    //endregion

    //region Google
    single(definition = firebaseAppDefinition)
    // The order of these two registrations does not force Firebase initialization. Remote config
    // relies on the default app existing when it is first resolved.
    single(definition = firebaseRemoteConfigDefinition)
    single(definition = hbInAppPaymentsManagerDefinition)

    //endregion

    // view models
    viewModel(definition = restoreAlarmOnboardingViewModelDefinition)
    // Callers must pass the error message as a parameter when obtaining this view model, as the
    // definition reads it from `it`.
    viewModel(definition = bleGenericErrorViewModelDefinition)
    viewModel(definition = bleUnpluggedErrorViewModelDefinition)
    viewModel(definition = resetPasswordViewModelDefinition)
    viewModel(definition = forgotPasswordViewModelDefinition)
    viewModel(definition = settingsViewModelDefinition)
    viewModel(definition = discoveryViewModelDefinition)
    viewModel(definition = inAppPaymentsViewModelDefinition)
    viewModel(definition = homeViewModelDefinition)
    viewModel(definition = redeemBundleViewModelDefinition)
    viewModel(definition = npsSurveyViewModelDefinition)
    // Besides its screen use, this definition is also resolved with `get()` inside
    // `restoreRemoteViewModelDefinition`, which yields a separate instance.
    viewModel(definition = zendeskSupportViewModelDefinition)
    viewModel(definition = bedtimeRoutineOverviewViewModelDefinition)
    viewModel(definition = autoConnectViewModelDefinition)
    viewModel(definition = deepLinkingViewModelDefinition)
    viewModel(definition = routineOnBoardingViewModelDefinition)
    viewModel(definition = restorePendingEventsViewModelDefinition)
    viewModel(definition = memberViewModelDefinition)
    viewModel(definition = deviceRegistrationSlideShowViewModelDefinition)
    viewModel(definition = nightlightDeviceViewModelDefinition)
    viewModel(definition = deviceRegistrationViewModelDefinition)
    viewModel(definition = restoreRemoteViewModelDefinition)
    viewModel(definition = editAlarmViewModelDefinition)
    viewModel(definition = editRestoreStepViewModelDefinition)
    viewModel(definition = wiFiSetupViewModelDefinition)
    viewModel(definition = wiFiCredentialsViewModelDefinition)
    viewModel(definition = firmwareUpgradeViewModelDefinition)
    viewModel(definition = cyvoBexRemoteViewModelDefinition)
    viewModel(definition = routineQuizViewModelDefinition)
    viewModel(definition = evvaVikRemoteViewModelDefinition)
    viewModel(definition = renameDeviceViewModelDefinition)
    viewModel(definition = libraryViewModelDefinition)
    viewModel(definition = messagesViewModelDefinition)
    viewModel(definition = hardwareOnboardingViewModelDefinition)
    viewModel(definition = alreViaViewModelDefinition)
    viewModel(definition = contentItemViewModelDefinition)
    viewModel(definition = premiumPreviewViewModelDefinition)
    viewModel(definition = productPayWallViewModelDefinition)

    // RestoreRemote
    single(
        qualifier = named("RestoreRemoteViewStateFlow"),
        definition = mutableStateFlowDefinition
    )
}

/**
 * Must equal the qualifier used for the coroutine scope single in `appModule`. `appScope()` relies
 * on this constant to find it.
 */
const val APP_SCOPE = "AppScope"

private const val DEVICE_COROUTINE_SCOPE_QUALIFIER_NAME = "DeviceScopeQualifier"
internal const val REMINDER_NOTIFICATION_CHANNEL_NAME = "REMINDER_CHANNEL"
internal const val SOUND_PLAYBACK_NOTIFICATION_CHANNEL = "SOUND_PLAYBACK_CHANNEL"
/**
 * Holds the same text as the qualifier used when registering and resolving the AWS log level flag,
 * so both stay in step only if edited together.
 */
internal const val AWS_OVERRIDE_LOG_LEVEL_QUALIFIER = "AWS_LOG_LEVEL"
internal const val FIREBASE_REMOTE_CONFIG_TIMEOUT = 5L
internal const val FIREBASE_REMOTE_CONFIG_REFRESH = 0L

/**
 * Same text as the qualifier on the shared `MutableStateFlow` single near the end of `appModule`.
 */
private const val RESTORE_REMOTE_VIEW_STATE_FLOW_QUALIFIER = "RestoreRemoteViewStateFlow"

/**
 * Returns the scope's id as it is, with no parsing or checks. For a scope whose id is not a device
 * identifier, it returns that id all the same.
 */
internal val Scope.deviceMac: String
    get() = this.id

/**
 * Resolves the "AppScope" single, declared in the root module. Calling it from any scope that can
 * reach the root yields the same shared coroutine scope.
 */
internal fun Scope.appScope() = get<CoroutineScope>(named(APP_SCOPE))

/**
 * Declares a single DAO definition.
 *
 * pulls [RHBDatabase] from the current scope via [get] and calls [block] with that value
 * to return a DAO of the parametrized type.
 */
private inline fun <reified T : Any> Module.defineDao(noinline block: (RHBDatabase) -> T) {
    // `single` infers its type from `block`'s result, so the DAO is registered under the reified
    // `T`. `get()` supplies the `RHBDatabase` single.
    single { block(get()) }
}

/**
 * Starts the global Koin context. Any definition that calls `appContext()` depends on the
 * `androidContext` call below.
 */
fun startKoin(application: RHBApplication): KoinApplication =
    startKoin {
        // Supplies the `Context` returned by `appContext()` in the definitions that need it, such
        // as preferences, the BLE client, the media player and Firebase initialization.
        androidContext(application)
        androidLogger(Level.INFO)
        // Must come before `Timber.plant`, because `HatchDebugModeTree` resolves its argument from
        // the root scope, and that lookup fails if the module has not been loaded.
        modules(appModule)
        // Each planted tree receives every later Timber log call. The debug tree's argument type
        // is inferred from its constructor and resolved from the root scope, so it comes from this
        // module's registrations, not a new object.
        Timber.plant(
            AnalyticsUtils.CrashlyticsTree(),
            JalvibexTree(),
            HatchDebugModeTree(koin.scopeRegistry.rootScope.get()),
        )
        // Enables Crashlytics collection explicitly on every start, whatever the manifest default
        // is.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // `Timber.tag` sets a one-time tag that applies only to the next log call on this thread,
        // using the app name string resource.
        Timber.tag(application.getString(R.string.app_name))
    }
