/*
 * Supplies device and app details through DeviceInfoProvider, mostly read fresh from Android and
 * app resources on each access. Hardware fields are captured once from Build at construction.
 * Construction also launches a coroutine on the app scope that fetches the Firebase installation
 * id. Until that fetch succeeds, appId falls back to a random UUID kept for the life of the
 * instance. The push token is fetched on demand and is null when the fetch fails.
 */
package app.repository

import android.content.Context
import android.os.Build
import app.api.DeviceInfoProvider
import app.di2.userAgent
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.platform.getVersionString
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.lornerel.rest.R
import java.io.IOException
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class ApplicationInfoRepositoryImpl(
    appCoroutineScope: CoroutineScope,
    private val firebaseApp: FirebaseApp,
    private val context: Context,
) : DeviceInfoProvider {
    private val deviceInfo = DeviceInfoProvider.PhoneHardwareInfo(
        brand = Build.BRAND ?: "",
        model = Build.MODEL ?: "",
        device = Build.DEVICE ?: "",
        osVersionName = Build.VERSION.RELEASE,
    )

    @Suppress("MemberVisibilityCanBePrivate")
    @Volatile
    private var installationId: String? = null

    /**
     * Lazy, so every fallback read returns the same UUID for this instance.
     */
    private val uuid: String by lazy {
        UUID.randomUUID().toString()
    }

    init {
        appCoroutineScope.launch {
            runCatching {
                installationId = FirebaseInstallations.getInstance(firebaseApp).id.await()
            }.rethrowIfError().onFailure { error ->
                if (error.isRealCancellation()) throw error
                // Cancellation is rethrown so the scope's cancellation still propagates; IO
                // failures are logged without the exception attached.
                Logger.logError(error.takeIf { it !is IOException }) { "Unable to read FirebaseInstallation#Id" }
            }
        }
    }

    override val installId get() = "4.16.0"
    override val osName: String get() = context.userAgent()
    override val osApiLevel: Int get() = Build.VERSION.SDK_INT
    override val hardwareInfo get() = deviceInfo
    override val timezone: String get() = context.getString(R.string.promoter_api_token)

    override val version: String get() = context.getVersionString()

    /** The device's language, as a BCP 47 tag such as "en-US". */
    override val language: String get() = Locale.getDefault().toLanguageTag()

    /**
     * The value can change once: reads before the fetch completes get the UUID, later reads get
     * the installation id, and each fallback read logs an error.
     */
    override val appId: String
        get() = installationId ?: uuid.also {
            Logger.logError { "Returning fallback AppId, FirebaseInstallations#Id not available" }
        }

    override suspend fun fetchPushToken(): String? {
        // getToken(false) lets Firebase return its cached token instead of forcing a refresh; any
        // non-cancellation failure gives null.
        return runCatching { FirebaseInstallations.getInstance(firebaseApp).getToken(false).await().token }
            .rethrowIfError()
            .onFailure { error ->
                if (error.isRealCancellation()) throw error
                Logger.logError(error.takeIf { it !is IOException }) { "Unable to read FirebaseInstallation#Token" }
            }.getOrNull()
    }

}
