package com.lornerel.rest.feature.firmware

import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.screenLines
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
 * A kid device whose firmware is older than the backend's latest for its product: tapped on Home, the app connects,
 * asks the backend's firmware check and opens the firmware screen; the member starts the update, the device takes the
 * requested firmware, reports its new version, and the screen shows the update complete.
 */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpgradeTest {
    companion object {
        private lateinit var cloud: IotCloud
        private const val WAIT = "an_registration_firmware_update_wait_duration"

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { FirebaseRemoteConfig.publish(WAIT, "0"); StandIns.stop(); cloud.stop() }
    }

    @Test
    fun anOutdatedDeviceTappedOnHomeIsUpdated() {
        // How long the screen waits for the device to report the new firmware, as the console publishes it (seconds).
        FirebaseRemoteConfig.publish(WAIT, "60")
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Cal", "cal@example.com", "secret-5")
        val mac = "A1:B2:C3:D4:E5:41"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Den").blockingGet()
        // The backend's latest riot firmware is 1.0.0 (stubs/backend/catalogue.json); this device runs 0.9.0.
        val device = cloud.addDevice("riot-a1b2c3d4e541", "riot",
            """{"deviceInfo":{"f":"0.9.0","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"none","step":0,"color":{"id":9998,"i":0},"sound":{"id":0,"v":0}}}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Den")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(FirmwareUpgradeActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(FirmwareUpgradeActivity::class.java, opened).setup().get()
        val offer = app.getString(R.string.update_product, "")
        awaitTrue { screenLines(screen).any { offer.trim() in it } }

        // The member goes on: the device gets the requested firmware, installs it and reports its new version.
        click(screen, app.getString(R.string.cta_continue))
        awaitTrue { "\"f\":\"1.0.0\"" in device.reported() }
        assertTrue(device.reported(), "\"rF\":{\"v\":\"1.0.0\"" in device.reported())
        awaitTrue { screenLines(screen).any { app.getString(R.string.update_complete) in it } }
        assertTrue(screenLines(screen).any { app.getString(R.string.done) in it })
    }
}
