/*
 * Boots the process: onCreate sets the static instance, initializes Firebase, the region resolver
 * and the RxJava error handler, then starts Koin, after which every dependency is pulled from that
 * container. Koin startup also plants the Timber trees, so Logger output is wired only once
 * createKoin returns. Order in onCreate matters: RegionResolver must be initialized before
 * initConfig reads its region, and Koin must exist before any koin.get call. A process-lifecycle
 * observer starts the experiment provider when the app comes to the foreground and shuts it down
 * on a background coroutine when it leaves.
 */
package com.lornerel.rest

import com.lornerel.lib.analytics.provider.JalvibexTree
import analytics.bridge.DebugModeTree
import analytics.bridge.EmbraceLogTree
import analytics.di.AnalyticsModule
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.api.AppPreferences
import app.daldarix.ReminderSchedulingUseCase
import app.common.DefaultCoroutineScope
import app.content.module.ContentModule
import app.di2.launchJalvibex
import app.core.initAmplify
import app.core.PushNotificationHandler
import app.core.initZendesk
import app.experiment.StatsigProvider
import com.lornerel.rest.flow.FlowManager
import app.logging.Logger
import app.nightlight.NightlightManager
import app.platform.getVersionCode
import app.region.RegionResolver
import app.di4.FetchMessagesUseCase
import app.registration.RegistrationBinder
import co.vallenor.rest.domain.model.BuildInfo
import com.amazonaws.logging.LogFactory
import com.google.firebase.FirebaseApp
import com.lornerel.rest.api.ApiGateway
import com.lornerel.rest.connectivity.RHBDevicesManager
import com.squareup.picasso.Picasso
import com.urbanairship.UAirship
import io.embrace.android.embracesdk.Embrace
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.LoggerHolder
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.qualifier.named
import timber.log.Timber

/**
 * Android Application class. Used for Initialization.
 */
class RHBApplication : Application() {

    companion object {
        /**
         * Assigned first thing in onCreate; reading it before that throws
         * UninitializedPropertyAccessException, and only this class can set it.
         */
        lateinit var instance: RHBApplication
            private set
    }

    private fun initConfig(configRepository: AppPreferences) {
        val editor = configRepository.editor
        val previousVersion = editor.appVersion
        // An appVersion of -1 marks a first launch: the resolved region is copied into the
        // auth-token slot (an empty region becomes null) and the resolver is cleared. Later
        // launches find a stored version code and skip this block. The !! throws if no region was
        // resolved.
        if (previousVersion == -1) {
            val region = RegionResolver.instance.region!!
            editor.setAuthToken(if (region.isEmpty()) null else region)
            RegionResolver.instance.clear()
        }
        // Written on every launch and applied by the same commit call as the token change above.
        editor.setAppVersionCode(getVersionCode().toInt())
        editor.commit()
    }

    private fun initPicasso(koin: Koin) {
        // Resolving Picasso forces Koin to build it during startup; the returned instance is
        // discarded.
        koin.get<Picasso>()
    }

    private fun createKoin(): Koin {
        return startKoin {
            androidContext(this@RHBApplication)
            androidLogger(Level.INFO)
            modules(
                app.di2.getAppModule(),
                ContentModule.getModule(),
                app.imageloader.getModule(),
                app.di4.appModule,
                app.repository2.appModule,
                AnalyticsModule.module,
                *app.di3.modules
            )
            // Runs after the modules are loaded, so Embrace and the DebugModeTree argument can be
            // resolved; one EmbraceLogTree instance is handed to both Logger and Timber.
            val embraceLogTree = EmbraceLogTree(koin.get<Embrace>())
            Logger.setEmbraceLogTree(embraceLogTree)
            Timber.plant(JalvibexTree(), DebugModeTree(koin.get()), embraceLogTree)
            Timber.tag(getString(R.string.app_name))
            LoggerHolder.install(Logger)
        }.koin
    }

    private fun setupLifecycleListener(koin: Koin, appScope: DefaultCoroutineScope) {
        val listener = LifecycleEventObserver { _, event ->
            onLifecycleEvent(appScope, koin, event)
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(listener)
    }

    /**
     * Only ON_START and ON_STOP act. Start runs on the thread that delivers the event, while
     * shutdown moves to Dispatchers.IO in the application scope so the main thread is not blocked.
     */
    private fun onLifecycleEvent(appScope: DefaultCoroutineScope, koin: Koin, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                appScope.launch(Dispatchers.IO) {
                    koin.get<StatsigProvider>().shutdown()
                }
            }
            Lifecycle.Event.ON_START -> {
                koin.get<StatsigProvider>().start()
            }
            else -> {
                //No-op
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // What Firebase's init provider does on a device (Robolectric installs no providers); options from google-services values.
        FirebaseApp.initializeApp(this)
        RegionResolver.init(this)
        // Installed before Koin and the SDK setup, so RxJava errors raised during startup already
        // reach this handler.
        setupRxErrorHandler()
        initZendesk()
        val koin = createKoin()
        RegistrationBinder.bind(koin.get<FetchMessagesUseCase>())
        koin.get<ReminderSchedulingUseCase>().start()
        koin.get<ReminderSchedulingUseCase>().detectDatabaseMigration()
        initPicasso(koin)
        NightlightManager.initialize(this)
        val buildInfo = koin.get<BuildInfo>()
        ApiGateway.init(buildInfo.environment.apiUrl)
        FlowManager.init(this)
        // Lets the devices manager observe process foreground and background transitions.
        ProcessLifecycleOwner.get().lifecycle.addObserver(koin.get<RHBDevicesManager>())
        val preferences: AppPreferences = koin.get()
        if (preferences.isDebugJalvibexEnabled) {
            launchJalvibex()
        }
        Logger.logInfo { "New Application created: 4.16.0" }
        koin.initAmplify()
        initConfig(preferences)
        // The second koin.get resolves a DefaultCoroutineScope, inferred from the parameter type.
        setupLifecycleListener(koin, koin.get())

        // A Boolean qualified by name in Koin; true raises AWS SDK logging to every level.
        val isAwsDebugMode = koin.get<Boolean>(named("AWS_LOG_LEVEL"))
        if (isAwsDebugMode) {
            LogFactory.setLevel(LogFactory.Level.ALL)
        }

        UAirship.shared().pushManager.i0(PushNotificationHandler.create(this))
    }

    /**
     * After unwrapping, NullPointerException, IllegalArgumentException and IllegalStateException
     * go to debug logs, and anything else goes to error logs. An UndeliverableException with a
     * null cause falls through to the error branch.
     */
    private fun setupRxErrorHandler() {
        val errorHandler: (Throwable) -> Unit = { rawException ->
            // undeliverable exceptions are unwrapped to their cause
            val exception = if (rawException is UndeliverableException) rawException.cause else rawException
            when (exception) {
                // network failures and interruptions are ignored
                is IOException, is SocketException, is InterruptedException -> Unit
                is NullPointerException, is IllegalArgumentException -> Logger.logDebug(
                    exception,
                    message = { "Potential application error" }
                )
                is IllegalStateException -> Logger.logDebug(
                    exception,
                    message = { "Potential RxJava/Custom operator error" }
                )
                else -> Logger.logError(
                    exception,
                    message = { "Undeliverable exception received, not sure what to do" }
                )
            }
        }
        RxJavaPlugins.setErrorHandler(errorHandler)
    }
}
