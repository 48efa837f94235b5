package com.lornerel.rest

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lornerel.lib.analytics.provider.JalvibexTree
import com.lornerel.rest.analytics.HatchDebugModeTree
import com.lornerel.rest.storage.database.RHBDatabase
import com.lornerel.rest.util.AnalyticsUtils
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import timber.log.Timber

val appModule = module(definition = AppModuleDeclaration)

const val APP_SCOPE = "AppScope"

private const val DEVICE_COROUTINE_SCOPE_QUALIFIER_NAME = "DeviceScopeQualifier"
internal const val REMINDER_NOTIFICATION_CHANNEL_NAME = "REMINDER_CHANNEL"
internal const val SOUND_PLAYBACK_NOTIFICATION_CHANNEL = "SOUND_PLAYBACK_CHANNEL"
internal const val AWS_OVERRIDE_LOG_LEVEL_QUALIFIER = "AWS_LOG_LEVEL"
internal const val FIREBASE_REMOTE_CONFIG_TIMEOUT = 5L
internal const val FIREBASE_REMOTE_CONFIG_REFRESH = 0L

/**
 * Must match the literal qualifier used in RestoreRemoteViewModelFactory, or the flow will not
 * resolve.
 */
private const val RESTORE_REMOTE_VIEW_STATE_FLOW_QUALIFIER = "RestoreRemoteViewStateFlow"

/**
 * A device scope's id is its MAC address, so device scopes must be created with the MAC as their
 * id.
 */
internal val Scope.deviceMac: String
    get() = this.id

/**
 * Fails if no CoroutineScope is registered under the APP_SCOPE qualifier.
 */
internal fun Scope.appScope() = get<CoroutineScope>(named(APP_SCOPE))

/**
 * Declares a single DAO definition.
 *
 * pulls [RHBDatabase] from the current scope via [get] and calls [block] with that value
 * to return a DAO of the parametrized type.
 */
private inline fun <reified T : Any> Module.defineDao(noinline block: (RHBDatabase) -> T) {
    // The database is resolved lazily, on first request for the DAO. Each DAO is then kept as a
    // single instance.
    single { block(get()) }
}

fun startKoin(application: RHBApplication): KoinApplication =
    startKoin {
        androidContext(application)
        androidLogger(Level.INFO)
        modules(appModule)
        // Trees are planted only after modules(appModule), because HatchDebugModeTree resolves its
        // dependency from the root scope.
        Timber.plant(
            AnalyticsUtils.CrashlyticsTree(),
            JalvibexTree(),
            HatchDebugModeTree(koin.scopeRegistry.rootScope.get()),
        )
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        Timber.tag(application.getString(R.string.app_name))
    }
