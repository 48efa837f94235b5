/*
 * Launches the app as the home screen would, with StandIns started once for the class and no
 * account made, and checks that the first screen reached is the welcome screen with its lets-go
 * text.
 */
package com.lornerel.rest

import com.lornerel.rest.ui.LoginOrRegisterActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: the Application and the launcher activity from the manifest reach the welcome screen with no account. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    @Test
    fun firstStartShowsTheWelcomeScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is RHBApplication)
        // getLaunchIntentForPackage reads the manifest's launcher entry and gives null if there is
        // none, which the !! turns into a failure.
        val screen = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(LoginOrRegisterActivity::class.java, screen.javaClass)
        val lines = screenLines(screen)
        // The joined lines are the failure message, so a miss prints what the screen did show.
        assertTrue(lines.joinToString("\n"), lines.any { it.contains(app.getString(R.string.lets_go)) })
    }
}
