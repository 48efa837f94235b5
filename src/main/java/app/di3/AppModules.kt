package app.di3

import app.core.coreModule
import app.lanrara.DateAdapterFactory
import app.di.AppModule
import app.interceptor.ProtectedRequestInterceptor
import api.mapping.NullableValueMapAdapterFactory
import app.json.ContentWrapperAdapterFactory
import co.vallenor.rest.data.api.model.StepTypeApi
import co.vallenor.rest.domain.model.BuildInfo
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import hatch.api.client.networkModule
import com.squareup.moshi.Moshi
import com.lornerel.lib.shadow.CommandMessageAdapterFactory
import com.squareup.moshi.adapters.EnumJsonAdapter
import org.koin.dsl.module

private val dataModule = module {
    single {
        MoshiWrapper(
            Moshi.Builder()
                .apply {
                    // ProtectedRequestInterceptor is added only when BuildInfo reports a debug
                    // build.
                    if (get<BuildInfo>().isDebug) {
                        add(ProtectedRequestInterceptor())
                    }
                    add(NullableValueMapAdapterFactory())
                    // The date pattern uses 24-hour hours and seconds, with no time zone.
                    add(DateAdapterFactory("yyyy-MM-dd HH:mm:ss"))
                    // StepTypeApi values that are not in the enum decode to UNKNOWN instead of
                    // throwing.
                    add(
                        StepTypeApi::class.java,
                        EnumJsonAdapter.create(StepTypeApi::class.java).withUnknownFallback(StepTypeApi.UNKNOWN)
                    )
                    add(ContentWrapperAdapterFactory())
                    // The device commands' wire form (apiVersion, requestId, sequenceNumber, moreResponses and
                    // the namespace object) that app.messaging.CommandSenderImpl reads and writes with this Moshi.
                    add(CommandMessageAdapterFactory())
                    // Last: models with no generated adapter in the sources are read and written by
                    // reflection; a generated one is still preferred where it exists.
                    add(KotlinJsonAdapterFactory())
                }.build()
        )
    }
}

val modules = arrayOf(networkModule, coreModule, AppModule, dataModule)
