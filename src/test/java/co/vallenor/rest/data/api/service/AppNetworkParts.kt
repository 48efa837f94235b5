package co.vallenor.rest.data.api.service

import api.mapping.NullableValueMapAdapterFactory
import app.api.DeviceInfoProvider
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

/** The phone that the tests run on, as the app describes it to the backend. */
internal object TestPhone : DeviceInfoProvider {
    override val appId = "com.lornerel.rest"
    override val installId = "test-install"
    override val version = "1.0"
    override val osApiLevel = 35
    override val hardwareInfo = DeviceInfoProvider.PhoneHardwareInfo("robolectric", "test", "test", "15")
    override val timezone = "UTC"
    override val language = "en"
    override suspend fun fetchPushToken(): String? = null
}
