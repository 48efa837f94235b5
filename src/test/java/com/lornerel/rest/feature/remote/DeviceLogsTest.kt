package com.lornerel.rest.feature.remote

import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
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
 * A Wi-Fi device's logs: tapped on Home, the app connects to the device on the IoT cloud and opens its remote; the
 * device's manager logs the shadow the device reports and, after its 10-second batching window, posts the batch with
 * the device's and phone's info to the backend, which holds it for the device's product.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceLogsTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theAppPostsTheLogsOfTheDeviceItConnectsTo() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Lou", "lou@example.com", "secret-5")
        val mac = "A1:B2:C3:D4:E5:51"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.REST_PLUS, mac, "2").blockingGet()
        devices.registerDevice(Product.REST_PLUS, mac).blockingGet()
        devices.renameDevice(Product.REST_PLUS, mac, "Nursery").blockingGet()
        cloud.addDevice("cyvoBex-a1b2c3d4e551", "cyvoBex",
            """{"deviceInfo":{"f":"3.1.7","b":100},"c":{"r":0,"g":0,"b":0,"i":32768,"W":true,"R":false},"a":{"t":0,"v":20000},"isPowered":true}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val remote = Robolectric.buildActivity(CyvoBexRemoteActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        awaitTrue { remote.title == "Nursery" }

        // The batch goes out once its 10-second window closes.
        repeat(600) { if (StandIns.backend.deviceLogs(Product.REST_PLUS.id).isEmpty()) Thread.sleep(50) }
        val posted = StandIns.backend.deviceLogs(Product.REST_PLUS.id)
        val info = posted[0].asJsonObject["deviceInfo"].asJsonObject
        assertEquals(mac, info["macAddress"].asString)
        assertEquals("3.1.7", info["firmware"].asString)
        assertTrue(posted.toString(), "Device Status - Is Connected" in posted.toString())
        assertTrue(posted.toString(), "3.1.7" in posted[0].asJsonObject["events"].toString())
    }
}
