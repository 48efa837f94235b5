package com.lornerel.rest

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.ui.LoginOrRegisterActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Sign in: on the welcome screen the launcher reaches with no account, a member of the backend stand-in enters their
 * email, the app finds it taken and asks for the password, signs in and goes on to Home; through the Compose nodes.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun node(n: SemanticsNode) { found += n; n.children.forEach(::node) }
        fun view(v: View) {
            if (v is ViewRootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) (0 until v.childCount).forEach { view(v.getChildAt(it)) }
        }
        view(activity.window.decorView)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { view(it.window!!.decorView) }
        return found
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + children.flatMap { it.texts() }

    /** Moves the clock until [find] returns a node; the backend answers on its own threads. */
    private fun waitFor(activity: Activity, find: (List<SemanticsNode>) -> SemanticsNode?): SemanticsNode {
        repeat(100) {
            find(nodes(activity))?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        error(screenLines(activity).joinToString("\n"))
    }

    private fun click(activity: Activity, text: String) = waitFor(activity) { all ->
        all.lastOrNull { n -> SemanticsActions.OnClick in n.config && n.texts().any { it.equals(text, ignoreCase = true) } }
    }.config[SemanticsActions.OnClick].action!!.invoke()

    private fun type(node: SemanticsNode, text: String) =
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))

    /** From the launcher's welcome screen, [email] signs in with their password; returns where the app goes on to. */
    private fun signIn(email: String, password: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        createAccount(email, password)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val welcome = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(LoginOrRegisterActivity::class.java, welcome.javaClass)

        type(waitFor(welcome) { all -> all.firstOrNull { SemanticsActions.SetText in it.config } }, email)
        click(welcome, app.getString(R.string.lets_go))
        val passwordField = waitFor(welcome) { all -> all.firstOrNull { SemanticsProperties.Password in it.config } }
        assertTrue(screenLines(welcome).any { app.getString(R.string.welcome_back_to_dreamland) in it })
        type(passwordField, password)
        click(welcome, app.getString(R.string.lor_login))
        return followStarts(welcome)
    }

    /** Follows the activities that [from] and those after it start, waiting for the backend's answers. */
    private fun followStarts(from: Activity): Activity {
        var screen = from
        while (true) {
            repeat(50) { if (shadowOf(screen).peekNextStartedActivity() == null) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) } }
            screen = startFollowing(shadowOf(screen).nextStartedActivity ?: return screen)
        }
    }

    /** One test: the app keeps its Koin and settings in statics, which a second test in this JVM would find taken. */
    @Test
    fun memberSignsInReachesHomeAndSignsOutToTheWelcomeScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Auto-connect, with no device, goes on to Home once it has checked the app version and the member.
        val home = signIn("ann@example.com", "secret-7")
        assertEquals(HomeActivity::class.java, home.javaClass)

        shadowOf(home).clickMenuItem(R.id.settings_btn)
        val settings = followStarts(home)
        click(settings, app.getString(R.string.sign_out))
        click(settings, app.getString(R.string.ok))
        val welcome = followStarts(settings)
        assertEquals(LoginOrRegisterActivity::class.java, welcome.javaClass)
        assertTrue(screenLines(welcome).any { app.getString(R.string.lets_go) in it })
    }

    /** A member the backend stand-in already knows, signed up on another phone. */
    private fun createAccount(email: String, password: String) {
        val url = URL("${System.getProperty("backend.url")}service/app/member/v1/create")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("""{"email":"$email","password":"$password","firstName":"Ann"}""".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }
}
