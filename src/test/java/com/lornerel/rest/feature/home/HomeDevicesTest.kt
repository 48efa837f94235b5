package com.lornerel.rest.feature.home

import androidx.fragment.app.FragmentActivity
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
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

/**
 * See my devices: a signed-in member whose devices the backend holds opens the app; the launcher goes to Home,
 * whose device list names each of them.
 */
@RunWith(RobolectricTestRunner::class)
class HomeDevicesTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    @Test
    fun theLauncherShowsASignedInMembersDevicesByName() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        // Signed up through the app's member repository, which stores the sign-in token as login does.
        signUp("Ada", "ada@example.com", "secret-7")
        // Two devices added to the account through the app's device client, as registration does.
        val devices: HatchAPI = HatchApiClient
        val names = mapOf("A1:B2:C3:D4:E5:01" to "Nursery", "A1:B2:C3:D4:E5:02" to "Playroom")
        names.forEach { (mac, name) ->
            devices.createDevice(Product.RIOT, mac, "2").blockingGet()
            devices.registerDevice(Product.RIOT, mac).blockingGet()
            devices.renameDevice(Product.RIOT, mac, name).blockingGet()
        }

        val screen = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(HomeActivity::class.java, screen.javaClass)
        assertTrue((screen as FragmentActivity).supportFragmentManager.fragments.any { it is HomeFragment })
        // The list comes from the backend on background threads.
        awaitTrue { screenLines(screen).any { it.contains("Playroom") } }
        val lines = screenLines(screen)
        val text = lines.joinToString("\n")
        names.values.forEach { assertTrue(text, lines.any { line -> line.contains(it) }) }
        assertTrue(text, lines.any { it.contains(app.getString(R.string.add_a_hatch_product)) })
    }
}
