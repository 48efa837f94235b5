/*
 * Supplies app and device identity values through ApplicationInfoRepository. At construction it
 * launches a coroutine on the given scope that fetches the Firebase Installations id and stores it
 * in a volatile field. appId returns that id once it is set and otherwise returns a lazily
 * generated random UUID. getFirebaseToken fetches an installation token on demand. In both
 * Firebase calls cancellation is rethrown, while other failures are logged and swallowed.
 */
package com.lornerel.rest.domain.repository

import android.content.Context
import android.os.Build
import co.vallenor.android.utils.AppVersionUtils
import co.vallenor.rest.domain.repository.ApplicationInfoRepository
import co.vallenor.rest.domain.repository.ApplicationInfoRepository.DeviceInfo
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.lornerel.rest.R
import com.lornerel.rest.appName
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import logging.Rest

class ApplicationInfoRepositoryImpl(
    appCoroutineScope: CoroutineScope,
    private val firebaseApp: FirebaseApp,
    private val context: Context,
) : ApplicationInfoRepository {
    /**
     * Written by the init coroutine and read by appId on possibly other threads; it stays null
     * until the fetch succeeds.
     */
    @Volatile
    private var installationId: String? = null
    /**
     * Lazy, so a single UUID is generated per instance and every read before the installation id
     * arrives returns the same value.
     */
    private val fallbackAppId: String by lazy(::generateFallbackAppId)
    /**
     * Build values are read once at construction; orEmpty turns a null brand, model or device into
     * an empty string.
     */
    override val deviceInfo =
        DeviceInfo(
            brand = Build.BRAND.orEmpty(),
            model = Build.MODEL.orEmpty(),
            device = Build.DEVICE.orEmpty(),
            osVersion = Build.VERSION.RELEASE,
        )

    private fun generateFallbackAppId() = UUID.randomUUID().toString()

    override val appVersion: String
        get() = "5.46.0"

    override val appName: String
        get() = context.appName

    init {
        appCoroutineScope.launch {
            runCatching {
                val installations = FirebaseInstallations.getInstance(firebaseApp)
                installationId = installations.id.await()
            }
                .normalizeFailure()
                .onFailure { throwable ->
                    // Cancellation is rethrown; other failures are only logged.
                    if (throwable.isCancellation) throw throwable
                    // takeIf yields null for an IOException, so such failures are logged with the
                    // message only and no throwable.
                    Rest.e(throwable.takeIf { it !is IOException }) { "Unable to read FirebaseInstallation#Id" }
                }
        }
    }

    override val appId: String
        get() {
            val id = installationId
            // Before the fetch completes, or if it failed, callers get the fallback, so appId can
            // change once within this instance: first the UUID, later the installation id.
            if (id == null) {
                val fallbackAppId = this.fallbackAppId
                Rest.e { "Returning fallback AppId, FirebaseInstallations#Id not available" }
                return fallbackAppId
            }
            return id
        }

    override val promoterApiToken: String
        get() = context.getString(R.string.promoter_api_token)

    override val versionCode: Int
        get() = 10051

    override val version: String
        get() = AppVersionUtils.getAppVersionName(context)

    /**
     * getToken(false) asks for a token without forcing a refresh; any non-cancellation failure
     * yields null.
     */
    override suspend fun getFirebaseToken(): String? {
        val tokenResult = runCatching {
            FirebaseInstallations.getInstance(firebaseApp)
                .getToken(false)
                .await()
                .token
        }.normalizeFailure()
        return tokenResult.getOrElse {
            // Cancellation is rethrown; other failures are only logged.
            if (it.isCancellation) throw it
            Rest.e(it.takeIf { error -> error !is IOException }) { "Unable to read FirebaseInstallation#Token" }
            // A non-local return from the getOrElse lambda, so the whole function returns null.
            return null
        }
    }
}
