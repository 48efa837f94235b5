package app.accountinfo

import analytics.di.AnalyticsModule
import android.app.Application
import android.os.Looper
import app.di.AppModule
import app.di4.GetMemberUseCase
import co.vallenor.rest.data.api.service.memberDefinitions
import co.vallenor.rest.data.api.service.signUp
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.lornerel.rest.R
import hatch.api.client.networkModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * Account info: a malformed email is refused before any request; a signed-up member changes their name, and the
 * backend stand-in keeps it. Through the app's Koin modules and its di2/di4 definitions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountInfoTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // Port 0 lets the server choose a free port, which port() reads back on the next line.
        backend = BackendServer.start(0)
        // The URL is set before Koin starts and is cleared in stop, so each test talks to its own
        // server.
        System.setProperty("backend.url", "http://localhost:${backend.port()}/")
        // What FirebaseInitProvider does when the app starts.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:0:android:0").setProjectId("rest").build())
        // Koin's context is global, and startKoin throws if one already exists. The stopKoin in
        // @After is what lets the next test start again.
        startKoin {
            androidContext(context)
            modules(networkModule, AppModule, app.repository2.appModule, AnalyticsModule.module, memberDefinitions())
        }
    }

    @After
    fun stop() {
        stopKoin()
        backend.stop()
        System.clearProperty("backend.url")
    }

    /** Signs up as the app does (token and member id in the settings, the member in the database). */
    private fun signedUpViewModel(): AccountInfoViewModel {
        val koin = GlobalContext.get()
        // The assertion below proves the member is stored and readable before the view model is
        // built.
        signUp("Eve", "eve@example.com", "secret-4")
        assertEquals("Eve", runBlocking { koin.get<GetMemberUseCase>().getMember() }!!.firstName)
        // Both constructor arguments are resolved from Koin by their inferred types.
        return AccountInfoViewModel(koin.get(), koin.get())
    }

    @Test
    fun newNameIsSavedByTheBackendAndAMalformedEmailIsRefused() {
        val viewModel = signedUpViewModel()
        // The email is checked before any request is made, so only errorMessage changes and
        // uiState stays Idle.
        viewModel.submit("Eve", "not-an-email")
        assertEquals(R.string.invalid, viewModel.errorMessage.value)
        assertEquals(AccountInfoViewModel.UiState.Idle, viewModel.uiState.value)

        viewModel.submit("Evelyn", "eve@example.com")
        // Up to 100 rounds: each round drains the main looper and sleeps 50 ms only while the
        // state is still Loading. That gives the request about 5 seconds in all.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (viewModel.uiState.value == AccountInfoViewModel.UiState.Loading) Thread.sleep(50)
        }
        assertEquals(AccountInfoViewModel.UiState.Success, viewModel.uiState.value)
        val members = GlobalContext.get().get<GetMemberUseCase>()
        // The saved name may reach local storage after Success is reported, so this polls up to 50
        // × 100 ms before the final check.
        repeat(50) { if (runBlocking { members.getMember() }!!.firstName != "Evelyn") Thread.sleep(100) }
        assertEquals("Evelyn", runBlocking { members.getMember() }!!.firstName)
    }
}
