/*
 * Signs a member in and then registers a device against a local BackendServer, using networkModule
 * and the HatchApiClient object. Before each test, a Koin module supplies what networkModule takes
 * from the app's other modules: build info, TestPhone, the app's Moshi, a quiet listener and a
 * SettingsHolder. The test registers and logs in through MemberService and stores the token in the
 * shared settings. It then creates, registers, renames, lists, checks and provisions a single MAC
 * address through HatchAPI, and each call waits for its answer on the test thread.
 */
package co.vallenor.rest.data.api.service

import app.api.DeviceInfoProvider
import app.di.SettingsHolder
import app.di.SharedPrefsSettings
import app.di3.MoshiWrapper
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.Login
import co.vallenor.rest.data.api.model.Registration
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.BuildType
import co.vallenor.rest.domain.model.Environment
import com.lornerel.rest.api.HatchApiClient
import hatch.api.client.ApiResult
import hatch.api.client.NetworkListener
import hatch.api.client.networkModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * Signing in, then adding a device, through the app's network module (hatch.api.client.networkModule) and its
 * device client (com.lornerel.rest.api.HatchApiClient over AuthHatchService), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceRegistrationTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackendAndKoin() {
        backend = BackendServer.start(0)
        // The property is cleared in stopAll, so each test's URL names its own server's port.
        System.setProperty("backend.url", "http://localhost:${backend.port()}/")
        // What the app's other modules give the network module.
        val given = module {
            // The build info is fixed to QA, DEBUG and debug = true for every request made in this
            // test.
            single { BuildInfo(Environment.QA, BuildType.DEBUG, debug = true) }
            single<DeviceInfoProvider> { TestPhone }
            single { MoshiWrapper(appMoshi()) }
            single<NetworkListener> { QuietNetworkListener }
            // SettingsHolder takes the Android context, the Moshi instance from MoshiWrapper, and
            // one more dependency that Koin resolves.
            single { SettingsHolder(androidContext(), get<MoshiWrapper>().moshi, get()) }
        }
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(networkModule, given)
        }
    }

    @After
    fun stopAll() {
        stopKoin()
        backend.stop()
        System.clearProperty("backend.url")
    }

    @Test
    fun registersADeviceAndReadsItBack() {
        val members = GlobalContext.get().get<MemberService>()
        runBlocking {
            members.register(Registration("cy@example.com", "secret-2", "UTC", firstName = "Cy"))
            // The cast fails the test with ClassCastException if login returns anything other than
            // ApiResult.Success.
            val signedIn = (members.login(Login("cy@example.com", "secret-2")) as ApiResult.Success).data
            // Stored as the app's sign-in stores it; the auth client reads it on every request.
            SharedPrefsSettings.newEditorSettings().apply { setAuthToken(signedIn.token) }.commit()
        }

        // HatchApiClient is an object rather than a Koin definition, so it must find the token
        // stored above without being injected.
        val devices: HatchAPI = HatchApiClient
        val mac = "A1:B2:C3:D4:E5:F6"
        // The call is made with hardware version "2", and the returned map must echo the same MAC
        // back.
        assertEquals(mac, devices.createDevice(Product.RIOT, mac, "2").blockingGet()["macAddress"])
        val registered = devices.registerDevice(Product.RIOT, mac).blockingGet()
        assertTrue(registered.owner)
        assertEquals("cy@example.com", registered.email)

        devices.renameDevice(Product.RIOT, mac, "Nursery").blockingGet()
        val mine = devices.fetchIoTDevices(listOf(Product.RIOT.id)).blockingGet()
        // Exactly one device is expected: the renamed one, listed under the RIOT product id.
        assertEquals(listOf(mac to "Nursery"), mine.map { it.macAddress to it.name })
        // The version must be the "2" given at creation, which shows that rename kept the other
        // fields.
        assertEquals("2", mine.single().hardwareVersion)
        assertTrue(devices.checkDeviceOwnership(Product.RIOT, mac).blockingGet().ownedByMe)

        // Provisioning, the next step of registration: the device's default routines come back for it.
        val provisioned = runBlocking { devices.fetchScheduledRoutines(Product.RIOT, mac, true, false) }
        assertTrue(provisioned.confirmedData.isNotEmpty())
        // Every routine returned must belong to this MAC, and an empty list would already have
        // failed the check above.
        assertTrue(provisioned.confirmedData.all { it.macAddress == mac })
    }
}
