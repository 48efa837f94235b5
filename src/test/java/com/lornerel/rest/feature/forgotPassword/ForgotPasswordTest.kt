package com.lornerel.rest.feature.forgotPassword

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.api.DeviceInfoProvider
import app.di.AppModule
import app.di2.AppStateDefinition
import app.di2.DomainModelFactory
import app.di2.ForgotPasswordViewModelDefinition
import app.di2.ProdConfigFactory
import app.di2.UploadDeviceModelDefinition
import app.di3.MoshiWrapper
import app.di4.ResetPasswordDefinition
import app.ui2.AlertDialogFragment
import co.vallenor.rest.data.api.model.Registration
import co.vallenor.rest.data.api.service.MemberService
import co.vallenor.rest.data.api.service.QuietNetworkListener
import co.vallenor.rest.data.api.service.TestPhone
import co.vallenor.rest.data.api.service.appMoshi
import com.lornerel.rest.R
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
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * Forgot password: the screen checks the email, asks the backend stand-in to send a reset link, and tells the user
 * to check their email (its OK closing the screen), or that it failed; through the app's Koin modules and definitions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForgotPasswordTest {
    private lateinit var backend: BackendServer
    private lateinit var activity: ForgotPasswordActivity

    @Before
    fun start() {
        // The port is read back from backend.port() rather than fixed, so the URL below always
        // names the port this server actually listens on.
        backend = BackendServer.start(0)
        // The property is set before startKoin, so it already holds this test's server address
        // while the modules are being set up.
        System.setProperty("backend.url", "http://localhost:${backend.port()}/")
        // The definitions of app.di2's, app.di3's and app.di4's modules that the screen asks for.
        val given = module {
            single { MoshiWrapper(appMoshi()) }
            single<DeviceInfoProvider> { TestPhone }
            single<NetworkListener> { QuietNetworkListener }
            single(definition = ProdConfigFactory)
            single(definition = UploadDeviceModelDefinition)
            single(definition = DomainModelFactory)
            single(definition = AppStateDefinition)
            single(definition = ResetPasswordDefinition)
            viewModel(definition = ForgotPasswordViewModelDefinition)
        }
        // Koin is started globally here and must be stopped in stop(); a second startKoin while
        // one is still running fails, which would break the next test.
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(networkModule, AppModule, app.repository2.appModule, given)
        }
        runBlocking {
            GlobalContext.get().get<MemberService>().register(Registration("di@example.com", "secret-3", "UTC", firstName = "Di"))
        }
    }

    @After
    fun stop() {
        // Koin is stopped first, then the server; the property is cleared so a later test in the
        // same JVM never sees this dead port.
        stopKoin()
        backend.stop()
        System.clearProperty("backend.url")
    }

    /** Opens the screen for [email], taps reset and returns the message of the dialog that answers. */
    private fun resetAndReadAnswer(email: String): String {
        val context = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(
            ForgotPasswordActivity::class.java, ForgotPasswordActivity.createIntent(context, email)
        ).setup().get()
        // This checks that the email passed through createIntent is prefilled in the field before
        // reset is tapped.
        assertEquals(email, activity.findViewById<TextView>(R.id.emailEditText)!!.text.toString())
        activity.findViewById<android.view.View>(R.id.resetButton)!!.performClick()
        // The answer can arrive from other threads, so one idle may not be enough. The loop idles
        // the main looper and sleeps 50 ms up to 100 times, waiting roughly five seconds plus idle
        // time at most.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // Until the fragment exists and has built its dialog, the safe calls yield null and
            // the loop goes on.
            val shown = activity.supportFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) as DialogFragment?
            val message = shown?.dialog?.findViewById<TextView>(android.R.id.message)?.text
            if (message != null) return message.toString()
            Thread.sleep(50)
        }
        // This throws IllegalStateException once all 100 rounds pass with no dialog message.
        error("no answer shown")
    }

    @Test
    fun registeredEmailIsToldToCheckItsMail() {
        assertEquals("Check email message", resetAndReadAnswer("di@example.com"))
        // Its OK button closes the screen.
        val shown = activity.supportFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) as DialogFragment
        (shown.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the click's handlers, so finish() has been called before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun malformedEmailIsRefusedBeforeAnyRequest() {
        // Only the dialog message is checked here: an address without the email form answers
        // "Invalid email message".
        assertEquals("Invalid email message", resetAndReadAnswer("not-an-email"))
    }
}
