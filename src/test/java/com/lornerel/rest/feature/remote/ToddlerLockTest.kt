package com.lornerel.rest.feature.remote

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.RadioGroup
import app.iot.IoTDeviceScopeRegistry
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.TurnOnMode
import co.vallenor.widgets.util.SwitchSuspendToggle
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.startFollowing
import com.lornerel.rest.views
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
 * Toddler lock on a member's kid device over the IoT cloud: the toddler-lock link connects the app to the device and
 * opens its toddler lock screen (through the device's remote and settings), which shows the lock off as the device
 * reports it; the member turns it on, the device reports the lock on its schedule, and the screen and app state follow.
 */
@RunWith(RobolectricTestRunner::class)
class ToddlerLockTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theMemberTurnsTheToddlerLockOnAndTheDeviceReportsIt() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Bea", "bea@example.com", "secret-9")
        val mac = "A1:B2:C3:D4:E5:31"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Kids room").blockingGet()
        // The kid device on the cloud: nothing playing, the toddler lock off with its 19:00-07:00 schedule.
        val device = cloud.addDevice("riot-a1b2c3d4e531", "riot",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"none","step":0,"color":{"id":9998,"i":0},"sound":{"id":0,"v":0}},""" +
                """"toddlerLock":{"turnOnAt":"19:00:00","turnOffAt":"07:00:00","turnOnMode":"never"}}""")

        // The link, as a member taps it: the app connects to the device and opens its toddler lock screen.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://go.sleepco.example/l/riot/toddler-lock-settings"))
            .setPackage(app.packageName)
        var screen: Activity = startFollowing(link)
        awaitTrue {
            shadowOf(screen).nextStartedActivity?.let { next -> screen = startFollowing(next) }
            screen is ToddlerLockSettingsActivity
        }
        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!
            .scope.get<NightlightDeviceManager<*>>()
        assertEquals(true, manager.state.isConnected)
        val shown = views(screen.window.decorView)
        val toggle = shown.filterIsInstance<SwitchSuspendToggle>().single()
        awaitTrue { manager.state.toddlerLockTurnOnMode == TurnOnMode.NEVER }
        assertFalse(toggle.isChecked)

        // The member turns the lock on: it goes on its schedule, which the device then reports.
        toggle.performClick()
        awaitTrue { "\"turnOnMode\":\"custom\"" in device.reported() }
        awaitTrue { manager.state.toddlerLockTurnOnMode == TurnOnMode.CUSTOM }
        assertEquals(true, toggle.isChecked)
        assertEquals(R.id.toddler_lock_custom, shown.filterIsInstance<RadioGroup>().single().checkedRadioButtonId)
        assertTrue(device.reported(), "\"turnOnAt\":\"19:00:00\"" in device.reported())
    }
}
