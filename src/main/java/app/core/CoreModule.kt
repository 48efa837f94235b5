package app.core

import com.lornerel.rest.GlobalErrorHandler
import hatch.api.client.NetworkListener
import org.koin.dsl.module

/**
 * The API call adapter of networkModule reports failed calls to the app's GlobalErrorHandler.
 */
val coreModule = module {
    single<NetworkListener> { get<GlobalErrorHandler>() }
}
