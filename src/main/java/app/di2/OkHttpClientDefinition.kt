/*
 * Returns HatchApiClient.okHttpClient instead of building a client, so whoever injects
 * OkHttpClient gets whatever that property provides.
 */
package app.di2

import com.lornerel.rest.api.HatchApiClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import okhttp3.OkHttpClient

object OkHttpClientDefinition : Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        return HatchApiClient.okHttpClient
    }
}
