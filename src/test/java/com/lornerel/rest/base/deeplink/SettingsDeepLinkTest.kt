/*
 * Signs a member up, then opens an https /settings link and checks that the manifest routes it to
 * the deep-link activity and that following its starts ends on the settings screen, which lists
 * account info.
 */
package com.lornerel.rest.base.deeplink

import android.content.Intent
import android.net.Uri
import co.vallenor.rest.data.api.service.signUp
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A deep link: a signed-in member opens a /settings link; the deep-link activity leads to the settings screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsDeepLinkTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    @Test
    fun aSettingsLinkOpensTheSettingsScreen() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Bea", "bea@example.com", "secret-8")

        // The package is set so that only this app's intent filters can match the link.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://go.sleepco.example/settings")).setPackage(app.packageName)
        // Resolution is checked before the start, so a wrong manifest filter fails here rather
        // than as a wrong end screen.
        assertEquals(RHBDeepLinkingActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val screen = startFollowing(link)
        assertEquals(SettingsActivity::class.java, screen.javaClass)
        val lines = screenLines(screen)
        // The joined lines are the failure message, printing the screen if account info is
        // missing.
        assertTrue(lines.joinToString("\n"), lines.any { it.contains(app.getString(R.string.account_info)) })
    }
}
