package com.lornerel.rest.feature.remote.evvaVik

import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.feature.deviceRegistration.ProvisioningErrorActivity
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import java.io.File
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
 * A Rest Mini that was never set up (no volume, no next sound) is provisioned when Home connects it; with the default
 * sound missing from the backend's content, provisioning fails, and Home opens the provisioning error screen.
 */
@RunWith(RobolectricTestRunner::class)
class RestMiniProvisioningErrorTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() {
            // The path is relative to the working directory the tests run in.
            val catalogue = JsonParser.parseString(File("stubs/backend/catalogue.json").readText()).asJsonObject
            // Every entry in the library's contentItems with id 10126 is removed; the rest are
            // kept as they are.
            catalogue.getAsJsonObject("library").getAsJsonArray("contentItems").removeAll { (it as JsonObject)["id"].asLong == 10126L }
            val file = File("target/catalogue-without-10126.json").apply { writeText(catalogue.toString()) }
            System.setProperty("backend.catalogue", file.path)
            cloud = IotCloud.start()
            StandIns.start()
        }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop(); System.clearProperty("backend.catalogue") }
    }

    @Test
    fun aFailedProvisioningOpensItsErrorScreen() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:13"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.REST_MINI, mac, "2").blockingGet()
        devices.registerDevice(Product.REST_MINI, mac).blockingGet()
        devices.renameDevice(Product.REST_MINI, mac, "Nursery").blockingGet()
        // The reported state has playing, step and a zero timer, but no volume and no next sound.
        cloud.addDevice("evvaVik-a1b2c3d4e513", "evvaVik", """{"deviceInfo":{"f":"1.0.0","b":100},"current":{"playing":"none","step":1},"timer":{"d":0}}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        // The first activity Home starts for the tapped device is checked, with no screen in
        // between.
        assertEquals(ProvisioningErrorActivity::class.java.name, opened.component?.className)
        val error = Robolectric.buildActivity(ProvisioningErrorActivity::class.java, opened).setup().get()
        // setup() has already taken the activity through create, start and resume, so its lines
        // can be read at once.
        assertTrue(screenLines(error).any { app.getString(R.string.try_again) in it })
    }
}
