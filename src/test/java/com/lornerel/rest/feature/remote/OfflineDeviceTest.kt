package com.lornerel.rest.feature.remote

import android.app.Activity
import android.widget.TextView
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.feature.remote.cyvoBex.CyvoBexRemoteActivity
import com.lornerel.rest.startFollowing
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * A member's Wi-Fi device that has gone offline on the IoT cloud: tapped on Home, the app connects, finds the device
 * offline and shows its offline screen; once the device is back online, that screen leads on to the device's remote.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineDeviceTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun anOfflineDeviceShowsTheOfflineScreenUntilItIsBackOnline() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:22"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.REST_PLUS, mac, "2").blockingGet()
        devices.registerDevice(Product.REST_PLUS, mac).blockingGet()
        devices.renameDevice(Product.REST_PLUS, mac, "Nursery").blockingGet()
        val thing = "cyvoBex-a1b2c3d4e522"
        val state = """{"deviceInfo":{"f":"3.1.0","b":100},"c":{"r":0,"g":0,"b":0,"i":32768,"W":true,"R":false},"a":{"t":0,"v":20000},"isPowered":true}"""
        // The device was online once, then lost its Wi-Fi: the cloud keeps it as not connected.
        cloud.addDevice(thing, "cyvoBex", state).disconnect()
        awaitTrue { cloud.shadowState(thing)?.contains("\"connected\":false") == true }

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals("com.lornerel.rest.feature.remote.OfflineIoTDeviceActivity", opened.component?.className)
        val offline = Robolectric.buildActivity(Class.forName(opened.component!!.className).asSubclass(Activity::class.java), opened)
            .setup().get()
        fun text(id: Int) = offline.findViewById<TextView>(id)!!.text.toString()
        assertEquals(app.getString(R.string.offline_rest_plus_title), text(R.id.titleTextView))
        assertEquals(app.getString(R.string.offline_rest_plus_message), text(R.id.recommendationsTextView))
        assertEquals(app.getString(R.string.update_wifi_settings), text(R.id.ctaButton))

        // The device comes back: the screen, waiting for it, opens its remote.
        cloud.addDevice(thing, "cyvoBex", state)
        awaitTrue { shadowOf(offline).peekNextStartedActivity() != null }
        assertEquals(CyvoBexRemoteActivity::class.java.name, shadowOf(offline).nextStartedActivity.component?.className)
        assertTrue(offline.isFinishing)
    }
}
