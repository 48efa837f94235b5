package co.vallenor.rest.data.api.service

import api.mapping.NullableValueMapAdapterFactory
import app.api.DeviceInfoProvider
import app.lanrara.DateAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.api.AccountRepository
import app.di2.AppStateDefinition
import app.di2.DomainModelFactory
import app.di2.ProdConfigFactory
import app.di2.RemoteConfigSingleDefinition
import app.di2.UploadDeviceModelDefinition
import app.di3.MoshiWrapper
import app.di4.GetMemberUseCase
import app.di4.HandlerFactory
import app.di4.SensorFactory
import hatch.api.client.NetworkListener
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.dsl.module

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

/** The definitions of app.di2's and app.di4's modules (not in the build yet) that the member screens ask for. */
internal fun memberDefinitions() = module {
    single { MoshiWrapper(appMoshi()) }
    single<DeviceInfoProvider> { TestPhone }
    single<NetworkListener> { QuietNetworkListener }
    single(definition = ProdConfigFactory)
    single(definition = UploadDeviceModelDefinition)
    single(definition = DomainModelFactory)
    single(definition = AppStateDefinition)
    single(definition = RemoteConfigSingleDefinition)
    single(definition = HandlerFactory.instance)
    single(definition = SensorFactory)
}

/** Signs up as the app does and waits until the member, which the app stores in the background, can be read. */
internal fun signUp(firstName: String, email: String, password: String) {
    val koin = GlobalContext.get()
    runBlocking { koin.get<AccountRepository>().register(firstName, email, password) }
    val members = koin.get<GetMemberUseCase>()
    repeat(50) { if (runCatching { runBlocking { members.getMember() } }.getOrNull() == null) Thread.sleep(100) }
}
