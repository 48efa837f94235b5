package com.lornerel.rest

import android.Manifest
import android.view.View
import android.widget.EditText
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.ui.LoginOrRegisterActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Sign in: on the welcome screen the launcher reaches with no account, a member of the backend stand-in enters their
 * email, the app finds it taken and asks for the password, signs in and goes on to Home; through the Compose nodes.
 * Home lists their device. Then sign out, in the settings, back to the welcome screen, where another member signs in:
 * Home lists that member's devices, not the first member's.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    /** One test: the app keeps its Koin and settings in statics, which a second test in this JVM would find taken. */
    @Test
    fun membersSignInInTurnAndHomeListsEachOnesDevices() {
        val app = RuntimeEnvironment.getApplication()
        createAccount("ann@example.com", "secret-7", "Ann", "A1:B2:C3:D4:E5:31" to "Harbour Light")
        createAccount("pav@example.com", "secret-8", "Pavel", "A1:B2:C3:D4:E5:32" to "Cedar Room", "A1:B2:C3:D4:E5:33" to "Blue Nook")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val start = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(LoginOrRegisterActivity::class.java, start.javaClass)
        enterCredentials(start, "ann@example.com", "secret-7")
        // Auto-connect, with no device last connected, goes on to Home once it has checked the app version and the member.
        val home = followStarts(start)
        assertEquals(HomeActivity::class.java, home.javaClass)
        awaitTrue { screenLines(home).any { "Harbour Light" in it } }

        shadowOf(home).clickMenuItem(R.id.settings_btn)
        val settings = followStarts(home)
        click(settings, app.getString(R.string.sign_out))
        click(settings, app.getString(R.string.ok))
        val welcome = followStarts(settings)
        assertEquals(LoginOrRegisterActivity::class.java, welcome.javaClass)
        assertTrue(screenLines(welcome).any { app.getString(R.string.lets_go) in it })

        enterCredentials(welcome, "pav@example.com", "secret-8")
        val pavelsHome = followStarts(welcome)
        assertEquals(HomeActivity::class.java, pavelsHome.javaClass)
        awaitTrue { screenLines(pavelsHome).any { "Cedar Room" in it } }
        val lines = screenLines(pavelsHome)
        assertTrue(lines.any { "Blue Nook" in it } && lines.none { "Harbour Light" in it })
    }

    /**
     * Forced logout: a member signs in and opens the settings from Home, and Android, short of memory, destroys Home
     * behind them. Their session then ends at the backend; when they update their account info, the backend answers
     * 401, and the app tells them they are no longer a valid member and takes them to the welcome screen.
     */
    @Test
    // A sandbox of its own (Robolectric keeps one per graphics mode, and the other case runs in the default one): the
    // app keeps its Koin and settings in statics, which the other case has taken.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aMemberWhoseSessionEndedIsTakenToTheWelcomeScreen() {
        val app = RuntimeEnvironment.getApplication()
        createAccount("ivy@example.com", "secret-9", "Ivy")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val start = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        enterCredentials(start, "ivy@example.com", "secret-9")
        val home = followStarts(start)
        assertEquals(HomeActivity::class.java, home.javaClass)
        shadowOf(home).clickMenuItem(R.id.settings_btn)
        val settings = followStarts(home)
        destroy(home)
        StandIns.restartBackend()

        click(settings, app.getString(R.string.account_info))
        val firstName = { settings.findViewById<EditText>(R.id.first_name) }
        awaitTrue { firstName()?.text.toString() == "Ivy" }
        firstName()!!.setText("Ivy Rose")
        tap(settings.findViewById<View>(R.id.update_btn)!!)
        // Longer than the app waits (5 s) for a live screen to send the member on from.
        holdsWithin(10) { settings.isFinishing }
        val welcome = followStarts(settings)
        assertEquals(LoginOrRegisterActivity::class.java, welcome.javaClass)
        assertTrue(screenLines(welcome).any { app.getString(R.string.lets_go) in it })
        assertEquals(app.getString(R.string.member_not_valid), ShadowToast.getTextOfLatestToast())
    }
}
