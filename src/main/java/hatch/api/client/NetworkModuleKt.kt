package hatch.api.client

import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import com.jalvibex.library.Jalvibex
import okhttp3.OkHttpClient
import org.koin.core.scope.Scope
import org.koin.dsl.module
import app.di3.MoshiWrapper

val networkModule = module { NetworkModule.run { define() } }

internal fun OkHttpClient.Builder.withNetworkLogging(buildInfo: BuildInfo): OkHttpClient.Builder =
    addNetworkLogging(buildInfo)

/**
 * Jalvibex wraps the builder only for release builds outside PROD; debug and PROD builds get the
 * same builder back unchanged.
 */
private fun OkHttpClient.Builder.addNetworkLogging(buildInfo: BuildInfo): OkHttpClient.Builder {
    var builder = this
    if (!buildInfo.isDebug) {
        if (buildInfo.environment != Environment.PROD) {
            // if not debug and not prod: jalvibex monitors network calls
            builder = Jalvibex.addNetworkLoggingToOkHttpBuilder(this)
        }
    }

    return builder
}

@JvmName("networkModuleOf")
internal fun getNetworkModule() = networkModule

/**
 * This Moshi instance is shared by the converter and the call adapter.
 */
internal fun Scope.getAuthStore() =
    get<MoshiWrapper>().moshi
