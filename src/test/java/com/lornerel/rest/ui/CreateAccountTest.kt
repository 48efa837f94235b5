package com.lornerel.rest.ui

import android.Manifest
import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.di.SharedPrefsSettings
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.click
import com.lornerel.rest.createAccount
import com.lornerel.rest.enterCredentials
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.followStarts
import com.lornerel.rest.idle
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.texts
import com.lornerel.rest.waitFor
import java.net.HttpURLConnection
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The welcome screen's other branches: a known email with a wrong password is refused on the log-in route, with the
 * app's error and no session; back on the welcome screen, an email the backend doesn't know leads to the sign-up
 * form, whose name and password create the member at the backend stand-in, and the app goes on to Home.
 */
@RunWith(RobolectricTestRunner::class)
class CreateAccountTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    /** Types [text] into the field under the label [label] (a sibling node before the field). */
    private fun type(activity: Activity, label: String, text: String) = waitFor(activity) { all ->
        all.drop(all.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
            .takeIf { it >= 0 } ?: all.size)
            .firstOrNull { SemanticsActions.SetText in it.config }
    }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))

    /** One test: the app keeps its Koin and settings in statics, which a second test in this JVM would find taken. */
    @Test
    fun wrongPasswordIsRefusedAndANewEmailCreatesAnAccount() {
        val app = RuntimeEnvironment.getApplication()
        createAccount("ann@example.com", "secret-7", "Ann")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val welcome = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(LoginOrRegisterActivity::class.java, welcome.javaClass)

        enterCredentials(welcome, "ann@example.com", "wrong-pass")
        waitFor(welcome) { all -> all.firstOrNull { app.getString(R.string.login_incorrect_password) in it.texts() } }
        assertNull(shadowOf(welcome).peekNextStartedActivity())
        assertTrue(screenLines(welcome).any { app.getString(R.string.welcome_back_to_dreamland) in it })
        assertNull(SharedPrefsSettings.settings.authToken)

        welcome.onBackPressed()
        idle()
        type(welcome, app.getString(R.string.email_top_label), "bob@example.com")
        click(welcome, app.getString(R.string.lets_go))
        waitFor(welcome) { all -> all.firstOrNull { app.getString(R.string.welcome_to_dreamland) in it.texts() } }
        type(welcome, app.getString(R.string.your_first_name), "Bob")
        type(welcome, app.getString(R.string.password_top_label), "bobs-pass-9")
        click(welcome, app.getString(R.string.create_account))
        val home = followStarts(welcome)
        assertEquals(HomeActivity::class.java, home.javaClass)

        // The backend holds the new member: the password chosen on the form signs in.
        val login = URL("${System.getProperty("backend.url")}public/v1/login").openConnection() as HttpURLConnection
        login.requestMethod = "POST"
        login.doOutput = true
        login.setRequestProperty("Content-Type", "application/json")
        login.outputStream.use { it.write("""{"email":"bob@example.com","password":"bobs-pass-9"}""".toByteArray()) }
        val answer = login.inputStream.bufferedReader().readText()
        assertTrue(answer, "\"status\":\"success\"" in answer && "\"firstName\":\"Bob\"" in answer)
    }
}
