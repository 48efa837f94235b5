package com.lornerel.rest.feature.remote

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import app.iot.IoTDeviceScopeRegistry
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.startFollowing
import com.lornerel.rest.ui.IoTDeviceClockSettingsActivity
import com.google.gson.JsonParser
import connectivity.iot.NightlightDeviceManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * A Riot's clock settings, reached by a /clock-settings link as the app reaches it (the deep-link activity connects the
 * device over the IoT cloud stand-in and opens its remote, which opens its settings, which open the clock screen). The
 * screen shows the clock the device keeps; the 24-hour switch the member turns on is what the device then reports in
 * its clock (flags bit 11), and the app's state and the screen follow; so are a brighter clock from the brightness bar
 * and the display turned off.
 */
@RunWith(RobolectricTestRunner::class)
class ClockSettingsTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theDeviceReportsTheClockSetOnItsClockScreen() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Di", "di@example.com", "secret-9")
        val mac = "A1:B2:C3:D4:E5:31"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Bunk").blockingGet()
        // The device on the cloud: clock shown (flags bit 15), 12-hour, at brightness 40000.
        val device = cloud.addDevice("riot-a1b2c3d4e531", "riot",
            """{"deviceInfo":{"f":"4.2.0","b":100},"owned":true,"clock":{"i":40000,"flags":32768}}""")

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://go.sleepco.example/l/riot/clock-settings")).setPackage(app.packageName)
        // The deep-link activity connects the device first (on background threads), then opens the remote.
        val deepLinking = startFollowing(link)
        awaitTrue { shadowOf(deepLinking).peekNextStartedActivity() != null }
        val screen = startFollowing(shadowOf(deepLinking).nextStartedActivity)
        assertEquals(IoTDeviceClockSettingsActivity::class.java, screen.javaClass)
        assertEquals(app.getString(R.string.clock), screen.title)
        val display = screen.findViewById<CompoundButton>(R.id.clockDisplayToggle)!!
        val hours24 = screen.findViewById<CompoundButton>(R.id.clock24HourToggle)!!
        awaitTrue { display.isChecked }
        assertFalse(hours24.isChecked)

        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!
            .scope.get<NightlightDeviceManager<*>>()
        fun clock() = JsonParser.parseString(device.reported()).asJsonObject.getAsJsonObject("clock")
        // The member turns the 24-hour clock on: the device takes it and reports its whole clock (bits 15 and 11).
        hours24.performClick()
        awaitTrue { clock().get("flags").asInt == 34816 }
        assertEquals(40000, clock().get("i").asInt)
        awaitTrue { manager.state.clockFlags?.value == 34816 }
        assertTrue(hours24.isChecked && display.isChecked)

        // Then a step brighter with the brightness bar's up button: the device keeps its flags.
        val brightness = screen.findViewById<HBSeekBar>(R.id.clockBrightnessSeekBar)!!
        val before = brightness.getProgress()
        brightness.findViewById<View>(R.id.upButton)!!.performClick()
        awaitTrue { clock().get("i").asInt > 40000 }
        assertEquals(34816, clock().get("flags").asInt)
        awaitTrue { manager.state.clockBrightness.toInt() == clock().get("i").asInt }
        assertEquals(before + 1, brightness.getProgress())
        assertTrue(hours24.isChecked && display.isChecked)

        // The display off: only the 24-hour bit stays on the device.
        display.performClick()
        awaitTrue { clock().get("flags").asInt == 2048 }
        awaitTrue { manager.state.clockFlags?.value == 2048 }
    }
}
