package co.vallenor.rest.data.api.service

import api.mapping.NullableValueMapAdapterFactory
import app.lanrara.DateAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import hatch.api.client.NetworkListener

/** The Moshi that the app's data module builds (app.di3.AppModules, not in the build yet). */
internal fun appMoshi(): Moshi = Moshi.Builder()
    .add(NullableValueMapAdapterFactory())
    .add(DateAdapterFactory("yyyy-MM-dd HH:mm:ss"))
    .add(KotlinJsonAdapterFactory())
    .build()

/** A network listener for tests that expect no network errors. */
internal object QuietNetworkListener : NetworkListener {
    override fun onUnknownApiError() {}
    override fun onNetworkError() {}
    override fun logoutUser() {}
}
